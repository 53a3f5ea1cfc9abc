// Stand-in for the face-liveness SDK's licence loader (vendor SDK, no registry serves it). The licence check stays
// in force: no licence is ever accepted here, so no detector can be made (see InteractiveDetector).
package com.sensetime.ssidmobile.sdk;

public class Launcher {
    public static boolean logcat;

    public static void loadLicense(String licensePath) throws STException {
        throw new STException("licence not accepted: " + licensePath, -1003);
    }

    public static void enableLogcat(boolean enable) {
        logcat = enable;
    }
}
