// Small working replacement for PRDownloader's PRDownloader: download(url, dir, name).build().start(listener)
// fetches the file with HttpURLConnection on a background thread (into a temp file, renamed when complete)
// and reports on the main looper.
package com.downloader;

import android.content.Context;

public class PRDownloader {
    public static void initialize(Context context) {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
