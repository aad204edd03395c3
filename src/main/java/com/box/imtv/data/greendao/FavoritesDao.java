/*
 * Maps Favorites entities to rows of the FAVORITES table for greenDAO. createTable and dropTable
 * manage the table, bindValues writes an entity's fields into statement slots 1 to 8, and
 * readEntity reads the same columns back from a cursor at the same positions. The key is the
 * nullable id, which becomes the SQLite rowid on insert.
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

import com.ixnolin.video.bean.Favorites;

/** DAO for table "FAVORITES", as greenDAO's generator writes it. */
public class FavoritesDao extends AbstractDao<Favorites, Long> {

    public static final String TABLENAME = "FAVORITES";

    /**
     * Each Property's ordinal is its column's position in the CREATE statement, the bind slot
     * minus one, and the cursor offset from the start of the row.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property ETitle = new Property(2, String.class, "eTitle", false, "E_TITLE");
        public final static Property Sid = new Property(3, String.class, "sid", false, "SID");
        public final static Property Pic = new Property(4, String.class, "pic", false, "PIC");
        public final static Property Vod_type = new Property(5, String.class, "vod_type", false, "VOD_TYPE");
        /**
         * Stored as INTEGER 0 or 1.
         */
        public final static Property Live = new Property(6, boolean.class, "live", false, "LIVE");
        public final static Property Date = new Property(7, long.class, "date", false, "DATE");
    }

    public FavoritesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY is the rowid in SQLite, so a row inserted without an id gets the
        // next rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITES\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"TITLE\" TEXT," +
                "\"E_TITLE\" TEXT," +
                "\"SID\" TEXT," +
                "\"PIC\" TEXT," +
                "\"VOD_TYPE\" TEXT," +
                "\"LIVE\" INTEGER NOT NULL," +
                "\"DATE\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Favorites entity) {
        // Clearing first leaves a null field unbound, hence NULL, instead of a value from the
        // statement's previous use.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays unbound, so the insert takes a new rowid.
        if (id != null) stmt.bindLong(1, id);
        String title = entity.getTitle();
        if (title != null) stmt.bindString(2, title);
        String eTitle = entity.getETitle();
        if (eTitle != null) stmt.bindString(3, eTitle);
        String sid = entity.getSid();
        if (sid != null) stmt.bindString(4, sid);
        String pic = entity.getPic();
        if (pic != null) stmt.bindString(5, pic);
        String vod_type = entity.getVod_type();
        if (vod_type != null) stmt.bindString(6, vod_type);
        // LIVE and DATE are NOT NULL and always bound; live becomes 1 or 0.
        stmt.bindLong(7, entity.getLive() ? 1L : 0L);
        stmt.bindLong(8, entity.getDate());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Favorites entity) {
        // The Android statement is wrapped so both bind paths use the same code.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first selected column, read at offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Favorites readEntity(Cursor cursor, int offset) {
        Favorites entity = new Favorites();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Favorites entity, int offset) {
        // Each column is read at offset plus its property ordinal; a NULL column gives null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setETitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPic(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVod_type(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any nonzero value reads as true.
        entity.setLive(cursor.getShort(offset + 6) != 0);
        entity.setDate(cursor.getLong(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(Favorites entity, long rowId) {
        // After an insert, the entity takes its new rowid as its id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Favorites entity) {
        // A null entity has no key and gives null.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Favorites entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Rows may be updated in place by key.
        return true;
    }
}
