/*
 * Turns accelerometer readings into a device rotation in degrees. Depending on the top activity's
 * configuration and the shared landscape flag, it calls onLandscape or onPortrait on an
 * OrientationCallback on the main thread. SensorEventHandler converts each reading and posts it to
 * handler as message 888. handler flips the flag and calls switchOrientation, which keeps at most
 * one OrientationDelayTask in delayTask. When that task fires, its CallbackTask delivers the call.
 * The auto-rotate system setting and the static suppressed flag can each drop a reading before it
 * is posted.
 */
package model2;

import PrineVo.tztAjaxLog;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import callback.OrientationCallback;
import app.codes.AppContext;
import app.codes.DelayedAction;

public class OrientationSensor {
    // While set, rotation updates are dropped until the device reaches one of the reset angles.
    public static boolean suppressed = false;
    public SensorManager sensorManager;
    public Sensor accelerometer;
    public SensorManager secondaryManager;
    public Handler handler;
    public SensorEventHandler handlerListener;
    public DelayedAction delayTask;
    public boolean landscape;
    public Sensor secondarySensor;
    public RotationListener rotationListener;
    public OrientationCallback callback;

    public OrientationSensor(Context context, OrientationCallback callback) {
        super();
        // The handler below is built with new Handler(), which binds to the constructing thread's
        // Looper, so this constructor must run on a thread that has one. Because the flag starts
        // true, the portrait-configuration branch can fire first, while the
        // landscape-configuration branch waits until the flag is false.
        this.landscape = true;

        // Message 888 carries the device rotation in degrees in arg1.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Messages are dropped when there is no listener or no top activity. Orientation 2
                // and 1 are Configuration.ORIENTATION_LANDSCAPE and ORIENTATION_PORTRAIT.
                if (message.what == 888 && AppContext.getInstance().getListener() != null && AppContext.getInstance().getListener().getTopActivity() != null) {
                    int degrees = message.arg1;
                    if (AppContext.getInstance().getListener().getTopActivity().getResources().getConfiguration().orientation == 2) {
                        // In landscape configuration, a rotation in (135,225) or near 0 (315–360
                        // or 0–45) sets the flag true and requests onLandscape, but only if the
                        // flag was false. Band edges are excluded, so exact edges, 0 and -1 match
                        // nothing.
                        if (degrees > 135 && degrees < 225) {
                            if (!OrientationSensor.this.landscape) {
                                OrientationSensor.this.landscape = true;
                                OrientationSensor.this.switchOrientation(0);
                            }
                        } else if ((degrees > 315 && degrees < 360 || degrees > 0 && degrees < 45) && !OrientationSensor.this.landscape) {
                            OrientationSensor.this.landscape = true;
                            OrientationSensor.this.switchOrientation(0);
                        }
                    } else if (AppContext.getInstance().getListener().getTopActivity().getResources().getConfiguration().orientation == 1) {
                        // In portrait configuration, a rotation in (45,135) or (225,315) sets the
                        // flag false and requests onPortrait, but only if the flag was true.
                        if (degrees > 45 && degrees < 135) {

                            if (OrientationSensor.this.landscape) {
                                OrientationSensor.this.landscape = false;
                                OrientationSensor.this.switchOrientation(1);
                            }
                        } else if (degrees > 225 && degrees < 315) {

                            if (OrientationSensor.this.landscape) {
                                OrientationSensor.this.landscape = false;
                                OrientationSensor.this.switchOrientation(1);
                            }
                        }
                    }

                }
            }
        };

        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Type 1 is Sensor.TYPE_ACCELEROMETER; the same sensor type is fetched again for the
        // second manager below.
        this.accelerometer = this.sensorManager.getDefaultSensor(1);
        this.handlerListener = new SensorEventHandler(this.handler);
        this.secondaryManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.secondarySensor = this.secondaryManager.getDefaultSensor(1);
        this.rotationListener = this.new RotationListener();
        this.callback = callback;
    }

    // 0 reports landscape, 1 reports portrait, after a one second delay.
    public void switchOrientation(int orientation) {
        // Any task still held is stopped and discarded before a new one is made, so delayTask
        // holds at most one task.
        if (this.delayTask != null) {
            this.delayTask.stop();
            this.delayTask = null;
        }

        // The task keeps the requested orientation and reports it when DelayedAction calls
        // doDelayAction.
        this.delayTask = this.new OrientationDelayTask(1000, false, orientation);
        this.delayTask.start();
    }

    /**
     * Writes the same landscape flag that handler and RotationListener test, so it changes which
     * branch can fire next.
     */
    public void setAutoRotate(boolean landscape) {
        this.landscape = landscape;
    }

    public void startListening() {
        // Only the converting listener is registered here, at rate 2
        // (SensorManager.SENSOR_DELAY_UI).
        this.sensorManager.registerListener(this.handlerListener, this.accelerometer, 2);
    }

    public void stopListening() {
        this.sensorManager.unregisterListener(this.handlerListener);
        this.secondaryManager.unregisterListener(this.rotationListener);
    }

    public class RotationListener implements SensorEventListener {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            // Uses the same angle conversion as SensorEventHandler, including -1 for a reading
            // with no clear direction.
            float x = -values[0];
            float y = -values[1];
            float z = -values[2];
            int degrees;
            if ((x * x + y * y) * 4.0F >= z * z) {
                for (degrees = 90 - Math.round((float) Math.atan2(-y, x) * 57.29578F); degrees >= 360; degrees -= 360) {
                }

                for (; degrees < 0; degrees += 360) {
                }
            } else {
                degrees = -1;
            }

            try {
                // A value of 0 for accelerometer_rotation (Settings.System.ACCELEROMETER_ROTATION)
                // means auto-rotate is off, and the reading is ignored. Only
                // SettingNotFoundException is caught here.
                if (0 == Settings.System.getInt(AppContext.getInstance().getListener().getTopActivity().getContentResolver(), "accelerometer_rotation")) {
                    return;
                }
            } catch (Settings.SettingNotFoundException e) {
                tztAjaxLog.getStackTraceString(e);
            }

            // Each branch hands over when the band disagrees with the flag: near 90 or 270 with
            // the flag false, or near 180 or 0 with it true. In that case SensorEventHandler is
            // registered on the first manager and this listener removes itself from the second.
            if (degrees > 45 && degrees < 135) {

                if (!OrientationSensor.this.landscape) {
                    OrientationSensor.this.sensorManager.registerListener(OrientationSensor.this.handlerListener, OrientationSensor.this.accelerometer, 2);
                    OrientationSensor.this.secondaryManager.unregisterListener(OrientationSensor.this.rotationListener);
                }
            } else if (degrees > 135 && degrees < 225) {

                if (OrientationSensor.this.landscape) {
                    OrientationSensor.this.sensorManager.registerListener(OrientationSensor.this.handlerListener, OrientationSensor.this.accelerometer, 2);
                    OrientationSensor.this.secondaryManager.unregisterListener(OrientationSensor.this.rotationListener);
                }
            } else if (degrees > 225 && degrees < 315) {

                if (!OrientationSensor.this.landscape) {
                    OrientationSensor.this.sensorManager.registerListener(OrientationSensor.this.handlerListener, OrientationSensor.this.accelerometer, 2);
                    OrientationSensor.this.secondaryManager.unregisterListener(OrientationSensor.this.rotationListener);
                }
            } else if ((degrees > 315 && degrees < 360 || degrees > 0 && degrees < 45) && OrientationSensor.this.landscape) {
                OrientationSensor.this.sensorManager.registerListener(OrientationSensor.this.handlerListener, OrientationSensor.this.accelerometer, 2);
                OrientationSensor.this.secondaryManager.unregisterListener(OrientationSensor.this.rotationListener);
            }

        }
    }

    public class SensorEventHandler implements SensorEventListener {
        public Handler handler;

        public SensorEventHandler(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            float x = -values[0];
            float y = -values[1];
            float z = -values[2];
            int degrees;
            // When x²+y² is under a quarter of z², the rotation is -1. Otherwise it is 90 minus
            // atan2(-y, x) in degrees (57.29578 per radian), wrapped into 0–359. For a reading (0,
            // 9.8, 0), x=0 and y=-9.8, so atan2 gives 90 and the result is 0; for (9.8, 0, 0),
            // atan2 gives 180, so -90 wraps to 270.
            if ((x * x + y * y) * 4.0F >= z * z) {
                for (degrees = 90 - Math.round((float) Math.atan2(-y, x) * 57.29578F); degrees >= 360; degrees -= 360) {
                }

                for (; degrees < 0; degrees += 360) {
                }
            } else {
                degrees = -1;
            }

            try {
                // Auto-rotate off drops the reading. Unlike in RotationListener, any exception
                // here is caught and the reading goes on.
                if (0 == Settings.System.getInt(AppContext.getInstance().getListener().getTopActivity().getContentResolver(), "accelerometer_rotation")) {
                    return;
                }
            } catch (Settings.SettingNotFoundException e) {
                tztAjaxLog.getStackTraceString(e);
            } catch (Exception e) {
                tztAjaxLog.getStackTraceString(e);
            }

            // While suppressed, a reading in (135,225) or near 0 clears the flag, but that reading
            // itself is still not posted; every other reading, including -1, is dropped.
            if (OrientationSensor.suppressed) {
                if (degrees > 135 && degrees < 225) {
                    OrientationSensor.suppressed = false;
                } else if (degrees > 315 && degrees < 360 || degrees > 0 && degrees < 45) {
                    OrientationSensor.suppressed = false;
                }

            } else {
                Handler target = this.handler;
                if (target != null) {
                    // arg1 carries the rotation, which may be -1, to handler on that handler's
                    // thread.
                    target.obtainMessage(888, degrees, 0).sendToTarget();
                }

            }
        }
    }

    public class OrientationDelayTask extends DelayedAction {
        public final int orientation;

        public OrientationDelayTask(int delay, boolean repeat, int orientation) {
            super(delay, repeat);
            this.orientation = orientation;
        }

        @Override
        public void doDelayAction() {
            // Clears delayTask before reporting, so the next switchOrientation finds no task left
            // to stop.
            if (OrientationSensor.this.delayTask != null) {
                OrientationSensor.this.delayTask.stop();
                OrientationSensor.this.delayTask = null;
            }

            // Constructing the task posts its callback to the main thread.
            new CallbackTask();
        }

        public class CallbackTask extends MainThreadCallback {
            @Override
            public void callBack() {
                // 0 calls onLandscape and 1 calls onPortrait; a null callback or any other value
                // does nothing.
                if (OrientationDelayTask.this.orientation == 0) {
                    if (OrientationSensor.this.callback != null) {
                        OrientationSensor.this.callback.onLandscape();
                    }
                } else if (OrientationDelayTask.this.orientation == 1) {
                    if (OrientationSensor.this.callback != null) {
                        OrientationSensor.this.callback.onPortrait();

                    }
                }

            }
        }
    }
}
