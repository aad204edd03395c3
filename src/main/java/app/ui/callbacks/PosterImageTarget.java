/*
 * Receives the poster bitmap requested by CollectionHeaderAnimator and starts asynchronous palette
 * generation on it. It passes itself to PosterPaletteListener so the listener can reach the
 * activity and the image URL used as the database key.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;

import com.box.imtv.ui.CollectionActivity;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class PosterImageTarget extends CustomTarget<Bitmap> {

    public final CollectionActivity activity;
    public final String url;

    public PosterImageTarget(CollectionActivity activity, String imageUrl) {
        // Integer.MIN_VALUE for width and height is Glide's SIZE_ORIGINAL, so the target asks for
        // no size of its own and the request's override decides.
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.activity = activity;
        this.url = imageUrl;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        Palette.from(resource).generate(new PosterPaletteListener(this));
    }

    /**
     * The bitmap is not kept after palette generation starts, so there is nothing to release here.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }

}
