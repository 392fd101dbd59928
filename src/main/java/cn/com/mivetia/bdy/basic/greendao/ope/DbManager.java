package cn.com.mivetia.bdy.basic.greendao.ope;

import android.content.Context;

import cn.com.mivetia.bdy.basic.greendao.DaoMaster;
import cn.com.mivetia.bdy.basic.greendao.DaoSession;

/**
 * Holds the one DaoSession over the app's database "bdy.db". The session is made for the
 * application context; a new application context (as each Robolectric test has) gets a new one.
 */
public class DbManager {
    private static final String DB_NAME = "bdy.db";

    private static Context sContext;
    private static DaoSession sDaoSession;

    /**
     * synchronized so that two threads cannot open two sessions at once.
     */
    public static synchronized DaoSession getDaoSession(Context context) {
        Context app = context.getApplicationContext();
        // A different application context opens the database again and replaces the held session.
        if (sDaoSession == null || sContext != app) {
            // DevOpenHelper drops every table whenever SCHEMA_VERSION rises.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(app, DB_NAME);
            sDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
            sContext = app;
        }
        return sDaoSession;
    }
}
