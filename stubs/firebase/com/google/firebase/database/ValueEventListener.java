/*
 * Stand-in for the Firebase Realtime Database client: ValueEventListener.
 */
package com.google.firebase.database;

/**
 * Receives the data at a location (or a query over it) as one snapshot.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
