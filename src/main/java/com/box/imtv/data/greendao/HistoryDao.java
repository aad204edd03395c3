/*
 * Maps History objects to rows of the SQLite HISTORY table for greenDAO's AbstractDao. createTable
 * and dropTable shape the table, bindValues turns an object's eleven fields into statement
 * parameters, readEntity fills an object from a cursor row, and updateKeyAfterInsert stores the
 * row id SQLite chose. All of these share one column order: a field's ordinal in Properties is its
 * cursor index after the offset, and one less than its statement parameter index. The key is a
 * nullable _id, so an object saved without one gets its id from SQLite.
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

import com.ixnolin.video.bean.History;

/** DAO for table "HISTORY", as greenDAO's generator writes it. */
public class HistoryDao extends AbstractDao<History, Long> {

    public static final String TABLENAME = "HISTORY";

    /**
     * The first argument of each Property is its column ordinal and must match the column order in
     * createTable, bindValues and readEntity. The last argument is the column name that queries
     * built from these constants use.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property ETitle = new Property(2, String.class, "eTitle", false, "E_TITLE");
        public final static Property Sid = new Property(3, String.class, "sid", false, "SID");
        public final static Property Pic = new Property(4, String.class, "pic", false, "PIC");
        public final static Property Episode = new Property(5, int.class, "episode", false, "EPISODE");
        public final static Property StartPos = new Property(6, int.class, "startPos", false, "START_POS");
        public final static Property JumpStart = new Property(7, int.class, "jumpStart", false, "JUMP_START");
        public final static Property CompleteEnd = new Property(8, int.class, "completeEnd", false, "COMPLETE_END");
        public final static Property Date = new Property(9, long.class, "date", false, "DATE");
        public final static Property Vod_type = new Property(10, String.class, "vod_type", false, "VOD_TYPE");
    }

    public HistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid and SQLite may
        // hand out a freed largest id again. The int and long columns are NOT NULL because their
        // Java fields are primitives and always hold a value.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"TITLE\" TEXT," +
                "\"E_TITLE\" TEXT," +
                "\"SID\" TEXT," +
                "\"PIC\" TEXT," +
                "\"EPISODE\" INTEGER NOT NULL," +
                "\"START_POS\" INTEGER NOT NULL," +
                "\"JUMP_START\" INTEGER NOT NULL," +
                "\"COMPLETE_END\" INTEGER NOT NULL," +
                "\"DATE\" INTEGER NOT NULL," +
                "\"VOD_TYPE\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, History entity) {
        // The compiled statement is reused from one entity to the next, so earlier values are
        // cleared first. A parameter left unbound stays NULL, which is how a null string or a null
        // id reaches the row.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, and SQLite then assigns the next rowid on insert.
        if (id != null) stmt.bindLong(1, id);
        String title = entity.getTitle();
        if (title != null) stmt.bindString(2, title);
        String eTitle = entity.getETitle();
        if (eTitle != null) stmt.bindString(3, eTitle);
        String sid = entity.getSid();
        if (sid != null) stmt.bindString(4, sid);
        String pic = entity.getPic();
        if (pic != null) stmt.bindString(5, pic);
        // The parameter index is the ordinal plus one: Episode has ordinal 5 and binds at 6, while
        // readEntity reads it at offset + 5.
        stmt.bindLong(6, entity.getEpisode());
        stmt.bindLong(7, entity.getStartPos());
        stmt.bindLong(8, entity.getJumpStart());
        stmt.bindLong(9, entity.getCompleteEnd());
        stmt.bindLong(10, entity.getDate());
        String vod_type = entity.getVod_type();
        if (vod_type != null) stmt.bindString(11, vod_type);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, History entity) {
        // Wraps the Android statement so that both statement kinds go through the same binding
        // code.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, and offset + 0 is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public History readEntity(Cursor cursor, int offset) {
        History entity = new History();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, History entity, int offset) {
        // Each nullable column is checked with isNull so that SQL NULL becomes Java null.
        // Primitive columns are read directly because the table forbids NULL in them.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setETitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPic(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEpisode(cursor.getInt(offset + 5));
        entity.setStartPos(cursor.getInt(offset + 6));
        entity.setJumpStart(cursor.getInt(offset + 7));
        entity.setCompleteEnd(cursor.getInt(offset + 8));
        // DATE is the one long among the primitive columns and is read with getLong so that no
        // value is cut to int.
        entity.setDate(cursor.getLong(offset + 9));
        entity.setVod_type(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(History entity, long rowId) {
        // greenDAO calls this after an insert with the new row id. Because _id aliases the rowid,
        // that id is the key, and storing it lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(History entity) {
        // Null-safe: a null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(History entity) {
        // Needs a non-null entity; the answer is true exactly when an id has been set or loaded.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
