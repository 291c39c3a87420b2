// Stand-in for Firebase Realtime Database (not served here, and no server to reach): one in-memory
// tree for the process, keyed by path, that stores what is set and calls the listeners of that path.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, List<ValueEventListener>> listeners = new HashMap<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    void setValue(String path, Object value) {
        values.put(path, value);
        for (ValueEventListener listener : new ArrayList<>(listenersOf(path))) {
            listener.onDataChange(new DataSnapshot(value));
        }
    }

    void addValueEventListener(String path, ValueEventListener listener) {
        listenersOf(path).add(listener);
        // Calls back at once with the stored value or null, unlike Firebase, whose first callback
        // comes later on the main thread.
        listener.onDataChange(new DataSnapshot(values.get(path)));
    }

    private List<ValueEventListener> listenersOf(String path) {
        if (!listeners.containsKey(path)) {
            listeners.put(path, new ArrayList<ValueEventListener>());
        }
        return listeners.get(path);
    }
}
