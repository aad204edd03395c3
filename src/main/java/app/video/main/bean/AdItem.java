package app.video.main.bean;

import com.box.imtv.bean.AD;

import java.util.List;

/**
 * The home tab's ad row: the home ad, or the ads it cycles through.
 */
public class AdItem {
    /**
     * Both fields start null, so readers must check them.
     */
    public AD ad;
    public List<AD> adList;
}
