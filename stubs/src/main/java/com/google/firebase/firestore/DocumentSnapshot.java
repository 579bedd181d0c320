// Stand-in for Firebase Cloud Firestore (not served by any registry here): a small in-memory store.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class DocumentSnapshot {
    static final Object MISSING = new Object();
    private final String path;
    private final Map<String, Object> data;

    DocumentSnapshot(String path, Map<String, Object> data) {
        this.path = path;
        this.data = data;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data == null ? null : new LinkedHashMap<>(data);
    }

    public Object get(String field) {
        Object v = find(field);
        return v == MISSING ? null : v;
    }

    /**
     * A value of another type gives null here, whereas Firestore throws a RuntimeException;
     * getLong below does the same for non-numbers.
     */
    public String getString(String field) {
        Object v = get(field);
        return v instanceof String ? (String) v : null;
    }

    public Long getLong(String field) {
        Object v = get(field);
        return v instanceof Number ? ((Number) v).longValue() : null;
    }

    /** The document mapped onto cls by field names; null when the document does not exist. */
    public <T> T toObject(Class<T> cls) {
        return data == null ? null : FirebaseFirestore.gson.fromJson(FirebaseFirestore.gson.toJsonTree(data), cls);
    }

    /** The value at a dotted field path, or MISSING. */
    Object find(String field) {
        Object v = data;
        for (String key : field.split("\\.")) {
            if (!(v instanceof Map) || !((Map<?, ?>) v).containsKey(key)) return MISSING;
            v = ((Map<?, ?>) v).get(key);
        }
        return v;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentSnapshot && path.equals(((DocumentSnapshot) o).path) && Objects.equals(data, ((DocumentSnapshot) o).data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, data);
    }
}
