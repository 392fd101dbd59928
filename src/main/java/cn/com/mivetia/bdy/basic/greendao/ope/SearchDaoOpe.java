/*
 * Thin helpers over the Search DAO of the session that DbManager holds for the given context. They
 * add one search entry, list all entries, or delete them all.
 */
package cn.com.mivetia.bdy.basic.greendao.ope;

import android.content.Context;

import cn.com.mivetia.bdy.basic.entity.item.Search;
import cn.com.mivetia.bdy.basic.greendao.SearchDao;

import java.util.List;

/**
 * The local search history.
 */
public class SearchDaoOpe {

    public static void insertData(Context context, Search search) {
        DbManager.getDaoSession(context).getSearchDao().insert(search);
    }

    /**
     * Newest word first.
     */
    public static List<Search> queryAll(Context context) {
        // Ids grow with each insert, so sorting by id in descending order puts the most recently
        // inserted entry first.
        return DbManager.getDaoSession(context).getSearchDao().queryBuilder()
                .orderDesc(SearchDao.Properties.Id)
                .list();
    }

    public static void deleteAllData(Context context) {
        DbManager.getDaoSession(context).getSearchDao().deleteAll();
    }
}
