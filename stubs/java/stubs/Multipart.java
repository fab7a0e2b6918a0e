/*
 * Part of the local API server stand-in (stubs/): reads a multipart/form-data body into the
 * request's parameters; a part with a file name is kept as its bytes.
 */
package stubs;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class Multipart {
    private Multipart() {
    }

    static void parse(byte[] body, String contentType, Map<String, Object> into) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int pos = text.indexOf(boundary);
        while (pos >= 0) {
            int start = pos + boundary.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int headEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + boundary, headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = text.substring(start, headEnd);
            String name = attr(head, "name");
            String value = text.substring(headEnd + 4, next);
            if (name != null) {
                byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                into.put(name, attr(head, "filename") != null ? bytes : new String(bytes, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static String attr(String head, String name) {
        String key = " " + name + "=\"";
        int i = head.indexOf(key);
        if (i < 0) {
            key = ";" + name + "=\"";
            i = head.indexOf(key);
        }
        // Only a quoted value after a space or semicolon is found, so an unquoted token value,
        // which the form-data format allows, gives null here.
        return i < 0 ? null : head.substring(i + key.length(), head.indexOf('"', i + key.length()));
    }
}
