package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Realtime Database's snapshot: a node of the tree as it was when read. */
public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    /** The node as plain Java: a String, Boolean, Long, Double or a Map of them; null if absent. */
    public Object getValue() {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> value = new HashMap<>();
        for (String key : FirebaseDatabase.children(node).keySet()) {
            value.put(key, child(key).getValue());
        }
        return value;
    }

    /** The node as the given type; a map's children fill the public fields of the same names. */
    public <T> T getValue(Class<T> valueType) {
        if (node == null || valueType.isInstance(node)) {
            return valueType.cast(node);
        }
        if (!(node instanceof Map)) {
            throw new DatabaseException("Can't convert object of type " + node.getClass().getName() + " to type " + valueType.getName());
        }
        try {
            T value = valueType.getConstructor().newInstance();
            for (Field field : valueType.getFields()) {
                Object child = FirebaseDatabase.children(node).get(field.getName());
                if (field.getType().isInstance(child)) {
                    field.set(value, child);
                }
            }
            return value;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + valueType.getName() + " can't be created from the database: " + e);
        }
    }

    public DataSnapshot child(String path) {
        DatabaseReference childRef = ref.child(path);
        Object child = node;
        for (String key : childRef.path.subList(ref.path.size(), childRef.path.size())) {
            child = FirebaseDatabase.children(child).get(key);
        }
        return new DataSnapshot(childRef, child);
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public boolean exists() {
        return node != null;
    }

    public long getChildrenCount() {
        return FirebaseDatabase.children(node).size();
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }
}
