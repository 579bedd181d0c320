// Stand-in for Firebase Cloud Firestore (not served by any registry here): a small in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import java.util.ArrayList;
import java.util.List;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final String path;
    private final List<Object[]> filters;
    private final List<Object[]> orders;
    private final long limit;

    Query(String path, List<Object[]> filters, List<Object[]> orders, long limit) {
        this.path = path;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
    }

    /**
     * Only equality filters exist here, unlike Firestore, which also has range, in and
     * array-contains filters.
     */
    public Query whereEqualTo(String field, Object value) {
        List<Object[]> f = new ArrayList<>(filters);
        f.add(new Object[] {field, FirebaseFirestore.toValue(value)});
        return new Query(path, f, orders, limit);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        List<Object[]> o = new ArrayList<>(orders);
        o.add(new Object[] {field, direction});
        return new Query(path, filters, o, limit);
    }

    /**
     * Any n is taken, and a negative one means no limit; Firestore throws for an n of zero or
     * less.
     */
    public Query limit(long n) {
        return new Query(path, filters, orders, n);
    }

    public Task<QuerySnapshot> get() {
        return FirebaseFirestore.done(run());
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return FirebaseFirestore.watch(this::run, listener);
    }

    /** Documents of the collection that match every filter and hold every ordered field, sorted, then limited. */
    QuerySnapshot run() {
        List<DocumentSnapshot> out = new ArrayList<>();
        next:
        for (DocumentSnapshot d : FirebaseFirestore.children(path)) {
            for (Object[] f : filters) {
                Object v = d.find((String) f[0]);
                if (v == DocumentSnapshot.MISSING || FirebaseFirestore.compare(v, f[1]) != 0) continue next;
            }
            for (Object[] o : orders) if (d.find((String) o[0]) == DocumentSnapshot.MISSING) continue next;
            out.add(d);
        }
        boolean lastDescending = !orders.isEmpty() && orders.get(orders.size() - 1)[1] == Direction.DESCENDING;
        out.sort((a, b) -> {
            for (Object[] o : orders) {
                int c = FirebaseFirestore.compare(a.find((String) o[0]), b.find((String) o[0]));
                if (c != 0) return o[1] == Direction.DESCENDING ? -c : c;
            }
            return lastDescending ? b.getId().compareTo(a.getId()) : 0;
        });
        return new QuerySnapshot(limit >= 0 && out.size() > limit ? out.subList(0, (int) limit) : out);
    }
}
