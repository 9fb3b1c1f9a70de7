/*
 * Stand-in for Firebase Cloud Messaging: FirebaseMessaging. The real one registers topics with
 * Google's servers; here the topics this install subscribed to are kept in memory.
 */
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * This install's topic subscriptions.
 */
public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
    }
}
