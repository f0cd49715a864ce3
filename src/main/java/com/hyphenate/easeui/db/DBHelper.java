/*
 * Opens the app's SQLite database through ORMLite, creates the user and four cache tables on first
 * open, and hands out one cached DAO per entity. One instance is shared through getHelper;
 * PushCacheHelper, TuiCollectCacheHelper and TuiComentCacheHelper call its DAO getters for every
 * operation. close discards the cached DAOs, so later getters ask ORMLite for them again.
 */
package com.hyphenate.easeui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DBHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "rong_sqlite_cbc.db";
    /**
     * Single shared helper, created on the first getHelper call and never cleared by close.
     */
    private static DBHelper instance;
    private Context context;
    /**
     * Each DAO field stays null until its getter first runs, and again after close.
     */
    private Dao<User, Integer> userDao;
    private Dao<PushCache, Integer> PushCacheDao;
    private Dao<TuiFollowCache, Integer> tuiFollowDao;
    private Dao<TuiCollectCache, Integer> tuiCollectDao;
    private Dao<TuiComentCache, Integer> tuiComentDao;
    /**
     * Private, so getHelper is the only way to build one; the Context passed on that first call is
     * the one kept.
     */
    private DBHelper(Context context) {
        // DATABASE_NAME is passed as the database file name. Raising the version from 1 runs
        // onUpgrade.
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Creates the tables in this order; a SQLException is printed and swallowed, so tables
        // created before the failure remain and no error reaches the caller.
        try {
            //创建表
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, PushCache.class);
            TableUtils.createTable(connectionSource, TuiFollowCache.class);
            TableUtils.createTable(connectionSource, TuiCollectCache.class);
            TableUtils.createTable(connectionSource, TuiComentCache.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Drops all five tables, ignoring any that are missing, then rebuilds them through
        // onCreate, so every stored row is lost on a version change.
        try {
            TableUtils.dropTable(connectionSource, User.class, true);
            TableUtils.dropTable(connectionSource, PushCache.class, true);
            TableUtils.dropTable(connectionSource,  TuiFollowCache.class, true);
            TableUtils.dropTable(connectionSource, TuiCollectCache.class, true);
            TableUtils.dropTable(connectionSource, TuiComentCache.class, true);
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //单例获取该Helper
    public static synchronized DBHelper getHelper(Context context) {
        // Later calls return the existing helper and ignore their context argument.
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null)
                    instance = new DBHelper(context);
            }
        }

        return instance;
    }

    /**
     * Each getter fetches its DAO from ORMLite once and reuses it; a failure in getDao propagates
     * as SQLException.
     */
    public Dao<User, Integer> getUserDao() throws SQLException {
        if (userDao == null) {
            userDao = getDao(User.class);
        }
        return userDao;
    }

    public Dao<TuiFollowCache, Integer> getTuiFollowDao() throws SQLException {
        if (tuiFollowDao == null) {
            tuiFollowDao = getDao(TuiFollowCache.class);
        }
        return tuiFollowDao;
    }

    public Dao<PushCache, Integer> getPushCacheDao() throws SQLException {
        if (PushCacheDao == null) {
            PushCacheDao = getDao(PushCache.class);
        }
        return PushCacheDao;
    }

    public Dao<TuiCollectCache, Integer> getCollectDao() throws SQLException {
        if (tuiCollectDao == null) {
            tuiCollectDao = getDao(TuiCollectCache.class);
        }
        return tuiCollectDao;
    }

    public Dao<TuiComentCache, Integer> getComentDao() throws SQLException {
        if (tuiComentDao == null) {
            tuiComentDao = getDao(TuiComentCache.class);
        }
        return tuiComentDao;
    }

    @Override
    public void close() {
        // Fields are cleared after super.close(), so a getter called later asks ORMLite for a new
        // DAO.
        super.close();
        userDao = null;
        PushCacheDao = null;
        tuiFollowDao = null;
        tuiCollectDao = null;
        tuiComentDao = null;
    }
}
