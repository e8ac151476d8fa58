// Stand-in for Firebase Realtime Database's DatabaseError (see FirebaseDatabase). The local tree fails a read only
// while a test has called FirebaseDatabase.failReadsForTest.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
