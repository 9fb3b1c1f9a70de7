/*
 * Stand-in for the Firebase Realtime Database client: ServerValue, the placeholders the database
 * replaces with a value of its own when it stores them.
 */
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

/**
 * Placeholder values resolved when they are stored.
 */
public class ServerValue {

    /** Stored as the current time in milliseconds (a Long) when written with setValue. */
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");

    private ServerValue() {
    }
}
