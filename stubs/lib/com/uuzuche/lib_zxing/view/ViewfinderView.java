/*
 * Replacement of lib_zxing's ViewfinderView (com.uuzuche.lib_zxing, not served by any registry):
 * the scanner's overlay, drawing the candidate points found while decoding.
 */
package com.uuzuche.lib_zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

public class ViewfinderView extends View {
    private final List<ResultPoint> points = new ArrayList<>();
    private final Paint paint = new Paint();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.YELLOW);
    }

    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (points) {
            points.add(point);
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Unlike lib_zxing, whose overlay also draws the frame, mask and laser, this stub draws
        // only the points, and it never clears them.
        synchronized (points) {
            for (ResultPoint point : points) {
                canvas.drawCircle(point.getX(), point.getY(), 6, paint);
            }
        }
    }
}
