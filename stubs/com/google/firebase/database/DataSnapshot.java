// Stand-in for the Firebase Realtime Database DataSnapshot: a copy of one node of the in-process
// tree as it was when read, converted on request into the asked class by its fields.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
        }
        return children;
    }

    public String getKey() {
        return key;
    }

    /**
     * Every node comes back as a map; Firebase gives a List for array-like nodes.
     */
    public Object getValue() {
        return value;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) convert(value, valueType);
    }

    public DataSnapshot child(String path) {
        Object node = value;
        String childKey = key;
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) continue;
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
            childKey = segment;
        }
        return new DataSnapshot(childKey, node);
    }

    /** Converts a tree value into type: leaves to String, numbers or Boolean, nodes to maps or objects. */
    private static Object convert(Object node, Type type) {
        Class<?> c = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (node == null || c == Object.class) return node;
        // Numbers and Booleans become text here; Firebase rejects any non-string value read as
        // String.
        if (c == String.class) return node instanceof Map ? null : String.valueOf(node);
        // The stored value is returned unchecked, so a non-Boolean fails only at the caller's
        // cast.
        if (c == Boolean.class || c == boolean.class) return node;
        if (node instanceof Number) {
            Number n = (Number) node;
            if (c == Long.class || c == long.class) return n.longValue();
            if (c == Integer.class || c == int.class) return n.intValue();
            if (c == Double.class || c == double.class) return n.doubleValue();
            if (c == Float.class || c == float.class) return n.floatValue();
            if (c == Short.class || c == short.class) return n.shortValue();
            if (c == Byte.class || c == byte.class) return n.byteValue();
        }
        // Firebase raises DatabaseException here instead.
        if (!(node instanceof Map)) throw new IllegalArgumentException("Can't convert " + node + " to " + c.getName());
        Map<?, ?> children = (Map<?, ?>) node;
        try {
            if (Map.class.isAssignableFrom(c)) {
                Type valueType = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[1] : Object.class;
                Map<String, Object> map = new LinkedHashMap<>();
                for (Map.Entry<?, ?> e : children.entrySet()) map.put((String) e.getKey(), convert(e.getValue(), valueType));
                return map;
            }
            java.lang.reflect.Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object object = constructor.newInstance();
            // Only fields are filled, private ones included; Firebase's mapper uses public fields
            // and setters.
            for (Field f : FirebaseDatabase.fields(c)) {
                Object child = convert(children.get(f.getName()), f.getGenericType());
                if (child != null) f.set(object, child);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't convert to " + c.getName(), e);
        }
    }
}
