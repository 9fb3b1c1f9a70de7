/*
 * Stand-in for the Firebase Realtime Database client: FirebaseDatabase, here an in-memory tree
 * shared by the whole process instead of a connection to Google's servers. Every reference,
 * query and listener of the process works on the same tree, so two users chatting in one process
 * see each other's messages.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The process-wide database. A node is either a leaf (String, Long, Double, Boolean) or a
 * TreeMap of child key to node, so children are always in key order. Listener callbacks run on
 * the main Looper.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private TreeMap<String, Object> root = new TreeMap<>();
    private final List<ChildRegistration> childListeners = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** A reference to the given slash-separated path, e.g. "messages". */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Query.split(path));
    }

    /** Stores value at path (null removes it) and tells the child listeners what changed. */
    synchronized void write(List<String> path, Object value) {
        Object node = toNode(value, System.currentTimeMillis());
        if (path.isEmpty()) {
            root = node instanceof TreeMap ? castNode(node) : new TreeMap<String, Object>();
        } else {
            List<TreeMap<String, Object>> parents = new ArrayList<>();
            TreeMap<String, Object> parent = root;
            for (int i = 0; i < path.size() - 1; i++) {
                parents.add(parent);
                Object child = parent.get(path.get(i));
                if (!(child instanceof TreeMap)) {
                    child = new TreeMap<String, Object>();
                    parent.put(path.get(i), child);
                }
                parent = castNode(child);
            }
            String last = path.get(path.size() - 1);
            if (node == null) {
                parent.remove(last);
                // Empty nodes are not kept: remove the parents this left empty.
                for (int i = parents.size() - 1; i >= 0 && parent.isEmpty(); i--) {
                    parents.get(i).remove(path.get(i));
                    parent = parents.get(i);
                }
            } else {
                parent.put(last, node);
            }
        }
        for (ChildRegistration registration : childListeners) {
            registration.update();
        }
    }

    /** A copy of the node at path, or null when nothing is stored there. */
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof TreeMap)) {
                return null;
            }
            node = castNode(node).get(key);
        }
        return copy(node);
    }

    synchronized void addChildListener(Query query, ChildEventListener listener) {
        ChildRegistration registration = new ChildRegistration(query, listener);
        childListeners.add(registration);
        registration.update();
    }

    synchronized void removeChildListener(List<String> path, ChildEventListener listener) {
        for (Iterator<ChildRegistration> i = childListeners.iterator(); i.hasNext(); ) {
            ChildRegistration registration = i.next();
            if (registration.listener == listener && registration.query.path.equals(path)) {
                i.remove();
            }
        }
    }

    /** Runs runnable on the main Looper, where all listener callbacks are made. */
    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Turns a value given to setValue into a node: Maps child by child (ServerValue.TIMESTAMP
     * becomes now), numbers as Long or Double, other objects by their declared non-static fields.
     * Null values and empty maps become null, which means "nothing stored".
     */
    private static Object toNode(Object value, long now) {
        if (value == null) {
            return null;
        }
        if (ServerValue.TIMESTAMP.equals(value)) {
            return now;
        }
        if (value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        TreeMap<String, Object> node = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toNode(entry.getValue(), now);
                if (child != null) {
                    node.put(String.valueOf(entry.getKey()), child);
                }
            }
        } else {
            for (Class<?> c = value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!isStored(field) || node.containsKey(field.getName())) {
                        continue;
                    }
                    try {
                        field.setAccessible(true);
                        Object child = toNode(field.get(value), now);
                        if (child != null) {
                            node.put(field.getName(), child);
                        }
                    } catch (IllegalAccessException e) {
                        throw new IllegalArgumentException("Cannot read field " + field, e);
                    }
                }
            }
        }
        return node.isEmpty() ? null : node;
    }

    /** The fields stored for an object and set back by DataSnapshot.getValue. */
    static boolean isStored(Field field) {
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic();
    }

    @SuppressWarnings("unchecked")
    static TreeMap<String, Object> castNode(Object node) {
        return (TreeMap<String, Object>) node;
    }

    /** Deep copy of a node, so a snapshot does not change with later writes. */
    static Object copy(Object node) {
        if (!(node instanceof TreeMap)) {
            return node;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> entry : castNode(node).entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    /**
     * A child listener with the children it was last told about. After each write the query is
     * evaluated again and the difference is posted as removed, added and changed children.
     */
    private class ChildRegistration {

        private final Query query;
        private final ChildEventListener listener;
        private TreeMap<String, Object> delivered = new TreeMap<>();

        ChildRegistration(Query query, ChildEventListener listener) {
            this.query = query;
            this.listener = listener;
        }

        void update() {
            final TreeMap<String, Object> current = query.children(read(query.path));
            final TreeMap<String, Object> previous = delivered;
            delivered = current;
            if (current.equals(previous)) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    for (Map.Entry<String, Object> entry : previous.entrySet()) {
                        if (!current.containsKey(entry.getKey())) {
                            listener.onChildRemoved(new DataSnapshot(entry.getKey(), entry.getValue()));
                        }
                    }
                    String previousKey = null;
                    for (Map.Entry<String, Object> entry : current.entrySet()) {
                        DataSnapshot snapshot = new DataSnapshot(entry.getKey(), entry.getValue());
                        if (!previous.containsKey(entry.getKey())) {
                            listener.onChildAdded(snapshot, previousKey);
                        } else if (!previous.get(entry.getKey()).equals(entry.getValue())) {
                            listener.onChildChanged(snapshot, previousKey);
                        }
                        previousKey = entry.getKey();
                    }
                }
            });
        }
    }
}
