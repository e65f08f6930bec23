// Stand-in for Firebase Realtime Database's DatabaseError (com.google.firebase:firebase-database).
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public RuntimeException toException() {
        // Plain RuntimeException; library returns DatabaseException.
        return new RuntimeException("Firebase Database error: " + message);
    }
}
