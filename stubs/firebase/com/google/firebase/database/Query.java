/*
 * Stand-in for the Firebase Realtime Database client: Query, a view of the children of one
 * location of the in-memory tree, in key order, cut by key and count as asked.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The children of a location ordered by key, optionally only those up to a key (endAt) and only
 * the last n of them (limitToLast). Each method returns a new query.
 */
public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final String endAtKey;
    private final int limitLast;

    Query(FirebaseDatabase database, List<String> path) {
        this(database, path, null, 0);
    }

    private Query(FirebaseDatabase database, List<String> path, String endAtKey, int limitLast) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
        this.endAtKey = endAtKey;
        this.limitLast = limitLast;
    }

    /** Children are always ordered by key here, so this only returns the same query. */
    public Query orderByKey() {
        return new Query(database, path, endAtKey, limitLast);
    }

    /** Keeps the children whose key is at most key (inclusive). */
    public Query endAt(String key) {
        return new Query(database, path, key, limitLast);
    }

    /** Keeps only the last limit children. */
    public Query limitToLast(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("limit must be positive");
        }
        return new Query(database, path, endAtKey, limit);
    }

    /**
     * Delivers the children now matching the query through onChildAdded, then each later
     * addition, change or removal, on the main Looper.
     */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addChildListener(this, listener);
        return listener;
    }

    /** Stops the listener's deliveries at this location. */
    public void removeEventListener(ChildEventListener listener) {
        database.removeChildListener(path, listener);
    }

    /** Delivers the matching children once, as one snapshot, on the main Looper. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Object node = database.read(path);
        final DataSnapshot snapshot;
        if (node instanceof TreeMap) {
            TreeMap<String, Object> children = children(node);
            snapshot = new DataSnapshot(key(), children.isEmpty() ? null : children);
        } else {
            snapshot = new DataSnapshot(key(), endAtKey == null && limitLast == 0 ? node : null);
        }
        database.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** The children of node that this query keeps, in key order. */
    TreeMap<String, Object> children(Object node) {
        TreeMap<String, Object> result = new TreeMap<>();
        if (!(node instanceof TreeMap)) {
            return result;
        }
        for (Map.Entry<String, Object> entry : FirebaseDatabase.castNode(node).entrySet()) {
            if (endAtKey == null || entry.getKey().compareTo(endAtKey) <= 0) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        while (limitLast > 0 && result.size() > limitLast) {
            result.remove(result.firstKey());
        }
        return result;
    }

    /** Splits a slash-separated path into its keys, skipping empty parts. */
    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        if (path != null) {
            for (String key : path.split("/")) {
                if (!key.isEmpty()) {
                    keys.add(key);
                }
            }
        }
        return keys;
    }
}
