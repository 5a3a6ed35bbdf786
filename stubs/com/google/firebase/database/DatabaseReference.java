package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the Firebase client's reference (see FirebaseDatabase): a path in the tree.
 */
public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, split(new ArrayList<>(path), pathString));
    }

    /** Stores a copy of the value here: a Map becomes child nodes, null removes the node. */
    public void setValue(Object value) {
        database.write(path, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }

    static List<String> split(List<String> into, String pathString) {
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                into.add(key);
            }
        }
        return into;
    }
}
