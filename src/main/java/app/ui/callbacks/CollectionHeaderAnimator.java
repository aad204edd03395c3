package app.ui.callbacks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import com.box.imtv.bean.PaletteValue;
import com.box.imtv.ui.CollectionActivity;
import com.garrarel.imlive.tw.R;

import app.main.ui.db.AppDatabase;
import app.main.ui.model.CollectionItemModel;
import app.ui.util.PaletteUtils;
import app.ui.util.ScreenUtil;

/**
 * Fills the collection header with the item's details and backdrop colors when the header
 * animation starts.
 */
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

        // The preview URL wins over the background URL; the same choice is used to look up the
        // colors below.
        String posterUrl = !TextUtils.isEmpty(item.previewUrl.get()) ? item.previewUrl.get()
                : item.backgroundUrl.get();
        ((d.d.a.h_2) ((d.d.a.h_2) ((d.d.a.h_2) d.d.a.c_2.e(activity.context)
                .o(posterUrl)
                .h(activity.mIvPoster.getWidth(), activity.mIvPoster.getHeight()))
                .i(R.drawable.bg_shape_default))
                .e(R.drawable.bg_shape_default))
                .x(activity.mIvPoster);

        String imageUrl = (!TextUtils.isEmpty(item.previewUrl.get()) ? item.previewUrl : item.backgroundUrl).get();
        // Colors are cached per image URL, so a repeat visit skips decoding the bitmap.
        PaletteValue paletteValue = AppDatabase.getInstance().findPalette(imageUrl);
        System.currentTimeMillis();
        if (paletteValue != null) {
            // The darkest stored color is faded left to right behind the text.
            Drawable bg = PaletteUtils.createFadeGradient(paletteValue.getMostDarkRgb(),
                    GradientDrawable.Orientation.LEFT_RIGHT, 5, 3);
            activity.mViewMask.setBackground(bg);
            activity.mViewMask2.setVisibility(View.VISIBLE);
            activity.mViewMask3.setVisibility(View.VISIBLE);
            activity.getWindow().getDecorView().setBackgroundColor(paletteValue.getMostDarkRgb());
        } else {
            // no stored colors for this image yet: load the bitmap and extract them
            d.d.a.h_2 request = (d.d.a.h_2) d.d.a.c_2.g(activity).k().d(d.d.a.m.n.k.a_4);
            request.z(imageUrl);
            ((d.d.a.h_2) request.h(ScreenUtil.getScreenWidth(activity), ScreenUtil.getScreenHeight(activity)))
                    .a(new d.d.a.q.e_2())
                    .v(new PosterImageTarget(activity, imageUrl));
        }
    }

}
