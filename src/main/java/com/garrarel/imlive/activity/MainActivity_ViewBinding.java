/*
 * Binds the loading-hint text view into MainActivity's data_load_hint field and clears it on
 * unbind. The lookup throws if the id is missing from the root or the view is not a TextView, and
 * a second unbind throws because target is already null.
 */
package com.garrarel.imlive.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrarel.imlive.tw.R;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.data_load_hint = Utils.findRequiredViewAsType(source, R.id.data_load_hint, "field 'data_load_hint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.data_load_hint = null;
  }
}
