// Stand-in for the face-liveness SDK's image (vendor SDK, no registry serves it): pixel data in a given format.
package com.sensetime.ssidmobile.sdk.model;

public class STImage {
    public final byte[] data;
    public final int format, width, height;

    public STImage(byte[] data, int format, int width, int height) {
        this.data = data;
        this.format = format;
        this.width = width;
        this.height = height;
    }
}
