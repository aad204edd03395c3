/*
 * Builds one DAO for each of the seven entity types from the master's config map, each on its own
 * copy of the config with the requested identity scope. Each DAO is registered under its entity
 * class, so the session's generic calls reach the right DAO. The getters hand out these same DAO
 * instances for the session's life.
 */
package com.box.imtv.data.greendao;

import com.box.imtv.bean.PaletteValue;
import com.box.imtv.bean.SubtitleSettings;
import com.garrarel.imlive.bean.LiveChannelGroup;
import com.garrarel.imlive.bean.LiveChannelItem;
import com.garrarel.imlive.bean.LiveFavorite;
import com.ixnolin.video.bean.Favorites;
import com.ixnolin.video.bean.History;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/** The DAOs of one session, as greenDAO's generator writes it. */
public class DaoSession extends AbstractDaoSession {
    private final FavoritesDao favoritesDao;
    private final HistoryDao historyDao;
    private final LiveChannelGroupDao liveChannelGroupDao;
    private final LiveChannelItemDao liveChannelItemDao;
    private final LiveFavoriteDao liveFavoriteDao;
    private final PaletteValueDao paletteValueDao;
    private final SubtitleSettingsDao subtitleSettingsDao;

    /**
     * The map comes from DaoMaster.newSession and holds one config per registered DAO class.
     */
    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        favoritesDao = new FavoritesDao(config(daoConfigMap, FavoritesDao.class, type), this);
        historyDao = new HistoryDao(config(daoConfigMap, HistoryDao.class, type), this);
        liveChannelGroupDao = new LiveChannelGroupDao(config(daoConfigMap, LiveChannelGroupDao.class, type), this);
        liveChannelItemDao = new LiveChannelItemDao(config(daoConfigMap, LiveChannelItemDao.class, type), this);
        liveFavoriteDao = new LiveFavoriteDao(config(daoConfigMap, LiveFavoriteDao.class, type), this);
        paletteValueDao = new PaletteValueDao(config(daoConfigMap, PaletteValueDao.class, type), this);
        subtitleSettingsDao = new SubtitleSettingsDao(config(daoConfigMap, SubtitleSettingsDao.class, type), this);

        // registerDao maps each entity class to its DAO, and generic calls such as insert(entity)
        // or load(class, key) use that map to route.
        registerDao(Favorites.class, favoritesDao);
        registerDao(History.class, historyDao);
        registerDao(LiveChannelGroup.class, liveChannelGroupDao);
        registerDao(LiveChannelItem.class, liveChannelItemDao);
        registerDao(LiveFavorite.class, liveFavoriteDao);
        registerDao(PaletteValue.class, paletteValueDao);
        registerDao(SubtitleSettings.class, subtitleSettingsDao);
    }

    /**
     * Clones the master's config so this session's identity scope is its own and not shared with
     * other sessions.
     */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
            Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // get returns null for a DAO class the master did not register, and the clone then throws.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        // Session keeps one cached entity per key; None keeps no cache.
        config.initIdentityScope(type);
        return config;
    }

    /**
     * Each getter returns the DAO built in the constructor; no new instance is made.
     */
    public FavoritesDao getFavoritesDao() { return favoritesDao; }
    public HistoryDao getHistoryDao() { return historyDao; }
    public LiveChannelGroupDao getLiveChannelGroupDao() { return liveChannelGroupDao; }
    public LiveChannelItemDao getLiveChannelItemDao() { return liveChannelItemDao; }
    public LiveFavoriteDao getLiveFavoriteDao() { return liveFavoriteDao; }
    public PaletteValueDao getPaletteValueDao() { return paletteValueDao; }
    public SubtitleSettingsDao getSubtitleSettingsDao() { return subtitleSettingsDao; }
}
