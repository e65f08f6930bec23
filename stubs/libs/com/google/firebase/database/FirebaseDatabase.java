// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): one in-memory tree in the app's process whose listeners fire on change.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * The tree holds plain values only: String, Boolean, Long, Double, or a map of child key to
 * value. Maps are never changed once stored (a write copies the maps along its path), so a
 * snapshot can keep a reference to the value it shows. Empty maps and nulls are not stored.
 * Every write compares what each listener last saw with the new tree and posts the differences
 * to the main thread in order. While offline, writes still change the tree but listeners hear of
 * them only when the database goes online again.
 */
public final class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    static final Gson GSON = new Gson();

    private Object root;
    private boolean online = true;
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * Slashes at either end of the path are ignored, so "/carts/42" and "carts/42" are the same
     * location.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    public synchronized void goOnline() {
        online = true;
        dispatch();
    }

    /**
     * Here, going offline also holds back listener events until goOnline; the library still raises
     * events for local writes at once while offline.
     */
    public synchronized void goOffline() {
        online = false;
    }

    // ---------------------------------------------------------------------------------------
    // used by DatabaseReference

    synchronized void write(List<String> path, Object value) {
        // Gson turns the value into JSON from the object's fields, whereas the library maps public
        // fields and getters with its own class mapper, so some classes are stored differently
        // here.
        root = with(root, path, 0, toPlain(GSON.toJsonTree(value)));
        dispatch();
    }

    synchronized void addListener(DatabaseReference ref, Object listener, boolean children) {
        registrations.add(new Registration(ref, listener, children));
        dispatch();
    }

    synchronized void removeListener(List<String> path, Object listener) {
        Iterator<Registration> it = registrations.iterator();
        while (it.hasNext()) {
            Registration r = it.next();
            if (r.listener == listener && r.ref.path.equals(path)) {
                r.active = false;
                it.remove();
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // change delivery

    private static final class Registration {
        final DatabaseReference ref;
        final Object listener;
        final boolean children;
        boolean fired;
        Object seen;
        volatile boolean active = true;

        Registration(DatabaseReference ref, Object listener, boolean children) {
            this.ref = ref;
            this.listener = listener;
            this.children = children;
        }
    }

    private void dispatch() {
        if (!online) {
            return;
        }
        final List<Runnable> events = new ArrayList<>();
        for (final Registration r : registrations) {
            Object now = get(root, r.ref.path);
            if (!r.children) {
                if (!r.fired || !Objects.equals(now, r.seen)) {
                    final DataSnapshot snapshot = new DataSnapshot(r.ref, now);
                    events.add(() -> {
                        if (r.active) ((ValueEventListener) r.listener).onDataChange(snapshot);
                    });
                }
            } else {
                diffChildren(r, childrenOf(r.seen), childrenOf(now), events);
            }
            r.fired = true;
            r.seen = now;
        }
        if (events.isEmpty()) {
            return;
        }
        Runnable delivery = () -> {
            for (Runnable event : events) event.run();
        };
        Looper main = Looper.getMainLooper();
        if (main == null) {
            delivery.run();
        } else {
            new Handler(main).post(delivery);
        }
    }

    private static void diffChildren(final Registration r, TreeMap<String, Object> before,
                                     TreeMap<String, Object> after, List<Runnable> events) {
        final ChildEventListener listener = (ChildEventListener) r.listener;
        for (Map.Entry<String, Object> old : before.entrySet()) {
            if (!after.containsKey(old.getKey())) {
                final DataSnapshot snapshot = new DataSnapshot(r.ref.child(old.getKey()), old.getValue());
                events.add(() -> {
                    if (r.active) listener.onChildRemoved(snapshot);
                });
            }
        }
        for (Map.Entry<String, Object> now : after.entrySet()) {
            final String key = now.getKey();
            final String previousKey = after.lowerKey(key);
            final DataSnapshot snapshot = new DataSnapshot(r.ref.child(key), now.getValue());
            if (!before.containsKey(key)) {
                events.add(() -> {
                    if (r.active) listener.onChildAdded(snapshot, previousKey);
                });
            } else if (!Objects.equals(before.get(key), now.getValue())) {
                events.add(() -> {
                    if (r.active) listener.onChildChanged(snapshot, previousKey);
                });
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // tree helpers

    static List<String> split(String path) {
        // No key check is made here, so keys holding '.', '#', '$', '[' or ']' are accepted, where
        // the library's getReference and child throw DatabaseException.
        List<String> parts = new ArrayList<>();
        if (path != null) {
            for (String part : path.split("/")) {
                if (!part.isEmpty()) parts.add(part);
            }
        }
        return Collections.unmodifiableList(parts);
    }

    @SuppressWarnings("unchecked")
    private static TreeMap<String, Object> childrenOf(Object value) {
        return value instanceof Map ? (TreeMap<String, Object>) value : new TreeMap<>();
    }

    private static Object get(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    private static Object with(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>(childrenOf(node));
        String key = path.get(index);
        Object child = with(copy.get(key), path, index + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /**
     * JSON (from Gson) to a plain value. Arrays are stored as maps keyed "0", "1", ...
     */
    private static Object toPlain(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (json.isJsonPrimitive()) {
            JsonPrimitive p = json.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            if (p.isString()) return p.getAsString();
            double d = p.getAsDouble();
            boolean whole = d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15;
            return whole ? (Object) p.getAsLong() : (Object) d;
        }
        TreeMap<String, Object> map = new TreeMap<>();
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                Object v = toPlain(array.get(i));
                if (v != null) map.put(String.valueOf(i), v);
            }
        } else {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                Object v = toPlain(e.getValue());
                if (v != null) map.put(e.getKey(), v);
            }
        }
        return map.isEmpty() ? null : map;
    }

    /**
     * A plain value back to JSON. A map whose keys are exactly 0..n-1 becomes an array.
     */
    static JsonElement toJson(Object value) {
        if (value == null) return JsonNull.INSTANCE;
        if (value instanceof Boolean) return new JsonPrimitive((Boolean) value);
        if (value instanceof Number) return new JsonPrimitive((Number) value);
        if (value instanceof String) return new JsonPrimitive((String) value);
        Map<?, ?> map = (Map<?, ?>) value;
        String[] indexes = new String[map.size()];
        for (int i = 0; i < indexes.length; i++) indexes[i] = String.valueOf(i);
        if (map.keySet().containsAll(Arrays.asList(indexes))) {
            JsonArray array = new JsonArray();
            for (String index : indexes) array.add(toJson(map.get(index)));
            return array;
        }
        JsonObject object = new JsonObject();
        for (Map.Entry<?, ?> e : map.entrySet()) object.add((String) e.getKey(), toJson(e.getValue()));
        return object;
    }
}
