/*
 * Wires focus and click handling onto the programme cards of the playback guide. Focus shows the
 * programme's description. A click on a programme with an archive makes the focused category,
 * channel and day the selected ones and records the programme and its position. It then starts
 * playback and resets the hide timer.
 */
package support.tv.playback.ui;

import android.widget.Toast;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ObjectAdapter;

import com.garrarel.imlive.tw.R;
import com.tv.playback.bean.Epg;
import com.tv.playback.ui.TVPlayBackActivity;

/**
 * The guide's programmes: a focused one gives the description; OK plays one that has an archive
 * (its category, channel and day become the playing ones) and hides the guide.
 */
public class EpgBridgeAdapter extends ItemBridgeAdapter {
    public final TVPlayBackActivity activity;

    public EpgBridgeAdapter(TVPlayBackActivity activity, ObjectAdapter adapter) {
        super(adapter);
        this.activity = activity;
    }

    @Override
    protected void onBind(ViewHolder holder) {
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                activity.focusedView = v;
                activity.mTvDescription.setText(((Epg) activity.epgAdapter.get(holder.getAdapterPosition())).getDescription());
            }
        });
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            Epg epg = (Epg) activity.epgAdapter.get(position);
            // Only has_archive equal to 1 is playable; any other value just shows the no_play
            // toast and changes no selection.
            if (epg.getHas_archive() != 1) {
                Toast.makeText(activity, activity.getResources().getString(R.string.no_play), Toast.LENGTH_SHORT).show();
                return;
            }
            // The focused indexes are committed as selected before playEpg runs, in the order
            // category, channel, day.
            activity.selectCategory(activity.categoryFocusedIndex);
            activity.selectChannel(activity.channelFocusedIndex);
            activity.selectWeek(activity.weekFocusedIndex);
            activity.selectEpg(epg);
            activity.epgSelectedIndex = position;
            activity.playEpg(epg, 0);
            TVPlayBackActivity.resetHideTimer(activity);
        });
    }
}
