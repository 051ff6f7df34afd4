// Part of the small working PRDownloader replacement: one download, run on its own thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final String url, dirPath, fileName;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public int start(final OnDownloadListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Each call gets its own thread with no way to pause, resume or cancel it and no progress
        // callback, which PRDownloader offers.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Error error = null;
                File file = new File(dirPath, fileName);
                File temp = new File(dirPath, fileName + ".temp");
                try {
                    new File(dirPath).mkdirs();
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    int code = conn.getResponseCode();
                    if (code / 100 != 2) {
                        error = new Error();
                    } else {
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(temp);
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                        }
                        out.close();
                        in.close();
                        if (!temp.renameTo(file)) {
                            error = new Error();
                        }
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    error = new Error();
                }
                if (error != null) {
                    temp.delete();
                }
                final Error result = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (result == null) {
                            listener.onDownloadComplete();
                        } else {
                            listener.onError(result);
                        }
                    }
                });
            }
        }).start();
        // The id comes from a counter, so a repeated request for the same file gets a new id;
        // PRDownloader derives the id from url, dirPath and fileName.
        return IDS.incrementAndGet();
    }
}
