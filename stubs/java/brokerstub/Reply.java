/*
 * Stand-in for the broker's servers (part of the stand-in server in stubs/java/brokerstub): one answer body, the
 * name/value fields the app's HS2013 reads, with Action, ErrorNo (>= 0 ok, < 0 refused) and ErrorMessage.
 * Tables go as "Grid" text: rows ended by CRLF, cells ended by '|', row 0 the header where the app skips it.
 */
package brokerstub;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;

public final class Reply extends LinkedHashMap<String, String> {

    public Reply(int action) {
        put("Action", Integer.toString(action));
        put("ErrorNo", "0");
        put("ErrorMessage", "");
    }

    public Reply set(String name, Object value) {
        put(name, String.valueOf(value));
        return this;
    }

    /** A refusal: ErrorNo below zero, which the app shows as an error with the message. */
    public Reply error(int errorNo, String message) {
        put("ErrorNo", Integer.toString(errorNo));
        put("ErrorMessage", message);
        return this;
    }

    public Reply ok(String message) {
        put("ErrorMessage", message);
        return this;
    }

    static String grid(String[]... rows) {
        return grid(java.util.Arrays.asList(rows));
    }

    static String grid(List<String[]> rows) {
        StringBuilder sb = new StringBuilder();
        for (String[] row : rows) {
            for (String cell : row) {
                sb.append(cell == null ? "" : cell.replace('|', '/')).append('|');
            }
            sb.append("\r\n");
        }
        return sb.toString();
    }

    static String b64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
