/*
 * Opens one greenDAO session over the imlive.db file on the first getInstance call and keeps it
 * for the process. The DAO fields give callers direct access, while the helper methods wrap the
 * common queries. Lookups by key use each table's primary key (tid or video id), and list queries
 * set their order in SQL. The history setters read the row, change one column and write it back,
 * doing nothing when the row is absent.
 */
package app.db;

import com.box.imtv.App;
import com.box.imtv.bean.PaletteValue;
import com.box.imtv.bean.SubtitleSettings;
import com.box.imtv.data.greendao.DaoMaster;
import com.box.imtv.data.greendao.DaoSession;
import com.box.imtv.data.greendao.FavoritesDao;
import com.box.imtv.data.greendao.HistoryDao;
import com.box.imtv.data.greendao.LiveChannelGroupDao;
import com.box.imtv.data.greendao.LiveChannelItemDao;
import com.box.imtv.data.greendao.LiveFavoriteDao;
import com.box.imtv.data.greendao.PaletteValueDao;
import com.box.imtv.data.greendao.SubtitleSettingsDao;
import com.garrarel.imlive.bean.LiveChannelGroup;
import com.garrarel.imlive.bean.LiveChannelItem;
import com.garrarel.imlive.bean.LiveFavorite;
import com.ixnolin.video.bean.Favorites;
import com.ixnolin.video.bean.History;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * The app's database (greenDAO, file imlive.db): the live channel list and live favourites, the
 * watch history and favourites of videos, cached poster colours and subtitle offsets.
 */
public class AppDatabase {
    private static AppDatabase instance;

    public final LiveChannelGroupDao groupDao;
    public final LiveChannelItemDao channelDao;
    public final LiveFavoriteDao favoriteDao;
    public final FavoritesDao favoritesDao;
    public final HistoryDao historyDao;
    public final PaletteValueDao paletteDao;
    public final SubtitleSettingsDao subtitleSettingsDao;

    private AppDatabase() {
        // greenDAO's DevOpenHelper drops and recreates every table when the schema version
        // changes, so stored history, favourites and channels are lost on such an upgrade.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(App.instance, "imlive.db");
        // getWritableDb opens or creates the file on the calling thread, so the first getInstance
        // does disk work there.
        DaoSession session = new DaoMaster(helper.getWritableDb()).newSession();
        groupDao = session.getLiveChannelGroupDao();
        channelDao = session.getLiveChannelItemDao();
        favoriteDao = session.getLiveFavoriteDao();
        favoritesDao = session.getFavoritesDao();
        historyDao = session.getHistoryDao();
        paletteDao = session.getPaletteValueDao();
        subtitleSettingsDao = session.getSubtitleSettingsDao();
    }

    /**
     * Synchronized so that concurrent first calls cannot open two sessions over the same file.
     */
    public static synchronized AppDatabase getInstance() {
        if (instance == null) {
            instance = new AppDatabase();
        }
        return instance;
    }

    /** The saved live groups in list order, without channels. */
    public List<LiveChannelGroup> loadGroups() {
        return groupDao.queryBuilder().orderAsc(LiveChannelGroupDao.Properties.GroupIndex).list();
    }

    /** The saved channels of one group in list order. */
    public List<LiveChannelItem> loadChannels(int groupIndex) {
        return channelDao.queryBuilder()
                .where(LiveChannelItemDao.Properties.GroupIndex.eq(groupIndex))
                .orderAsc(LiveChannelItemDao.Properties.ChannelIndex)
                .list();
    }

    /** Channels outside locked groups whose name, English name or keyword holds the text, by tid. */
    public List<LiveChannelItem> queryLiveChannels(String text) {
        // The text goes into the LIKE pattern as it is: "news" becomes "%news%", and any % or _ it
        // holds acts as a wildcard.
        String pattern = "%" + text + "%";
        QueryBuilder<LiveChannelItem> queryBuilder = channelDao.queryBuilder();
        // The two conditions are joined with AND: the password must be null and at least one of
        // the three name columns must match.
        queryBuilder.where(LiveChannelItemDao.Properties.Password.isNull(),
                queryBuilder.or(LiveChannelItemDao.Properties.Name.like(pattern),
                        LiveChannelItemDao.Properties.Name_en.like(pattern),
                        LiveChannelItemDao.Properties.Key_word.like(pattern)));
        return queryBuilder.orderAsc(LiveChannelItemDao.Properties.Tid).list();
    }

    /** The channel a live favourite was copied from, for the favourites group. */
    public LiveChannelItem toChannelItem(LiveFavorite favorite) {
        // The item is a new object that is not attached to any DAO; saving it would need an
        // explicit insert.
        LiveChannelItem item = new LiveChannelItem();
        // The cast narrows the favourite's tid to the channel's int field.
        item.setTid((int) favorite.getTid());
        item.setName(favorite.getName());
        item.setName_en(favorite.getName_en());
        item.setLogo(favorite.getLogo());
        item.setUrl(favorite.getUrl());
        item.setKey_word(favorite.getKey_word());
        item.setType(favorite.getType());
        item.setTime(favorite.getTime());
        item.setChannelIndex(favorite.getChannelIndex());
        item.setGroupIndex(favorite.getGroupIndex());
        item.setIsFav(favorite.getIsFav());
        item.setChannelNum(favorite.getChannelNum());
        item.setNoFav(favorite.getNoFav());
        return item;
    }

    public boolean isFavorite(long tid) {
        // A live favourite's primary key is the channel tid, so a key lookup tells whether the
        // channel is a favourite.
        return favoriteDao.load(tid) != null;
    }

    public void removeFavorite(long tid) {
        favoriteDao.deleteByKey(tid);
    }

    /** The watch history, last watched first. */
    public List<History> getHistories() {
        return historyDao.queryBuilder().orderDesc(HistoryDao.Properties.Date).list();
    }

    public History getHistory(long videoId) {
        return historyDao.load(videoId);
    }

    public void insertHistory(History history) {
        // insertOrReplace overwrites any row with the same video id, so inserting again replaces
        // every column of that history.
        historyDao.insertOrReplace(history);
    }

    public void updateHistory(History history) {
        historyDao.update(history);
    }

    public void deleteHistory(long videoId) {
        historyDao.deleteByKey(videoId);
    }

    public void updatePlayPosition(long videoId, int position) {
        // Reads the current row so that its other columns keep their values through the update; a
        // video with no history is skipped without error.
        History history = historyDao.load(videoId);
        if (history != null) {
            history.setStartPos(position);
            historyDao.update(history);
        }
    }

    /** Stores a seek made early in an episode as the start the next episodes jump to. */
    public void saveSeekPosition(long videoId, int position) {
        History history = historyDao.load(videoId);
        if (history != null) {
            // Same read-modify-write as updatePlayPosition, writing the jump start instead of the
            // start position.
            history.setJumpStart(position);
            historyDao.update(history);
        }
    }

    public void setCompleteEnd(long videoId, int completeEnd) {
        History history = historyDao.load(videoId);
        if (history != null) {
            history.setCompleteEnd(completeEnd);
            historyDao.update(history);
        }
    }

    /** The favourite videos, last added first. */
    public List<Favorites> getFavorites() {
        return favoritesDao.queryBuilder().orderDesc(FavoritesDao.Properties.Date).list();
    }

    public Favorites findFavorite(long videoId) {
        return favoritesDao.load(videoId);
    }

    public void deleteFavorite(long videoId) {
        favoritesDao.deleteByKey(videoId);
    }

    /** The colours last stored for the URL, or null. */
    public PaletteValue findPalette(String url) {
        // Several rows may share a URL; ordering by Id descending with limit 1 picks the one
        // inserted last.
        List<PaletteValue> values = paletteDao.queryBuilder()
                .where(PaletteValueDao.Properties.Url.eq(url))
                .orderDesc(PaletteValueDao.Properties.Id)
                .limit(1)
                .list();
        return values.isEmpty() ? null : values.get(0);
    }

    public SubtitleSettings getSubtitleSettings(String id) {
        // Keyed by the string id that SubtitleDialog stores, the played source's data; null when
        // no delay was saved.
        return subtitleSettingsDao.load(id);
    }
}
