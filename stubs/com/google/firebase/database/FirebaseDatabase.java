package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database (not served here): one JSON tree in memory, shared
 * by every getInstance() of the app. A node is a String, Boolean, Long or Double, or a sorted map
 * of its children; a node left with no children disappears. Writes copy the maps on their path,
 * so a snapshot keeps the tree as it was. Listeners hear of every change at or under their path,
 * on the main thread after the call that made it returns.
 */
public class FirebaseDatabase {

    /** The value a listener is taken to have seen before its first event. */
    private static final Object NOTHING_YET = new Object();

    private Object root;
    private final List<Query> listening = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private long lastPushTime;
    private int pushes;

    public static FirebaseDatabase getInstance() {
        return FirebaseApp.getInstance().get(FirebaseDatabase.class, FirebaseDatabase::new);
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    static List<String> append(List<String> path, String childPath) {
        List<String> result = new ArrayList<>(path);
        for (String key : childPath.split("/")) {
            if (!key.isEmpty()) {
                result.add(key);
            }
        }
        return result;
    }

    Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Keys that sort in the order they were made. */
    synchronized String pushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        pushes = now == lastPushTime ? pushes + 1 : 0;
        lastPushTime = now;
        return String.format("-%013d%04d", now, pushes);
    }

    /** Sets each path to its value at once, then tells the listeners whose data changed. */
    synchronized void write(Map<List<String>, Object> values) {
        Map<Query, Object> before = new LinkedHashMap<>();
        for (Query listener : listening) {
            before.put(listener, read(listener.path));
        }
        for (Map.Entry<List<String>, Object> entry : values.entrySet()) {
            root = with(root, entry.getKey(), 0, toNode(entry.getValue()));
        }
        for (Map.Entry<Query, Object> entry : before.entrySet()) {
            entry.getKey().changed(entry.getValue(), read(entry.getKey().path));
        }
    }

    private static Object with(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        if (node instanceof Map) {
            copy.putAll(children(node));
        }
        Object child = with(copy.get(path.get(depth)), path, depth + 1, value);
        if (child == null) {
            copy.remove(path.get(depth));
        } else {
            copy.put(path.get(depth), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : new TreeMap<>();
    }

    /** Turns what the app writes (maps, strings, numbers, booleans, objects such as User) into a node. */
    private static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        TreeMap<String, Object> node = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                node.put(entry.getKey().toString(), toNode(entry.getValue()));
            }
        } else {
            try {
                for (Field field : value.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        node.put(field.getName(), toNode(field.get(value)));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new DatabaseException(e.getMessage());
            }
        }
        node.values().removeIf(Objects::isNull);
        return node.isEmpty() ? null : node;
    }

    void listen(Query listener) {
        listening.add(listener);
        listener.changed(NOTHING_YET, read(listener.path));
    }

    void stopListening(List<String> path, Object callback, boolean childEvents) {
        listening.removeIf(listener -> listener.path.equals(path) && listener.callback == callback
                && listener.childEvents == childEvents);
    }

    /** Delivers an event later on the main thread, unless its listener was removed by then. */
    void deliver(Query listener, Runnable event) {
        mainThread.post(() -> {
            if (listening.contains(listener)) {
                event.run();
            }
        });
    }
}
