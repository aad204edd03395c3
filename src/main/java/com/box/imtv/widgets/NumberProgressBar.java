/*
 * Draws a progress bar that shares its width with a trailing percentage label, and redraws
 * whenever max or progress is set.
 */
package com.box.imtv.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar with the percentage written at its end.
 */
public class NumberProgressBar extends View {
    private int max = 100;
    private int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(getResources().getDisplayMetrics().density * 14);
    }

    public void setMax(int max) {
        // Kept at 1 or more, so onDraw never divides by zero.
        this.max = Math.max(1, max);
        invalidate();
    }

    public void setProgress(int progress) {
        // Held between 0 and the current max, so 150 with max 100 becomes 100.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division: progress 37 of max 50 gives 3700 / 50 = 74, so the label reads "74%".
        String text = progress * 100 / max + "%";
        // The label takes its measured width plus 4 px on each side, and the bar gets the rest of
        // the view's width.
        float textWidth = paint.measureText(text) + 8;
        float width = getWidth() - textWidth;
        float reached = width * progress / max;
        float y = getHeight() / 2f;
        paint.setColor(Color.GRAY);
        canvas.drawRect(reached, y - 2, width, y + 2, paint);
        paint.setColor(Color.rgb(0x42, 0xA5, 0xF5));
        canvas.drawRect(0, y - 3, reached, y + 3, paint);
        paint.setColor(Color.WHITE);
        // The baseline sits half the text's height below the middle, because ascent is negative;
        // this centres the label on the bar.
        canvas.drawText(text, width + 4, y - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
