package com.box.imtv.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A video grid that asks its listener for the next page when the selection reaches the last
 * row or the grid is scrolled to its end, and that remembers whether the last key moved up or
 * down.
 */
public class MoreVerticalGridView extends VerticalGridView {

    public interface OnLoadMoreListener {
        void loadNextPage();
    }

    public OnLoadMoreListener loadMoreListener;
    /**
     * Must equal the grid's column count; setColumnNumbers keeps both the same.
     */
    public int columns = 1;
    private boolean pressUp;
    private boolean pressDown;

    public MoreVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                Adapter adapter = getAdapter();
                // The last row: with 20 items and 4 columns, positions 16 to 19. It can fire many
                // times for one page, so the listener must ignore repeats.
                if (adapter != null && position >= 0 && position >= adapter.getItemCount() - columns) {
                    loadMore();
                }
            }
        });
        // Also called after a layout that changes the rows shown, and with any layout manager: the
        // last row laid out is the end (leanback's layout reports no scroll range to check).
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // With children shown the adapter is set, since children only come from it.
                if (getChildCount() > 0 && getChildAdapterPosition(getChildAt(getChildCount() - 1)) >= getAdapter().getItemCount() - columns) {
                    loadMore();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; null stops the page requests.
     */
    public void setOnLloadMore(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setColumnNumbers(int columns) {
        this.columns = columns;
        setNumColumns(columns);
    }

    private void loadMore() {
        if (loadMoreListener != null) {
            loadMoreListener.loadNextPage();
        }
    }

    public boolean isPressUp() {
        return pressUp;
    }

    public boolean isPressDown() {
        return pressDown;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only key presses count; any other key clears both, and they stay as set until the
            // next press.
            pressUp = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP;
            pressDown = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN;
        }
        return super.dispatchKeyEvent(event);
    }
}
