/*
 * Orders PlayerOption entries by the height of the ImTrackInfo each one wraps, in ascending order,
 * so lower-resolution tracks sort first.
 */
package app.cover;

import com.box.imtv.bean.PlayerOption;
import com.box.imtv.cover.SettingCover;
import com.kk.taurus.playerbase.player.ImTrackInfo;

import java.util.Comparator;

public class OptionComparator implements Comparator {

    /**
     * The SettingCover argument is not stored or used.
     */
    public OptionComparator(SettingCover cover) {

    }
    @Override
    public int compare(Object o1, Object o2) {
        PlayerOption.Option option1 = (PlayerOption.Option) o1;
        PlayerOption.Option option2 = (PlayerOption.Option) o2;
        ImTrackInfo trackInfo1 = option1.getValue() instanceof ImTrackInfo ? (ImTrackInfo) option1.getValue() : null;
        ImTrackInfo trackInfo2 = option2.getValue() instanceof ImTrackInfo ? (ImTrackInfo) option2.getValue() : null;
        if (trackInfo1 != null && trackInfo2 != null) {
            // Plain subtraction of heights; for example 720 against 1080 gives -360, so the 720
            // track comes first.
            return trackInfo1.getHeight() - trackInfo2.getHeight();
        }
        // If either value is not an ImTrackInfo, or is null, the pair compares as equal.
        return 0;
    }
}
