// Stand-in for the face-liveness SDK's int-value annotation STImageOrientation (vendor SDK, no registry serves it).
package com.sensetime.ssidmobile.sdk.model;

public @interface STImageOrientation {
}
