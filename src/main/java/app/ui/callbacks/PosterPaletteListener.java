/*
 * Applies the colours extracted from a poster bitmap to the collection screen and saves them. When
 * the URL is non-empty and both picked swatches exist, it inserts their RGB values under the URL
 * through the palette DAO and builds the mask gradient from the darkest one. The mask background
 * is set in every case, and is null when no gradient was built. The window background takes the
 * first picked swatch whenever one exists.
 */
package app.ui.callbacks;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;

import com.box.imtv.bean.PaletteValue;

import app.db.AppDatabase;
import app.ui.util.PaletteUtils;

public class PosterPaletteListener implements Palette.PaletteAsyncListener {

    public final PosterImageTarget target;

    public PosterPaletteListener(PosterImageTarget target) {
        this.target = target;
    }

    @Override
    public void onGenerated(@Nullable Palette palette) {
        Drawable bg = null;
        String imageUrl = target.url;
        GradientDrawable.Orientation pickedOrientation = GradientDrawable.Orientation.LEFT_RIGHT;
        if (!TextUtils.isEmpty(imageUrl) && palette != null) {
            Palette.Swatch[] swatches = PaletteUtils.pickSwatches(palette);
            // Index 0 is used as the darkest swatch and index 1 as the vibrant dark one; a null
            // array leaves both null.
            Palette.Swatch mostDarkSwatch = swatches != null ? swatches[0] : null;
            Palette.Swatch vibrantDarkSwatch = swatches != null ? swatches[1] : null;
            if (vibrantDarkSwatch != null && mostDarkSwatch != null) {
                PaletteValue paletteValue = new PaletteValue();
                paletteValue.setUrl(imageUrl);
                paletteValue.setSecondDarkRgb(vibrantDarkSwatch.getRgb());
                paletteValue.setMostDarkRgb(mostDarkSwatch.getRgb());
                AppDatabase.getInstance().paletteDao.insert(paletteValue);

                bg = PaletteUtils.createFadeGradient(mostDarkSwatch.getRgb(), pickedOrientation, 5, 3);
            }
        }

        // Runs even without a gradient, which clears any earlier mask background while still
        // showing the two extra masks.
        target.activity.mViewMask.setBackground(bg);
        target.activity.mViewMask2.setVisibility(View.VISIBLE);
        target.activity.mViewMask3.setVisibility(View.VISIBLE);

        // Picks swatches again outside the URL check, so the window colour can change even when
        // nothing was saved.
        Palette.Swatch[] swatches = PaletteUtils.pickSwatches(palette);
        if (swatches != null && (swatches.length > 0) && swatches[0] != null) {
            target.activity.getWindow().getDecorView().setBackgroundColor(swatches[0].getRgb());
        }
    }
    
}
