/*
 * Binds nine views from the collection screen's layout onto fields of a CollectionActivity and
 * clears them again. The constructor resolves each id inside the given source view and writes the
 * result straight into the activity's fields. unbind reverses this and may run only once per
 * binding.
 */
package com.box.imtv.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.RowHeaderView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrarel.imlive.tw.R;

/**
 * Holds the activity only until unbind, so the activity's fields can be nulled exactly once.
 */
public class CollectionActivity_ViewBinding implements Unbinder {
  public CollectionActivity target;

  @UiThread
  public CollectionActivity_ViewBinding(CollectionActivity target, View source) {
    this.target = target;

    // Each required lookup fails if the id is absent or of the wrong type, and the failure message
    // names the quoted field, so a layout change shows up at bind time.
    target.mIvPoster = Utils.findRequiredViewAsType(source, R.id.iv_poster, "field 'mIvPoster'", ImageView.class);
    target.mViewMask = Utils.findRequiredView(source, R.id.view_mask, "field 'mViewMask'");
    target.mViewMask2 = Utils.findRequiredView(source, R.id.view_mask2, "field 'mViewMask2'");
    target.mViewMask3 = Utils.findRequiredView(source, R.id.view_mask3, "field 'mViewMask3'");
    target.mRowHeaderTitle = Utils.findRequiredViewAsType(source, R.id.row_header_title, "field 'mRowHeaderTitle'", RowHeaderView.class);
    target.mRowHeaderSubtitle = Utils.findRequiredViewAsType(source, R.id.row_header_subtitle, "field 'mRowHeaderSubtitle'", RowHeaderView.class);
    target.mRowHeaderDescription = Utils.findRequiredViewAsType(source, R.id.row_header_description, "field 'mRowHeaderDescription'", RowHeaderView.class);
    target.mHorizontalGridViewImmersive = Utils.findRequiredViewAsType(source, R.id.horizontal_gridview_immersive, "field 'mHorizontalGridViewImmersive'", HorizontalGridView.class);
    target.mLlHeader = Utils.findRequiredView(source, R.id.ll_header, "field 'mLlHeader'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectionActivity target = this.target;
    // A second unbind call fails here, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvPoster = null;
    target.mViewMask = null;
    target.mViewMask2 = null;
    target.mViewMask3 = null;
    target.mRowHeaderTitle = null;
    target.mRowHeaderSubtitle = null;
    target.mRowHeaderDescription = null;
    target.mHorizontalGridViewImmersive = null;
    target.mLlHeader = null;
  }
}
