package com.google.firebase.database;

/**
 * Replacement for the Firebase client's listener type (see FirebaseDatabase).
 */
public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
