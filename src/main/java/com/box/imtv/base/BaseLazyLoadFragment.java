package com.box.imtv.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A pager page that loads its data only once it is shown: loadData runs the first time the page
 * has its view and is visible, and again on a later visit while forceLoad is set (data that came
 * while the page was hidden and waits to be shown).
 */
public abstract class BaseLazyLoadFragment extends Fragment {
    public boolean forceLoad;
    public boolean dataLoaded;
    public boolean viewCreated;

    public abstract void loadData();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // The page may already be visible before its view exists, and this catches that case.
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before the view exists. viewCreated holds the load back until
        // then.
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view calls lazyLoad again, but dataLoaded stops a reload unless forceLoad is set.
        viewCreated = false;
    }

    public void lazyLoad() {
        if (viewCreated && getUserVisibleHint() && (!dataLoaded || forceLoad)) {
            // Set before loadData, so a lazyLoad reached from inside loadData does not load twice.
            dataLoaded = true;
            loadData();
        }
    }
}
