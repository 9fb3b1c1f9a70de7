/*
 * Stand-in for the Firebase Realtime Database client: DatabaseReference, a location in the
 * process-wide in-memory tree.
 */
package com.google.firebase.database;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * A location in the database: child locations, unique push keys and writes.
 */
public class DatabaseReference extends Query {

    /** In ASCII order, so keys made of these characters sort like the numbers they encode. */
    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static long pushCounter;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    /** The location at pathString (slash-separated) below this one. */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(split(pathString));
        return new DatabaseReference(database, childPath);
    }

    /**
     * A new child location with a unique key. Keys sort by creation time: 8 characters of the
     * time in milliseconds, 4 of a counter within the same millisecond, then 8 random ones.
     */
    public DatabaseReference push() {
        long time;
        long counter;
        synchronized (DatabaseReference.class) {
            time = Math.max(System.currentTimeMillis(), lastPushTime);
            pushCounter = time == lastPushTime ? pushCounter + 1 : 0;
            if (pushCounter >= 64 * 64 * 64 * 64) {
                time++;
                pushCounter = 0;
            }
            lastPushTime = time;
            counter = pushCounter;
        }
        String key = encode(time, 8) + encode(counter, 4) + encode(RANDOM.nextLong() & Long.MAX_VALUE, 8);
        return child(key);
    }

    /** The last key of this location's path, or null for the root. */
    public String getKey() {
        return key();
    }

    /**
     * Stores value here, replacing what was there (null removes it). A Map or a primitive is
     * stored as it is; another object by its declared non-static fields.
     * ServerValue.TIMESTAMP is stored as the current time in milliseconds.
     */
    public void setValue(Object value) {
        database.write(path, value);
    }

    private static String encode(long value, int length) {
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            chars[i] = PUSH_CHARS.charAt((int) (value % 64));
            value /= 64;
        }
        return new String(chars);
    }
}
