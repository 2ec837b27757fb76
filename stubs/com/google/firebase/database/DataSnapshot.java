/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): the value at a path,
 * a JSON object, string, number, boolean or null.
 */
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class DataSnapshot {

    private final String mKey;
    private final Object mValue;

    DataSnapshot(String key, Object value) {
        mKey = key;
        mValue = value == JSONObject.NULL ? null : value;
    }

    public String getKey() {
        return mKey;
    }

    /** The children in key order; none unless the value is an object. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (mValue instanceof JSONObject) {
            for (String key : sortedKeys((JSONObject) mValue)) {
                children.add(new DataSnapshot(key, ((JSONObject) mValue).opt(key)));
            }
        }
        return children;
    }

    /**
     * The value as the given class: a plain value as it is, an object as a new instance whose fields
     * are set from the keys of the same name (keys that the class lacks are ignored).
     */
    public <T> T getValue(Class<T> valueType) {
        if (mValue == null || valueType.isInstance(mValue)) {
            return valueType.cast(mValue);
        }
        try {
            JSONObject json = (JSONObject) mValue;
            T object = valueType.getDeclaredConstructor().newInstance();
            for (Field field : valueType.getDeclaredFields()) {
                Object value = json.opt(field.getName());
                if (value == null || (field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) {
                    continue;
                }
                Class<?> type = field.getType();
                if (value instanceof Number && (type == int.class || type == Integer.class)) {
                    value = ((Number) value).intValue();
                } else if (value instanceof Number && (type == long.class || type == Long.class)) {
                    value = ((Number) value).longValue();
                }
                field.setAccessible(true);
                field.set(object, value == JSONObject.NULL ? null : value);
            }
            return object;
        } catch (Exception e) {
            throw new IllegalArgumentException("Can't convert " + mValue + " to " + valueType.getName(), e);
        }
    }

    static TreeSet<String> sortedKeys(JSONObject object) {
        TreeSet<String> keys = new TreeSet<>();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + mKey + ", value = " + mValue + " }";
    }
}
