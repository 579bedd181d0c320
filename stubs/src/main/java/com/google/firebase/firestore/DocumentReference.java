// Stand-in for Firebase Cloud Firestore (not served by any registry here): a small in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(path + "/" + FirebaseFirestore.clean(collectionPath));
    }

    public Task<DocumentSnapshot> get() {
        return FirebaseFirestore.done(FirebaseFirestore.snapshot(path));
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return FirebaseFirestore.watch(() -> FirebaseFirestore.snapshot(path), listener);
    }

    public Task<Void> set(Object data) {
        Map<String, Object> fields = FirebaseFirestore.asMap(data);
        return FirebaseFirestore.commit(path, old -> fields);
    }

    /** With SetOptions.merge() the given fields go into the document (nested maps merged) and the rest stay. */
    public Task<Void> set(Object data, SetOptions options) {
        Map<String, Object> fields = FirebaseFirestore.asMap(data);
        return FirebaseFirestore.commit(path, old -> old == null ? fields : merge(old, fields));
    }

    /** Fields named by dotted paths; the Task fails when the document does not exist. */
    public Task<Void> update(Map<String, ?> data) {
        Map<String, Object> fields = FirebaseFirestore.asMap(data);
        return FirebaseFirestore.commit(path, old -> {
            if (old == null) throw new IllegalStateException("NOT_FOUND: No document to update: " + path);
            Map<String, Object> now = new LinkedHashMap<>(old);
            for (Map.Entry<String, Object> e : fields.entrySet()) put(now, e.getKey(), e.getValue());
            return now;
        });
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put(field, value);
        // An unpaired trailing argument is dropped, whereas Firestore throws
        // IllegalArgumentException for it.
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) fields.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        return update(fields);
    }

    public Task<Void> delete() {
        return FirebaseFirestore.commit(path, old -> null);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> merge(Map<String, Object> base, Map<String, Object> fields) {
        Map<String, Object> now = new LinkedHashMap<>(base);
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            Object old = now.get(e.getKey());
            now.put(e.getKey(), old instanceof Map && e.getValue() instanceof Map ? merge((Map<String, Object>) old, (Map<String, Object>) e.getValue()) : e.getValue());
        }
        return now;
    }

    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> map, String field, Object value) {
        int dot = field.indexOf('.');
        if (dot < 0) {
            map.put(field, value);
            return;
        }
        String key = field.substring(0, dot);
        Object old = map.get(key);
        Map<String, Object> child = old instanceof Map ? new LinkedHashMap<>((Map<String, Object>) old) : new LinkedHashMap<>();
        map.put(key, child);
        put(child, field.substring(dot + 1), value);
    }
}
