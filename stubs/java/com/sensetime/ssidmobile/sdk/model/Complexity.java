// Stand-in for the face-liveness SDK's int-value annotation Complexity (vendor SDK, no registry serves it).
package com.sensetime.ssidmobile.sdk.model;

public @interface Complexity {
}
