// Stand-in for Firebase Realtime Database (not served by any registry here): the in-memory tree never cancels a read.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
