/*
 * Stand-in for the Realtime Database's DataSnapshot (firebase-database is not served): a copy of the
 * value at a location when it was read. Model classes are mapped by Jackson through their
 * properties, and a value of another type than asked fails.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        for (String key : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(ref.child(path), node);
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return ref.getKey();
    }

    public <T> T getValue(Class<T> valueType) {
        // A type mismatch throws Jackson's IllegalArgumentException here, where the real client
        // throws DatabaseException.
        return value == null ? null : ref.getDatabase().mapper.convertValue(value, valueType);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object key : ((Map<?, ?>) value).keySet()) {
                children.add(child((String) key));
            }
        }
        return children;
    }
}
