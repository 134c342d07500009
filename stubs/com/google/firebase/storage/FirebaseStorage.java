// Stand-in for Firebase Storage, which no registry here serves. It maps gs://<bucket>/<path> to
// <server>/<bucket>/<path> on a plain HTTP file server; the server is the system property
// "storage.server" (default http://localhost:8000).
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

public class FirebaseStorage {
    public static final String SERVER_PROPERTY = "storage.server";

    private FirebaseStorage() {
    }

    /** Like the real service, this needs the default FirebaseApp to have been initialized. */
    public static FirebaseStorage getInstance() {
        FirebaseApp.getInstance();
        return new FirebaseStorage();
    }

    public StorageReference getReferenceFromUrl(String url) {
        if (!url.startsWith("gs://")) {
            throw new IllegalArgumentException("Not a gs:// URL: " + url);
        }
        String rest = url.substring("gs://".length());
        int slash = rest.indexOf('/');
        String bucket = slash < 0 ? rest : rest.substring(0, slash);
        String path = slash < 0 ? "" : rest.substring(slash + 1);
        return new StorageReference(System.getProperty(SERVER_PROPERTY, "http://localhost:8000"), bucket, path);
    }
}
