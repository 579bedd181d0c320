// Stand-in for Firebase Cloud Firestore (not served by any registry here): a small in-memory store.
// Documents live in one map keyed by slash path; listeners and task results are posted to the main thread.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps every document and listener in static collections shared by the whole process, with
 * nothing sent over a network or kept on disk. Writes take effect before commit returns.
 * resetStandIn has no counterpart in Firestore.
 */
public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    private static final TreeMap<String, Map<String, Object>> docs = new TreeMap<>();
    private static final List<Watch<?>> watches = new ArrayList<>();
    private static final Random random = new Random();
    // Fields are named as bean properties are (Name -> name), as the real mapper names them.
    static final Gson gson = new GsonBuilder().setFieldNamingStrategy(f -> {
        String n = f.getName();
        return n.length() > 1 && Character.isUpperCase(n.charAt(1)) ? n : Character.toLowerCase(n.charAt(0)) + n.substring(1);
    }).create();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String path) {
        // Any path is taken; Firestore throws IllegalArgumentException unless the path has an odd
        // number of segments.
        return new CollectionReference(clean(path));
    }

    /** Clears all documents and listeners, then loads seed (document path -> fields), if given. */
    public static synchronized void resetStandIn(JSONObject seed) {
        docs.clear();
        for (Watch<?> w : watches) w.removed = true;
        watches.clear();
        if (seed == null) return;
        for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
            String key = it.next();
            docs.put(clean(key), asMap(seed.opt(key)));
        }
    }

    static String clean(String path) {
        return path.replaceAll("^/+|/+$", "");
    }

    static String autoId() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 20; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static <T> Task<T> done(T value) {
        TaskCompletionSource<T> t = new TaskCompletionSource<>();
        post(() -> t.setResult(value));
        return t.getTask();
    }

    static synchronized DocumentSnapshot snapshot(String path) {
        return new DocumentSnapshot(path, docs.get(path));
    }

    /** The documents directly in a collection, in id order. */
    static synchronized List<DocumentSnapshot> children(String collection) {
        List<DocumentSnapshot> out = new ArrayList<>();
        String prefix = collection + "/";
        for (Map.Entry<String, Map<String, Object>> e : docs.subMap(prefix, prefix + '\uffff').entrySet()) {
            if (e.getKey().indexOf('/', prefix.length()) < 0) out.add(new DocumentSnapshot(e.getKey(), e.getValue()));
        }
        return out;
    }

    /** Replaces the document at path by op(old) (null deletes); op throws IllegalStateException to fail. */
    static Task<Void> commit(String path, UnaryOperator<Map<String, Object>> op) {
        TaskCompletionSource<Void> t = new TaskCompletionSource<>();
        Exception error = null;
        synchronized (FirebaseFirestore.class) {
            try {
                Map<String, Object> old = docs.get(path);
                Map<String, Object> now = op.apply(old);
                if (now != null) now = resolve(now, old);
                if (now == null) docs.remove(path); else docs.put(path, now);
                for (Watch<?> w : new ArrayList<>(watches)) w.check();
            } catch (IllegalStateException e) {
                error = new FirebaseFirestoreException(e.getMessage());
            }
        }
        Exception failure = error;
        post(() -> {
            if (failure == null) t.setResult(null); else t.setException(failure);
        });
        return t.getTask();
    }

    /** The written fields with each FieldValue worked out from the value it replaces. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> resolve(Map<String, Object> now, Map<String, Object> old) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : now.entrySet()) {
            Object was = old == null ? null : old.get(e.getKey()), v = e.getValue();
            out.put(e.getKey(), v instanceof FieldValue ? ((FieldValue) v).apply(was)
                    : v instanceof Map ? resolve((Map<String, Object>) v, was instanceof Map ? (Map<String, Object>) was : null) : v);
        }
        return out;
    }

    static synchronized <T> ListenerRegistration watch(Supplier<T> source, EventListener<T> listener) {
        Watch<T> w = new Watch<>(source, listener);
        watches.add(w);
        w.check();
        return w;
    }

    private static final class Watch<T> implements ListenerRegistration {
        final Supplier<T> source;
        final EventListener<T> listener;
        Object last = this;
        volatile boolean removed;

        Watch(Supplier<T> source, EventListener<T> listener) {
            this.source = source;
            this.listener = listener;
        }

        /** Sends the watched snapshot when it differs from the last one sent. */
        void check() {
            T now = source.get();
            if (now.equals(last)) return;
            last = now;
            post(() -> {
                // The error argument is always null here; Firestore passes a
                // FirebaseFirestoreException when a listen fails.
                if (!removed) listener.onEvent(now, null);
            });
        }

        @Override
        public void remove() {
            synchronized (FirebaseFirestore.class) {
                removed = true;
                watches.remove(this);
            }
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object value) {
        return (Map<String, Object>) toValue(value);
    }

    /** Stored form of a value: maps, lists, String, Boolean, Long, Double or null; other objects by their fields. */
    static Object toValue(Object v) {
        if (v == null || v == JSONObject.NULL || (v instanceof JsonElement && ((JsonElement) v).isJsonNull())) return null;
        if (v instanceof String || v instanceof Boolean || v instanceof FieldValue) return v;
        if (v instanceof Double || v instanceof Float || v instanceof BigDecimal) return ((Number) v).doubleValue();
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof JsonPrimitive) {
            JsonPrimitive p = (JsonPrimitive) v;
            return toValue(p.isNumber() ? p.getAsNumber() : p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsString());
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) map.put(String.valueOf(e.getKey()), toValue(e.getValue()));
            return map;
        }
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, toValue(o.opt(k)));
            }
            return map;
        }
        if (v instanceof JsonElement && ((JsonElement) v).isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : ((JsonElement) v).getAsJsonObject().entrySet()) map.put(e.getKey(), toValue(e.getValue()));
            return map;
        }
        List<Object> list = new ArrayList<>();
        if (v instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) v).length(); i++) list.add(toValue(((JSONArray) v).opt(i)));
            return list;
        }
        if (v instanceof JsonElement && ((JsonElement) v).isJsonArray()) {
            for (JsonElement e : ((JsonElement) v).getAsJsonArray()) list.add(toValue(e));
            return list;
        }
        if (v instanceof Object[]) v = Arrays.asList((Object[]) v);
        if (v instanceof Collection) {
            for (Object o : (Collection<?>) v) list.add(toValue(o));
            return list;
        }
        // Other objects are read by Gson, which takes every non-transient field, private ones too,
        // and ignores Firestore annotations such as @PropertyName and @Exclude; Firestore's mapper
        // uses public getters and fields.
        return toValue(gson.toJsonTree(v));
    }

    /** Order of values as queries sort them: null, booleans, numbers, strings, then others. */
    static int compare(Object a, Object b) {
        int r = rank(a) - rank(b);
        if (r != 0 || a == null) return r;
        if (a instanceof Boolean) return ((Boolean) a).compareTo((Boolean) b);
        if (a instanceof Long && b instanceof Long) return ((Long) a).compareTo((Long) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        // Lists and maps rank after strings and compare by their string form, whereas Firestore
        // orders arrays and maps by their contents.
        return a.equals(b) ? 0 : String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }
}
