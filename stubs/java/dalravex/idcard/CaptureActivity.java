// Stand-in for the ID-card OCR SDK's camera screen (vendor SDK, no registry serves it): no camera here; its handler
// takes the scanner's commands (continue, pause, album, flash) and drops them.
package dalravex.idcard;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class CaptureActivity extends Activity {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Handler getmHandler() {
        return handler;
    }
}
