// Stand-in for Fast Android Networking, which no registry here serves: only the download calls
// the app makes, done over HttpURLConnection.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {
    private AndroidNetworking() {
    }

    public static void initialize(Context context) {
    }

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }
}
