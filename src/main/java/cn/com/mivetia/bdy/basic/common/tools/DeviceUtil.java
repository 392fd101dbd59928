/*
 * Returns a device identifier and the build's model and brand strings. The identifier is the
 * system ANDROID_ID when it is non-empty. Otherwise a random UUID is made on the first call and
 * stored under "uuid" in private preferences, so later calls return that same value.
 */
package cn.com.mivetia.bdy.basic.common.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device id, model and brand.
 */
public class DeviceUtil {

    /**
     * ANDROID_ID; when the system gives none, a UUID made once and kept in preferences "device".
     */
    public static String getID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("device", Context.MODE_PRIVATE);
        id = sp.getString("uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes to disk in the background, but the in-memory preferences already hold
            // the value, so a call right after this one reads the same UUID.
            sp.edit().putString("uuid", id).apply();
        }
        return id;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
