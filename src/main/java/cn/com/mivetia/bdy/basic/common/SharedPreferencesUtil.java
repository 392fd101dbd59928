package cn.com.mivetia.bdy.basic.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * Values kept in named SharedPreferences files.
 */
public class SharedPreferencesUtil {

    /**
     * The value stored under key, or null.
     */
    public static Object getProperties(Context context, String file, String key) {
        // getAll keeps each value's stored type. Entries from saveProperties come back as String.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getAll().get(key);
    }

    public static void saveProperties(Context context, String file, Map<String, String> map) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Every value is stored as a string. Keys not in the map keep their old values.
            editor.putString(entry.getKey(), entry.getValue());
        }
        // apply writes to disk later, but the value can be read back at once from memory.
        editor.apply();
    }

    public static void deleteProperties(Context context, String file, String key) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    /**
     * Stores the list as JSON text, so its order is kept.
     */
    public static void saveDataList(Context context, String file, String key, List<String> list) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit()
                .putString(key, new Gson().toJson(list)).apply();
    }

    /**
     * The list saved by saveDataList, or null when none is stored.
     */
    public static List<String> getDataList(Context context, String file, String key) {
        String json = context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
        if (json == null) {
            return null;
        }
        // The TypeToken keeps the element type at runtime, so Gson builds a List of String.
        return new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }
}
