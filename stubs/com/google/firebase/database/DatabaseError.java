package com.google.firebase.database;

/**
 * Replacement for the Firebase client's error type (see FirebaseDatabase). The in-memory tree
 * refuses no read, so nothing reports one.
 */
public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
