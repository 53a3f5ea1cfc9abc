/*
 * Mutable holder for one short value, starting at zero.
 */
package app.card;

public final class StatusWord {
	public short value = 0x0000;
}
