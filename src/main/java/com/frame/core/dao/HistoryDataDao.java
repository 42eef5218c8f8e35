/*
 * Maps HistoryItem objects to rows of HISTORY_DATA for greenDAO. The Properties ordinals, the
 * CREATE TABLE column order, the 1-based bind indexes and the cursor offsets all follow the order
 * id, time, data, and must change together. greenDAO calls bindValues on insert or update, and
 * readEntity and readKey when loading rows. It calls updateKeyAfterInsert to copy the new row id
 * back into the object.
 */
package com.frame.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;
import unnamed.HistoryItem;

/**
 * DAO for the HISTORY_DATA table of search history entries. The key is the entity's id, stored in
 * the "_id" column and given by SQLite on insert.
 */
public class HistoryDataDao extends AbstractDao<HistoryItem, Long> {

    public static final String TABLENAME = "HISTORY_DATA";

    /**
     * Column properties of entity HistoryItem.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key; it is a Long, so an item that has not been saved can have no id
         * yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, long.class, "time", false, "TIME");
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
    }

    public HistoryDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TIME is NOT NULL because the entity holds it as a primitive long; DATA may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TIME\" INTEGER NOT NULL ," + // 1: time
                "\"DATA\" TEXT);"); // 2: data
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryItem entity) {
        // Statements are reused, so clearing first makes a null id or null data bind as NULL
        // instead of the previous item's value; a NULL id lets SQLite choose the row id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTime());

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(3, data);
        }
    }

    /**
     * Same binding for Android's own statement type; the two overloads must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryItem entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTime());

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(3, data);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, 0 for a plain query on
        // this table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HistoryItem readEntity(Cursor cursor, int offset) {
        return new HistoryItem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // time
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // data
        );
    }

    @Override
    public void readEntity(Cursor cursor, HistoryItem entity, int offset) {
        // Refills an existing object in place instead of creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.getLong(offset + 1));
        entity.setData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(HistoryItem entity, long rowId) {
        // Copies the id SQLite assigned, so that hasKey now reports the object as stored.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HistoryItem entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(HistoryItem entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO write fresh column values into an existing object through its
        // setters.
        return true;
    }
}
