package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Small working replacement for the Firebase Realtime Database client, which no registry here
 * serves and whose server cannot be reached: one tree of nodes for the process, kept in memory.
 * Writes through setValue change the tree, and value listeners hear of every change at, above or
 * below their path until they are removed, on the main thread as the real client delivers them.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** Children by key; a child is either such a map or a leaf value. */
    private final TreeMap<String, Object> root = new TreeMap<>();
    private final List<Listening> listeners = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseReference.split(new ArrayList<String>(), path));
    }

    synchronized void write(List<String> path, Object value) {
        Object copy = copy(value);
        if (path.isEmpty()) {
            root.clear();
            if (copy instanceof Map) {
                root.putAll(castMap(copy));
            }
        } else {
            TreeMap<String, Object> parent = root;
            for (String key : path.subList(0, path.size() - 1)) {
                Object child = parent.get(key);
                if (!(child instanceof TreeMap)) {
                    child = new TreeMap<String, Object>();
                    parent.put(key, child);
                }
                parent = castMap(child);
            }
            String last = path.get(path.size() - 1);
            if (copy == null) {
                parent.remove(last);
            } else {
                parent.put(last, copy);
            }
            prune(root);
        }
        for (Listening listening : listeners) {
            if (related(listening.path, path)) {
                deliver(listening);
            }
        }
    }

    synchronized void listen(List<String> path, ValueEventListener listener) {
        Listening listening = new Listening(path, listener);
        listeners.add(listening);
        deliver(listening);
    }

    /** The listener hears nothing more here, not even a change already on its way. */
    synchronized void unlisten(List<String> path, ValueEventListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i).path.equals(path) && listeners.get(i).listener == listener) {
                listeners.remove(i);
            }
        }
    }

    private void deliver(final Listening listening) {
        final DataSnapshot snapshot = new DataSnapshot(
                listening.path.isEmpty() ? null : listening.path.get(listening.path.size() - 1),
                copy(read(listening.path)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (!listeners.contains(listening)) {
                        return;
                    }
                }
                listening.listener.onDataChange(snapshot);
            }
        });
    }

    private Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof TreeMap)) {
                return null;
            }
            node = castMap(node).get(key);
        }
        return node;
    }

    /** One path lies at, above or below the other. */
    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    /** Removes nodes left without children, as the server keeps no empty node. */
    private static boolean prune(TreeMap<String, Object> node) {
        for (Object key : node.keySet().toArray()) {
            Object child = node.get(key);
            if (child instanceof TreeMap && prune(castMap(child))) {
                node.remove(key);
            }
        }
        return node.isEmpty();
    }

    /** A deep copy: maps become sorted child maps, anything else is kept as the leaf value. */
    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = copy(entry.getValue());
            if (child != null && !(child instanceof Map && ((Map<?, ?>) child).isEmpty())) {
                copy.put(String.valueOf(entry.getKey()), child);
            }
        }
        return copy.isEmpty() ? null : copy;
    }

    @SuppressWarnings("unchecked")
    static TreeMap<String, Object> castMap(Object node) {
        return (TreeMap<String, Object>) node;
    }

    private static class Listening {
        final List<String> path;
        final ValueEventListener listener;

        Listening(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
