// Stand-in for the phone-vendor push SDK's message service base (vendor SDK, no registry serves it): nothing binds
// to it here; new tokens are handed to onNewToken.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }
}
