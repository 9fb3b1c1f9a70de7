/*
 * Stand-in for the Firebase Realtime Database client: ChildEventListener.
 */
package com.google.firebase.database;

/**
 * Receives the children of a location (or a query over it) one by one: first the existing ones
 * through onChildAdded, then each later change.
 */
public interface ChildEventListener {

    /** previousChildName is the key of the child before this one in the query order, or null. */
    void onChildAdded(DataSnapshot dataSnapshot, String previousChildName);

    void onChildChanged(DataSnapshot dataSnapshot, String previousChildName);

    void onChildRemoved(DataSnapshot dataSnapshot);

    void onChildMoved(DataSnapshot dataSnapshot, String previousChildName);

    void onCancelled(DatabaseError databaseError);
}
