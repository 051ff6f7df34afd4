// Stand-in for PRDownloader's Error (a failed download: HTTP status not 2xx or an I/O failure).
package com.downloader;

public class Error {
    Error() {
    }
}
