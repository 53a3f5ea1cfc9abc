/*
 * Each of the three static checks compares an int error code with one fixed value (22, 30 or 31)
 * and returns true only on an exact match; nothing else is consulted.
 */
package app.codes;

public class CodeChecks {

    public static boolean isCode22(int errorcode) {
        boolean breturn = false;

        if (22 == errorcode) {
            breturn = true;
        }

        return breturn;
    }

    public static boolean isCode30(int errorcode) {
        boolean breturn = false;

        if (30 == errorcode) {
            breturn = true;
        }

        return breturn;
    }

    public static boolean isCode31(int errorcode) {
        boolean breturn = false;

        if (31 == errorcode) {
            breturn = true;
        }

        return breturn;
    }

}
