/*
 * Butter Knife binder that fills LanguageSelectActivity's two view fields from its layout and
 * clears them again on unbind.
 */
package com.ixnolin.video.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.leanback.widget.VerticalGridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrarel.imlive.tw.R;

public class LanguageSelectActivity_ViewBinding implements Unbinder {
  public LanguageSelectActivity target;

  @UiThread
  public LanguageSelectActivity_ViewBinding(LanguageSelectActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has the wrong type, so a
    // layout change fails at bind time rather than later.
    target.mGridViewLanguage = Utils.findRequiredViewAsType(source, R.id.gridview_language, "field 'mGridViewLanguage'", VerticalGridView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.language_select_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LanguageSelectActivity target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridViewLanguage = null;
    target.mTvTitle = null;
  }
}
