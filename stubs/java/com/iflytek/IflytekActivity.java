// Stand-in for the speech SDK's read-aloud screen (vendor SDK and speech service, no registry serves it): there is
// no synthesizer here, so it closes at once.
package com.iflytek;

import android.app.Activity;
import android.os.Bundle;

public class IflytekActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
