package com.prirario.dao.GreenDao;

import android.content.Context;

import com.prirario.model.DaoMaster;
import com.prirario.model.DaoSession;

/**
 * Opens the database once and holds the one DaoSession that every GDao, on any thread, uses.
 */
public class GreenDaoFactory {

    private static final String DB_NAME = "accessories-db";

    private static DaoSession daoSession;

    /** Opens (creating or upgrading) the database; must run before the first getDaoSession. */
    public static void init(Context context) {
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(context, DB_NAME).getWritableDb()).newSession();
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }
}
