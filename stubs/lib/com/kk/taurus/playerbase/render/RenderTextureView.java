/*
 * Replacement of PlayerBase (com.kk.taurus.playerbase, not served by any registry): the view the
 * video is drawn on. It hands its Surface to the bound player and sizes itself from the video
 * size and the AspectRatio (its parent centres it).
 */
package com.kk.taurus.playerbase.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.kk.taurus.playerbase.AVPlayer;

public class RenderTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private AspectRatio aspectRatio = AspectRatio.AspectRatio_FIT_PARENT;
    private int videoWidth;
    private int videoHeight;
    private Surface surface;
    private AVPlayer player;

    public RenderTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void bindPlayer(AVPlayer player) {
        this.player = player;
        if (player != null && surface != null) player.setSurface(surface);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        boolean known = videoWidth > 0 && videoHeight > 0;
        if (aspectRatio == AspectRatio.AspectRatio_ORIGIN && known) {
            width = videoWidth;
            height = videoHeight;
        } else if (aspectRatio != AspectRatio.AspectRatio_MATCH_PARENT && width > 0 && height > 0) {
            float ratio = aspectRatio == AspectRatio.AspectRatio_16_9 ? 16f / 9
                    : aspectRatio == AspectRatio.AspectRatio_4_3 ? 4f / 3
                    : known ? (float) videoWidth / videoHeight : 0;
            if (ratio > 0) {
                boolean viewWider = (float) width / height > ratio;
                // Fitting shrinks the longer side of the view; filling grows the shorter one.
                if (viewWider == (aspectRatio == AspectRatio.AspectRatio_FILL_PARENT)) {
                    height = Math.round(width / ratio);
                } else {
                    width = Math.round(height * ratio);
                }
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (player != null) player.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (player != null) player.setSurface(null);
        if (surface != null) surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
