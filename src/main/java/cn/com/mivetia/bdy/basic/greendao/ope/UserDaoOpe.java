package cn.com.mivetia.bdy.basic.greendao.ope;

import android.content.Context;

import cn.com.mivetia.bdy.basic.entity.user.User;

import java.util.List;

/**
 * The local user table, which holds the signed-in user only.
 */
public class UserDaoOpe {

    /**
     * A user with the same id replaces the stored one.
     */
    public static void insertData(Context context, User user) {
        // Rows are replaced by ID only. A user with another id is added beside the stored one, so
        // call deleteAllData first to keep a single user.
        DbManager.getDaoSession(context).getUserDao().insertOrReplace(user);
    }

    public static List<User> queryAll(Context context) {
        // No order is set.
        return DbManager.getDaoSession(context).getUserDao().loadAll();
    }

    public static void deleteAllData(Context context) {
        DbManager.getDaoSession(context).getUserDao().deleteAll();
    }
}
