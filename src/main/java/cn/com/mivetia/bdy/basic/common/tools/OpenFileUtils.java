package cn.com.mivetia.bdy.basic.common.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * Opens a file in another app.
 */
public class OpenFileUtils {
    /**
     * The FileProvider authority, the same one JSMethods uses.
     */
    private static final String AUTHORITY = "com.diaobingshan.app.provider";

    /**
     * ACTION_VIEW on a content uri of the file, with the MIME type from its extension (any type
     * when unknown).
     */
    public static void openFile(Context context, File file) {
        // FileProvider throws IllegalArgumentException when the file lies outside the paths the
        // provider declares.
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // Lets the receiving app read the content uri; without it the viewer is refused access.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Starting an activity from a non-Activity context needs NEW_TASK, or startActivity
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles the type, the user gets a toast instead of a crash.
            ToastUtil.show("没有可以打开此文件的应用");
        }
    }
}
