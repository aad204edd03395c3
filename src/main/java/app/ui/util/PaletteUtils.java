/*
 * Turns a Palette taken from an image into dark gradient backgrounds. pickSwatches and
 * createPaletteGradient choose two dark swatches (luminance below 0.5) by population in the same
 * way. createPaletteGradient also saves the chosen colors against the image URL in the app
 * database before it returns a two-color gradient. The other two builders work from colors they
 * are given, and every random gradient takes its direction from the shared orientations array.
 */
package app.ui.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Palette.Swatch;

import com.box.imtv.App;
import com.box.imtv.bean.PaletteValue;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.db.AppDatabase;

public class PaletteUtils {
    /**
     * Five directions; the random picks index by this array's length, so adding an entry needs no
     * other change.
     */
    public static final GradientDrawable.Orientation[] orientations = {
            GradientDrawable.Orientation.TOP_BOTTOM,
            GradientDrawable.Orientation.TR_BL,
            GradientDrawable.Orientation.RIGHT_LEFT,
            GradientDrawable.Orientation.BR_TL,
            GradientDrawable.Orientation.BOTTOM_TOP
    };

    public static Drawable createRandomGradient(@ColorInt int startColor, @ColorInt int endColor) {
        int[] colors = new int[2];
        colors[0] = startColor;
        colors[1] = endColor;
        // Math.random is in [0, 1), so the scaled value runs from 0 to 999 and the remainder from
        // 0 to 4, always a valid index.
        GradientDrawable drawable = new GradientDrawable(orientations[(int) (Math.random() * 1000) % orientations.length], colors);
        return drawable;
    }

    /**
     * Builds solidPercent copies of the color followed by fadePercent transparent entries, spaced
     * evenly along the gradient; for example 3 and 2 give five stops at 0, 25, 50, 75 and 100
     * percent, solid to the middle and clear from three quarters on.
     */
    public static Drawable createFadeGradient(@ColorInt int solidColor, GradientDrawable.Orientation orientation,
                                              int solidPercent, int fadePercent) {
        int[] colors = new int[solidPercent + fadePercent];

        @ColorInt
        int transparent = App.instance.getResources().getColor(android.R.color.transparent);
        for (int i = 0; i < colors.length; i++) {
            if (i < solidPercent) {
                colors[i] = solidColor;
            } else {
                colors[i] = transparent;
            }
        }

        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return drawable;
    }

    /**
     * Returns null for a null palette, otherwise {mostDark, vibrantDark}. On API 24 and up a copy
     * sorted by population is scanned and the first two dark swatches win. Older versions make one
     * pass for the most populous dark swatch and another for the most populous other dark one.
     * Example: populations 500 light, 300 dark and 200 dark yield {300, 200}.
     */
    public static Swatch[] pickSwatches(Palette palette) {
        Swatch mostDarkSwatch = null;
        Swatch vibrantDarkSwatch = null;

        if (palette == null) {
            return null;
        }

        List<Swatch> swatches = new ArrayList<>(palette.getSwatches());

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // 大到小排序
            swatches.sort(new Comparator<Swatch>() {
                @Override
                public int compare(Swatch o1, Swatch o2) {
                    // Sorts by population, largest first; the subtraction cannot overflow because
                    // populations are pixel counts of zero or more.
                    return o2.getPopulation() - o1.getPopulation();
                }
            });

            for (int i = 0; i < swatches.size(); i++) {
                // Passes false, so nothing is logged.
                AppUtils.logLong("PaletteUtils", "[Nova_Debug] getPaletteGradientDrawable: " + swatches.get(i).getPopulation(), false);
                if (ColorUtils.calculateLuminance(swatches.get(i).getRgb()) < 0.5f) {
                    if (mostDarkSwatch != null) {
                        vibrantDarkSwatch = swatches.get(i);
                        break;
                    } else {
                        mostDarkSwatch = swatches.get(i);
                    }
                }
            }
        } else {
            for (Swatch swatch : palette.getSwatches()) {
                if (ColorUtils.calculateLuminance(swatch.getRgb()) < 0.5f &&
                        (mostDarkSwatch == null || swatch.getPopulation() > mostDarkSwatch.getPopulation())) {
                    mostDarkSwatch = swatch;
                }
            }

            // vibrantDark
            for (Swatch swatch : palette.getSwatches()) {
                if (ColorUtils.calculateLuminance(swatch.getRgb()) < 0.5f && swatch != mostDarkSwatch &&
                        (vibrantDarkSwatch == null || swatch.getPopulation() > vibrantDarkSwatch.getPopulation())) {
                    vibrantDarkSwatch = swatch;
                }
            }
        }

        // With only one dark swatch both slots hold it; with none both stay null, and the
        // two-element array is still returned.
        if (mostDarkSwatch != null && vibrantDarkSwatch == null) {
            vibrantDarkSwatch = mostDarkSwatch;
        }

        if (mostDarkSwatch == null && vibrantDarkSwatch != null) {
            mostDarkSwatch = vibrantDarkSwatch;
        }

        return new Swatch[]{mostDarkSwatch, vibrantDarkSwatch};
    }

    /**
     * Returns null when url is empty, the palette is null or no swatch is dark. The swatch choice
     * repeats the one in pickSwatches, so a change to the rule belongs in both places.
     */
    public static Drawable createPaletteGradient(Palette palette, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        GradientDrawable gradientDrawable = null;
        if (palette == null) {
            return gradientDrawable;
        }

        Swatch mostDarkSwatch = null;
        Swatch vibrantDarkSwatch = null;

        {
            List<Swatch> swatches = new ArrayList<>(palette.getSwatches());
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // 大到小排序
                swatches.sort(new Comparator<Swatch>() {
                    @Override
                    public int compare(Swatch o1, Swatch o2) {
                        return o2.getPopulation() - o1.getPopulation();
                    }
                });

                for (int i = 0; i < swatches.size(); i++) {
                    if (ColorUtils.calculateLuminance(swatches.get(i).getRgb()) < 0.5f) {
                        if (mostDarkSwatch != null) {
                            vibrantDarkSwatch = swatches.get(i);
                            break;
                        } else {
                            mostDarkSwatch = swatches.get(i);
                        }
                    }
                }
            } else {
                for (Swatch swatch : palette.getSwatches()) {
                    if (ColorUtils.calculateLuminance(swatch.getRgb()) < 0.5f &&
                            (mostDarkSwatch == null || swatch.getPopulation() > mostDarkSwatch.getPopulation())) {
                        mostDarkSwatch = swatch;
                    }
                }

                for (Swatch swatch : palette.getSwatches()) {
                    if (ColorUtils.calculateLuminance(swatch.getRgb()) < 0.5f && swatch != mostDarkSwatch &&
                            (vibrantDarkSwatch == null || swatch.getPopulation() > vibrantDarkSwatch.getPopulation())) {
                        vibrantDarkSwatch = swatch;
                    }
                }
            }

        }

        if (mostDarkSwatch != null && vibrantDarkSwatch == null) {
            vibrantDarkSwatch = mostDarkSwatch;
        }

        if (mostDarkSwatch == null && vibrantDarkSwatch != null) {
            mostDarkSwatch = vibrantDarkSwatch;
        }

        // Saves the vibrant color as the second dark color and the most dark color, keyed by url,
        // and builds the gradient running from the vibrant color to the most dark one.
        if (vibrantDarkSwatch != null && mostDarkSwatch != null) {
            // and create a new gradient drawable

            // 使用渐变色
            int[] colors = new int[2];
            colors[0] = vibrantDarkSwatch.getRgb();
            colors[1] = mostDarkSwatch.getRgb();

            PaletteValue paletteValue = new PaletteValue();
            paletteValue.setUrl(url);
            paletteValue.setSecondDarkRgb(vibrantDarkSwatch.getRgb());
            paletteValue.setMostDarkRgb(mostDarkSwatch.getRgb());
            AppDatabase.getInstance().paletteDao.insert(paletteValue);

            gradientDrawable = new GradientDrawable(
                    orientations[(int) (Math.random() * 1000) %
                            orientations.length], colors);
        }

        return gradientDrawable;
    }
}
