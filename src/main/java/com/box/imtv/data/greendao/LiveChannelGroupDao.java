/*
 * Maps LiveChannelGroup objects to rows of the LIVE_CHANNEL_GROUP table through greenDAO's
 * AbstractDao. There are five columns: a nullable _id key, three text columns and a NOT NULL int.
 * bindValues and readEntity walk them in the order set by Properties, and updateKeyAfterInsert
 * copies the generated id back into the object.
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

import com.garrarel.imlive.bean.LiveChannelGroup;

/** DAO for table "LIVE_CHANNEL_GROUP", as greenDAO's generator writes it. */
public class LiveChannelGroupDao extends AbstractDao<LiveChannelGroup, Long> {

    public static final String TABLENAME = "LIVE_CHANNEL_GROUP";

    /**
     * The ordinal of each Property fixes its position: cursor index is offset plus ordinal, and
     * statement parameter index is ordinal plus one.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupName = new Property(1, String.class, "groupName", false, "GROUP_NAME");
        public final static Property GroupNameEn = new Property(2, String.class, "groupNameEn", false, "GROUP_NAME_EN");
        public final static Property Password = new Property(3, String.class, "password", false, "PASSWORD");
        public final static Property GroupIndex = new Property(4, int.class, "groupIndex", false, "GROUP_INDEX");
    }

    public LiveChannelGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after the row with
        // the largest id is deleted. GROUP_INDEX is NOT NULL to match its primitive int field.
        db.execSQL("CREATE TABLE " + constraint + "\"LIVE_CHANNEL_GROUP\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"GROUP_NAME\" TEXT," +
                "\"GROUP_NAME_EN\" TEXT," +
                "\"PASSWORD\" TEXT," +
                "\"GROUP_INDEX\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIVE_CHANNEL_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LiveChannelGroup entity) {
        // Clearing first means any text field that is null now leaves a NULL, instead of a value
        // kept from the last entity bound to this reused statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // A missing id stays NULL, so SQLite generates one.
        if (id != null) stmt.bindLong(1, id);
        String groupName = entity.getGroupName();
        if (groupName != null) stmt.bindString(2, groupName);
        String groupNameEn = entity.getGroupNameEn();
        if (groupNameEn != null) stmt.bindString(3, groupNameEn);
        String password = entity.getPassword();
        if (password != null) stmt.bindString(4, password);
        // GroupIndex has ordinal 4 and therefore parameter 5. It is always bound because an int
        // cannot be null.
        stmt.bindLong(5, entity.getGroupIndex());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LiveChannelGroup entity) {
        // Adapts the platform statement to greenDAO's interface and reuses the binding above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the _id at the start of this entity's columns, giving null for a row with no key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LiveChannelGroup readEntity(Cursor cursor, int offset) {
        LiveChannelGroup entity = new LiveChannelGroup();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LiveChannelGroup entity, int offset) {
        // The three text columns may be NULL and are mapped to null. GROUP_INDEX is declared NOT
        // NULL and is read with getInt.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupNameEn(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPassword(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupIndex(cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(LiveChannelGroup entity, long rowId) {
        // The generated rowid is the _id here, so it becomes the object's key after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LiveChannelGroup entity) {
        // Null-safe: a null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(LiveChannelGroup entity) {
        // Expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
