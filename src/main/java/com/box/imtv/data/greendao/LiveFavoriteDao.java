/*
 * Maps LiveFavorite objects to rows of the LIVE_FAVORITE table through greenDAO's AbstractDao.
 * Unlike tables with a generated _id, the key is TID, a primitive long that the object itself
 * supplies. It is always bound and always read as a number. The other twelve fields follow TID in
 * the order Properties gives, with five nullable text columns and seven NOT NULL int columns.
 */
package com.box.imtv.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.garrarel.imlive.bean.LiveFavorite;

/** DAO for table "LIVE_FAVORITE", as greenDAO's generator writes it. */
public class LiveFavoriteDao extends AbstractDao<LiveFavorite, Long> {

    public static final String TABLENAME = "LIVE_FAVORITE";

    /**
     * Tid has ordinal 0 and is marked as the primary key. Its type is the primitive long, so a
     * favorite always carries a key value, 0 when none was set.
     */
    public static class Properties {
        public final static Property Tid = new Property(0, long.class, "tid", true, "TID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Name_en = new Property(2, String.class, "name_en", false, "NAME_EN");
        public final static Property Logo = new Property(3, String.class, "logo", false, "LOGO");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property Key_word = new Property(5, String.class, "key_word", false, "KEY_WORD");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property Time = new Property(7, int.class, "time", false, "TIME");
        public final static Property ChannelIndex = new Property(8, int.class, "channelIndex", false, "CHANNEL_INDEX");
        public final static Property GroupIndex = new Property(9, int.class, "groupIndex", false, "GROUP_INDEX");
        public final static Property IsFav = new Property(10, int.class, "isFav", false, "IS_FAV");
        public final static Property ChannelNum = new Property(11, int.class, "channelNum", false, "CHANNEL_NUM");
        public final static Property NoFav = new Property(12, int.class, "noFav", false, "NO_FAV");
    }

    public LiveFavoriteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TID is INTEGER PRIMARY KEY NOT NULL, which makes it an alias of the rowid. The key is
        // therefore whatever number the caller binds, and a plain insert of a TID that already
        // exists breaks the primary key constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"LIVE_FAVORITE\" (" +
                "\"TID\" INTEGER PRIMARY KEY NOT NULL," +
                "\"NAME\" TEXT," +
                "\"NAME_EN\" TEXT," +
                "\"LOGO\" TEXT," +
                "\"URL\" TEXT," +
                "\"KEY_WORD\" TEXT," +
                "\"TYPE\" INTEGER NOT NULL," +
                "\"TIME\" INTEGER NOT NULL," +
                "\"CHANNEL_INDEX\" INTEGER NOT NULL," +
                "\"GROUP_INDEX\" INTEGER NOT NULL," +
                "\"IS_FAV\" INTEGER NOT NULL," +
                "\"CHANNEL_NUM\" INTEGER NOT NULL," +
                "\"NO_FAV\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIVE_FAVORITE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LiveFavorite entity) {
        // Clearing the reused statement makes each null string land as NULL instead of the
        // previous favorite's value.
        stmt.clearBindings();
        // TID is always bound, even when it is 0, because a primitive has no null case. SQLite
        // uses this value as the rowid.
        stmt.bindLong(1, entity.getTid());
        String name = entity.getName();
        if (name != null) stmt.bindString(2, name);
        String name_en = entity.getName_en();
        if (name_en != null) stmt.bindString(3, name_en);
        String logo = entity.getLogo();
        if (logo != null) stmt.bindString(4, logo);
        String url = entity.getUrl();
        if (url != null) stmt.bindString(5, url);
        String key_word = entity.getKey_word();
        if (key_word != null) stmt.bindString(6, key_word);
        // From here on every field is a primitive int bound without a null check. For example,
        // IsFav has ordinal 10 and goes to parameter 11.
        stmt.bindLong(7, entity.getType());
        stmt.bindLong(8, entity.getTime());
        stmt.bindLong(9, entity.getChannelIndex());
        stmt.bindLong(10, entity.getGroupIndex());
        stmt.bindLong(11, entity.getIsFav());
        stmt.bindLong(12, entity.getChannelNum());
        stmt.bindLong(13, entity.getNoFav());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LiveFavorite entity) {
        // Lets the platform SQLiteStatement share the binding code above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check is needed because TID is declared NOT NULL. The value is boxed into the
        // Long key type.
        return cursor.getLong(offset + 0);
    }

    @Override
    public LiveFavorite readEntity(Cursor cursor, int offset) {
        LiveFavorite entity = new LiveFavorite();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LiveFavorite entity, int offset) {
        // Text columns are null-checked and int columns are read directly, each at offset plus its
        // ordinal, so CHANNEL_NUM is at offset + 11.
        entity.setTid(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName_en(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLogo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setKey_word(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setTime(cursor.getInt(offset + 7));
        entity.setChannelIndex(cursor.getInt(offset + 8));
        entity.setGroupIndex(cursor.getInt(offset + 9));
        entity.setIsFav(cursor.getInt(offset + 10));
        entity.setChannelNum(cursor.getInt(offset + 11));
        entity.setNoFav(cursor.getInt(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(LiveFavorite entity, long rowId) {
        // Since TID aliases the rowid, rowId equals the TID that was bound: inserting TID 42
        // returns rowId 42. Setting it again leaves the object unchanged.
        entity.setTid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LiveFavorite entity) {
        // The primitive TID is boxed. A null entity gives a null key.
        return entity != null ? entity.getTid() : null;
    }

    @Override
    public boolean hasKey(LiveFavorite entity) {
        // Throws for every entity, because a primitive key is always present and cannot signal
        // whether the object has been stored.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
