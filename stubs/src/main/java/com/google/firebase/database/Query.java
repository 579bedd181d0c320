// Stand-in for Firebase Realtime Database (not served by any registry here): a read of a path, maybe ordered by a child.
package com.google.firebase.database;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Query {
    final List<String> path;
    final String orderBy;

    Query(List<String> path, String orderBy) {
        this.path = path;
        this.orderBy = orderBy;
    }

    public Query orderByChild(String child) {
        return new Query(path, child);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        register(listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        register(listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        register(listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        unregister(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        unregister(listener);
    }

    private void unregister(Object listener) {
        synchronized (FirebaseDatabase.class) {
            FirebaseDatabase.registrations.removeIf(r -> r.listener == listener && r.path.equals(path));
        }
    }

    private void register(Object listener, boolean once) {
        Registration r = new Registration(this, listener, once);
        synchronized (FirebaseDatabase.class) {
            FirebaseDatabase.registrations.add(r);
        }
        FirebaseDatabase.post(r::sync);
    }

    static final class Registration {
        final List<String> path;
        final Query query;
        final Object listener;
        final boolean once;
        boolean delivered;
        Object last;

        Registration(Query query, Object listener, boolean once) {
            this.path = query.path;
            this.query = query;
            this.listener = listener;
            this.once = once;
        }

        /** Tells the listener what changed since it last heard (everything, the first time). */
        void sync() {
            Object now;
            synchronized (FirebaseDatabase.class) {
                if (!FirebaseDatabase.registrations.contains(this)) return;
                if (once) FirebaseDatabase.registrations.remove(this);
                now = FirebaseDatabase.get(path);
            }
            if (delivered && (now == null ? last == null : now.equals(last))) return;
            Object before = last;
            delivered = true;
            last = now;
            DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), now, query.orderBy);
            if (listener instanceof ValueEventListener) {
                ((ValueEventListener) listener).onDataChange(snapshot);
                return;
            }
            // Never calls onChildMoved or onCancelled, whereas the Realtime Database calls
            // onChildMoved when a child's place in the order changes.
            ChildEventListener l = (ChildEventListener) listener;
            Map<String, Object> old = before instanceof Map ? (Map<String, Object>) before : Collections.<String, Object>emptyMap();
            Map<String, Object> cur = now instanceof Map ? (Map<String, Object>) now : Collections.<String, Object>emptyMap();
            for (Map.Entry<String, Object> e : old.entrySet())
                if (!cur.containsKey(e.getKey())) l.onChildRemoved(new DataSnapshot(e.getKey(), e.getValue(), null));
            String previous = null;
            for (DataSnapshot child : snapshot.getChildren()) {
                Object was = old.get(child.getKey());
                if (was == null) l.onChildAdded(child, previous);
                else if (!was.equals(child.value)) l.onChildChanged(child, previous);
                previous = child.getKey();
            }
        }
    }
}
