/*
 * Shows the stored watch history and favorites as up to two leanback rows in a vertical grid.
 * onCreateView inflates the layout and finds the grid, and onViewCreated gives the grid a vertical
 * linear layout and bottom spacing. onActivityCreated runs after both; it reads the two lists from
 * the database and builds the rows adapter. The per-row adapters are kept in fields, and the row
 * and item presenters receive this fragment, directly or through a listener.
 */
package com.ixnolin.video.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolin.video.bean.Favorites;
import com.ixnolin.video.bean.History;
import com.ixnolin.video.presenter.HistoryVideoItmePresenter;
import com.garrarel.imlive.tw.R;

import app.db.AppDatabase;
import lib.video.app.ui.history.HistoryItemListener;
import lib.video.app.ui.history.HistoryRowPresenter;

import java.util.List;

public class HistoryMobieFragment extends Fragment {

    public DisplayMetrics displayMetrics;

    /**
     * Header id of the history row; the favorites row uses START_INDEX + 1.
     */
    public static final int START_INDEX = 0;

    public VerticalGridView gridView;

    public BackgroundManager backgroundManager;

    /**
     * Each adapter stays null when its list from the database is empty, because no row is built
     * for that list.
     */
    public ArrayObjectAdapter historyAdapter;
    public ArrayObjectAdapter favoritesAdapter;

    private Handler handler = new Handler();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backgroundManager = BackgroundManager.getInstance(getActivity());
        backgroundManager.attach(getActivity().getWindow());
        backgroundManager.setDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.player_bg));

        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Both lists are read on the main thread before any row is built, and the size() calls
        // below require each list to be non-null.
        List<History> histories = AppDatabase.getInstance().getHistories();
        List<Favorites> favorites = AppDatabase.getInstance().getFavorites();
        HistoryRowPresenter presenter = new HistoryRowPresenter(this);
        ArrayObjectAdapter mRowsAdapter = new ArrayObjectAdapter(presenter);
        // One item presenter serves both rows, so history and favorites items share its item
        // layout and its HistoryItemListener.
        HistoryVideoItmePresenter historyVideoItmePresenter = new HistoryVideoItmePresenter();
        historyVideoItmePresenter.itemListener = new HistoryItemListener(this);
        // Example: 3 histories and 0 favorites give one row with id 0, and 0 histories with 2
        // favorites give one row with id 1. If both lists are empty, the grid gets an empty rows
        // adapter.
        if(histories.size() > 0) {
            historyAdapter = new ArrayObjectAdapter(historyVideoItmePresenter);
            for (History history : histories) {
                historyAdapter.add(history);
            }
            HeaderItem gridHeaderHistory = new HeaderItem(START_INDEX, getResources().getString(R.string.vod_records));
            gridHeaderHistory.setDescription(getResources().getString(R.string.long_press_to_delete));
            ListRow recentlyWatchVideoListRow = new ListRow(gridHeaderHistory, historyAdapter);
            mRowsAdapter.add(recentlyWatchVideoListRow);
        }
        if(favorites.size() > 0){
            favoritesAdapter = new ArrayObjectAdapter(historyVideoItmePresenter);
            for (Favorites favorite : favorites) {
                favoritesAdapter.add(favorite);
            }
            HeaderItem gridHeaderFav = new HeaderItem(START_INDEX + 1, getResources().getString(R.string.fav_records));
            gridHeaderFav.setDescription(getResources().getString(R.string.long_press_to_delete));
            ListRow favoritesListRow = new ListRow(gridHeaderFav, favoritesAdapter);
            mRowsAdapter.add(favoritesListRow);
        }
        // ItemBridgeAdapter turns the leanback rows adapter into the RecyclerView adapter the grid
        // needs. gridView was already set by onCreateView, which runs before this method.
        ItemBridgeAdapter itemBridgeAdapter = new ItemBridgeAdapter(mRowsAdapter);
        gridView.setAdapter(itemBridgeAdapter);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_history, container, false);
        gridView = rootView.findViewById(R.id.gridview_history);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the grid's own layout manager with a vertical LinearLayoutManager, so the rows
        // stack top to bottom, one per line.
        gridView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        gridView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the bottom offset is set, which gives every row, including the last, px40
                // of space below it.
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.px40);
            }
        });
    }
}
