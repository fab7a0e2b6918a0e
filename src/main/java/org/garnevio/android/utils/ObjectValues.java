/*
 * Converts loosely typed values to primitives or strings, returning a default instead of failing
 * when the type does not match exactly.
 */
package org.garnevio.android.utils;

final public class ObjectValues {
    /**
     * Only an Integer is read; a Long 5L or the String "5" both give 0, as does null.
     */
    public static int toInt(Object object) {
        if (object instanceof Integer) {
            return ((Integer) object).intValue();
        }
        return 0;
    }

    /**
     * Same conversion as StringUtils.asString: null gives "", boxed numbers print through
     * concatenation (Double 1.0 gives "1.0"), and any other object uses its own toString().
     */
    public static String asString(Object object) {
        String strValue = "";
        if (object != null) {
            if (object instanceof String) {
                strValue = ((String) object).toString();
            } else if (object instanceof Integer) {
                strValue = "" + ((Integer) object).intValue();
            } else if (object instanceof Long) {
                strValue = "" + ((Long) object).longValue();
            } else if (object instanceof Double) {
                strValue = "" + ((Double) object).doubleValue();
            } else if (object instanceof Float) {
                strValue = "" + ((Float) object).floatValue();
            } else if (object instanceof Short) {
                strValue = "" + ((Short) object).shortValue();
            } else if (object instanceof Byte) {
                strValue = "" + ((Byte) object).byteValue();
            } else if (object instanceof Boolean) {
                strValue = ((Boolean) object).toString();
            } else if (object instanceof Character) {
                strValue = ((Character) object).toString();
            } else {
                strValue = object.toString();
            }
        }
        return strValue;
    }

    public static long toLong(Object object) {
        // Only an exact Long counts; an Integer 5 gives 0.
        if (object instanceof Long) {
            return ((Long) object).longValue();
        }
        return 0l;
    }

    public static double toDouble(Object object) {
        // A Float or Integer is not widened here and gives 0.0.
        if (object instanceof Double) {
            return ((Double) object).doubleValue();
        }
        return 0.0;
    }

    public static boolean toBoolean(Object object) {
        // The String "true" is not parsed and gives false.
        if (object instanceof Boolean) {
            return ((Boolean) object).booleanValue();
        }
        return false;
    }
}
