/*
 * Maps SubtitleSettings objects to rows of the two-column SUBTITLE_SETTINGS table through
 * greenDAO's AbstractDao. The key is a caller-chosen String ID instead of a generated number, so
 * an insert never assigns it. The only other column is a NOT NULL long TIME_OFFSET.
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

import com.box.imtv.bean.SubtitleSettings;

/** DAO for table "SUBTITLE_SETTINGS", as greenDAO's generator writes it. */
public class SubtitleSettingsDao extends AbstractDao<SubtitleSettings, String> {

    public static final String TABLENAME = "SUBTITLE_SETTINGS";

    public static class Properties {
        /**
         * The key is a String property stored in a column named ID, not _id.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property TimeOffset = new Property(1, long.class, "timeOffset", false, "TIME_OFFSET");
    }

    public SubtitleSettingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // A TEXT primary key does not alias the rowid. ID is NOT NULL, so the entity must carry an
        // id before it is inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"SUBTITLE_SETTINGS\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL," +
                "\"TIME_OFFSET\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUBTITLE_SETTINGS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SubtitleSettings entity) {
        stmt.clearBindings();
        // A null id leaves parameter 1 NULL, and the NOT NULL constraint on ID then rejects the
        // insert.
        String id = entity.getId();
        if (id != null) stmt.bindString(1, id);
        // The offset is a primitive long and is always bound, 0 included.
        stmt.bindLong(2, entity.getTimeOffset());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SubtitleSettings entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The column is NOT NULL, but the isNull check still maps a NULL to a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public SubtitleSettings readEntity(Cursor cursor, int offset) {
        SubtitleSettings entity = new SubtitleSettings();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SubtitleSettings entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // TIME_OFFSET is read with getLong so that the full long value is kept.
        entity.setTimeOffset(cursor.getLong(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(SubtitleSettings entity, long rowId) {
        // rowId is ignored: the key here is the text ID that the caller set, not SQLite's internal
        // rowid.
        return entity.getId();
    }

    @Override
    public String getKey(SubtitleSettings entity) {
        // Null-safe: a null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SubtitleSettings entity) {
        // Needs a non-null entity; false until an id string has been set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
