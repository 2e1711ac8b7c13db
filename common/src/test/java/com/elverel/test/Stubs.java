package com.elverel.test;

import com.elverel.core.AppImpl;
import com.elverel.core.configuration.IApp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Collaborators for plain unit tests: an interface answered by method name, the settings of a
 * program as its {@link AppImpl} holds them, and a field set by name.
 */
public final class Stubs {

    /** Computes the answer of a stubbed method from its arguments. */
    public interface Answer {
        Object answer(Object[] args) throws Throwable;
    }

    private Stubs() {
    }

    /**
     * An implementation of the interface whose methods answer by name from pairs (name, value);
     * a value that is an {@link Answer} is called, a Throwable is thrown. Other methods give
     * null, 0 or false.
     */
    @SuppressWarnings("unchecked")
    public static <T> T of(Class<T> type, Object... pairs) {
        final Map<String, Object> answers = new HashMap<>();
        // Pairs are read two at a time, so an odd count fails with ArrayIndexOutOfBoundsException.
        // A repeated name keeps the last value, and overloads share one answer.
        for (int i = 0; i < pairs.length; i += 2) {
            answers.put((String) pairs[i], pairs[i + 1]);
        }
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
            (proxy, method, args) -> {
                if (answers.containsKey(method.getName())) {
                    Object value = answers.get(method.getName());
                    if (value instanceof Answer) {
                        // A proxy gets null args for a method without parameters; the answer
                        // always gets an array.
                        return ((Answer) value).answer(args == null ? new Object[0] : args);
                    }
                    if (value instanceof Throwable) {
                        // A checked Throwable that the method does not declare reaches the caller
                        // wrapped in UndeclaredThrowableException.
                        throw (Throwable) value;
                    }
                    return value;
                }
                // These come after the pairs, so a pair can replace toString, hashCode or equals.
                if (method.getName().equals("toString")) {
                    return type.getSimpleName() + " stub";
                }
                if (method.getName().equals("hashCode")) {
                    return System.identityHashCode(proxy);
                }
                if (method.getName().equals("equals")) {
                    return proxy == args[0];
                }
                return defaultValue(method);
            });
    }

    private static Object defaultValue(Method method) {
        Class<?> type = method.getReturnType();
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class || type == long.class || type == short.class || type == byte.class) {
            return type == long.class ? (Object) 0L : (Object) 0;
        }
        if (type == double.class || type == float.class) {
            return type == double.class ? (Object) 0d : (Object) 0f;
        }
        return null;
    }

    /** The program's settings from pairs (key, value). */
    public static IApp app(String... pairs) {
        final Properties properties = new Properties();
        for (int i = 0; i < pairs.length; i += 2) {
            // An odd count fails with ArrayIndexOutOfBoundsException; a repeated key keeps the
            // last value.
            properties.setProperty(pairs[i], pairs[i + 1]);
        }
        return new AppImpl() {
            {
                // The instance initializer sets the properties while the object is constructed,
                // before it is returned.
                setProperties(properties);
            }
        };
    }

    /** Sets a field, declared by the object's class or a superclass, as Spring injects it. */
    public static void set(Object target, String field, Object value) {
        // The search goes from the object's class up to Object, and the first declaration found is
        // set. A field of a subclass hides a superclass field of the same name.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                f.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // Reached only when no class up to Object declares the field.
        throw new IllegalArgumentException("No field " + field + " in " + target.getClass());
    }
}
