/*
 * Handles clicks and long presses on the history and favorites cards of the history fragment. Both
 * methods tell the two record types apart with instanceof and ignore any other item. A click
 * starts the detail screen for the record's id; a long press deletes the record in AppDatabase and
 * then drops it from the fragment's matching row adapter.
 */
package lib.video.app.ui.history;

import android.content.ComponentName;
import android.content.Intent;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.ixnolin.video.bean.Favorites;
import com.ixnolin.video.bean.History;
import com.ixnolin.video.ui.fragment.HistoryMobieFragment;

import app.db.AppDatabase;

/**
 * What a card of the history screen does: a click opens the video's detail screen, a long press
 * deletes the record from the database and from its row.
 */
public class HistoryItemListener {

    public final HistoryMobieFragment fragment;

    public HistoryItemListener(HistoryMobieFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClicked(Object item) {
        Long videoId = item instanceof History ? ((History) item).getId()
                : item instanceof Favorites ? ((Favorites) item).getId() : null;
        // A card of another type, or a fragment no longer attached to an activity, starts nothing.
        if (videoId == null || fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(fragment.getActivity(), "com.ixnolin.video.ui.VideoDetailActivity"));
        intent.putExtra("video_id", videoId.longValue());
        fragment.startActivity(intent);
    }

    public void onItemLongClicked(Object item) {
        ArrayObjectAdapter row;
        if (item instanceof History) {
            AppDatabase.getInstance().deleteHistory(((History) item).getId());
            row = fragment.historyAdapter;
        } else if (item instanceof Favorites) {
            AppDatabase.getInstance().deleteFavorite(((Favorites) item).getId());
            row = fragment.favoritesAdapter;
        } else {
            return;
        }
        // The row adapter may not exist yet; the database delete has already happened either way.
        if (row != null) {
            row.remove(item);
        }
    }
}
