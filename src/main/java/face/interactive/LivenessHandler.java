/*
 * Runs an interactive liveness detector on a worker inherited from HandlerServer and turns the
 * detector's phase-status codes into notifier tasks posted to the main handler. It fetches the
 * final result once. The state field gates this flow: initDetector sets it to 0, frames are fed
 * and results requested only while it is 1, and requestResult moves it to 2 so that later outcomes
 * are ignored. motionList and motionIndex track which motion of the configured sequence was
 * announced last.
 */
package face.interactive;

import com.sensetime.ssidmobile.sdk.InteractiveDetector;
import com.sensetime.ssidmobile.sdk.Launcher;
import com.sensetime.ssidmobile.sdk.STException;
import com.sensetime.ssidmobile.sdk.model.InteractivePhaseStatus;
import com.sensetime.ssidmobile.sdk.model.InteractiveResult;
import com.sensetime.ssidmobile.sdk.model.STImage;

import facedetect.FrameEventNotifier;
import facedetect.FrameResultNotifier;
import facedetect.PhaseNotifier;
import x7.HandlerServer;

public class LivenessHandler extends HandlerServer implements InteractiveDetector.OnInteractivePhaseStatusListener {
    /**
     * LivenessSdk.setMotionList sets this; every index sent in a FrameEventNotifier is kept below
     * its length.
     */
    public int[] motionList;
    /**
     * Stays -1 until the first motion is announced, then is compared with the next index so the
     * same motion is not announced twice in a row.
     */
    public int motionIndex = -1;
    public long timeoutMillis = 30 * 1000;
    public LivenessListener2 listener;
    public volatile InteractiveDetector detector;
    /**
     * It is -1 before initialization and is read by both the worker and LivenessSdk callers, hence
     * volatile.
     */
    public volatile int state = -1;

    @Override
    public void changePhaseStatus(int status) {
        // Status packs two numbers: 305 gives detailStatus 3 and phase 5; the phase selects the
        // branch and detailStatus carries the motion index.
        int detailStatus = status / 100;
        int phase = status % 100;

        // Status 15 always gives detailStatus 0, so this announces motion index 0, and only while
        // no motion has been announced yet.
        if (status == 15) {
            if (detailStatus == 0) {
                int frameIndex = detailStatus;
                if ((this.motionList != null) && (this.motionIndex == -1) && (frameIndex < this.motionList.length)) {
                    this.motionIndex = frameIndex;
                    FrameEventNotifier frameEventNotifier = new FrameEventNotifier(this, frameIndex);
                    if (mainHandler != null) {
                        mainHandler.post(frameEventNotifier);
                    }
                }
            }
        } else if ((phase >= 20) && (phase <= 29)) {
            //phase, 不变 + 1
            if (phaseCounter.phase == phase) {
                // A phase in 20..29 is forwarded only after it repeats: the first report of 22
                // stores it with count 0, three further reports raise the count to 3 and post one
                // PhaseNotifier, then the count restarts at 0; any other phase restarts the count.
                phaseCounter.count = (phaseCounter.count + 1);
                if (phaseCounter. count >= 3) {
                    PhaseNotifier phaseNotifier = new PhaseNotifier(this, phase);
                    if (mainHandler != null) {
                        mainHandler.post(phaseNotifier);
                    }
                    phaseCounter.count = 0;
                }
            } else {
                phaseCounter.phase = phase;
                phaseCounter.count = 0;
            }
        } else if (phase == InteractivePhaseStatus.ST_PHASE_STATUS_TARGET_LOST) {
            // Target lost, hack and pass each end the run through requestResult, with 101, 103 and
            // 100, which become the status given to FrameResultNotifier.
            requestResult(101);

        } else if (phase == InteractivePhaseStatus.ST_PHASE_STATUS_HACK) {
            requestResult(103);
            return;
        } else if (phase == InteractivePhaseStatus.ST_PHASE_STATUS_PASS) {
            requestResult(100);
        } else {
            if (phase == InteractivePhaseStatus.ST_PHASE_STATUS_MOTION_PASSED) {
                // A passed motion at detailStatus n announces the next motion, n + 1, which is
                // skipped once it reaches motionList.length; with 3 motions, passing motion 2
                // gives 3 and nothing is posted.
                int frameIndex = detailStatus + 1;
                if ((this.motionList != null) && (this.motionIndex != frameIndex) && (frameIndex < this.motionList.length)) {
                    this.motionIndex = frameIndex;
                    FrameEventNotifier frameEventNotifier = new FrameEventNotifier(this, frameIndex);
                    if (mainHandler != null) {
                        mainHandler.post(frameEventNotifier);
                    }
                }
                return;
            } else if (phase != InteractivePhaseStatus.ST_PHASE_STATUS_MOTION_FAIL && phase != InteractivePhaseStatus.ST_PHASE_STATUS_MOTION_PASSING) {
                return;
            }

            PhaseNotifier phaseNotifier = new PhaseNotifier(this, 30);
            if (mainHandler != null) {
                mainHandler.post(phaseNotifier);
            }
        }
    }

    /**
     * Runs at most once per run: it proceeds only in state 1 and switches to state 2 before
     * queueing, so a second outcome reported before the task runs is discarded.
     */
    public final void requestResult(final int status) {
        if (detector != null) {
            if (state != 1) {
                return;
            }
            state = 2;

            sendTask(6, new ResultCallback() {
                @Override
                public void execute(InteractiveDetector detector) {
                    if (detector != null) {
                        InteractiveResult result = detector.getResult();

                        // A null result from the detector becomes an empty byte array and an empty
                        // image array, so the notifier never gets null for these.
                        FrameResultNotifier frameResultNotifier = new FrameResultNotifier(LivenessHandler.this, status, result != null ? result.result : new byte[0], result!=null? result.resultImages: new STImage[0]);
                        if (mainHandler != null) {
                            mainHandler.post(frameResultNotifier);
                        }
                    }
                }
            });
        }
    }

    public void initDetector(String filePath, String modelPath, String motionFilePath, String payload, String payload2, String payload3, LivenessListener2 listener) throws STException {
        // The listener is checked before anything else, so a null listener fails without touching
        // the native library or the license.
        if (listener == null) {
            throw new IllegalArgumentException("Listener can not be null, please set valid listener for initialization");
        }

        this.listener = listener;

        // LivenessSdk's static initializer sets this flag when the native library loads; without
        // it no detector is built.
        if (!LivenessSdk.libLoaded) {
            throw new STException("ABIs [armeabi] are not supported for platform. Supported ABIs are [arm64-v8a, armeabi-v7a].", -1002);
        }

        try {
            // A license failure is printed and ignored here; building the detector below still
            // goes ahead.
            Launcher.loadLicense(filePath);
        } catch (STException e) {
            e.printStackTrace();
        }

        try {
            this.detector = new InteractiveDetector(modelPath, motionFilePath, payload, payload2, payload3);
        } catch (Exception e) {
            // The field is cleared before rethrowing, so LivenessSdk's detector != null checks
            // treat the handler as uninitialized after a failed init.
            this.detector = null;
            throw e;
        }

        this.detector.setInteractivePhaseStatusListener(this);
        // State becomes 0, not 1, so LivenessSdk.feedFrame ignores frames until something moves
        // the state to 1.
        this.state = 0;

        super.startDetector(this.detector);
    }

    public LivenessHandler() {
        super("InteractiveHandlerServer");

        this.phaseCounter = new PhaseCounter();
        this.phaseStartTime = 0L;
    }

    public PhaseCounter phaseCounter;
    public long phaseStartTime = 0L;

    /**
     * Counts consecutive reports of one phase in 20..29; both fields start at -1, so the first
     * report always counts as a new phase.
     */
    public static class PhaseCounter {
        public int count;
        public int phase;

        public PhaseCounter() {
            this.phase = -1;
            this.count = -1;
        }
    }
}
