/*
 * Calls a public static method looked up by class and method name at run time.
 */
package org.garnevio.android.utils;

public final class ReflectUtils {
    /**
     * Calls a static method by name; null when the class or method is missing or the call throws.
     */
    public static Object invokeStatic(String className, String method, Object[] args, Class[] types) {
        try {
            return Class.forName(className).getMethod(method, types).invoke(null, args);
        } catch (Exception e) {
            return null;
        }
    }
}
