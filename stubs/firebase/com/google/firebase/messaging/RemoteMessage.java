/*
 * Stand-in for Firebase Cloud Messaging: RemoteMessage, one push with its data payload.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A push and its data (key to value).
 */
public class RemoteMessage {

    private final Map<String, String> data;

    /** Made by whoever delivers the push. */
    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    public Map<String, String> getData() {
        return data;
    }
}
