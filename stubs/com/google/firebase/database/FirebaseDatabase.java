// Stand-in for the Firebase Realtime Database FirebaseDatabase: one JSON-like tree per database URL,
// kept in this process. Leaves are String, Long, Double or Boolean; nodes are maps sorted in key order.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final Map<String, FirebaseDatabase> instances = new HashMap<>();

    /** Guards the tree. */
    final Object lock = new Object();
    private Object root;

    public static synchronized FirebaseDatabase getInstance(String url) {
        return instances.computeIfAbsent(url, u -> new FirebaseDatabase());
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    /** A deep copy of the node at path, or null. */
    Object read(List<String> path) {
        synchronized (lock) {
            Object node = root;
            for (String key : path) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
            }
            return copy(node);
        }
    }

    /** Stores value (any object) at path; null removes it. */
    void write(List<String> path, Object value) {
        Object tree = toTree(value);
        synchronized (lock) {
            root = put(root, path, 0, tree);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : newNode();
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) map.remove(path.get(i));
        else map.put(path.get(i), child);
        return map.isEmpty() ? null : map;
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> map = newNode();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) map.put((String) e.getKey(), copy(e.getValue()));
        return map;
    }

    /** Converts a written value into tree form; empty nodes become null. */
    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (value instanceof Double || value instanceof Float) {
                return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) (long) d : (Object) d;
            }
            return ((Number) value).longValue();
        }
        Map<String, Object> map = newNode();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) putChild(map, String.valueOf(e.getKey()), e.getValue());
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) putChild(map, String.valueOf(i), list.get(i));
        } else {
            try {
                for (Field f : fields(value.getClass())) putChild(map, f.getName(), f.get(value));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(Map<String, Object> map, String key, Object value) {
        Object child = toTree(value);
        if (child != null) map.put(key, child);
    }

    /** The stored fields of a class: non-static, non-transient, not @Exclude, its superclasses' too. */
    static List<Field> fields(Class<?> type) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || f.isAnnotationPresent(Exclude.class)) continue;
                f.setAccessible(true);
                result.add(f);
            }
        }
        return result;
    }

    /** A node: children in Firebase key order (integer keys first, numerically, then the rest). */
    static Map<String, Object> newNode() {
        return new TreeMap<>((a, b) -> {
            Integer x = intKey(a), y = intKey(b);
            if (x != null && y != null) return Integer.compare(x, y);
            if (x != null || y != null) return x != null ? -1 : 1;
            return a.compareTo(b);
        });
    }

    private static Integer intKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long v = Long.parseLong(key);
        return v == (int) v ? (int) v : null;
    }
}
