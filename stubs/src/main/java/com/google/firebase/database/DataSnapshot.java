// Stand-in for Firebase Realtime Database (not served by any registry here): the value at a path when read.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    final Object value;
    private final String orderBy;

    DataSnapshot(String key, Object value, String orderBy) {
        this.key = key;
        this.value = value;
        this.orderBy = orderBy;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return FirebaseDatabase.plain(value);
    }

    /** Maps the value onto valueType by field names (Gson), as the project's classes with no-argument constructors expect. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) return null;
        // Gson fills fields directly and silently skips unknown keys, whereas the Firebase mapper
        // uses public fields and setters and honours @PropertyName.
        return FirebaseDatabase.gson.fromJson(FirebaseDatabase.gson.toJsonTree(FirebaseDatabase.plain(value)), valueType);
    }

    public DataSnapshot child(String path) {
        List<String> p = FirebaseDatabase.split(path);
        return new DataSnapshot(p.isEmpty() ? key : p.get(p.size() - 1), FirebaseDatabase.at(value, p), null);
    }

    /** Children by key, or by the ordering child's value (nothing, false, true, numbers, strings, nodes; ties by key). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map)
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) children.add(new DataSnapshot(e.getKey(), e.getValue(), null));
        if (orderBy != null) children.sort((a, b) -> {
            Object x = a.child(orderBy).value, y = b.child(orderBy).value;
            int c = Integer.compare(rank(x), rank(y));
            if (c == 0 && x instanceof Boolean) c = Boolean.compare((Boolean) x, (Boolean) y);
            if (c == 0 && x instanceof Number) c = Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
            if (c == 0 && x instanceof String) c = ((String) x).compareTo((String) y);
            return c != 0 ? c : FirebaseDatabase.KEYS.compare(a.key, b.key);
        });
        return children;
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }
}
