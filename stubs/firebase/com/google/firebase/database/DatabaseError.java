/*
 * Stand-in for the Firebase Realtime Database client: DatabaseError, handed to onCancelled. The
 * in-memory database never cancels a listener, so it exists for the callbacks' signatures.
 */
package com.google.firebase.database;

/**
 * A failed or cancelled read.
 */
public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
