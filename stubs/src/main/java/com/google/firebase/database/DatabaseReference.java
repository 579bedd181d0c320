// Stand-in for Firebase Realtime Database (not served by any registry here): a path in the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {
    DatabaseReference(List<String> path) {
        super(path, null);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference child(String pathString) {
        List<String> p = new ArrayList<>(path);
        p.addAll(FirebaseDatabase.split(pathString));
        return new DatabaseReference(p);
    }

    public DatabaseReference push() {
        return child(FirebaseDatabase.pushKey());
    }

    /**
     * Writes at once, and the Task has already succeeded, whereas the real client's Task waits for
     * the server.
     */
    public Task<Void> setValue(Object value) {
        FirebaseDatabase.set(path, FirebaseDatabase.normalize(value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
