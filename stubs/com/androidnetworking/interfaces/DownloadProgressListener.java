// Stand-in for Fast Android Networking's progress listener (see AndroidNetworking).
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
