// Stand-in for the face-liveness SDK's result callback (vendor SDK, no registry serves it).
package com.zalderel.cloudwalk;

public interface LivenessListener {
    void onLivenessSuccess(byte[] bestface, String faceMD5, byte[] face, String faceImageMD5, byte[] image);

    void onLivenessCancel();

    void onLivenessFail(int error);
}
