// Stand-in for the face-liveness SDK's result (vendor SDK, no registry serves it).
package com.sensetime.ssidmobile.sdk.model;

public class InteractiveResult {
    public byte[] result;
    public STImage[] resultImages;
}
