/*
 * A Glide target that puts a loaded backdrop drawable into the detail activity's preview image
 * view. When Glide clears the request, the placeholder goes back into the same view, but only if
 * the view still exists on the activity. The target holds the activity itself, not a view
 * reference.
 */
package video.helper;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixnolin.video.ui.VideoDetailActivity;

/**
 * Shows the loaded backdrop in the detail screen's preview until the video plays.
 */
public class CoverImageTarget extends CustomTarget<Drawable> {
    public final VideoDetailActivity activity;

    public CoverImageTarget(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        activity.iv_preview.setImageDrawable(resource);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        if (activity.iv_preview != null) {
            activity.iv_preview.setImageDrawable(placeholder);
        }
    }
}
