/*
 * Leanback presenter that draws one ListRow of the history fragment. onCreateViewHolder inflates
 * the row layout and caches its title, description and grid views in a RowHolder. onBindViewHolder
 * fills them from the row's header and wraps the row's own adapter for the grid.
 * onUnbindViewHolder detaches that adapter again so a recycled holder can be rebound to another
 * row.
 */
package lib.video.app.ui.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;

import com.garrarel.imlive.tw.R;
import com.ixnolin.video.ui.fragment.HistoryMobieFragment;

/**
 * One row of the history screen: the header's name and description over a horizontal list of
 * the row's cards.
 */
public class HistoryRowPresenter extends Presenter {

    public final HistoryMobieFragment fragment;

    public HistoryRowPresenter(HistoryMobieFragment fragment) {
        this.fragment = fragment;
    }

    public static class RowHolder extends Presenter.ViewHolder {
        public final TextView title;
        public final TextView description;
        public final HorizontalGridView grid;

        public RowHolder(View view) {
            super(view);
            title = view.findViewById(R.id.history_row_title);
            description = view.findViewById(R.id.history_row_description);
            grid = view.findViewById(R.id.history_row_grid);
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The view is inflated against the parent for its layout params but not attached, because
        // a presenter's view is added by its container.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_row_layout, parent, false);
        RowHolder holder = new RowHolder(view);
        holder.grid.setHorizontalSpacing(fragment.getResources().getDimensionPixelOffset(R.dimen.px20));
        return holder;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Items given to this presenter must be ListRows; anything else fails this cast.
        ListRow row = (ListRow) item;
        RowHolder holder = (RowHolder) viewHolder;
        holder.title.setText(row.getHeaderItem().getName());
        holder.description.setText(row.getHeaderItem().getDescription());
        // A fresh bridge adapter on each bind points the grid at this row's items.
        holder.grid.setAdapter(new ItemBridgeAdapter(row.getAdapter()));
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ((RowHolder) viewHolder).grid.setAdapter(null);
    }
}
