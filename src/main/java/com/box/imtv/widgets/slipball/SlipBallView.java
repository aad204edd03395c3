package com.box.imtv.widgets.slipball;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The voice button: a ball, grey while idle, blue while listening, growing with the voice's
 * level.
 */
public class SlipBallView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float level;

    public SlipBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPauseBg();
    }

    public void setPauseBg() {
        paint.setColor(Color.GRAY);
        // Going idle also resets the level, so the ball drops back to its smallest.
        level = 0;
        invalidate();
    }

    public void setSpeakingBg() {
        paint.setColor(Color.rgb(0x42, 0xA5, 0xF5));
        invalidate();
    }

    /** The voice's level in dB, as the recognizer reports it (about -2 to 10). */
    public void setWaveData(float rmsdB) {
        // Clamped to 0..10 dB and scaled to 0..1; negative levels keep the smallest ball.
        level = Math.max(0, Math.min(rmsdB, 10)) / 10f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // From 60% of half the shorter side at silence to all of it at 10 dB: 30 to 50 px in a 100
        // px view.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * (0.6f + 0.4f * level), paint);
    }
}
