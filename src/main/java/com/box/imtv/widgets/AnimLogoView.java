/*
 * Draws the app name centred, rising from a quarter of the height below the middle up to the
 * middle as offsetAnimator runs from 1 to 0 over 800 ms. With showGradient set, gradientAnimator
 * sweeps a light band across the text every 1500 ms without end. The animators only update fields
 * and invalidate, and onDraw reads those fields.
 */
package com.box.imtv.widgets;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loading logo: the app's name sliding into place, with a light sweeping over it while the
 * channels load.
 */
public class AnimLogoView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator offsetAnimator = ValueAnimator.ofFloat(1f, 0f);
    private final ValueAnimator gradientAnimator = ValueAnimator.ofFloat(0f, 1f);
    private boolean showGradient;
    /**
     * Starts at 1, so a frame drawn before the animation begins shows the text low.
     */
    private float offset = 1f;
    private float sweep;

    public AnimLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDisplayMetrics().density * 36);
        offsetAnimator.setDuration(800);
        offsetAnimator.addUpdateListener(a -> {
            offset = (float) a.getAnimatedValue();
            invalidate();
        });
        gradientAnimator.setDuration(1500);
        gradientAnimator.setRepeatCount(ValueAnimator.INFINITE);
        gradientAnimator.addUpdateListener(a -> {
            sweep = (float) a.getAnimatedValue();
            invalidate();
        });
    }

    public void setShowGradient(boolean showGradient) {
        this.showGradient = showGradient;
    }

    /** Told when the logo has slid into place. */
    public void addOffsetAnimListener(Animator.AnimatorListener listener) {
        offsetAnimator.addListener(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        offsetAnimator.start();
        // showGradient is read here only at attachment, so setting it later changes the shader in
        // onDraw but never starts the sweep.
        if (showGradient) gradientAnimator.start();
    }

    public void stop() {
        // end jumps offset to 0 so the logo lands in place, and listeners added through
        // addOffsetAnimListener are told the animation ended.
        offsetAnimator.end();
        gradientAnimator.cancel();
        setVisibility(View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        offsetAnimator.cancel();
        gradientAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        // For height 200, y goes from 150 at offset 1 to 100 at offset 0; y is the text baseline.
        float y = getHeight() / 2f + offset * getHeight() / 4f;
        if (showGradient) {
            float at = getWidth() * sweep;
            // A 160-pixel white-blue-white band centred at width times sweep; CLAMP paints
            // everything outside it white. For width 1000 at sweep 0.5 the band spans 420 to 580.
            paint.setShader(new LinearGradient(at - 80, 0, at + 80, 0,
                    new int[]{Color.WHITE, Color.rgb(0x42, 0xA5, 0xF5), Color.WHITE}, null, Shader.TileMode.CLAMP));
        } else {
            paint.setShader(null);
        }
        canvas.drawText(getResources().getString(com.garrarel.imlive.tw.R.string.app_name), x, y, paint);
    }
}
