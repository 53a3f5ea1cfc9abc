/*
 * Holds a single on/off flag that stays false until setEnabled changes it.
 */
package app.state;

public class FlagHolder2 {
    public boolean enabled = false;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
