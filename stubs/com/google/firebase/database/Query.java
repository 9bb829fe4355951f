package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the Realtime Database's query: the whole node at a path, children in key order.
 * An instance that carries a callback is that callback's registration, for value or child events
 * (one object may listen for both, as FirebaseUI's FirebaseArray does).
 */
public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    final Object callback;
    final boolean childEvents;

    Query(FirebaseDatabase database, List<String> path, Object callback, boolean childEvents) {
        this.database = database;
        this.path = path;
        this.callback = callback;
        this.childEvents = childEvents;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(new Query(database, path, listener, false));
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.listen(new Query(database, path, listener, true));
        return listener;
    }

    /** The current value, once; the listener is removed before it is called. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                removeEventListener(this);
                listener.onDataChange(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                removeEventListener(this);
                listener.onCancelled(error);
            }
        });
    }

    public void removeEventListener(ValueEventListener listener) {
        database.stopListening(path, listener, false);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.stopListening(path, listener, true);
    }

    /** Called with the node's value before and after a write, and once as listening starts. */
    void changed(Object before, Object after) {
        DatabaseReference ref = new DatabaseReference(database, path);
        if (!childEvents) {
            if (!Objects.equals(before, after)) {
                database.deliver(this, () -> ((ValueEventListener) callback).onDataChange(new DataSnapshot(ref, after)));
            }
            return;
        }
        ChildEventListener listener = (ChildEventListener) callback;
        Map<String, Object> old = FirebaseDatabase.children(before);
        Map<String, Object> now = FirebaseDatabase.children(after);
        for (Map.Entry<String, Object> child : old.entrySet()) {
            if (!now.containsKey(child.getKey())) {
                DataSnapshot removed = new DataSnapshot(ref.child(child.getKey()), child.getValue());
                database.deliver(this, () -> listener.onChildRemoved(removed));
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> child : now.entrySet()) {
            DataSnapshot snapshot = new DataSnapshot(ref.child(child.getKey()), child.getValue());
            String previousKey = previous;
            if (!old.containsKey(child.getKey())) {
                database.deliver(this, () -> listener.onChildAdded(snapshot, previousKey));
            } else if (!Objects.equals(old.get(child.getKey()), child.getValue())) {
                database.deliver(this, () -> listener.onChildChanged(snapshot, previousKey));
            }
            previous = child.getKey();
        }
    }
}
