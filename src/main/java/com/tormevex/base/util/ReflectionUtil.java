/*
 * The entry points take either a map already parsed from JSON, or a JSONObject that is first
 * re-parsed through the app's Gson into a HashMap. Each map in its "datas" list becomes a new
 * instance of the requested class. fillObjectByReflect walks the class and its superclasses field
 * by field and passes each matching value to convert. convert calls back into fillObjectByReflect
 * for nested maps and into itself for list elements. Instances come from newInstance, which needs
 * a no-argument constructor, or, for an inner class, one that takes only the enclosing instance.
 */
package com.tormevex.base.util;

import com.tormevex.base.ETMan;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills model objects from parsed JSON (maps and lists, as Gson gives them): each entry goes into
 * the field of the same name, numbers converted to the field's type (Gson reads every number as
 * a double), nested maps and lists into nested models.
 */
public class ReflectionUtil {

    /** The list under "datas", each entry filled into a new cls; an empty list where there is none. */
    public static <T> List<T> fillMapByReflect(Class<T> cls, Map<String, ?> map) {
        // Items of "datas" that are not maps are skipped, so the result can be shorter than the
        // input list.
        List<T> list = new ArrayList<T>();
        Object datas = map == null ? null : map.get("datas");
        if (datas instanceof List) {
            for (Object item : (List<?>) datas) {
                if (item instanceof Map) {
                    list.add(cls.cast(fillObjectByReflect(cls, (Map<String, Object>) item)));
                }
            }
        }
        return list;
    }

    /** The same for a JSONObject: its entries as a map, with "datas" holding the filled list. */
    public static Map fillMapByReflect(Class<?> cls, JSONObject json) {
        // Nested objects and arrays come out of this parse as maps and lists, and numbers as
        // doubles, which is the form that convert expects.
        Map<String, Object> map = ETMan.getMananger().getGson().fromJson(json.toString(), HashMap.class);
        // The raw "datas" list is replaced in the same map by the filled objects. All other
        // entries keep their parsed values.
        map.put("datas", fillMapByReflect(cls, map));
        return map;
    }

    public static Object fillObjectByReflect(Class<?> cls, Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        Object obj = newInstance(cls);
        // Subclass fields are visited before superclass fields. A superclass field with the same
        // name as a subclass field is set too, from the same map entry.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Static and final fields are never set, and fields whose name is not a key in the
                // map keep the value the constructor gave them. A key that is present with a null
                // value still reaches the setter below.
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.isSynthetic()
                        || !map.containsKey(field.getName())) {
                    continue;
                }
                Object value = convert(map.get(field.getName()), field.getType(), field.getGenericType());
                // Null cannot go into a primitive field, so a JSON null or an unparsable string
                // for an int field leaves that field at its current value.
                if (value == null && field.getType().isPrimitive()) {
                    continue;
                }
                try {
                    // setAccessible lets private and protected fields be written too.
                    field.setAccessible(true);
                    field.set(obj, value);
                } catch (Exception e) {
                    // a value that doesn't fit its field leaves the field as it was
                }
            }
        }
        return obj;
    }

    /** A non-static inner class gets no enclosing instance: its fields are all it needs here. */
    private static Object newInstance(Class<?> cls) {
        try {
            Constructor<?>[] constructors = cls.getDeclaredConstructors();
            for (Constructor<?> ctor : constructors) {
                Class<?>[] params = ctor.getParameterTypes();
                boolean inner = cls.isMemberClass() && !Modifier.isStatic(cls.getModifiers());
                // A non-static member class declares its constructors with the enclosing instance
                // as the first parameter, so an otherwise empty constructor has exactly that one
                // parameter here.
                if (params.length == 0 || (inner && params.length == 1 && params[0] == cls.getEnclosingClass())) {
                    ctor.setAccessible(true);
                    // Null is passed as the enclosing instance, and the new object never gets one.
                    return params.length == 0 ? ctor.newInstance() : ctor.newInstance(new Object[] {null});
                }
            }
        } catch (Exception e) {
            // Any failure inside the chosen constructor is rethrown with the class name.
            throw new IllegalArgumentException("cannot create " + cls.getName(), e);
        }
        // Reached only when no constructor has the accepted shape.
        throw new IllegalArgumentException("no empty constructor: " + cls.getName());
    }

    private static Object convert(Object value, Class<?> type, Type generic) {
        if (value == null) {
            return null;
        }
        // Because && binds before ||, an Object field takes any value unchanged. Otherwise a value
        // that already fits is kept, except a list, which is rebuilt below so that its elements
        // are converted too.
        if (type == Object.class || type.isInstance(value) && !(value instanceof List)) {
            return value;
        }
        if (type == String.class) {
            // A whole-number double becomes a plain integer string: 12.0 gives "12", and 1.0E10
            // gives "10000000000" rather than "1.0E10". A fractional value such as 1.5 falls
            // through to String.valueOf and gives "1.5".
            if (value instanceof Double && ((Double) value) == Math.rint((Double) value)
                    && !((Double) value).isInfinite()) {
                return new BigDecimal((Double) value).toPlainString();
            }
            // Maps and lists are turned back into JSON text, and anything else into its string
            // form.
            return value instanceof Map || value instanceof List
                    ? ETMan.getMananger().getGson().toJson(value) : String.valueOf(value);
        }
        if (type == boolean.class || type == Boolean.class) {
            if (value instanceof Number) {
                // A number counts as true when its int value is non-zero, so 0.5 truncates to 0
                // and gives false.
                return ((Number) value).intValue() != 0;
            }
            // For any other value, only the text "true", in any letter case, gives true.
            return Boolean.valueOf(String.valueOf(value));
        }
        // box lets a primitive field such as int take the same path as its wrapper.
        if (Number.class.isAssignableFrom(box(type))) {
            Number n;
            if (value instanceof Number) {
                n = (Number) value;
            } else {
                String s = String.valueOf(value).trim();
                if (s.length() == 0) {
                    return null;
                }
                try {
                    // Strings are parsed as doubles first. So "3.7" for an int field becomes 3,
                    // while blank or unparsable text gives null and the field is skipped or
                    // cleared.
                    n = Double.valueOf(s);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            Class<?> b = box(type);
            if (b == Long.class) {
                // Narrowing drops the fraction, so 3.9 for a long field gives 3.
                return n.longValue();
            } else if (b == Integer.class) {
                return n.intValue();
            } else if (b == Double.class) {
                return n.doubleValue();
            } else if (b == Float.class) {
                return n.floatValue();
            } else if (b == Short.class) {
                return n.shortValue();
            } else if (b == Byte.class) {
                return n.byteValue();
            }
            // Other Number types, such as BigDecimal, get null here.
            return null;
        }
        if (List.class.isAssignableFrom(type) && value instanceof List) {
            // The element type comes from the field's declared type argument. A raw List, a
            // wildcard or a type variable makes the elements convert as Object, which keeps them
            // unchanged.
            Type element = generic instanceof ParameterizedType
                    ? ((ParameterizedType) generic).getActualTypeArguments()[0] : Object.class;
            Class<?> elementClass = element instanceof Class ? (Class<?>) element : Object.class;
            List<Object> list = new ArrayList<Object>();
            for (Object item : (List<?>) value) {
                list.add(convert(item, elementClass, element));
            }
            return list;
        }
        // A nested map fills a new instance of the field's concrete class. Interfaces and
        // primitives cannot be instantiated, so they are excluded.
        if (value instanceof Map && !type.isPrimitive() && !type.isInterface()) {
            return fillObjectByReflect(type, (Map<String, Object>) value);
        }
        // Any remaining value is kept only if it already fits. Otherwise the result is null, which
        // clears a non-primitive field.
        return type.isInstance(value) ? value : null;
    }

    /**
     * Maps each primitive type to its wrapper class. Non-primitive types, and any primitive not
     * listed, are returned as given.
     */
    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == long.class) {
            return Long.class;
        } else if (type == int.class) {
            return Integer.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        }
        return type;
    }
}
