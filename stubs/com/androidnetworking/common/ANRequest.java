// Stand-in for Fast Android Networking's request (see AndroidNetworking): downloads a URL into
// <dirPath>/<fileName> on a background thread, making the folder when missing, and reports
// progress, completion and errors on the main thread. A failed download leaves no file behind.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each startDownload call runs download on a fresh thread: a non-200 status or a body shorter than
 * a known Content-Length counts as a failure, and progress is posted only when the length is
 * known, so set the progress listener before starting.
 */
public class ANRequest {
    private final String url;
    private final File file;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private DownloadProgressListener progressListener;

    private ANRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    public void startDownload(final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download();
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadComplete();
                        }
                    });
                } catch (final IOException e) {
                    file.delete();
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new ANError("Download failed: " + url, e));
                        }
                    });
                }
            }
        }).start();
    }

    private void download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            final long total = connection.getContentLengthLong();
            file.getParentFile().mkdirs();
            byte[] buffer = new byte[8192];
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                    done += length;
                    if (progressListener != null && total > 0) {
                        final long bytes = done;
                        mainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                progressListener.onProgress(bytes, total);
                            }
                        });
                    }
                }
            }
            if (total > 0 && done != total) {
                throw new IOException("Connection closed after " + done + " of " + total + " bytes");
            }
        } finally {
            connection.disconnect();
        }
    }

    public static class DownloadBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        /**
         * The tag, priority and cache choice are all ignored in this stub, unlike the library,
         * where a tag lets requests be cancelled and priority orders the queue; here every request
         * runs at once on its own thread.
         */
        public DownloadBuilder setTag(Object tag) {
            return this;
        }

        public DownloadBuilder setPriority(Priority priority) {
            return this;
        }

        public DownloadBuilder doNotCacheResponse() {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, dirPath, fileName);
        }
    }
}
