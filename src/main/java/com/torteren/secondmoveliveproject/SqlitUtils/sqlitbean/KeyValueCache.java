/*
 * Keeps one master per database name in a static map and gives each master a lazily made session
 * whose user DAO is the store. getInstance opens the database through DatabaseHelper, which
 * creates the table on first use. newSession builds sessions from the config that registerDaoClass
 * makes in the constructor.
 */
package com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import java.util.HashMap;
import java.util.Map;

/**
 * The greenDAO master of the user database: sessions over an open database, and one shared
 * instance a database name whose store (the user DAO) the app reads and writes.
 */
public class KeyValueCache extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;
    /**
     * Keyed by database name and reached only through the synchronized getInstance.
     */
    private static final Map<String, KeyValueCache> instances = new HashMap<>();
    private DaoSession session;
    private Context context;

    public KeyValueCache(SQLiteDatabase db) {
        super(new StandardDatabase(db), SCHEMA_VERSION);
        registerDaoClass(UserDataBeanDao.class);
    }

    public static synchronized KeyValueCache getInstance(Context context, String name) {
        KeyValueCache cache = instances.get(name);
        // a new application (a new process) opens the database anew
        if (cache == null || cache.context != context.getApplicationContext()) {
            // getWritableDatabase opens or creates the file and throws SQLiteException when it
            // cannot.
            cache = new KeyValueCache(new DatabaseHelper(context.getApplicationContext(), name).getWritableDatabase());
            cache.context = context.getApplicationContext();
            instances.put(name, cache);
        }
        return cache;
    }

    public static KeyValueCache get(Context context, String name) {
        return getInstance(context, name);
    }

    @Override
    public DaoSession newSession() {
        // The default scope is Session, so loading the same key twice in one session returns the
        // same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap.get(UserDataBeanDao.class));
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap.get(UserDataBeanDao.class));
    }

    public synchronized UserDataBeanDao getStore() {
        if (session == null) {
            // One session with no identity scope, shared by all callers of this master; each load
            // builds a new entity object.
            session = newSession(IdentityScopeType.None);
        }
        return session.getUserDataBeanDao();
    }

    public UserDataBeanDao getUserDao() {
        return getStore();
    }
}
