package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Replacement for the Firebase client's snapshot (see FirebaseDatabase): a copy of one node as it
 * stood when the change was made.
 */
public class DataSnapshot {
    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    /** A new mutable HashMap of the children's values, the leaf's value, or null. */
    public Object getValue() {
        if (!(node instanceof TreeMap)) {
            return node;
        }
        HashMap<String, Object> values = new HashMap<>();
        for (Map.Entry<String, Object> entry : FirebaseDatabase.castMap(node).entrySet()) {
            values.put(entry.getKey(), new DataSnapshot(entry.getKey(), entry.getValue()).getValue());
        }
        return values;
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof TreeMap) {
            for (Map.Entry<String, Object> entry : FirebaseDatabase.castMap(node).entrySet()) {
                children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return node instanceof TreeMap ? FirebaseDatabase.castMap(node).size() : 0;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + getValue() + " }";
    }
}
