/*
 * Binds a video detail activity to its layout. The constructor looks up each required view in the
 * source view, casts it, stores it in the activity's field, and attaches a listener to four
 * clickable views. Those four views are also kept in this object so that unbind can detach their
 * listeners later. The binding must be constructed before the activity reads any bound field, and
 * unbind may run only once; after it runs, every view field it set on the activity is null again.
 */
package com.ixnolin.video.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.leanback.widget.HorizontalGridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.box.imtv.widgets.MyNestedScrollView;
import com.box.imtv.widgets.ScaleConstraintLayout;
import com.garrarel.imlive.tw.R;
import com.kk.taurus.playerbase.widget.BaseVideoView;

/**
 * Butter Knife style binding: fills the activity's view fields and routes the four clickable
 * areas to its onClick.
 */
public class VideoDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and unbind relies on the null value to detect a
   * second call.
   */
  public VideoDetailActivity target;

  /**
   * This field and the three after it hold the clickable views only so that unbind can clear their
   * listeners.
   */
  public View fullScreenView;

  public View favoriteView;

  public View updateView;

  public View backView;

  /**
   * Must be called on the main thread; every lookup is required, so a missing id or a view of the
   * wrong class makes the constructor throw instead of leaving a field null.
   */
  @UiThread
  public VideoDetailActivity_ViewBinding(final VideoDetailActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, which is found once, cast into the activity field,
    // remembered here, and then given its listener.
    View view;
    target.mVideo = Utils.findRequiredViewAsType(source, R.id.video_preview, "field 'mVideo'", BaseVideoView.class);
    target.video_name = Utils.findRequiredViewAsType(source, R.id.video_name, "field 'video_name'", TextView.class);
    target.video_type = Utils.findRequiredViewAsType(source, R.id.video_type, "field 'video_type'", TextView.class);
    target.video_director = Utils.findRequiredViewAsType(source, R.id.video_director, "field 'video_director'", TextView.class);
    target.video_actors = Utils.findRequiredViewAsType(source, R.id.video_actors, "field 'video_actors'", TextView.class);
    target.video_introduction = Utils.findRequiredViewAsType(source, R.id.video_introduction, "field 'video_introduction'", TextView.class);
    target.video_director_title = Utils.findRequiredViewAsType(source, R.id.video_director_title, "field 'video_director_title'", TextView.class);
    target.video_actors_title = Utils.findRequiredViewAsType(source, R.id.video_actors_title, "field 'video_actors_title'", TextView.class);
    target.iv_preview = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'iv_preview'", ImageView.class);
    // Kept as a plain View with no cast, unlike the other bound fields.
    target.mVideoDebugView = Utils.findRequiredView(source, R.id.video_debug_view, "field 'mVideoDebugView'");
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the first
    // one, and all four clickable views forward the clicked view to the same activity onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.seek_media = Utils.findRequiredViewAsType(source, R.id.seek_media, "field 'seek_media'", ScaleConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.full_screen, "field 'full_screen' and method 'onClick'");
    target.full_screen = Utils.castView(view, R.id.full_screen, "field 'full_screen'", ScaleConstraintLayout.class);
    fullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The star icon is bound separately from the favorite area that receives the clicks.
    target.icon_star = Utils.findRequiredViewAsType(source, R.id.icon_collecting, "field 'icon_star'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.favorite, "field 'collecting' and method 'onClick'");
    target.collecting = Utils.castView(view, R.id.favorite, "field 'collecting'", ScaleConstraintLayout.class);
    favoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_update, "field 'update' and method 'onClick'");
    target.update = Utils.castView(view, R.id.cl_update, "field 'update'", ScaleConstraintLayout.class);
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.episode_content = Utils.findRequiredViewAsType(source, R.id.episode_content, "field 'episode_content'", HorizontalGridView.class);
    target.episode_group = Utils.findRequiredViewAsType(source, R.id.episode_group, "field 'episode_group'", HorizontalGridView.class);
    target.recommend_content = Utils.findRequiredViewAsType(source, R.id.recommend_content, "field 'recommend_content'", HorizontalGridView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'scrollView'", MyNestedScrollView.class);
    target.mTvRecommendTitle = Utils.findRequiredViewAsType(source, R.id.tv_recommend, "field 'mTvRecommendTitle'", TextView.class);
  }

  /**
   * Must be called exactly once; a second call throws because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    VideoDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the remaining steps, which work on the saved local, so any repeated unbind
    // fails the null check above.
    this.target = null;

    target.mVideo = null;
    target.video_name = null;
    target.video_type = null;
    target.video_director = null;
    target.video_actors = null;
    target.video_introduction = null;
    target.video_director_title = null;
    target.video_actors_title = null;
    target.iv_preview = null;
    target.mVideoDebugView = null;
    target.mIvBack = null;
    target.seek_media = null;
    target.full_screen = null;
    target.icon_star = null;
    target.collecting = null;
    target.update = null;
    target.episode_content = null;
    target.episode_group = null;
    target.recommend_content = null;
    target.scrollView = null;
    target.mTvRecommendTitle = null;

    // Listeners are removed from the views stored here, not from the activity fields nulled above,
    // so these views no longer call back into the activity.
    fullScreenView.setOnClickListener(null);
    fullScreenView = null;
    favoriteView.setOnClickListener(null);
    favoriteView = null;
    updateView.setOnClickListener(null);
    updateView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
