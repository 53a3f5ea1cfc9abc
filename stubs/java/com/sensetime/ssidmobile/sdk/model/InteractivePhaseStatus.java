// Stand-in for the face-liveness SDK's phase status (vendor SDK, no registry serves it).
package com.sensetime.ssidmobile.sdk.model;

public class InteractivePhaseStatus {
    public static final int ST_PHASE_STATUS_PASS = 1;
    public static final int ST_PHASE_STATUS_TARGET_LOST = 2;
    public static final int ST_PHASE_STATUS_HACK = 3;
    public static final int ST_PHASE_STATUS_MOTION_PASSING = 4;
    public static final int ST_PHASE_STATUS_MOTION_PASSED = 5;
    public static final int ST_PHASE_STATUS_MOTION_FAIL = 6;

    public Location location;
}
