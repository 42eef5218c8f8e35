/*
 * Maps CourseData entities to the COURSE_DATA SQLite table through greenDAO, with unitId stored as
 * the "_id" primary key, date as DATE and the optional text payload as DATA. Column positions
 * agree across the code: property ordinal N is bind parameter N+1 in both bindValues overloads and
 * cursor column offset+N in readKey and both readEntity methods. Writes go through bindValues,
 * reads through readEntity, and after an insert updateKeyAfterInsert copies the returned row id
 * back into the entity.
 */
package com.frame.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.CourseData;
import unnamed.DaoSession;

public class CourseDataDao extends AbstractDao<CourseData, Long> {

    public static final String TABLENAME = "COURSE_DATA";

    /**
     * Column properties of entity CourseData.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; the ordinals 0, 1, 2 must stay in step with the
         * bind indexes and cursor offsets used below.
         */
        public final static Property UnitId = new Property(0, long.class, "unitId", true, "_id");
        public final static Property Date = new Property(1, long.class, "date", false, "DATE");
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
    }

    public CourseDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "COURSE_DATA"
        // (...), so running it on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"COURSE_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: unitId
                "\"DATE\" INTEGER NOT NULL ," + // 1: date
                "\"DATA\" TEXT);"); // 2: data
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COURSE_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CourseData entity) {
        // The statement can be reused for many entities, so earlier values are cleared first; a
        // cleared parameter binds as SQL NULL.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getUnitId());
        stmt.bindLong(2, entity.getDate());

        String data = entity.getData();
        // When data is null, parameter 3 stays unbound, so after clearBindings the DATA column is
        // written as NULL.
        if (data != null) {
            stmt.bindString(3, data);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CourseData entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getUnitId());
        stmt.bindLong(2, entity.getDate());

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(3, data);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block; offset lets the entity's columns
        // start anywhere in a wider cursor.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public CourseData readEntity(Cursor cursor, int offset) {
        // Reads the three columns starting at offset, for example offset 3 reads columns 3, 4 and
        // 5; a NULL DATA column becomes a null string rather than an empty one.
        CourseData entity = new CourseData( //
            cursor.getLong(offset + 0), // unitId
            cursor.getLong(offset + 1), // date
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // data
        );
        return entity;
    }
    
    @Override
    public void readEntity(Cursor cursor, CourseData entity, int offset) {
        // Refills an existing entity in place, using the same column order as the constructor form
        // above.
        entity.setUnitId(cursor.getLong(offset + 0));
        entity.setDate(cursor.getLong(offset + 1));
        entity.setData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public Long getKey(CourseData entity) {
        // A null entity yields a null key instead of failing.
        return entity != null ? entity.getUnitId() : null;
    }

    @Override
    public boolean hasKey(CourseData entity) {
        // unitId is a primitive long, so every entity has a key.
        return true;
    }

    @Override
    protected final Long updateKeyAfterInsert(CourseData entity, long rowId) {
        // Because "_id" is an INTEGER PRIMARY KEY, SQLite's row id is that column, so the returned
        // rowId is the stored unitId.
        entity.setUnitId(rowId);
        return rowId;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update and refresh calls on this entity type.
        return true;
    }
    
}
