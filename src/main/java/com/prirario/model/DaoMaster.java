package com.prirario.model;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the schema: creates and drops all tables and hands out DaoSessions.
 */
public class DaoMaster extends AbstractDaoMaster {

    /** Reported to the server as dbVersion 17 (ServiceParamUtil). */
    public static final int SCHEMA_VERSION = 17;

    /** Creates the underlying database tables of all DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ProductDao.createTable(db, ifNotExists);
        VehicleDao.createTable(db, ifNotExists);
        ChartDao.createTable(db, ifNotExists);
        DealerDao.createTable(db, ifNotExists);
        ProductPriceDao.createTable(db, ifNotExists);
        CartItemDao.createTable(db, ifNotExists);
        AppDataDao.createTable(db, ifNotExists);
        UserInfoDao.createTable(db, ifNotExists);
    }

    /** Drops the underlying database tables of all DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ProductDao.dropTable(db, ifExists);
        VehicleDao.dropTable(db, ifExists);
        ChartDao.dropTable(db, ifExists);
        DealerDao.dropTable(db, ifExists);
        ProductPriceDao.dropTable(db, ifExists);
        CartItemDao.dropTable(db, ifExists);
        AppDataDao.dropTable(db, ifExists);
        UserInfoDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ProductDao.class);
        registerDaoClass(VehicleDao.class);
        registerDaoClass(ChartDao.class);
        registerDaoClass(DealerDao.class);
        registerDaoClass(ProductPriceDao.class);
        registerDaoClass(CartItemDao.class);
        registerDaoClass(AppDataDao.class);
        registerDaoClass(UserInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates all tables when the database is first opened. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }

    /** On a schema upgrade drops all tables (and their data) and creates them anew. */
    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
