// Stand-in for Firebase Cloud Firestore (not served by any registry here): a value the store works out as it writes.
package com.google.firebase.firestore;

/**
 * Only increment here; Firestore also offers delete, serverTimestamp and arrayUnion.
 */
public abstract class FieldValue {
    /** Adds n to the stored number (a field that holds no number becomes n). */
    public static FieldValue increment(long n) {
        return new FieldValue() {
            @Override
            Object apply(Object old) {
                if (old instanceof Long) return (Long) old + n;
                return old instanceof Number ? (Object) (((Number) old).doubleValue() + n) : (Object) n;
            }
        };
    }

    abstract Object apply(Object old);
}
