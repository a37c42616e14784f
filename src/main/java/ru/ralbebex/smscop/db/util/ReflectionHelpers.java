/*
 * Reads, writes and type-checks a named field by reflection. Every public method goes through
 * _getField, which resolves the target to a class, walks up the superclass chain to the first
 * declared field with that name and makes it accessible, so private and inherited fields can both
 * be reached. Optional type lists are compared with isDerived, which treats a primitive and its
 * wrapper as interchangeable.
 */
package ru.ralbebex.smscop.db.util;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;

public class ReflectionHelpers {
    private static final String TAG = "[hwl]ReflectionUtils";

    /**
     * Maps a primitive class to its wrapper, for example int.class to Integer; void.class is
     * primitive but has no branch, so it reaches the final throw.
     */
    private static Class<?> getBoxedClass(Class<?> primitive) throws Exception {
        if (!primitive.isPrimitive()) {
            throw new Exception("Class " + primitive.toString() + " is not primitve");
        }

        Class<?> result;
        if (primitive == byte.class)
            result = Class.forName("java.lang.Byte");
        else if (primitive == short.class)
            result = Class.forName("java.lang.Short");
        else if (primitive == int.class)
            result = Class.forName("java.lang.Integer");
        else if (primitive == long.class)
            result = Class.forName("java.lang.Long");
        else if (primitive == float.class)
            result = Class.forName("java.lang.Float");
        else if (primitive == double.class)
            result = Class.forName("java.lang.Double");
        else if (primitive == char.class)
            result = Class.forName("java.lang.Character");
        else if (primitive == boolean.class)
            result = Class.forName("java.lang.Boolean");
        else
            throw new Exception("Failed to get boxed class for primitve " + primitive.toString() + " class");

        return result;
    }

    /**
     * True when a value of cDerived fits cBase, boxing either side if needed. Example with field
     * type int and cBase Number: Number.isAssignableFrom(int) is false and cBase is not primitive,
     * but cDerived is, so the test becomes Number.isAssignableFrom(Integer), which is true.
     */
    private static boolean isDerived(Class<?> cDerived, Class<?> cBase)  throws Exception {
        boolean result = false;
        if (cBase.isAssignableFrom(cDerived)) {
            result = true;
        } else if (cBase.isPrimitive()) {
            result = getBoxedClass(cBase).isAssignableFrom(cDerived);
        } else if (cDerived.isPrimitive()) {
            result = cBase.isAssignableFrom(getBoxedClass(cDerived));
        }

        return result;
    }

    /**
     * A Class argument selects that class directly, which suits static fields. A String is loaded
     * as a class name, not treated as an instance. Anything else uses its runtime class.
     */
    private static Class<?> getClassOf(Object object) throws Exception {
        if (object instanceof Class<?>) {
            return (Class<?>)object;
        } else if (object instanceof String) {
            return Class.forName((String)object);
        } else {
            return object.getClass();
        }
    }

    public static boolean isField(Object object, String name) throws Exception {
        return isField(object, name, (Class<?>[]) null);
    }
    /**
     * A missing field throws from _getField instead of returning false. With a type list, the
     * result is true only when the field's declared type fits one entry, so an empty list gives
     * false.
     */
    public static boolean isField(Object object, String name, Class<?>... types) throws Exception {
        boolean result = true;
        Field f = _getField(object, name);
        if (types != null) {
            boolean isMustCastException = true;
            for (Class<?> c : types) {
                if (isDerived(f.getType(), c)) {
                    isMustCastException = false;
                    break;
                }
            }

            result = !isMustCastException;
        }

        return result;
    }
    public static Field getField(Object object, String name, Class<?>... types) throws Exception {
        Field f = _getField(object, name);
        return f;
    }
    public static Object getFieldValue(Object object, String name) throws Exception {
        return getFieldValue(object, name, (Class<?>[]) null);
    }
    public static Object getFieldValue(Object object, String name, Class<?>... retValueTypes) throws Exception {
        Field f = _getField(object, name);
        // Field.get boxes primitive values and ignores the receiver for a static field, so a Class
        // or a class name works as the object there.
        Object value = f.get(object);

        if (retValueTypes != null) {
            for (Class<?> c : retValueTypes) {
                if (isDerived(f.getType(), c)) {
                    return value;
                }
            }

            for (Class<?> c : retValueTypes) {
                if (value != null && isDerived(value.getClass(), c)) {
                    return value;
                }
            }
        }

        return value;
    }

    public static void setFieldValue(Object object, String name, Object value) throws Exception {
        setFieldValue(object, name, value, (Class<?>[]) null);
    }
    /**
     * The check compares valueTypes with the field's declared type, not with the value itself;
     * f.set then unboxes the value, or rejects it as Field.set does.
     */
    public static void setFieldValue(Object object, String name, Object value, Class<?>... valueTypes) throws Exception {
        Field f = _getField(object, name);

        if (valueTypes != null) {
            boolean isMustCastException = true;
            for (Class<?> c : valueTypes) {
                if (isDerived(f.getType(), c)) {
                    isMustCastException = false;
                    break;
                }
            }

            if (isMustCastException) {
                throw new Exception("Classes didnt match.");
            }
        }

        f.set(object, value);
    }

    private static void getAccessTo(AccessibleObject accessibleObject) {
        if (!accessibleObject.isAccessible()) {
            accessibleObject.setAccessible(true);
        }
    }

    /**
     * getDeclaredField sees only fields declared on that exact class, so a failure moves on to the
     * superclass. A field declared in a parent, for example, fails on the child and is found one
     * step up. Passing Object leaves a null superclass and ends the search with
     * NoSuchMethodException.
     */
    private static Field _getField(Object object, String name) throws Exception {
        Field retValue;
        Class<?> c = getClassOf(object);

        while (true) {
            try {
                retValue = c.getDeclaredField(name);
                getAccessTo(retValue);
                break;
            } catch (Exception e) {
                c = c.getSuperclass();
                if (c == null) {
                    throw new NoSuchMethodException("Failed to find field " + name + " in " + object.toString() + " class or its superclasses");
                }
            }
        }

        return retValue;
    }
}
