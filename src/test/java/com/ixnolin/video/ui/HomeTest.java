/*
 * Robolectric tests of the tabbed home screen in IMActivity against the local ApiServer. A test
 * selects a tab, then polls with short main-looper advances until its HomeFragment holds rows that
 * end in a Footer. It then reads the row adapter to check which row types, presenters and headers
 * each display style gives, and clicks cards through the leanback view holders to check the
 * started Intent. The live and catch-up tabs need the App login fields set first. Two tests bind
 * card presenters directly to check that rebinding a recycled holder clears text left from its
 * earlier item.
 */
package com.ixnolin.video.ui;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import androidx.recyclerview.widget.RecyclerView;

import com.box.imtv.App;
import com.box.imtv.bean.AD;
import com.box.imtv.bean.tmdb.Multi;
import com.box.imtv.header.MyHeaderItem;
import com.box.imtv.presenter.TmdbMediaPresenter;
import com.box.imtv.ui.CollectionActivity;
import com.garrarel.imlive.activity.TvLiveActivity;
import com.garrarel.imlive.tw.R;
import com.google.gson.Gson;
import com.ixnolin.video.bean.Footer;
import com.ixnolin.video.bean.TypeScrollText;
import com.ixnolin.video.bean.TypeSeven;
import com.ixnolin.video.bean.VideoBean;
import com.ixnolin.video.bean.Vod;
import com.ixnolin.video.presenter.ViewElevenContentPresenter;
import com.ixnolin.video.presenter.ViewNineContentPresenter;
import com.ixnolin.video.presenter.ViewOneContentPresenter;
import com.ixnolin.video.presenter.ViewSevenContentPresenter;
import com.ixnolin.video.presenter.ViewSixContentPresenter;
import com.ixnolin.video.presenter.ViewZeroContentPresenter;
import com.ixnolin.video.ui.fragment.HomeFragment;
import com.squareup.picasso.PicassoProvider;
import com.tv.playback.ui.TVPlayBackActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.db.AppDatabase;
import app.video.main.bean.AdItem;
import dev.ApiServer;
import dev.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    @Before
    public void startPicasso() {
        // Registers Picasso's content provider, which gives Picasso its application context, so
        // cards can load images in the test application.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    static void idle() {
        // Advances the main looper 50 ms of virtual time, so posted layout and loading work runs
        // between steps without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Shows the tab at position and waits for its rows, the footer last. */
    static HomeFragment openTab(IMActivity activity, int position) throws InterruptedException {
        // Selecting the tab grid position makes the activity show that tab's fragment, possibly
        // some time after this call.
        activity.tab_grid.setSelectedPosition(position);
        // TAB_IDS maps a tab position to the id of its VideoBean, which is how the matching
        // fragment is found among several.
        int id = IMActivity.TAB_IDS[position];
        // A one-element array because the lambda below can only write to an effectively final
        // variable.
        HomeFragment[] tab = new HomeFragment[1];
        waitFor("the rows of tab " + id, () -> {
            idle();
            // Every fragment is searched each poll, since fragments of tabs opened earlier stay in
            // the manager alongside the new one.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeFragment && ((HomeFragment) f).videoBean.getId() == id) tab[0] = (HomeFragment) f;
            }
            // Rows load in steps, so an adapter that is merely non-empty may still be growing; a
            // Footer in the last slot marks the list as complete.
            return tab[0] != null && tab[0].rowAdapter.size() > 0
                    && tab[0].rowAdapter.get(tab[0].rowAdapter.size() - 1) instanceof Footer;
        });
        return tab[0];
    }

    /** The laid-out view of the row at position, scrolled to. */
    static View row(HomeFragment tab, int position) {
        // Scrolling and then idling lays out the row, since a row off screen has no view holder
        // and the lookup would return null.
        tab.contentGrid.scrollToPosition(position);
        idle();
        return tab.contentGrid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks a card of the ListRow at position. */
    static void clickCard(HomeFragment tab, int position, int card) {
        row(tab, position);
        // Leanback wraps each row: the adapter's holder carries the row presenter, which maps it
        // to the ListRowPresenter holder that owns the inner card grid.
        ItemBridgeAdapter.ViewHolder holder = (ItemBridgeAdapter.ViewHolder) tab.contentGrid.findViewHolderForAdapterPosition(position);
        RowPresenter presenter = (RowPresenter) holder.getPresenter();
        RecyclerView cards = ((ListRowPresenter.ViewHolder) presenter.getRowViewHolder(holder.getViewHolder())).getGridView();
        // The card grid is scrolled for the same reason as the rows: only laid-out cards have view
        // holders.
        cards.scrollToPosition(card);
        idle();
        cards.findViewHolderForAdapterPosition(card).itemView.performClick();
    }

    static Intent nextStarted() {
        // Reads the next Intent recorded on the application, so it catches starts made from any
        // activity or fragment context.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String header(Object row) {
        // Rows without a header item give null, which lets tests assert on headerless rows.
        return ((ListRow) row).getHeaderItem() == null ? null : ((ListRow) row).getHeaderItem().getName();
    }

    static Class<?> cards(Object row) {
        // The presenter the row's adapter gives for a null item; for a row with one card presenter
        // this is the class of every card in it.
        return ((ListRow) row).getAdapter().getPresenter(null).getClass();
    }

    @Test
    public void homeRowsFollowTheDisplayStyles() throws Exception {
        AD notice = new AD();
        notice.content = "Welcome to the new season";
        // A scroll notice with content makes the first row a text row, and an ad object makes the
        // second row an ad row, which the indexes below assume.
        App.instance.scrollAd = notice;
        App.instance.adHome = new AD();
        IMActivity activity = Robolectric.buildActivity(IMActivity.class).setup().get();
        HomeFragment home = openTab(activity, 0);
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < home.rowAdapter.size(); i++) rows.add(home.rowAdapter.get(i));

        // 15 rows: the notice, the ad, twelve style rows from the server, and the footer.
        assertEquals(15, rows.size());
        assertEquals("Welcome to the new season", ((TypeScrollText) rows.get(0)).mAD.getContent());
        assertTrue(rows.get(1) instanceof AdItem);
        assertEquals("Spotlight", header(rows.get(2)));
        assertEquals(ViewZeroContentPresenter.class, cards(rows.get(2)));
        // The Spotlight row holds two cards.
        assertEquals(2, ((ListRow) rows.get(2)).getAdapter().size());
        assertEquals(ViewOneContentPresenter.class, cards(rows.get(3)));
        // style 107 is a grid of its own, five videos
        assertEquals(5, ((TypeSeven) rows.get(9)).getWidgetsBeanList().size());
        // style 109 with show off and no name has no header
        assertEquals(ViewNineContentPresenter.class, cards(rows.get(11)));
        assertNull(header(rows.get(11)));
        // style 110 ends with the "more" card of the tab
        ListRow youMayLike = (ListRow) rows.get(12);
        assertEquals(ViewSixContentPresenter.class, cards(youMayLike));
        // Seven cards: six videos and the appended more card at index 6.
        assertEquals(7, youMayLike.getAdapter().size());
        assertEquals(activity.getString(R.string.more), ((com.ixnolin.video.bean.Vod) youMayLike.getAdapter().get(6)).getName());
        ListRow collections = (ListRow) rows.get(13);
        assertEquals(ViewElevenContentPresenter.class, cards(collections));
        // This header is a MyHeaderItem carrying the widget data, so its title comes from the
        // widget and not from the header name.
        assertEquals("Collections", ((MyHeaderItem) collections.getHeaderItem()).widgetsBean.getTitle());
        assertTrue(rows.get(14) instanceof Footer);

        // the notice row scrolls its text; a card's focus moves the backdrop
        assertEquals("Welcome to the new season", ((com.box.imtv.widgets.NewMarqueeTextView) row(home, 0).findViewById(R.id.tv_scroll_message)).getText());
        // Kept as a reference, because the wait below checks that focus installed a different
        // drawable, not merely a non-null one.
        Drawable before = activity.backgroundManager.getDrawable();
        // The first card of row 7 is taken from its row_content grid; focusing it should trigger a
        // backdrop change.
        View card = ((RecyclerView) row(home, 7).findViewById(R.id.row_content)).getChildAt(0);
        assertTrue(card.requestFocus());
        // The backdrop image loads asynchronously, so the test polls until the drawable object
        // changes.
        waitFor("the backdrop", () -> activity.backgroundManager.getDrawable() != before);
    }

    @Test
    public void aShownNamedRowOfStyle109HasItsHeader() throws Exception {
        IMActivity activity = Robolectric.buildActivity(IMActivity.class).setup().get();
        // Tab 2 holds three rows, the middle one a style 109 row that has a name and is shown, so
        // unlike row 11 of the home tab it gets its header.
        HomeFragment series = openTab(activity, 2);
        assertEquals(3, series.rowAdapter.size());
        assertEquals(ViewNineContentPresenter.class, cards(series.rowAdapter.get(1)));
        assertEquals("Popular series", header(series.rowAdapter.get(1)));
    }

    @Test
    public void cardsOpenTheirScreens() throws Exception {
        IMActivity activity = Robolectric.buildActivity(IMActivity.class).setup().get();
        HomeFragment home = openTab(activity, 0);
        // Rows are indexed from the end below, so the checks hold however many style rows precede
        // them: with 15 rows, rows - 3 is row 12 and rows - 2 is row 13.
        int rows = home.rowAdapter.size();

        clickCard(home, 1, 0);
        Intent detail = nextStarted();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first card of row 1 opens the detail screen, with the video id passed as a long
        // extra.
        assertEquals(102L, detail.getLongExtra("video_id", 0));

        // Card 6 of row 12 is the more card, whose click passes the tab's VideoBean, id 1, to the
        // more-videos screen.
        clickCard(home, rows - 3, 6);
        Intent more = nextStarted();
        assertEquals(MoreVideoActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(1, ((VideoBean) more.getSerializableExtra("video_more")).getId());

        // The second card of the collections row opens its collection screen, with id 502 passed
        // as an int extra.
        clickCard(home, rows - 2, 1);
        Intent series = nextStarted();
        assertEquals(CollectionActivity.class.getName(), series.getComponent().getClassName());
        assertEquals(502, series.getIntExtra("video_id", 0));

        // The footer's look-around button opens the more-videos screen with a VideoBean marked as
        // home.
        row(home, rows - 1).findViewById(R.id.cl_look_around).performClick();
        Intent footer = nextStarted();
        assertEquals(MoreVideoActivity.class.getName(), footer.getComponent().getClassName());
        assertTrue(((VideoBean) footer.getSerializableExtra("video_more")).isHome());
    }

    @Test
    public void liveAndCatchupTabsListGroupsAndCategories() throws Exception {
        // The live and catch-up tabs load only for a logged-in user; the catch-up account's
        // credentials let the server answer them.
        App.loginToken = "session";
        App.userName = ApiServer.catchupUser();
        App.password = ApiServer.catchupPassword();
        IMActivity activity = Robolectric.buildActivity(IMActivity.class).setup().get();

        HomeFragment live = openTab(activity, 4);
        // the locked group is left out
        assertEquals(3, live.rowAdapter.size());
        // The group header shows its channel count in parentheses.
        assertEquals("News (4)", header(live.rowAdapter.get(0)));
        // The live tab's footer carries id -2.
        assertEquals(-2, ((Footer) live.rowAdapter.get(2)).getId());
        // Groups are saved to the database in the background, so the test waits for all three
        // before going on.
        waitFor("the saved groups", () -> AppDatabase.getInstance().loadGroups().size() == 3);
        // Card 1 of the first group starts the live player, with the channel id passed under
        // SearchManager's intent data id key.
        clickCard(live, 0, 1);
        Intent channel = nextStarted();
        assertEquals(TvLiveActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals(102, channel.getIntExtra(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, 0));

        HomeFragment catchup = openTab(activity, 5);
        // The catch-up tab has one row of three cards plus its footer.
        assertEquals(2, catchup.rowAdapter.size());
        assertEquals(3, ((ListRow) catchup.rowAdapter.get(0)).getAdapter().size());
        clickCard(catchup, 0, 2);
        assertEquals(TVPlayBackActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Both a catch-up card and the catch-up footer open the playback screen.
        row(catchup, 1).findViewById(R.id.cl_look_around).performClick();
        assertEquals(TVPlayBackActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRecycledTmdbCardShowsOnlyItsOwnTitles() {
        // Built outside any screen, so only the presenter's bind logic is exercised.
        TmdbMediaPresenter presenter = new TmdbMediaPresenter();
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()));
        presenter.onBindViewHolder(holder, new Gson().fromJson("{\"title\":\"星海远航\",\"original_title\":\"Star Voyage\"}", Multi.class));
        // The second item has no original title; if bind skipped empty fields, the first item's
        // English title would stay on the recycled holder.
        presenter.onBindViewHolder(holder, new Gson().fromJson("{\"title\":\"深海迷踪\"}", Multi.class));
        assertEquals("深海迷踪", ((TmdbMediaPresenter.ViewHolder) holder).description.getText().toString());
        assertEquals("", ((TmdbMediaPresenter.ViewHolder) holder).descriptionEn.getText().toString());
    }

    @Test
    public void aCardWithoutANameOpensItsDetailAndARecycledCardDropsTheFormerTitles() {
        IMActivity activity = Robolectric.buildActivity(IMActivity.class).setup().get();
        // The presenter is bound by hand, but the screen is still created so the click has an
        // activity to start the detail screen from.
        ViewOneContentPresenter one = new ViewOneContentPresenter();
        Presenter.ViewHolder card = one.onCreateViewHolder(new FrameLayout(activity));
        Vod unnamed = new Vod();
        unnamed.setVod_id(102);
        // A null name is set on purpose: the click must still open the detail by vod id.
        unnamed.setName(null);
        one.onBindViewHolder(card, unnamed);
        card.view.performClick();
        // Card clicks read the id from the bound item, so 102 arrives as the long video_id extra.
        assertEquals(102L, nextStarted().getLongExtra("video_id", 0));

        ViewSevenContentPresenter seven = new ViewSevenContentPresenter();
        ViewSevenContentPresenter.ViewHolder holder = (ViewSevenContentPresenter.ViewHolder) seven.onCreateViewHolder(new FrameLayout(activity));
        Vod named = new Vod();
        named.setName("星海远航");
        named.setTitle("Star Voyage");
        seven.onBindViewHolder(holder, named);
        // The unnamed item has neither name nor title, so both text views must be emptied, not
        // left with the earlier item's text.
        seven.onBindViewHolder(holder, unnamed);
        assertEquals("", holder.titleView.getText().toString());
        assertEquals("", holder.englishTitleView.getText().toString());
    }
}
