/*
 * Stand-in for the Firebase Realtime Database client: DataSnapshot, a copy of the data at one
 * location of the in-memory tree, read back as plain values or as an object of a given class.
 */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The data at a location as it was when the snapshot was made.
 */
public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** The children in key order (none for a leaf or an empty location). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof TreeMap) {
            for (Map.Entry<String, Object> entry : FirebaseDatabase.castNode(value).entrySet()) {
                children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    /**
     * The data as valueType, or null when nothing is stored here. For a class of the app, an
     * object is made with its no-argument constructor and each stored field is set by name;
     * numbers are converted to the field's type and an Object field gets the stored value as it
     * is (a Long for a stored ServerValue.TIMESTAMP).
     */
    public <T> T getValue(Class<T> valueType) {
        @SuppressWarnings("unchecked")
        T result = (T) convert(value, valueType);
        return result;
    }

    private static Object convert(Object node, Class<?> type) {
        if (node == null) {
            return null;
        }
        if (type == Object.class) {
            return plain(node);
        }
        if (type == String.class) {
            if (node instanceof Map) {
                throw new IllegalArgumentException("Cannot convert a map to String");
            }
            return String.valueOf(node);
        }
        if (node instanceof Number) {
            Number number = (Number) node;
            if (type == Long.class || type == long.class) {
                return number.longValue();
            }
            if (type == Integer.class || type == int.class) {
                return number.intValue();
            }
            if (type == Double.class || type == double.class) {
                return number.doubleValue();
            }
            if (type == Float.class || type == float.class) {
                return number.floatValue();
            }
            if (type == Short.class || type == short.class) {
                return number.shortValue();
            }
            if (type == Byte.class || type == byte.class) {
                return number.byteValue();
            }
            if (type == Number.class) {
                return number;
            }
        }
        if (node instanceof Boolean && (type == Boolean.class || type == boolean.class)) {
            return node;
        }
        if (node instanceof String && type.isEnum()) {
            for (Object constant : type.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(node)) {
                    return constant;
                }
            }
        }
        if (node instanceof Map && type.isAssignableFrom(HashMap.class)) {
            return plain(node);
        }
        if (node instanceof Map && !type.isPrimitive() && !type.isInterface()) {
            return toObject(FirebaseDatabase.castNode(node), type);
        }
        throw new IllegalArgumentException("Cannot convert " + node.getClass().getSimpleName()
                + " to " + type.getName());
    }

    /** Leaves as they are, maps as HashMaps of plain values. */
    private static Object plain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : FirebaseDatabase.castNode(node).entrySet()) {
            map.put(entry.getKey(), plain(entry.getValue()));
        }
        return map;
    }

    private static Object toObject(TreeMap<String, Object> node, Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object object = constructor.newInstance();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    Object child = node.get(field.getName());
                    if (child == null || !FirebaseDatabase.isStored(field)) {
                        continue;
                    }
                    field.setAccessible(true);
                    field.set(object, convert(child, field.getType()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot make a " + type.getName()
                    + " (it needs a no-argument constructor)", e);
        }
    }
}
