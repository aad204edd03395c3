/*
 * Wires focus and click handling onto the channel cards of the playback guide. Focus records the
 * channel index and clears the programmes. If the channel's days are not known yet, it starts
 * loading the channel's guide; otherwise it lists the days. A click moves focus to the day list.
 */
package support.tv.playback.ui;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ObjectAdapter;

import com.tv.playback.bean.PlaybackChannel;
import com.tv.playback.ui.TVPlayBackActivity;

/**
 * The guide's channels: a focused channel lists its days, loading its guide the first time (the
 * playing channel shows its playing day); OK moves to the days.
 */
public class ChannelBridgeAdapter extends ItemBridgeAdapter {
    public final TVPlayBackActivity activity;

    public ChannelBridgeAdapter(TVPlayBackActivity activity, ObjectAdapter adapter) {
        super(adapter);
        this.activity = activity;
    }

    @Override
    protected void onBind(ViewHolder holder) {
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                return;
            }
            activity.focusedView = v;
            int position = holder.getAdapterPosition();
            activity.channelFocusedIndex = position;
            PlaybackChannel channel = (PlaybackChannel) activity.channelAdapter.get(position);
            activity.epgAdapter.clear();
            // Null weeks mean the guide has not been loaded; loadChannelEpg receives both indexes,
            // and the day list is not cleared on this path.
            if (channel.getWeeks() == null) {
                activity.loadChannelEpg(channel, position, activity.categoryFocusedIndex);
                return;
            }
            activity.weekAdapter.clear();
            activity.weekAdapter.addAll(0, channel.getWeeks());
            // Only when both the category and the channel are the playing ones does the list keep
            // the playing day and show its programmes; otherwise day 0 is selected and the
            // programme list stays empty.
            boolean playing = activity.isOnSelectCategory() && TVPlayBackActivity.isChannelSelected(activity);
            activity.mListWeek.setSelectedPosition(playing ? activity.weekSelectedIndex : 0);
            if (playing && activity.selectedWeek != null) {
                activity.epgAdapter.addAll(0, activity.selectedWeek.getEpgs());
            }
        });
        holder.itemView.setOnClickListener(v -> activity.mListWeek.requestFocus());
    }
}
