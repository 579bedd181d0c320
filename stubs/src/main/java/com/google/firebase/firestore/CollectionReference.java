// Stand-in for Firebase Cloud Firestore (not served by any registry here): a small in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import java.util.ArrayList;

public class CollectionReference extends Query {
    CollectionReference(String path) {
        super(path, new ArrayList<>(), new ArrayList<>(), -1);
    }

    public DocumentReference document() {
        return document(FirebaseFirestore.autoId());
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(path + "/" + FirebaseFirestore.clean(documentPath));
    }

    public Task<DocumentReference> add(Object data) {
        DocumentReference doc = document();
        return doc.set(data).continueWith(task -> doc);
    }
}
