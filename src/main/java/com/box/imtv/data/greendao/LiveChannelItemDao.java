/*
 * Maps LiveChannelItem objects to rows of the LIVE_CHANNEL_ITEM table for greenDAO's AbstractDao.
 * There are fourteen columns: an optional _id key, six nullable text columns and seven NOT NULL
 * int columns. They are written by bindValues and read back by readEntity in the same order that
 * Properties lists. An item inserted with no id gets a fresh AUTOINCREMENT id, which
 * updateKeyAfterInsert puts on the object.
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

import com.garrarel.imlive.bean.LiveChannelItem;

/** DAO for table "LIVE_CHANNEL_ITEM", as greenDAO's generator writes it. */
public class LiveChannelItemDao extends AbstractDao<LiveChannelItem, Long> {

    public static final String TABLENAME = "LIVE_CHANNEL_ITEM";

    /**
     * Ordinals run from 0 to 13 and must keep the same order as the CREATE TABLE columns. A new
     * field needs matching changes in createTable, bindValues and readEntity.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Tid = new Property(1, int.class, "tid", false, "TID");
        public final static Property ChannelNum = new Property(2, int.class, "channelNum", false, "CHANNEL_NUM");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Name_en = new Property(4, String.class, "name_en", false, "NAME_EN");
        public final static Property Key_word = new Property(5, String.class, "key_word", false, "KEY_WORD");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property Time = new Property(7, int.class, "time", false, "TIME");
        public final static Property Logo = new Property(8, String.class, "logo", false, "LOGO");
        public final static Property Url = new Property(9, String.class, "url", false, "URL");
        public final static Property Password = new Property(10, String.class, "password", false, "PASSWORD");
        public final static Property GroupIndex = new Property(11, int.class, "groupIndex", false, "GROUP_INDEX");
        public final static Property ChannelIndex = new Property(12, int.class, "channelIndex", false, "CHANNEL_INDEX");
        public final static Property NoFav = new Property(13, int.class, "noFav", false, "NO_FAV");
    }

    public LiveChannelItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With AUTOINCREMENT the ids only grow; SQLite does not reuse a deleted id. Each int
        // column is NOT NULL because its Java field is a primitive.
        db.execSQL("CREATE TABLE " + constraint + "\"LIVE_CHANNEL_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"TID\" INTEGER NOT NULL," +
                "\"CHANNEL_NUM\" INTEGER NOT NULL," +
                "\"NAME\" TEXT," +
                "\"NAME_EN\" TEXT," +
                "\"KEY_WORD\" TEXT," +
                "\"TYPE\" INTEGER NOT NULL," +
                "\"TIME\" INTEGER NOT NULL," +
                "\"LOGO\" TEXT," +
                "\"URL\" TEXT," +
                "\"PASSWORD\" TEXT," +
                "\"GROUP_INDEX\" INTEGER NOT NULL," +
                "\"CHANNEL_INDEX\" INTEGER NOT NULL," +
                "\"NO_FAV\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIVE_CHANNEL_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LiveChannelItem entity) {
        // The statement is shared across entities, so clearing it makes each unbound nullable
        // column NULL rather than carrying over the previous item's string.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, which lets SQLite pick the key.
        if (id != null) stmt.bindLong(1, id);
        // Int fields are bound unconditionally. For example, Tid has ordinal 1 and goes to
        // parameter 2, and ChannelNum has ordinal 2 and goes to parameter 3.
        stmt.bindLong(2, entity.getTid());
        stmt.bindLong(3, entity.getChannelNum());
        String name = entity.getName();
        if (name != null) stmt.bindString(4, name);
        String name_en = entity.getName_en();
        if (name_en != null) stmt.bindString(5, name_en);
        String key_word = entity.getKey_word();
        if (key_word != null) stmt.bindString(6, key_word);
        stmt.bindLong(7, entity.getType());
        stmt.bindLong(8, entity.getTime());
        String logo = entity.getLogo();
        if (logo != null) stmt.bindString(9, logo);
        String url = entity.getUrl();
        if (url != null) stmt.bindString(10, url);
        String password = entity.getPassword();
        if (password != null) stmt.bindString(11, password);
        stmt.bindLong(12, entity.getGroupIndex());
        stmt.bindLong(13, entity.getChannelIndex());
        // NoFav is the last column: ordinal 13, parameter 14, and cursor index offset + 13 in
        // readEntity.
        stmt.bindLong(14, entity.getNoFav());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LiveChannelItem entity) {
        // Routes the Android statement through the same binding as the greenDAO statement.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The first of this entity's columns is _id; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LiveChannelItem readEntity(Cursor cursor, int offset) {
        LiveChannelItem entity = new LiveChannelItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LiveChannelItem entity, int offset) {
        // The order here must mirror bindValues. Text columns go through isNull so NULL becomes
        // null, and the int columns are read directly because they cannot hold NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTid(cursor.getInt(offset + 1));
        entity.setChannelNum(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName_en(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setKey_word(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setTime(cursor.getInt(offset + 7));
        entity.setLogo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPassword(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // GROUP_INDEX and CHANNEL_INDEX sit at offset + 11 and offset + 12, after the three
        // nullable strings LOGO, URL and PASSWORD.
        entity.setGroupIndex(cursor.getInt(offset + 11));
        entity.setChannelIndex(cursor.getInt(offset + 12));
        entity.setNoFav(cursor.getInt(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(LiveChannelItem entity, long rowId) {
        // The rowid from the insert is the new _id and is written into the entity so that later
        // updates address this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LiveChannelItem entity) {
        // Null-safe: a null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(LiveChannelItem entity) {
        // Needs a non-null entity; returns false for an item never saved or loaded.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
