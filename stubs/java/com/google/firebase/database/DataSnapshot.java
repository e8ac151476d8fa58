// Stand-in for Firebase Realtime Database's DataSnapshot (see FirebaseDatabase): a copy of a node of the local
// tree; children come ordered by key, or by a child's value after orderByChild.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;
    private final String orderByChild;

    DataSnapshot(String key, Object value, String orderByChild) {
        this.key = key;
        this.value = value;
        this.orderByChild = orderByChild;
    }

    public String getKey() {
        return key;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue(), null));
            }
            children.sort((a, b) -> {
                int c = orderByChild == null ? 0 : Values.compareValues(a.childValue(orderByChild), b.childValue(orderByChild));
                return c != 0 ? c : Values.compareKeys(a.key, b.key);
            });
        }
        return children;
    }

    /** The value as Firebase gives it: String, Long, Double, Boolean, Map, List, or null. */
    public Object getValue() {
        return Values.plain(value);
    }

    /** The value mapped onto a class: a bean through its setters and fields, or a plain value type. */
    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(Values.toType(value, valueType));
    }

    private Object childValue(String path) {
        Object node = value;
        for (String segment : FirebaseDatabase.split(new ArrayList<>(), path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return node;
    }
}
