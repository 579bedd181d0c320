// Stand-in for Firebase Realtime Database (not served by any registry here): hears a path's whole value.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
