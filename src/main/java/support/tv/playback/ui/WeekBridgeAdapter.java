/*
 * Binds the guide's day rows so that focus drives the programme list. When a day gains focus, its
 * view and adapter position are stored on the activity and the programme adapter is refilled with
 * that day's programmes. Clicking a day moves focus into the programme list.
 */
package support.tv.playback.ui;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ObjectAdapter;

import com.tv.playback.bean.Week;
import com.tv.playback.ui.TVPlayBackActivity;

/**
 * The guide's days: a focused day lists its programmes; OK moves to them.
 */
public class WeekBridgeAdapter extends ItemBridgeAdapter {
    public final TVPlayBackActivity activity;

    public WeekBridgeAdapter(TVPlayBackActivity activity, ObjectAdapter adapter) {
        super(adapter);
        this.activity = activity;
    }

    @Override
    protected void onBind(ViewHolder holder) {
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            // Losing focus changes nothing, so the list keeps showing the programmes of the last
            // focused day.
            if (!hasFocus) {
                return;
            }
            activity.focusedView = v;
            // The position is read when focus arrives, not when the row is bound, so a recycled
            // holder reports its current place.
            int position = holder.getAdapterPosition();
            activity.weekFocusedIndex = position;
            Week week = (Week) activity.weekAdapter.get(position);
            // Clearing first keeps the previous day's programmes from remaining in front of the
            // new ones.
            activity.epgAdapter.clear();
            activity.epgAdapter.addAll(0, week.getEpgs());
        });
        holder.itemView.setOnClickListener(v -> activity.mListEpgs.requestFocus());
    }
}
