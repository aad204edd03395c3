/*
 * Binds the feedback screen's six views to FeedbackActivity fields and routes clicks on the submit
 * button to its onClick. The button view is kept in a field so unbind can detach its listener
 * after nulling the activity's fields.
 */
package com.box.imtv.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.box.imtv.widgets.slipball.SlipBallView;
import com.garrarel.imlive.tw.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  public FeedbackActivity target;

  /**
   * Kept only so unbind can remove the click listener it installed.
   */
  public View submitView;

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.feedback_title, "field 'mTvTitle'", TextView.class);
    target.feedback_content = Utils.findRequiredViewAsType(source, R.id.feedback_content, "field 'feedback_content'", EditText.class);
    target.feedback_content_length = Utils.findRequiredViewAsType(source, R.id.feedback_content_length, "field 'feedback_content_length'", TextView.class);
    target.mTvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'mTvResult'", TextView.class);
    target.mClBottom = Utils.findRequiredViewAsType(source, R.id.cl_bottom, "field 'mClBottom'", ConstraintLayout.class);
    target.mIvVoice = Utils.findRequiredViewAsType(source, R.id.iv_voice, "field 'mIvVoice'", SlipBallView.class);
    // The description names the method that needs this view, so a missing id points to onClick.
    view = Utils.findRequiredView(source, R.id.submit_feedback, "method 'onClick'");
    submitView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, which keeps a double
    // press from sending feedback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // unbind works once; a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.feedback_content = null;
    target.feedback_content_length = null;
    target.mTvResult = null;
    target.mClBottom = null;
    target.mIvVoice = null;

    // Detaching the listener stops a later click from reaching the activity through this binding.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
