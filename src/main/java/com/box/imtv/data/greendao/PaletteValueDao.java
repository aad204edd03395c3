/*
 * Maps PaletteValue objects to rows of the PALETTE_VALUE table for greenDAO's AbstractDao. Each
 * row holds an optional AUTOINCREMENT _id, a nullable URL and two NOT NULL int values. bindValues
 * and readEntity move them in the order Properties sets. updateKeyAfterInsert keeps the id that
 * SQLite generated.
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

import com.box.imtv.bean.PaletteValue;

/** DAO for table "PALETTE_VALUE", as greenDAO's generator writes it. */
public class PaletteValueDao extends AbstractDao<PaletteValue, Long> {

    public static final String TABLENAME = "PALETTE_VALUE";

    /**
     * The four ordinals fix the column order, the cursor index after the offset, and the statement
     * parameter index, which is the ordinal plus one.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property SecondDarkRgb = new Property(2, int.class, "secondDarkRgb", false, "SECOND_DARK_RGB");
        public final static Property MostDarkRgb = new Property(3, int.class, "mostDarkRgb", false, "MOST_DARK_RGB");
    }

    public PaletteValueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps ids from being reused after a delete. The two int columns are NOT
        // NULL because their fields are primitive ints.
        db.execSQL("CREATE TABLE " + constraint + "\"PALETTE_VALUE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"URL\" TEXT," +
                "\"SECOND_DARK_RGB\" INTEGER NOT NULL," +
                "\"MOST_DARK_RGB\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PALETTE_VALUE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PaletteValue entity) {
        // A cleared, reused statement leaves a null URL or a null id as NULL rather than the
        // previous row's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        String url = entity.getUrl();
        if (url != null) stmt.bindString(2, url);
        // The ints are widened to long for binding. SecondDarkRgb has ordinal 2 and goes to
        // parameter 3.
        stmt.bindLong(3, entity.getSecondDarkRgb());
        stmt.bindLong(4, entity.getMostDarkRgb());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PaletteValue entity) {
        // Sends the Android statement through the shared binding method.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Key at offset + 0, with NULL mapped to null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PaletteValue readEntity(Cursor cursor, int offset) {
        PaletteValue entity = new PaletteValue();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PaletteValue entity, int offset) {
        // URL may be NULL and becomes null. The two int columns cannot be NULL and are read with
        // getInt.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSecondDarkRgb(cursor.getInt(offset + 2));
        entity.setMostDarkRgb(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(PaletteValue entity, long rowId) {
        // The generated rowid is the _id and becomes the object's key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PaletteValue entity) {
        // Null-safe: a null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(PaletteValue entity) {
        // Expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
