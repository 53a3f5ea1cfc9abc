/*
 * Holds an enabled flag and an integer level, both false and 0 at construction and after reset().
 */
package app.idcard.data;

public class SwitchState {
	public boolean enabled;
	public int level;
	
	public SwitchState() {
		reset();
	}
	
	public void reset() {
		this.enabled = false;
		this.level = 0;
	}
}
