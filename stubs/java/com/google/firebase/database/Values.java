// Stand-in support for the Firebase Realtime Database replacement (see FirebaseDatabase): the tree's values
// (Map with String keys, String, Long, Double, Boolean), their order, and the mapping to and from the app's
// classes (setters, getters, fields), as Firebase maps them.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Values {
    private Values() {
    }

    /** JSON values to tree values: arrays become maps keyed "0", "1", ... as Firebase stores them. */
    static Object fromJson(Object json) {
        if (json instanceof List) {
            Map<String, Object> map = new LinkedHashMap<>();
            List<?> list = (List<?>) json;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) map.put(String.valueOf(i), fromJson(list.get(i)));
            }
            return map;
        }
        if (json instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) json).entrySet()) map.put((String) e.getKey(), fromJson(e.getValue()));
            return map;
        }
        return json;
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) map.put((String) e.getKey(), copy(e.getValue()));
        return map;
    }

    /** What DataSnapshot.getValue() gives: maps whose keys are 0..n-1 as lists. */
    static Object plain(Object value) {
        if (!(value instanceof Map)) return value;
        Map<?, ?> map = (Map<?, ?>) value;
        boolean list = !map.isEmpty();
        // Only a dense 0..n-1 key set counts as a list here; Firebase also turns a map into a list
        // when its integer keys fill more than half of 0..max, padding the gaps with null.
        for (int i = 0; i < map.size() && list; i++) list = map.containsKey(String.valueOf(i));
        if (list) {
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < map.size(); i++) items.add(plain(map.get(String.valueOf(i))));
            return items;
        }
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) result.put((String) e.getKey(), plain(e.getValue()));
        return result;
    }

    /** Keys that are 32-bit integers come first, in number order, then the others in string order. */
    static int compareKeys(String a, String b) {
        Integer x = asInt(a), y = asInt(b);
        if (x != null && y != null) return Integer.compare(x, y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    }

    private static Integer asInt(String key) {
        if (!key.matches("-?\\d{1,10}")) return null;
        long v = Long.parseLong(key);
        return v == (int) v ? (int) v : null;
    }

    /** null, then false, true, then numbers, then strings, then objects. */
    static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof String) return 3;
        return 4;
    }

    // ---- tree -> the app's types

    static Object toType(Object value, Type type) {
        Class<?> raw = rawClass(type);
        if (value == null) return raw.isPrimitive() ? toType(raw == boolean.class ? Boolean.FALSE : 0L, raw) : null;
        if (raw == Object.class) return plain(value);
        if (raw == String.class) return expect(value, String.class, type);
        if (raw == Boolean.class || raw == boolean.class) return expect(value, Boolean.class, type);
        if (Number.class.isAssignableFrom(box(raw))) {
            Number n = expect(value, Number.class, type);
            Class<?> b = box(raw);
            if (b == Double.class) return n.doubleValue();
            if (b == Float.class) return n.floatValue();
            // A Double aimed at an int or long property throws here, while Firebase converts a
            // Double that lies within the target's range by truncating it.
            if (!(n instanceof Long)) throw mismatch(value, type);
            if (b == Long.class) return n.longValue();
            if (b == Integer.class && n.longValue() == n.intValue()) return n.intValue();
            throw mismatch(value, type);
        }
        if (raw.isEnum()) return enumValue(raw, expect(value, String.class, type));
        if (List.class.isAssignableFrom(raw) || raw == Collection.class) {
            Object items = plain(value);
            if (!(items instanceof List)) throw mismatch(value, type);
            Type item = typeArgument(type, 0);
            List<Object> result = new ArrayList<>();
            for (Object o : (List<?>) items) result.add(toType(fromJson(o), item));
            return result;
        }
        Map<?, ?> map = expect(value, Map.class, type);
        if (Map.class.isAssignableFrom(raw)) {
            Type item = typeArgument(type, 1);
            Map<String, Object> result = new HashMap<>();
            for (Map.Entry<?, ?> e : map.entrySet()) result.put((String) e.getKey(), toType(e.getValue(), item));
            return result;
        }
        return toBean(map, raw);
    }

    private static Object toBean(Map<?, ?> map, Class<?> cls) {
        Object bean;
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Class " + cls.getName() + " does not define a no-argument constructor", e);
        }
        for (Map.Entry<?, ?> e : map.entrySet()) {
            String property = (String) e.getKey();
            try {
                Method setter = setter(cls, property);
                if (setter != null) {
                    setter.setAccessible(true);
                    setter.invoke(bean, toType(e.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                Field field = field(cls, property);
                if (field != null) {
                    field.setAccessible(true);
                    field.set(bean, toType(e.getValue(), field.getGenericType()));
                }
                // a property the class lacks is skipped, as Firebase does (it only logs a warning)
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return bean;
    }

    private static Method setter(Class<?> cls, String property) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().startsWith("set") && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())
                        && Modifier.isPublic(m.getModifiers()) && propertyName(m.getName(), 3).equals(property)) {
                    return m;
                }
            }
        }
        return null;
    }

    /** A public field of that name, or a field of that name that a public getter reads. */
    private static Field field(Class<?> cls, String property) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(property) && !Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())
                        && (Modifier.isPublic(f.getModifiers()) || getters(cls).containsKey(property))) {
                    return f;
                }
            }
        }
        return null;
    }

    /** "setCat_name" -> "cat_name", "getURL" -> "url": the prefix dropped and the leading capitals lowered. */
    private static String propertyName(String methodName, int prefix) {
        char[] chars = methodName.substring(prefix).toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) chars[i] = Character.toLowerCase(chars[i]);
        return new String(chars);
    }

    private static Map<String, Method> getters(Class<?> cls) {
        Map<String, Method> getters = new LinkedHashMap<>();
        for (Method m : cls.getMethods()) {
            String name = m.getName();
            if (m.getParameterCount() != 0 || Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class) continue;
            if (name.startsWith("get") && name.length() > 3) getters.put(propertyName(name, 3), m);
            else if (name.startsWith("is") && name.length() > 2 && box(m.getReturnType()) == Boolean.class) getters.put(propertyName(name, 2), m);
        }
        return getters;
    }

    // ---- the app's values -> tree

    /** Beans through their public getters and public fields; null properties are left out, as Firebase does. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            Number n = (Number) value;
            return value instanceof Double || value instanceof Float ? (Object) n.doubleValue() : (Object) n.longValue();
        }
        if (value instanceof Character || value instanceof Enum) return value.toString();
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            // Any key is turned into a string here, while Firebase rejects a map whose keys are
            // not strings with a DatabaseException.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) putTree(map, String.valueOf(e.getKey()), e.getValue());
            return map;
        }
        if (value instanceof Collection) {
            return fromJson(new ArrayList<Object>(toTreeList((Collection<?>) value)));
        }
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            for (Field f : value.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) putTree(map, f.getName(), f.get(value));
            }
            for (Map.Entry<String, Method> e : getters(value.getClass()).entrySet()) putTree(map, e.getKey(), e.getValue().invoke(value));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }

    private static List<Object> toTreeList(Collection<?> items) {
        List<Object> list = new ArrayList<>();
        for (Object o : items) list.add(toTree(o));
        return list;
    }

    private static void putTree(Map<String, Object> map, String key, Object value) {
        Object tree = toTree(value);
        if (tree != null) map.put(key, tree);
    }

    // ---- helpers

    private static <T> T expect(Object value, Class<T> cls, Type target) {
        if (!cls.isInstance(value)) throw mismatch(value, target);
        return cls.cast(value);
    }

    private static RuntimeException mismatch(Object value, Type target) {
        return new IllegalArgumentException("Failed to convert value of type " + value.getClass().getName() + " to " + target.getTypeName());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> cls, String name) {
        return Enum.valueOf((Class) cls, name);
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) type).getRawType();
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[index] : Object.class;
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == boolean.class) return Boolean.class;
        return c;
    }
}
