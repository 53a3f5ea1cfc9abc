/*
 * Static facade over a single LivenessHandler: init2 creates it once and initializes its detector,
 * and each setter validates its arguments and queues the matching action with sendTask. release
 * destroys the detector and drops the handler. The native library is loaded once in the static
 * initializer, and the outcome is recorded for initDetector. Setters other than setLogEnabled
 * throw IllegalStateException until init2 has created the handler.
 */
package face.interactive;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;

import com.sensetime.ssidmobile.sdk.Launcher;
import com.sensetime.ssidmobile.sdk.STException;
import com.sensetime.ssidmobile.sdk.model.Complexity;
import com.sensetime.ssidmobile.sdk.model.STImageOrientation;
import com.sensetime.ssidmobile.sdk.model.STPixelFormat;

import facedetect.DestroyDetectorAction;
import facedetect.DetectFrameAction;
import facedetect.ResetAndSetMotionsAction;
import facedetect.ResetStateAction;
import facedetect.SetApertureRectAction;
import facedetect.SetHackThresholdAction;
import facedetect.SetMaxFaceRateAction;
import facedetect.SetMinFaceRateAction;
import facedetect.SetOrientationAction;

public final class LivenessSdk {
	public static LivenessHandler detectorServer;
	public static boolean libLoaded;

	static {
		try {
			// Any Throwable, including UnsatisfiedLinkError, is caught so class loading never
			// fails; libLoaded records the outcome.
			System.loadLibrary("ssid_spark_jni");
			libLoaded = true;
		} catch (Throwable e) {
			e.printStackTrace();
			libLoaded = false;
		}
	}

	public static void release() {
		if (detectorServer != null) {
			// Destroy and shutdown are queued only when a detector exists, but the handler
			// reference is cleared either way, so the next init2 builds a new LivenessHandler.
			if (detectorServer.detector != null) {
				detectorServer.sendTask(5, new DestroyDetectorAction(detectorServer));
				detectorServer.shutdown();
			}
			detectorServer = null;
		}
	}

    public static void feedFrame(@SuppressWarnings("ParameterCanBeLocal") byte[] rawBuffer,
                                 @STPixelFormat int format, @SuppressWarnings("ParameterCanBeLocal") int width,
                                 @SuppressWarnings("ParameterCanBeLocal") int height) {
        // Frames are dropped unless the handler exists, has a detector and is in state 1; state 0
        // after init and state 2 after a result both ignore frames.
        if (detectorServer != null && detectorServer.detector != null && detectorServer.state == 1) {
        		Handler workerHandler = detectorServer.workerHandler;
        		// skip the frame while a previous one is still queued
        		if (workerHandler == null || !workerHandler.hasMessages(3)) {
        			// Code 3 here must match the hasMessages(3) check above for frame skipping to
        			// work.
        			detectorServer.sendTask(3, new DetectFrameAction(detectorServer, rawBuffer, format, width, height));
        		}
		}
	}

	public static void setDetectRegion(final Rect rect) throws IllegalStateException{
        if (detectorServer != null) {
			// Unlike setOrientation, this method and the threshold and face-rate setters queue
			// their action even when the detector is null.
			detectorServer.sendTask(2, new SetApertureRectAction(detectorServer, rect));
		}else {
        		throw new IllegalStateException("Please call init(...) first.");
		}
	}

	/**
	 * 设置阈值
	 * @param threshold [0, 1]
	 */
    @SuppressWarnings("JavadocReference")
    public static void setThreshold(final float threshold) throws RuntimeException {
        // Bounds are inclusive: 0 and 1 pass, while -0.1 and 1.1 throw.
        if (threshold < 0f) {
            throw new IllegalArgumentException("Threshold greater than 0");
        } else if (threshold > 1f) {
            throw new IllegalArgumentException("Threshold less than 1");
        } else if (detectorServer != null) {
			detectorServer.sendTask(2, new SetHackThresholdAction(detectorServer, threshold));
		} else {
			throw new IllegalStateException("Please call init(...) first.");
		}
	}

	/**
	 * 设置最大尺寸
	 *
	 * @param maxFaceRate [0,1]
	 */
    @SuppressWarnings("JavadocReference")
    public static void setMaxFaceRate(float maxFaceRate) throws RuntimeException {
		if (maxFaceRate < 0) {
			throw new IllegalArgumentException("MaxFaceRate greater than 0");
		} else if (maxFaceRate > 1) {
			throw new IllegalArgumentException("MaxFaceRate less than 1");
		} else if (detectorServer != null) {
			detectorServer.sendTask(2, new SetMaxFaceRateAction(detectorServer, maxFaceRate));
		} else {
			throw new IllegalStateException("Please call init(...) first.");
		}
	}

	/**
	 * 设置最小尺寸
	 *
	 * @param minFaceRate [0,1]
	 */
    @SuppressWarnings("JavadocReference")
    public static void setMinFaceRate(final float minFaceRate) throws RuntimeException {
        if (minFaceRate < 0) {
            throw new IllegalArgumentException("MinFaceRate greater than 0");
        } else if (minFaceRate > 1) {
            throw new IllegalArgumentException("MinFaceRate less than 1");
        } else if (detectorServer != null) {
			detectorServer.sendTask(2, new SetMinFaceRateAction(detectorServer, minFaceRate));
		} else {
			throw new IllegalStateException("Please call init(...) first.");
		}
	}

	public static void setOrientation(@STImageOrientation int orientation) throws RuntimeException {
		// Only orientations 0 to 3 are accepted; with a handler but no detector the call does
		// nothing.
		if (orientation == 0 ||
				orientation == 2 ||
				orientation == 1 ||
				orientation == 3) {
			if (detectorServer != null) {
				if (detectorServer.detector != null) {
					detectorServer.sendTask(2, new SetOrientationAction(detectorServer, orientation));
				}
			} else {
				throw new IllegalStateException("Please call init(...) first.");
			}
		} else {
			throw new IllegalArgumentException("orientation in the range STImageOrientation");
		}
	}

	public static void setMotionList(int[] motionList, @Complexity int complexity) throws RuntimeException {
    	// complexity and every motion must lie in 0..3, and the list must be non-empty; one
    	// invalid entry rejects the whole list before anything is stored.
    	if (complexity != 0 && complexity != 1 && complexity != 2 && complexity != 3) {
			throw new IllegalArgumentException("motion in the range @Complexity");
		}
    	if ((motionList == null) || (motionList.length == 0)) {
			throw new IllegalArgumentException("motionList NOT NULL");
		}
    	for (int motion : motionList) {
			if (motion != 3 && motion != 0 && motion != 1 && motion != 2) {
				throw new IllegalArgumentException("motion in the range Motion");
			}
		}

     	if (detectorServer != null) {
			if (detectorServer.detector != null) {
				// The list is stored on the handler before the reset task is queued, so
				// changePhaseStatus bounds motion indexes by the new list.
				detectorServer.motionList = motionList;
				detectorServer.sendTask(2, new ResetAndSetMotionsAction(detectorServer, motionList, complexity));
			}
		} else {
	        throw new IllegalStateException("Please call init(...) first.");
		}
	}

	public static void startDetection() {
		if (detectorServer != null) {
			if (detectorServer.detector != null) {
				// With no detector this does nothing, and with no handler it throws.
				detectorServer.sendTask(2, new ResetStateAction(detectorServer));
			}
		} else {
	        throw new IllegalStateException("Please call init(...) first.");
		}
	}

	public static void setLogEnabled(boolean enable) {
		Launcher.enableLogcat(enable);
	}

    /**
     * Init the detection with given licence content and callback.<br />
     *
     * @param context
     *         pass application context
     * @param licence
     *         licence for the detection.
     * @param listener
     *         callback for the detection.
     * @return
     * int        error code for the validation task.
     */
    public static int init2(Context context,
                           String licence, String livebody, String attack, String config, String config1,
                           String config2, LivenessListener2 listener) throws STException {
        // A null or empty licence fails with code -1001 before any handler is created.
        if (TextUtils.isEmpty(licence)) {
            throw new STException("licenseContent can not be null", -1001);
        }
        if (detectorServer == null) {
            // An existing handler is reused, so a second init2 reinitializes the same worker
            // instead of creating another one.
            detectorServer = new LivenessHandler();
        }
        // The arguments map in order: licence to the license file path, livebody to the model
        // path, attack to the motion file path, and the three config strings to the detector
        // payloads.
        detectorServer.initDetector(licence, livebody, attack, config, config1, config2, listener);

        // Success always returns 100; every failure is reported by exception instead.
        return 100;
    }
}
