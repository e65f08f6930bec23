// Stand-in for Firebase Realtime Database's ChildEventListener (com.google.firebase:firebase-database).
package com.google.firebase.database;

/**
 * previousChildName is the key of the child just before this one in key order, or null.
 */
public interface ChildEventListener {

    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
