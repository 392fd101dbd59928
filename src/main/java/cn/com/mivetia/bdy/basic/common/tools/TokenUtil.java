/*
 * Keeps the signed-in session and a few display flags on the device, always through the
 * application context. The access and refresh tokens sit in the "token" preferences group through
 * SharedPreferencesUtil. The user record sits in a database table reached through UserDaoOpe and
 * is handled as a single row. Plain booleans sit in the "show" and "circle" preference files.
 * Readers fall back to "" for a missing token and false for a flag that was never saved.
 */
package cn.com.mivetia.bdy.basic.common.tools;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.mivetia.bdy.basic.common.SharedPreferencesUtil;
import cn.com.mivetia.bdy.basic.entity.item.ReadSettingItem;
import cn.com.mivetia.bdy.basic.entity.user.User;
import cn.com.mivetia.bdy.basic.greendao.ope.UserDaoOpe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TokenUtil {
    /**
     * Returns "" instead of null when no token has been stored, so callers can compare or
     * concatenate the result without a null check.
     */
    public static String getToken(Context context){
        String token = (String) SharedPreferencesUtil.getProperties(context.getApplicationContext(), "token", "token");
        return token==null?"":token;
    }

    /**
     * Removes both token keys but leaves the stored user and the display flags untouched; dropping
     * the user is the separate deleteUser call.
     */
    public static void deleteToken(Context context){
        SharedPreferencesUtil.deleteProperties(context.getApplicationContext(), "token", "refresh");
        SharedPreferencesUtil.deleteProperties(context.getApplicationContext(), "token", "token");
    }

    public static void saveToken(String token, String refresh, Context context){
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("refresh", refresh);
        SharedPreferencesUtil.saveProperties(context.getApplicationContext(), "token", map);
    }

    public static String getRefreshToken(Context context){
        String token = (String) SharedPreferencesUtil.getProperties(context.getApplicationContext(), "token", "refresh");
        return token==null?"":token;
    }

    /**
     * Only the first row is returned; a null or empty query result gives null rather than an
     * exception.
     */
    public static User getUser(Context context){
        List<User> list = UserDaoOpe.queryAll(context);
        if (list == null || list.size() == 0) return null;
        return list.get(0);
    }

    /**
     * Every stored user is deleted before the insert, so the first row getUser reads back is the
     * user saved here.
     */
    public static void saveUser(Context context, User user){
        UserDaoOpe.deleteAllData(context.getApplicationContext());
        UserDaoOpe.insertData(context.getApplicationContext(), user);
    }

    public static void deleteUser(Context context){
        UserDaoOpe.deleteAllData(context.getApplicationContext());
    }

    /**
     * Each flag is true only when its field equals exactly 1: a getMyreads() of 1 stores art_read
     * as true, while 0 or 2 store false. apply() updates the in-memory values at once and writes
     * to disk later, so the getters below see the new values straight away.
     */
    public static void saveShows(Context context, ReadSettingItem item){
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("show", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("art_read", item.getMyreads()==1);
        editor.putBoolean("video_read", item.getVideoRead()==1);
        editor.putBoolean("video_time_long", item.getVideoTime()==1);
        editor.apply();
    }

    /**
     * This getter and the two below read the file written by saveShows and return false until it
     * has been called.
     */
    public static boolean getArtShow(Context context){
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("show", Context.MODE_PRIVATE);
        return sp.getBoolean("art_read", false);
    }

    public static boolean getVideoShow(Context context){
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("show", Context.MODE_PRIVATE);
        return sp.getBoolean("video_read", false);
    }

    public static boolean getVideoTimeShow(Context context){
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("show", Context.MODE_PRIVATE);
        return sp.getBoolean("video_time_long", false);
    }

    public static void saveCircle(Context context, boolean has){
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("circle", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("has", has);
        editor.apply();
    }

    public static boolean getCircle(Context context){
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("circle", Context.MODE_PRIVATE);
        return sp.getBoolean("has", false);
    }
}
