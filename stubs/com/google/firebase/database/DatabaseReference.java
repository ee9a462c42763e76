/*
 * Stand-in for the Realtime Database's DatabaseReference (firebase-database is not served): a path
 * in the in-process tree of FirebaseDatabase. Writes are done when they return.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        String joined = (path + "/" + pathString).replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new DatabaseReference(database, joined);
    }

    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Completed at once; the real client's task completes once the server accepts it.
     */
    public Task<Void> setValue(Object value) {
        database.set(segments(), value);
        return Tasks.forResult(null);
    }

    /** Sets the given children and leaves the others beside them as they are. */
    @SuppressWarnings("unchecked")
    public Task<Void> updateChildren(Map<String, Object> update) {
        Object current = database.get(segments());
        Map<String, Object> children = current instanceof Map ? (Map<String, Object>) current : new HashMap<>();
        // A key with a slash stays one literal key, unlike the real client, which writes it as a
        // deeper path.
        children.putAll(update);
        return setValue(children);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(segments(), listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(segments(), listener, false);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }

    FirebaseDatabase getDatabase() {
        return database;
    }

    String[] segments() {
        return path.isEmpty() ? new String[0] : path.split("/");
    }
}
