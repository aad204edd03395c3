/*
 * Shows a modal loading dialog with a spinning image. The image is bound in onCreate, and show
 * starts a linear rotation on it, which runs until dismiss clears it. Back presses are ignored, so
 * only code that calls dismiss can close the dialog.
 */
package com.box.imtv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garrarel.imlive.tw.R;

public class LoginDialog extends Dialog {
    public Context context;

    @BindView(R.id.logging_loading_image)
    public ImageView logging_loading_image;

    public LoginDialog(@NonNull Context context) {
        super(context,R.style.dialog);
        this.context = context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog_layout);
        ButterKnife.bind(this);
    }

    /**
     * Left empty so that the back key neither cancels nor closes the dialog.
     */
    @Override
    public void onBackPressed() {

    }



    @Override
    public void show() {
        // super.show runs onCreate the first time, so the image is bound before the animation
        // starts on it.
        super.show();
        // startAnimation
        Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_rotate_anim);
        // A linear interpolator keeps the rotation at a constant speed with no easing between
        // loops.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        logging_loading_image.startAnimation(rotateAnimation);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops the rotation so it does not keep running on the hidden image.
        logging_loading_image.clearAnimation();
    }
}
