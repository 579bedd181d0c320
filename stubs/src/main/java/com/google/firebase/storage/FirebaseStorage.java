// Stand-in for Firebase Storage (not served by any registry here): uploads are kept as temporary files, and a
// download URL is the file:// URI of the file holding the bytes.
package com.google.firebase.storage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();
    /**
     * Uploads live only in this process, keyed by trimmed path, not in a remote bucket.
     */
    static final Map<String, File> objects = new HashMap<>();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    public StorageReference getReference(String path) {
        return getReference().child(path);
    }

    /** Forgets (and deletes) every kept upload. */
    public static synchronized void resetStandIn() {
        for (File f : objects.values()) f.delete();
        objects.clear();
    }
}
