/*
 * initViews turns TAB_IDS and the vod_tabs string array into one list of VideoBean tabs that feeds
 * both the tab grid and the pager, so a tab's position equals its page's position. Selecting a tab
 * moves the pager, and each page is a HomeFragment given its tab in its arguments. Pages talk back
 * through handleUri to show or hide the tab group. BackgroundUpdateEvents posted by focused cards
 * arrive over EventBus while the activity is registered, between initViews and onDestroy.
 */
package com.ixnolin.video.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.box.imtv.App;
import com.box.imtv.base.BaseActivity;
import com.core.app.event.BackgroundUpdateEvent;
import com.garrarel.imlive.tw.R;
import com.ixnolin.video.bean.VideoBean;
import com.ixnolin.video.ui.fragment.HomeFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.ui.util.AppUtils;

/**
 * The video-on-demand home: a row of tabs (home, the video categories, live TV, catch-up) over
 * one page of rows per tab. A tab's page hides the tabs (mGroup) while its lower rows have the
 * focus; the focused card's image becomes the backdrop.
 */
public class IMActivity extends BaseActivity implements HomeFragment.OnFragmentInteractionListener {
    /** The tabs' category ids: 1 the home, 2-4 the video categories, -2 live TV, -3 catch-up. */
    public static final int[] TAB_IDS = {1, 2, 3, 4, -2, -3};

    public HorizontalGridView tab_grid;
    public View mGroup;
    public ViewPager viewPager;
    /**
     * Filled once in initViews; its order defines both tab and page positions.
     */
    public final List<VideoBean> tabs = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_im;
    }

    @Override
    public void initViews() {
        tab_grid = findViewById(R.id.tab_grid);
        mGroup = findViewById(R.id.title_group);
        viewPager = findViewById(R.id.view_pager);
        // vod_tabs must have at least as many entries as TAB_IDS, or the loop below throws
        // ArrayIndexOutOfBoundsException.
        String[] names = getResources().getStringArray(R.array.vod_tabs);
        for (int i = 0; i < TAB_IDS.length; i++) {
            VideoBean bean = new VideoBean(TAB_IDS[i], 0, names[i], names[i], "");
            // Only the tab with id 1 is flagged as home.
            bean.setHome(TAB_IDS[i] == 1);
            tabs.add(bean);
        }
        ArrayObjectAdapter tabAdapter = new ArrayObjectAdapter(new TabPresenter());
        tabAdapter.addAll(0, tabs);
        tab_grid.setAdapter(new ItemBridgeAdapter(tabAdapter));
        tab_grid.addOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                // Negative positions, such as RecyclerView.NO_POSITION when nothing is selected,
                // are skipped.
                if (position >= 0) viewPager.setCurrentItem(position);
            }
        });
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when a page's fragment doesn't exist yet,
                // so each tab gets one HomeFragment, which reads its VideoBean under
                // "bundleKeyData".
                HomeFragment fragment = new HomeFragment();
                Bundle arguments = new Bundle();
                arguments.putSerializable("bundleKeyData", tabs.get(position));
                fragment.setArguments(arguments);
                return fragment;
            }

            @Override
            public int getCount() {
                return tabs.size();
            }
        });
        // Registered here and unregistered in onDestroy, so events arrive only during the
        // activity's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void handleUri(Uri uri) {
        // The whole URI string is compared; any other URI is ignored.
        if ("uriShowTitle".equals(uri.toString())) {
            mGroup.setVisibility(View.VISIBLE);
        } else if ("uriHideTitle".equals(uri.toString())) {
            mGroup.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateBackground(BackgroundUpdateEvent event) {
        // The top-activity check keeps cards focused on another screen from changing this screen's
        // backdrop while it is hidden.
        if (event.url != null && App.instance.getTopActivity() == this) {
            updateBackgroundFromPalette(event.url);
        }
    }

    /** A tab's title. */
    public static class TabPresenter extends Presenter {
        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new Presenter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab, parent, false));
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
            // Items must be VideoBean; the Chinese app language shows getName, and any other
            // language shows getTitle.
            VideoBean bean = (VideoBean) item;
            ((TextView) viewHolder.view).setText(AppUtils.isChineseLanguage() ? bean.getName() : bean.getTitle());
        }

        @Override
        public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        }
    }
}
