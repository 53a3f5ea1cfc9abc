/*
 * Contract for objects that can hand over their hosting Activity and a Bundle of extras.
 */
package app.context;

import android.app.Activity;
import android.os.Bundle;

public interface ActivityHost {
    Activity getHostActivity();
    Bundle getExtras();
}
