/*
 * Reads this app's own version code and version name from the PackageManager; if the lookup fails,
 * each method logs the message and returns its starting value, 0 or "".
 */
package cn.com.mivetia.bdy.basic.common.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

public class VersionUtil {

    public static long getAppVersionCode(Context context){
        long ver = 0;
        try {
            PackageInfo info = context.getApplicationContext().getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long code is read, which carries the major version in its upper 32
            // bits; older systems only have the int versionCode, widened here to long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ver = info.getLongVersionCode();
            } else {
                ver = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e){
            Log.e("", e.getMessage());
        }
        return ver;
    }

    public static String getAppVersionName(Context context){
        String name = "";
        try {
            name = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e){
            Log.e("", e.getMessage());
        }
        return name;
    }
}
