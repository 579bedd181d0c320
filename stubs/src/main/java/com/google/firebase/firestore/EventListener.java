// Stand-in for Firebase Cloud Firestore (not served by any registry here): a small in-memory store.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
