// Stand-in for Firebase Realtime Database (not served by any registry here): values the database works out as it writes.
package com.google.firebase.database;

public class ServerValue {
    /** Adds delta to the stored number (a node that holds no number becomes delta). */
    public static Object increment(long delta) {
        return new Increment(delta);
    }

    static final class Increment {
        final long delta;

        Increment(long delta) {
            this.delta = delta;
        }

        Object apply(Object old) {
            if (old instanceof Long) return (Long) old + delta;
            return old instanceof Double ? (Object) ((Double) old + delta) : (Object) delta;
        }
    }
}
