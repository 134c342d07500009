// Stand-in for Firebase Storage's StorageReference: a path in a bucket on a plain HTTP file server
// (see FirebaseStorage). getDownloadUrl asks the server whether the file is there.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.net.URL;

public class StorageReference {
    private final String server;
    private final String bucket;
    private final String path;

    StorageReference(String server, String bucket, String path) {
        this.server = server;
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String childPath) {
        return new StorageReference(server, bucket, path.isEmpty() ? childPath : path + "/" + childPath);
    }

    /** Succeeds with the file's HTTP URL when the server has it, else fails. */
    public Task<Uri> getDownloadUrl() {
        final TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        final Uri.Builder builder = Uri.parse(server).buildUpon().appendPath(bucket);
        for (String segment : path.split("/")) {
            builder.appendPath(segment);
        }
        final Uri uri = builder.build();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                    connection.setRequestMethod("HEAD");
                    int code = connection.getResponseCode();
                    connection.disconnect();
                    if (code == HttpURLConnection.HTTP_OK) {
                        source.setResult(uri);
                    } else {
                        source.setException(new FileNotFoundException("Object does not exist at location: " + path));
                    }
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        }).start();
        return source.getTask();
    }
}
