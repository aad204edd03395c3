/*
 * Wires focus and click handling onto the category cards of the playback guide, writing into the
 * activity's shared indexes and adapters. Focusing a category refills the channel list, and it
 * also clears the day and programme lists when the category changed. A click moves focus to the
 * channel list.
 */
package support.tv.playback.ui;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ObjectAdapter;

import com.tv.playback.bean.PlaybackCategory;
import com.tv.playback.ui.TVPlayBackActivity;

/**
 * The guide's categories: a focused category lists its channels (at the playing channel when it
 * is the playing category); OK moves to the channels.
 */
public class CategoryBridgeAdapter extends ItemBridgeAdapter {
    public final TVPlayBackActivity activity;

    public CategoryBridgeAdapter(TVPlayBackActivity activity, ObjectAdapter adapter) {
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
            // Days and programmes belong to a channel of the old category, so they are cleared
            // only when focus lands on a different category.
            if (position != activity.categoryFocusedIndex) {
                activity.weekAdapter.clear();
                activity.epgAdapter.clear();
            }
            activity.categoryFocusedIndex = position;
            PlaybackCategory category = (PlaybackCategory) activity.categoryAdapter.get(position);
            activity.channelAdapter.clear();
            activity.channelAdapter.addAll(0, category.getChannels());
            // In the playing category the playing channel stays selected; in any other category
            // the first channel is selected.
            activity.mListPlaybackList.setSelectedPosition(activity.isOnSelectCategory() ? activity.channelSelectedIndex : 0);
        });
        holder.itemView.setOnClickListener(v -> activity.mListPlaybackList.requestFocus());
    }
}
