/*
 * Maps PhoneInfoModel objects to rows of one SQLite table with an autoincrement key and four text
 * columns. Property ordinals, the column order in createTable, the 1-based bind indexes and the
 * cursor offsets all follow the same order (id, mobile, callTime, startTime, type), so a new
 * column has to be added at the same position in every place. Null fields are written as SQL NULL
 * and read back as null.
 */
package ym.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ym.gcrm.model.entry.PhoneInfoModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Written by hand in place of greenDAO's generated DAO: table "PHONE_INFO_MODEL" of PhoneInfoModel.
 */
public class PhoneInfoModelDao extends AbstractDao<PhoneInfoModel, Long> {

    public static final String TABLENAME = "PHONE_INFO_MODEL";

    /**
     * Columns; DaoConfig reads them by reflection.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key; its column is "_id", while the other columns
         * are the field names in upper case.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mobile = new Property(1, String.class, "mobile", false, "MOBILE");
        public final static Property CallTime = new Property(2, String.class, "callTime", false, "CALL_TIME");
        public final static Property StartTime = new Property(3, String.class, "startTime", false, "START_TIME");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
    }

    public PhoneInfoModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // INTEGER PRIMARY KEY AUTOINCREMENT lets SQLite assign _id when an insert leaves it NULL,
        // and the ids of deleted rows are not reused.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"PHONE_INFO_MODEL\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"MOBILE\" TEXT,"
                + "\"CALL_TIME\" TEXT,"
                + "\"START_TIME\" TEXT,"
                + "\"TYPE\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PHONE_INFO_MODEL\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, PhoneInfoModel entity) {
        // The statement is cleared before each entity so no value from the previous one remains;
        // any parameter that is not bound is then NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Bind index 1 is the first column; with a null id the parameter stays NULL and SQLite
            // picks the key.
            stmt.bindLong(1, id);
        }
        // The index is the property ordinal plus one; for example Mobile has ordinal 1 and binds
        // at 2.
        bindText(stmt, 2, entity.getMobile());
        bindText(stmt, 3, entity.getCallTime());
        bindText(stmt, 4, entity.getStartTime());
        bindText(stmt, 5, entity.getType());
    }

    private static void bindText(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PhoneInfoModel entity) {
        // The Android statement is wrapped so that both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // A NULL key stays null instead of being read as a number.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected PhoneInfoModel readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of the _id column; the other columns follow at offset+1 to
        // offset+4, in the constructor's argument order.
        return new PhoneInfoModel(readKey(cursor, offset),
                readText(cursor, offset + 1),
                readText(cursor, offset + 2),
                readText(cursor, offset + 3),
                readText(cursor, offset + 4));
    }

    @Override
    protected void readEntity(Cursor cursor, PhoneInfoModel entity, int offset) {
        // Refreshes an existing object in place, using the same column layout.
        entity.setId(readKey(cursor, offset));
        entity.setMobile(readText(cursor, offset + 1));
        entity.setCallTime(readText(cursor, offset + 2));
        entity.setStartTime(readText(cursor, offset + 3));
        entity.setType(readText(cursor, offset + 4));
    }

    private static String readText(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected Long updateKeyAfterInsert(PhoneInfoModel entity, long rowId) {
        // The row id SQLite assigned becomes the entity's id, so a later update or delete can find
        // the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(PhoneInfoModel entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(PhoneInfoModel entity) {
        // A new entity whose id is still null counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
