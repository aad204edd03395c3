/*
 * Clips an image to a rounded rectangle the size of the view, so the picture itself is drawn with
 * rounded corners.
 */
package com.box.imtv.widgets;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.garrarel.imlive.tw.R;

/**
 * An image with the cards' rounded corners.
 */
public class RadiusImageView extends ImageView {
    public RadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final int radius = getResources().getDimensionPixelSize(R.dimen.command_item_radius);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // This is asked again whenever the outline is rebuilt, so it follows the view's
                // current size. The radius is in pixels, taken from the dimension.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
