/*
 * Robolectric tests, with native graphics, of CollectionActivity opened for video 501. They check
 * the series cards, the row header that follows the grid selection, and the colour taken from a
 * poster's palette. That colour is stored in AppDatabase and painted on the header mask and the
 * window background. Picasso's content provider is set up before each test, and polls idle the
 * main looper in 50 ms steps so queued image loads and callbacks run.
 */
package com.box.imtv.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import androidx.palette.graphics.Palette;

import com.box.imtv.bean.PaletteValue;
import com.garrarel.imlive.tw.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import app.db.AppDatabase;
import app.ui.callbacks.PosterImageTarget;
import app.ui.callbacks.PosterPaletteListener;
import dev.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives bitmaps real pixels, so Palette works on actual colours.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectionTest extends AppTestBase {

    @Before
    public void startPicasso() {
        // PicassoProvider is where Picasso reads its context from, so it must be set up before any
        // image is loaded.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    static void idle() {
        // Moves the paused looper clock on by 50 ms and runs whatever falls due, so each poll lets
        // posted work advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void seriesCardsWithTheHeaderFollowingTheSelection() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionActivity.class).putExtra("video_id", 501);
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class, intent).setup().get();

        // the series' three videos, the first selected: its details head the screen
        waitFor("the series", () -> {
            idle();
            // Both the three adapter items and three laid-out children are awaited, so
            // getChildAt(0) below has a view.
            return activity.itemsAdapter.size() == 3 && activity.mHorizontalGridViewImmersive.getChildCount() == 3;
        });
        assertEquals("星海远航", activity.mRowHeaderTitle.getText().toString());
        assertEquals("Star Voyage", activity.mRowHeaderSubtitle.getText().toString());
        assertEquals("一艘飞船穿越星海寻找新家园。", activity.mRowHeaderDescription.getText().toString());
        TextView cardTitle = activity.mHorizontalGridViewImmersive.getChildAt(0).findViewById(R.id.title_text);
        assertEquals("Star Voyage", cardTitle.getText().toString());

        // the poster's darkest colour is kept and paints the header and the window
        String poster = activity.currentItem.previewUrl.get();
        waitFor("the palette", () -> {
            idle();
            return AppDatabase.getInstance().findPalette(poster) != null && activity.mViewMask.getBackground() != null;
        });
        PaletteValue palette = AppDatabase.getInstance().findPalette(poster);
        // The window background is expected to be a ColorDrawable holding the darkest colour saved
        // for this poster.
        assertEquals(palette.getMostDarkRgb(), ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());

        // the header follows the selection, with the kept colours
        activity.mHorizontalGridViewImmersive.setSelectedPosition(1);
        waitFor("the second video", () -> {
            idle();
            return "深海迷踪".equals(activity.mRowHeaderTitle.getText().toString());
        });
        assertEquals("Deep Trace", activity.mRowHeaderSubtitle.getText().toString());
    }

    @Test
    public void aPosterWithoutDarkColoursLeavesTheHeaderPlain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionActivity.class).putExtra("video_id", 501);
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class, intent).setup().get();
        // A 40 by 60 all-white bitmap gives a palette with no dark colour.
        Bitmap white = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        String poster = "http://img.example/white.png";
        // The palette listener is called directly with the white palette, without loading an
        // image. With no dark colour, it sets no mask background and stores no palette for the
        // URL.
        new PosterPaletteListener(new PosterImageTarget(activity, poster)).onGenerated(Palette.from(white).generate());
        assertNull(activity.mViewMask.getBackground());
        assertNull(AppDatabase.getInstance().findPalette(poster));
    }
}
