// Stand-in for Firebase Cloud Firestore (not served by any registry here): a small in-memory store.
package com.google.firebase.firestore;

/**
 * No error code, unlike Firestore's getCode().
 */
public class FirebaseFirestoreException extends Exception {
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
