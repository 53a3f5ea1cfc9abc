/*
 * Mutable box around one int that starts at 0.
 */
package app.util2;

public final class IntHolder {

    public int value = 0;
}
