/*
 * Offers string helpers: converting arbitrary objects to text and testing for null-or-empty, the
 * test DeviceIds uses before accepting a telephony id.
 */
package org.garnevio.android.utils;

public final class StringUtils {
    /**
     * Returns "" for null rather than "null"; boxed primitives are printed by value, e.g. Integer
     * 7 gives "7", and other objects fall back to toString().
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

    public static boolean isEmpty(String src) {
        // Whitespace is not trimmed, so " " counts as non-empty.
        return (src == null || src.length() <= 0);
    }
}
