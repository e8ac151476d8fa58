// Stand-in for Firebase Realtime Database's DatabaseReference (see FirebaseDatabase): a path in the local tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, FirebaseDatabase.split(this.path, path));
    }

    /** Writes the value (a bean is stored through its getters and public fields) into the tree. */
    public Task<Void> setValue(Object value) {
        try {
            database.write(path, Values.toTree(value));
            return Tasks.forResult(null);
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }
}
