package com.box.imtv.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.garrarel.imlive.tw.R;

/**
 * A notice line that scrolls from right to left, drawn on its own surface. startScroll and
 * stopScroll start and stop the drawing; isRun tells whether it is drawing.
 */
public class NewMarqueeTextView extends SurfaceView {
    /**
     * About 33 frames a second.
     */
    private static final long FRAME_MILLIS = 30;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private float offset;
    private boolean run;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            drawFrame();
            // Each frame schedules the next only while run holds; stopScroll also removes the one
            // already pending.
            if (run) postDelayed(this, FRAME_MILLIS);
        }
    };

    public NewMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Drawn above the window on a translucent surface, so only the text covers what lies under
        // it.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        paint.setColor(Color.WHITE);
        paint.setTextSize(getResources().getDimension(R.dimen.px30));
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        // New text enters again from the right edge.
        offset = 0;
    }

    public String getText() {
        return text;
    }

    public boolean isRun() {
        return run;
    }

    public void startScroll() {
        // A second start would post a second frame chain and double the speed.
        if (run) return;
        run = true;
        post(frame);
    }

    public void stopScroll() {
        run = false;
        removeCallbacks(frame);
    }

    private void drawFrame() {
        float width = paint.measureText(text);
        // The text enters at the right edge and starts over once it has left at the left edge.
        float x = getWidth() - offset;
        if (x + width < 0) {
            offset = 0;
            x = getWidth();
        }
        // 3 px per 30 ms frame, about 100 px a second; the offset advances even while there is no
        // surface.
        offset += 3;
        if (!getHolder().getSurface().isValid()) return;
        Canvas canvas = getHolder().lockCanvas();
        if (canvas == null) return;
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Centres the text vertically, ascent being negative: height 40, ascent -30, descent 8
        // give a baseline of (40 + 30 - 8) / 2 = 31.
        canvas.drawText(text, x, (getHeight() - metrics.ascent - metrics.descent) / 2, paint);
        getHolder().unlockCanvasAndPost(canvas);
    }
}
