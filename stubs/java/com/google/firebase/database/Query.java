// Stand-in for Firebase Realtime Database's Query (see FirebaseDatabase): orders the children of a node of the
// local tree by key or by a child's value and hands a snapshot to the listener on the main looper, as Firebase
// delivers its callbacks.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    final String orderByChild;

    Query(FirebaseDatabase database, List<String> path, String orderByChild) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
    }

    public Query orderByKey() {
        return new Query(database, path, null);
    }

    public Query orderByChild(String path) {
        return new Query(database, this.path, path);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        String error = FirebaseDatabase.readError;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) listener.onCancelled(new DatabaseError(error));
            else listener.onDataChange(new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), database.read(path), orderByChild));
        });
    }
}
