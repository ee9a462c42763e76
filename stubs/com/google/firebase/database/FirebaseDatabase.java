/*
 * Stand-in for the Firebase Realtime Database client (firebase-database is not served): one tree of
 * data held in this process and shared by every getInstance(), started from the database's starting
 * data in database.json. Listeners hear of changes on the main thread, as the real client's do.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseDatabase {

    /** Keys that are 32-bit integers come first in numeric order, then the others as text. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asInt(a), y = asInt(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    private static FirebaseDatabase instance;

    final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Listening> listening = new CopyOnWriteArrayList<>();
    private final List<String[]> denied = new CopyOnWriteArrayList<>();
    private Map<String, Object> root = new TreeMap<>(KEY_ORDER);
    private long lastPush;

    private FirebaseDatabase() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/database.json")) {
            set(new String[0], mapper.readValue(in, Map.class));
        } catch (IOException e) {
            throw new IllegalStateException("The database's starting data can't be read", e);
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    private static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A key made of the time and a count, so that keys sort in the order they were made. */
    synchronized String pushKey() {
        // Real push keys are 20 characters; these are '-' and 16 hex digits, yet still sort by
        // creation: 1,000 ms gives 1,000,000, or "-00000000000f4240".
        lastPush = Math.max(lastPush + 1, System.currentTimeMillis() * 1000);
        return String.format(Locale.ROOT, "-%016x", lastPush);
    }

    /** A copy of the value at a path: a String, a Number, a Boolean, a sorted Map, or null. */
    synchronized Object get(String[] path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return copy(node);
    }

    void set(String[] path, Object value) {
        synchronized (this) {
            Object stored = store(value);
            if (path.length == 0) {
                root = stored instanceof Map ? cast(stored) : new TreeMap<>(KEY_ORDER);
            } else {
                put(root, path, 0, stored);
            }
        }
        for (Listening l : listening) {
            if (related(l.path, path)) {
                l.tell(get(l.path));
            }
        }
    }

    /** Refuses every read at and below a path from now on, as the database's security rules would. */
    public void deny(String path) {
        denied.add(getReference(path).segments());
    }

    void listen(String[] path, ValueEventListener listener, boolean keep) {
        for (String[] d : denied) {
            if (related(d, path) && d.length <= path.length) {
                main.post(() -> listener.onCancelled(new DatabaseError()));
                return;
            }
        }
        Listening l = new Listening(path, listener);
        if (keep) {
            listening.add(l);
        }
        l.tell(get(path));
    }

    void unlisten(ValueEventListener listener) {
        listening.removeIf(l -> l.listener == listener);
    }

    /** Puts a value below a node; a null value removes the key, and parents left empty go too. */
    private static void put(Map<String, Object> node, String[] path, int at, Object value) {
        String key = path[at];
        if (at == path.length - 1) {
            if (value == null) node.remove(key);
            else node.put(key, value);
            return;
        }
        Object child = node.get(key);
        if (!(child instanceof Map)) {
            if (value == null) return;
            child = new TreeMap<String, Object>(KEY_ORDER);
            node.put(key, child);
        }
        put(cast(child), path, at + 1, value);
        if (((Map<?, ?>) child).isEmpty()) node.remove(key);
    }

    /** What is stored for a value: maps and model objects become sorted maps without null or empty children. */
    private Object store(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        // A List or array fails this conversion, while the real client stores it as children keyed
        // 0, 1, 2 and on.
        Map<?, ?> map = value instanceof Map ? (Map<?, ?>) value : mapper.convertValue(value, Map.class);
        Map<String, Object> stored = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> e : map.entrySet()) {
            Object child = store(e.getValue());
            if (child != null && !(child instanceof Map && ((Map<?, ?>) child).isEmpty())) {
                stored.put(String.valueOf(e.getKey()), child);
            }
        }
        return stored;
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> copy = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> e : FirebaseDatabase.<Map<String, Object>>cast(node).entrySet()) {
            copy.put(e.getKey(), copy(e.getValue()));
        }
        return copy;
    }

    private static boolean related(String[] a, String[] b) {
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            if (!a[i].equals(b[i])) return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) {
        return (T) o;
    }

    /** One listener at one path; it is told again only when the value there has changed. */
    private class Listening {
        final String[] path;
        final ValueEventListener listener;
        Object last;
        boolean told;

        Listening(String[] path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }

        synchronized void tell(Object value) {
            if (told && Objects.equals(last, value)) return;
            told = true;
            last = value;
            DataSnapshot snapshot = new DataSnapshot(new DatabaseReference(FirebaseDatabase.this, String.join("/", path)), value);
            main.post(() -> listener.onDataChange(snapshot));
        }
    }
}
