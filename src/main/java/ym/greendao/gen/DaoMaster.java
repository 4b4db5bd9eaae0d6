/*
 * Opens the greenDAO schema of the single PHONE_INFO_MODEL table. The master registers
 * PhoneInfoModelDao so that its config lands in daoConfigMap, and each newSession hands that map
 * to a DaoSession. DevOpenHelper creates the table on a new database and rebuilds it when the
 * version rises.
 */
package ym.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Written by hand in place of greenDAO's generated master (schema version 1, one table).
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this value makes DevOpenHelper.onUpgrade run on databases that already exist.
     */
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Without this registration daoConfigMap has no entry, and DaoSession's lookup of
        // PhoneInfoModelDao.class would return null.
        registerDaoClass(PhoneInfoModelDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope is the default: within one session a key loaded twice yields the same
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the table; an upgrade drops and recreates it, losing the records.
     */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false creates the table without IF NOT EXISTS, so this expects a database that has
            // no such table yet.
            PhoneInfoModelDao.createTable(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            PhoneInfoModelDao.dropTable(db, true);
            onCreate(db);
        }
    }
}
