/*
 * Binds the views of MovieDetailActivity from its inflated root and clears them again in unbind.
 * Six views are plain lookups. The three clickable layouts (full screen, favorite, feedback) are
 * also given a DebouncingOnClickListener that forwards to the activity's onViewClicked, which
 * switches on the view id. Those three views are also kept in fields of this class so unbind can
 * detach their listeners. Missing ids or wrong view types throw during construction.
 */
package com.ixnolin.video.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.leanback.widget.HorizontalGridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.box.imtv.widgets.ScaleConstraintLayout;
import com.garrarel.imlive.tw.R;

public class MovieDetailActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; a null value means unbind has already run.
     */
    public MovieDetailActivity target;

    /**
     * Kept only so unbind can remove the click listener set on each view.
     */
    public View viewFullScreen;
    public View viewFavorite;
    public View viewFeedback;

    @UiThread
    public MovieDetailActivity_ViewBinding(MovieDetailActivity target, View source) {
        this.target = target;

        target.mVideo = Utils.findRequiredViewAsType(source, R.id.video_preview, "field 'mVideo'", FrameLayout.class);
        target.video_name = Utils.findRequiredViewAsType(source, R.id.video_name, "field 'video_name'", TextView.class);
        target.video_type = Utils.findRequiredViewAsType(source, R.id.video_type, "field 'video_type'", TextView.class);
        target.video_director = Utils.findRequiredViewAsType(source, R.id.video_director, "field 'video_director'", TextView.class);
        target.video_actors = Utils.findRequiredViewAsType(source, R.id.video_actors, "field 'video_actors'", TextView.class);
        target.video_introduction = Utils.findRequiredViewAsType(source, R.id.video_introduction, "field 'video_introduction'", TextView.class);

        View view;
        // The view is fetched untyped first, because it is needed both as a plain View for the
        // listener and cast to ScaleConstraintLayout for the field.
        view = Utils.findRequiredView(source, R.id.full_screen, "field 'full_screen' and method 'onViewClicked'");
        target.full_screen = Utils.castView(view, R.id.full_screen, "field 'full_screen'", ScaleConstraintLayout.class);
        viewFullScreen = view;
        // The debouncing listener drops further clicks until the current one has been dispatched,
        // so a double press does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // All three listeners call the same method; onViewClicked tells them apart by view
                // id.
                target.onViewClicked(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.favorite, "field 'collecting' and method 'onViewClicked'");
        target.collecting = Utils.castView(view, R.id.favorite, "field 'collecting'", ScaleConstraintLayout.class);
        viewFavorite = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.feedback, "field 'feedback' and method 'onViewClicked'");
        target.feedback = Utils.castView(view, R.id.feedback, "field 'feedback'", ScaleConstraintLayout.class);
        viewFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        target.episode_content = Utils.findRequiredViewAsType(source, R.id.episode_content, "field 'episode_content'", HorizontalGridView.class);
        target.episode_group = Utils.findRequiredViewAsType(source, R.id.episode_group, "field 'episode_group'", HorizontalGridView.class);
        target.recommend_content = Utils.findRequiredViewAsType(source, R.id.recommend_content, "field 'recommend_content'", HorizontalGridView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MovieDetailActivity target = this.target;
        // Calling unbind twice throws instead of nulling fields on a cleared binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVideo = null;
        target.video_name = null;
        target.video_type = null;
        target.video_director = null;
        target.video_actors = null;
        target.video_introduction = null;
        target.full_screen = null;
        target.collecting = null;
        target.feedback = null;
        target.episode_content = null;
        target.episode_group = null;
        target.recommend_content = null;

        // The anonymous listeners capture the activity, so removing them breaks the reference from
        // the views back to it.
        viewFullScreen.setOnClickListener(null);
        viewFullScreen = null;
        viewFavorite.setOnClickListener(null);
        viewFavorite = null;
        viewFeedback.setOnClickListener(null);
        viewFeedback = null;
    }
}
