// Stand-in for Firebase Realtime Database (not served by any registry here): a small in-memory tree at
// slash paths. Listeners are called on the main thread once when added and after each change they watch.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import org.json.JSONArray;
import org.json.JSONObject;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();
    private static final int[] pushRandom = new int[12];
    private static long lastPush;
    static final Gson gson = new Gson();
    // Keys order as the real database orders them: 32-bit integer keys first, by value, then strings.
    static final Comparator<String> KEYS = (a, b) -> {
        Integer x = asInt(a), y = asInt(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };
    // The tree is never changed in place: a write copies the maps along its path, so snapshots stay as read.
    private static Object root;
    static final List<Query.Registration> registrations = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(split(path));
    }

    /** Clears the tree and all listeners, then loads seed (the root as Realtime Database JSON), if given. */
    public static synchronized void resetStandIn(JSONObject seed) {
        registrations.clear();
        root = normalize(seed);
    }

    /**
     * Accepts any characters, whereas the Realtime Database throws for paths containing '.', '#',
     * '$', '[' or ']'.
     */
    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String p : path.split("/")) if (!p.isEmpty()) parts.add(p);
        return parts;
    }

    static Integer asInt(String s) {
        if (!s.matches("-?(0|[1-9][0-9]{0,9})") || s.equals("-0")) return null;
        long v = Long.parseLong(s);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? Integer.valueOf((int) v) : null;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static Object at(Object node, List<String> path) {
        for (String k : path) node = node instanceof Map ? ((Map<?, ?>) node).get(k) : null;
        return node;
    }

    static synchronized Object get(List<String> path) {
        return at(root, path);
    }

    /**
     * Changes apply at once and are seen only by this process; there is no sync between devices as
     * the Realtime Database gives.
     */
    static synchronized void set(List<String> path, Object value) {
        if (value instanceof ServerValue.Increment) value = ((ServerValue.Increment) value).apply(at(root, path));
        root = put(root, path, 0, value);
        for (Query.Registration r : registrations) {
            int n = Math.min(r.path.size(), path.size());
            if (r.path.subList(0, n).equals(path.subList(0, n))) post(r::sync);
        }
    }

    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        Map<String, Object> copy = new TreeMap<>(KEYS);
        if (node instanceof Map) copy.putAll((Map<String, Object>) node);
        Object child = put(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) copy.remove(path.get(i));
        else copy.put(path.get(i), child);
        return copy.isEmpty() ? null : copy;
    }

    /** Time-ordered unique key: 8 characters of milliseconds, then 12 random ones (counted up within a millisecond). */
    static synchronized String pushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPush);
        if (now == lastPush) {
            int i = 11;
            while (i >= 0 && pushRandom[i] == 63) pushRandom[i--] = 0;
            if (i >= 0) pushRandom[i]++;
        } else {
            for (int i = 0; i < 12; i++) pushRandom[i] = random.nextInt(64);
            lastPush = now;
        }
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, now /= 64) key[i] = PUSH_CHARS.charAt((int) (now % 64));
        for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(pushRandom[i]);
        return new String(key);
    }

    /** Turns a written value into the stored form: maps of children, Long, Double, String, Boolean; null for nothing. */
    static Object normalize(Object v) {
        if (v == null || v == JSONObject.NULL) return null;
        if (v instanceof String || v instanceof Boolean || v instanceof ServerValue.Increment) return v;
        if (v instanceof Number) {
            try {
                return Long.parseLong(v.toString());
            } catch (NumberFormatException e) {
                double d = ((Number) v).doubleValue();
                if (d == Math.rint(d) && Math.abs(d) < 9e18) return Long.valueOf((long) d);
                return Double.valueOf(d);
            }
        }
        Map<String, Object> children = new LinkedHashMap<>();
        if (v instanceof JSONObject) {
            for (Iterator<String> it = ((JSONObject) v).keys(); it.hasNext(); ) {
                String k = it.next();
                children.put(k, ((JSONObject) v).opt(k));
            }
        } else if (v instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) v).length(); i++) children.put(String.valueOf(i), ((JSONArray) v).opt(i));
        } else if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) children.put(String.valueOf(e.getKey()), e.getValue());
        } else if (v instanceof Collection) {
            for (Object o : (Collection<?>) v) children.put(String.valueOf(children.size()), o);
        } else if (v instanceof JsonElement) {
            JsonElement j = (JsonElement) v;
            if (j.isJsonNull()) return null;
            if (j.isJsonPrimitive()) {
                JsonPrimitive p = j.getAsJsonPrimitive();
                return normalize(p.isNumber() ? p.getAsNumber() : p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsString());
            }
            if (j.isJsonArray()) {
                for (JsonElement o : j.getAsJsonArray()) children.put(String.valueOf(children.size()), o);
            } else {
                for (Map.Entry<String, JsonElement> e : j.getAsJsonObject().entrySet()) children.put(e.getKey(), e.getValue());
            }
        } else {
            // Gson serializes other objects from all their fields, private ones included, whereas
            // the Realtime Database client reads only public fields and getters.
            return normalize(gson.toJsonTree(v));
        }
        Map<String, Object> node = new TreeMap<>(KEYS);
        for (Map.Entry<String, Object> e : children.entrySet()) {
            Object c = normalize(e.getValue());
            if (c != null) node.put(e.getKey(), c);
        }
        return node.isEmpty() ? null : node;
    }

    /** The value as getValue() answers it: a node whose keys are mostly 0..n becomes a List, others a Map. */
    static Object plain(Object v) {
        if (!(v instanceof Map)) return v;
        Map<String, Object> node = (Map<String, Object>) v;
        int max = -1;
        for (String k : node.keySet()) {
            Integer i = asInt(k);
            if (i == null || i < 0) {
                max = Integer.MAX_VALUE;
                break;
            }
            max = Math.max(max, i);
        }
        if (max < 2 * node.size()) {
            List<Object> list = new ArrayList<>(Collections.nCopies(max + 1, null));
            for (Map.Entry<String, Object> e : node.entrySet()) list.set(asInt(e.getKey()), plain(e.getValue()));
            return list;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : node.entrySet()) map.put(e.getKey(), plain(e.getValue()));
        return map;
    }
}
