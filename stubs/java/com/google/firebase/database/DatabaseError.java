// Stand-in for Firebase Realtime Database's DatabaseError (see FirebaseDatabase). The local tree never fails a
// read, so nothing creates one; the type is what the app's listeners declare.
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
