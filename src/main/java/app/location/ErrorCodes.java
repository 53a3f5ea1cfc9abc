/*
 * Two mutable static ints, 60050 and 60054, named as low and high error codes.
 */
package app.location;

public class ErrorCodes {
    public static int ERROR_LOW = 60050;
    public static int ERROR_HIGH = 60054;
}
