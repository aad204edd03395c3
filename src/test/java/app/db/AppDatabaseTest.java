/*
 * Exercises the app's database singleton against real greenDAO storage. It covers the live channel
 * list fetched from the L1 endpoint being saved, reloaded, searched and favourited; watch history
 * keeping positions and order; and video favourites and palette lookups. Before each test, the
 * singleton's static field is nulled by reflection so the new test application opens a fresh
 * database. reopen() detaches every DAO's cached entities so that later reads come from storage
 * rather than from objects held in memory.
 */
package app.db;

import android.text.TextUtils;

import com.box.imtv.bean.Header;
import com.box.imtv.bean.PaletteValue;
import com.box.imtv.data.greendao.LiveFavoriteDao;
import com.garrarel.imlive.bean.LiveChannelGroup;
import com.garrarel.imlive.bean.LiveChannelItem;
import com.garrarel.imlive.bean.LiveFavorite;
import com.ixnolin.video.bean.Favorites;
import com.ixnolin.video.bean.History;
import com.ixnolin.video.bean.Video;
import com.kk.taurus.playerbase.entity.DataSource;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import app.net.ApiCallback;
import app.ui.util.ApiUrls;
import dev.AppTestBase;

import org.greenrobot.greendao.AbstractDao;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AppDatabaseTest extends AppTestBase {

    /** Empties the session's cache, so reads come from the database. */
    private static AppDatabase reopen() {
        AppDatabase db = AppDatabase.getInstance();
        // Without detachAll, a query could return the very objects that were just inserted, hiding
        // whether their fields were actually persisted.
        for (AbstractDao<?, ?> dao : db.groupDao.getSession().getAllDaos()) dao.detachAll();
        return db;
    }

    /** Each test has its own App: the database of the previous one is gone. */
    @Before
    public void newApp() throws Exception {
        // The field is private, so it is reached by reflection; setting it to null forces
        // getInstance to build a new database.
        Field field = AppDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void liveListFromL1IsSavedLoadedSearchedAndFavourited() throws Exception {
        AtomicReference<Response<Header<List<LiveChannelGroup>>>> answer = new AtomicReference<>();
        // Success and error both store the response, so the wait ends either way. The body is then
        // read from whichever arrived.
        new GetRequest<Header<List<LiveChannelGroup>>>(ApiUrls.getL1Url()).params("etag", "", new boolean[0])
                .execute(new ApiCallback<Header<List<LiveChannelGroup>>>() {
                    @Override
                    public void onSuccess(Response<Header<List<LiveChannelGroup>>> response) {
                        answer.set(response);
                    }

                    @Override
                    public void onError(Response<Header<List<LiveChannelGroup>>> response) {
                        answer.set(response);
                    }
                });
        // Polls until the callback has run.
        waitFor("the channel list", () -> answer.get() != null);
        List<LiveChannelGroup> groups = answer.get().body().data;
        // saved as the live screens save it
        AppDatabase db = AppDatabase.getInstance();
        db.groupDao.deleteAll();
        db.channelDao.deleteAll();
        for (int i = 0; i < groups.size(); i++) {
            LiveChannelGroup group = groups.get(i);
            // Group i's channels get groupIndex i and channelIndex j. For example, the second
            // channel of the third group gets 2 and 1. A group's password is copied onto each of
            // its channels.
            group.setGroupIndex(i);
            for (int j = 0; j < group.getLiveChannels().size(); j++) {
                LiveChannelItem item = group.getLiveChannels().get(j);
                item.setGroupIndex(i);
                item.setChannelIndex(j);
                if (!TextUtils.isEmpty(group.getPassword())) item.setPassword(group.getPassword());
            }
            // Channels are inserted group by group inside the loop, and the groups themselves are
            // inserted all at once afterwards.
            db.channelDao.insertInTx(group.getLiveChannels());
        }
        db.groupDao.insertInTx(groups);

        db = reopen();
        List<LiveChannelGroup> loaded = db.loadGroups();
        // With the L1 fixture there are three groups: index 1 has the English name General, and
        // index 2 is locked with a password.
        assertEquals(3, loaded.size());
        assertEquals("General", loaded.get(1).getGroupNameEn());
        assertEquals("8888", loaded.get(2).getPassword());
        // loadChannels(1) reads the channels stored above with groupIndex 1, in which the sports
        // channel is second.
        List<LiveChannelItem> general = db.loadChannels(1);
        assertEquals(4, general.size());
        LiveChannelItem sports = general.get(1);
        assertEquals(202, sports.getTid());
        assertEquals("tiyu,sport", sports.getKey_word());
        assertTrue(sports.getLogo().endsWith("/media/poster.png"));

        // English name and keyword match; channels of the locked group never do
        List<LiveChannelItem> hits = db.queryLiveChannels("i");
        // The upper-case query finds the keyword "tiyu,sport", so the search must ignore case. For
        // "i", every hit must have a tid below 300, hits must be in strictly rising tid order, and
        // "Late" must find nothing.
        assertEquals(202, db.queryLiveChannels("SPORT").get(0).getTid());
        for (LiveChannelItem hit : hits) assertTrue(hit.getTid() < 300);
        for (int i = 1; i < hits.size(); i++) assertTrue(hits.get(i - 1).getTid() < hits.get(i).getTid());
        assertTrue(db.queryLiveChannels("Late").isEmpty());

        // a reload of the saved groups saves them again
        db.groupDao.deleteAll();
        // Inserting the loaded objects again after deleteAll must store the same three groups.
        db.groupDao.insertInTx(loaded);
        assertEquals(3, reopen().loadGroups().size());

        // A favourite is keyed by the channel's tid, and isFavorite looks it up by that tid: 202
        // is found and 201 is not.
        LiveFavorite favorite = new LiveFavorite();
        favorite.setTid(sports.getTid());
        favorite.setUrl(sports.getUrl());
        favorite.setIsFav(1);
        db.favoriteDao.insert(favorite);
        db = reopen();
        assertTrue(db.isFavorite(202));
        assertFalse(db.isFavorite(201));
        List<LiveFavorite> favorites = db.favoriteDao.queryBuilder().where(LiveFavoriteDao.Properties.IsFav.eq(1)).list();
        // toChannelItem rebuilds a channel from a favourite with the same tid and url.
        LiveChannelItem item = db.toChannelItem(favorites.get(0));
        assertEquals(202, item.getTid());
        assertEquals(sports.getUrl(), item.getUrl());
        // reopen() after the removal shows that the deletion reached storage.
        db.removeFavorite(202);
        assertFalse(reopen().isFavorite(202));
    }

    @Test
    public void historyKeepsResumeIntroSkipAndEndNewestFirst() throws Exception {
        // Records 1 and 2 are saved with dates 100 and 200. The three updates on id 2 land in
        // startPos, jumpStart and completeEnd. The play-position update for id 3, which has no
        // record, must not create one.
        AppDatabase db = AppDatabase.getInstance();
        db.historyDao.deleteAll();
        db.insertHistory(history(1, "Old", 100));
        db.insertHistory(history(2, "Series-2", 200));

        db.updatePlayPosition(2, 61000);
        db.saveSeekPosition(2, 90000);
        db.setCompleteEnd(2, 2500000);
        db.updatePlayPosition(3, 5000);
        db = reopen();
        History saved = db.getHistory(2);
        assertEquals(61000, saved.getStartPos());
        assertEquals(90000, saved.getJumpStart());
        assertEquals(2500000, saved.getCompleteEnd());
        assertNull(db.getHistory(3));

        // the record rebuilds what was played, starting from 0
        DataSource source = saved.getDataSource();
        // getDataSource rebuilds the id, title and episode but starts at 0, even though the stored
        // startPos is 61000.
        assertEquals(2, source.getId());
        assertEquals("Series-2", source.getTitle());
        assertEquals(1, source.getEpisode());
        assertEquals(0, source.getStartPos());

        // Record 2 moves to episode 2 with date 300, and record 1 gets date 400 through
        // updateHistory. Newest first therefore puts id 1 first and record 2 second, still showing
        // episode 2.
        saved.setEpisode(2);
        saved.setDate(300);
        db.historyDao.update(saved);
        db.getHistory(1).setDate(400);
        db.updateHistory(db.getHistory(1));
        List<History> histories = reopen().getHistories();
        assertEquals(1L, (long) histories.get(0).getId());
        assertEquals(2, histories.get(1).getEpisode());
        // After deleting id 1, only record 2 remains.
        reopen().deleteHistory(1);
        assertEquals(1, reopen().getHistories().size());
    }

    /**
     * Builds a history from a DataSource at episode 1 with the given id, title and date.
     */
    private static History history(long id, String title, long date) {
        DataSource source = new DataSource();
        source.setId(id);
        source.setTitle(title);
        source.setEpisode(1);
        History history = new History(source);
        history.setDate(date);
        return history;
    }

    @Test
    public void videoFavouritesAndPaletteLookups() throws Exception {
        // Favourites for videos 42 (date 1) and 43 are stored, reusing one Video object. The test
        // relies on each Favorites taking the id it had when it was constructed, and it expects 43
        // to come first.
        AppDatabase db = AppDatabase.getInstance();
        db.favoritesDao.deleteAll();
        Video video = new Video();
        video.setVod_id(42);
        Favorites first = new Favorites(video, false);
        first.setDate(1);
        db.favoritesDao.insert(first);
        video.setVod_id(43);
        db.favoritesDao.insert(new Favorites(video, false));
        db = reopen();
        assertEquals(43L, (long) db.getFavorites().get(0).getId());
        // The favourite is found by video id and deleted by its record id.
        db.deleteFavorite(db.findFavorite(42).getId());
        assertNull(reopen().findFavorite(42));
        assertEquals(1, reopen().getFavorites().size());

        // Two palette rows share one URL, with mostDarkRgb 1 and then 2. The lookup must return
        // the later row, 2. No subtitle settings exist for "42".
        assertNull(db.findPalette("http://img/1.jpg"));
        for (int rgb = 1; rgb <= 2; rgb++) {
            PaletteValue value = new PaletteValue();
            value.setUrl("http://img/1.jpg");
            value.setMostDarkRgb(rgb);
            reopen().paletteDao.insert(value);
        }
        assertEquals(2, reopen().findPalette("http://img/1.jpg").getMostDarkRgb());
        assertNull(reopen().getSubtitleSettings("42"));
    }
}
