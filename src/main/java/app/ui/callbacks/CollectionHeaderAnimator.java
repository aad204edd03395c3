/*
 * Fills the collection screen's header for one item when an animation starts. It sets title,
 * subtitle and plot text and loads the poster, choosing the preview URL or, when that is empty,
 * the background URL. It colours the masks and window background from palette values stored for
 * that image. With nothing stored, it loads the image as a bitmap and hands it to
 * PosterImageTarget, whose listener extracts and saves the colours so later starts read them from
 * the database.
 */
package app.ui.callbacks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import com.box.imtv.bean.PaletteValue;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.box.imtv.ui.CollectionActivity;
import com.garrarel.imlive.tw.R;

import app.db.AppDatabase;
import app.main.ui.model.CollectionItemModel;
import app.ui.util.PaletteUtils;
import app.ui.util.ScreenUtil;

public class CollectionHeaderAnimator extends AnimatorListenerAdapter {

    public final CollectionActivity activity;
    public final CollectionItemModel item;

    public CollectionHeaderAnimator(CollectionActivity activity, CollectionItemModel item) {
        super();
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        activity.mRowHeaderTitle.setText(item.name.get());
        activity.mRowHeaderSubtitle.setText(item.title.get());
        activity.mRowHeaderDescription.setText(item.plot.get());

        // Preview wins when non-empty; for example an empty preview and background URL b loads b.
        String posterUrl = !TextUtils.isEmpty(item.previewUrl.get()) ? item.previewUrl.get()
                : item.backgroundUrl.get();
        Glide.with(activity.context)
                .load(posterUrl)
                .override(activity.mIvPoster.getWidth(), activity.mIvPoster.getHeight())
                .placeholder(R.drawable.bg_shape_default)
                .error(R.drawable.bg_shape_default)
                .into(activity.mIvPoster);

        // Same choice as posterUrl, so the palette lookup uses the same key under which
        // PosterPaletteListener saves extracted colours.
        String imageUrl = (!TextUtils.isEmpty(item.previewUrl.get()) ? item.previewUrl : item.backgroundUrl).get();
        PaletteValue paletteValue = AppDatabase.getInstance().findPalette(imageUrl);
        if (paletteValue != null) {
            // Stored path: the darkest saved colour drives both the left-to-right mask gradient
            // and the whole window background.
            Drawable bg = PaletteUtils.createFadeGradient(paletteValue.getMostDarkRgb(),
                    GradientDrawable.Orientation.LEFT_RIGHT, 5, 3);
            activity.mViewMask.setBackground(bg);
            activity.mViewMask2.setVisibility(View.VISIBLE);
            activity.mViewMask3.setVisibility(View.VISIBLE);
            activity.getWindow().getDecorView().setBackgroundColor(paletteValue.getMostDarkRgb());
        } else {
            // no stored colors for this image yet: load the bitmap and extract them
            RequestBuilder<Bitmap> request = Glide.with(activity).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL);
            request.load(imageUrl);
            request.override(ScreenUtil.getScreenWidth(activity), ScreenUtil.getScreenHeight(activity))
                    .apply(new RequestOptions())
                    .into(new PosterImageTarget(activity, imageUrl));
        }
    }

}
