/*
 * Fetches a url over HttpURLConnection into a caller-named file inside a "download" folder of the
 * app's storage. It reports start, percent progress, success or failure to a listener. start runs
 * download on a new thread, and every callback is posted to a Handler on the main looper. A
 * callback is queued only if a listener is set at the moment it is posted. A failure at any step
 * ends in onFail.
 */
package cn.com.mivetia.bdy.basic.common.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a url into the app's files dir ("download" under the external files dir, or the
 * internal one when there is none). The work runs on its own thread; the listener is called on
 * the main thread.
 */
public class Downloader {
    private final Context context;
    private final String url;
    private final String filename;
    private DownloadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Downloader(Context context, String url, String filename) {
        // Only the application context is kept, so the worker thread holds no Activity.
        this.context = context.getApplicationContext();
        this.url = url;
        this.filename = filename;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "Downloader").start();
    }

    private void download() {
        HttpURLConnection conn = null;
        try {
            // getExternalFilesDir returns null when external storage is unavailable, and the
            // internal files dir is used instead.
            File base = context.getExternalFilesDir(null);
            File dir = new File(base != null ? base : context.getFilesDir(), "download");
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IllegalStateException("cannot create " + dir);
            }
            File file = new File(dir, filename);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any status but 200 throws, and the catch below turns it into onFail.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + conn.getResponseCode());
            }
            // getContentLength is -1 when the server sends no length; progress then stays 0.
            final int length = conn.getContentLength();
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(length);
                }
            });
            // Both streams are closed before onSuccess is posted, so the file is complete when the
            // listener receives it.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // Percent of the content length, reported when it changes.
                    final int progress = length > 0 ? (int) (done * 100 / length) : 0;
                    // Only changes are posted. With length 10,000,000 the first read gives
                    // 8192*100/10,000,000 = 0 and is posted. The next 11 reads also give 0 and
                    // post nothing, until done reaches 106,496 and gives 1. done is a long, so
                    // done*100 cannot overflow on large files.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(progress);
                            }
                        });
                    }
                }
            }
            final File result = file;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        } catch (Exception e) {
            // Exceptions from directory creation, connecting, the status check or the copy all end
            // here.
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFail();
                }
            });
        } finally {
            // The connection is released whether the download finished or failed.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void post(Runnable r) {
        // With no listener set, nothing is queued on the main thread.
        if (listener != null) {
            handler.post(r);
        }
    }

    public interface DownloadListener {
        void onStart(int length);

        void onProgress(int progress);

        void onSuccess(File file);

        void onFail();

        void onCancel();

        void onPause();

        void onResume();
    }
}
