/*
 * Carries one public marked flag, false until set.
 */
package app.state;

public class EmptyFlag {

	public boolean marked = false;
}
