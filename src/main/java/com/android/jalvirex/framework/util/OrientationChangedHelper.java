/*
 * Turns raw device tilt angles into four screen orientations and tells registered listeners only
 * when the orientation bucket changes. A single lazily created instance enables an
 * OrientationEventListener in its constructor. Each angle callback first reads the system
 * auto-rotate setting and picks a bucket from the angle. If the bucket differs from the stored
 * currentOrientation, it calls every listener in list order and then stores the new bucket.
 */
package com.android.jalvirex.framework.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.android.jalvirex.framework.JalvirexInitializer;

import java.util.ArrayList;

public class OrientationChangedHelper {

	/**
	 * Created once by getInstance under a lock on the class, then reused by every caller.
	 */
	private static OrientationChangedHelper mSensorHelper;

	/**
	 * Listeners are called in registration order; ArrayList allows duplicates, so a listener added
	 * twice is called twice per change, and remove drops only one occurrence.
	 */
	private ArrayList<OrientationChangedListener> rotationVectorListeners;


	public static interface OrientationChangedListener {
		/**
		 *
		 * @param rotationMode  是否打开竖屏自动旋转
		 * @param orientation   屏幕方向（ActivityInfo.SCREEN_ORIENTATION_* 取值）
		 */
		void onOrientationChanged(boolean rotationMode, int orientation);
	}

	private OrientationChangedHelper() {
		rotationVectorListeners = new ArrayList<OrientationChangedListener>();
		// 本身是一个加速度的监听
		OrientationEventListener mOrientationEventListener = new MyOrientoinListener(JalvirexInitializer.getInstance().getContext());
		// The listener is kept only in this local variable, so this class never disables it after
		// enabling it here.
		mOrientationEventListener.enable();
	}

	public static OrientationChangedHelper getInstance() {
		if(mSensorHelper == null) {
			synchronized (OrientationChangedHelper.class) {
				if(mSensorHelper == null) {
					mSensorHelper = new OrientationChangedHelper();
				}
			}
		}
		return mSensorHelper;
	}

	/**
	 * Starts as portrait, so a first reading in the portrait range notifies nobody; only a move
	 * into another bucket fires.
	 */
	private int currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

	public class MyOrientoinListener extends OrientationEventListener {

		private MyOrientoinListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {

			// 获取开关的状态
			int activityRotation = getRotationStatus();

			// Under 45 or over 315 is portrait, 225 to 315 landscape, 45 to 135 reverse landscape,
			// and 135 to 225 reverse portrait. Exactly 45, 135, 225 or 315 matches no branch and
			// keeps the current state. So does -1, which OrientationEventListener reports when the
			// device lies flat. Example: 270 gives landscape, and a later 280 fires nothing.
			if(orientation >= 0 && orientation < 45 || orientation > 315) {

				if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					// rotationMode is true only when the setting value is exactly 1.
					for(int i = 0; i < rotationVectorListeners.size(); i++) {
						rotationVectorListeners
								.get(i)
								.onOrientationChanged(activityRotation == 1, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				}
			} else if(orientation > 225 && orientation < 315) {
				if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					for(int i = 0; i < rotationVectorListeners.size(); i++) {
						rotationVectorListeners
								.get(i)
								.onOrientationChanged(activityRotation == 1, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
					currentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				}
			} else if(orientation > 45 && orientation < 135) {
				if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
					for(int i = 0; i < rotationVectorListeners.size(); i++) {
						rotationVectorListeners
								.get(i)
								.onOrientationChanged(activityRotation == 1, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					}
					currentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				}
			} else if(orientation > 135 && orientation < 225) {
				if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
					for(int i = 0; i < rotationVectorListeners.size(); i++) {
						rotationVectorListeners
								.get(i)
								.onOrientationChanged(activityRotation == 1, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					}
					currentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				}
			}
		}
	}
	
	/**
	 * 查看竖屏旋转的开关是否打开，1表示打开
	 */
	public  int getRotationStatus() {
		// Stays 0 when the setting is missing, so that case is reported as auto-rotate off.
		int status = 0;
		try {
			status = Settings.System.getInt(JalvirexInitializer.getInstance().getContext().getContentResolver(), 
					Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * 注册方向监听
	 * @param listener
	 */
	public void registerRotationListener(OrientationChangedListener listener) {
		rotationVectorListeners.add(listener);
	}

	/**
	 * 取消方向监听
	 * @param listener
	 */
	public void unRegisterRotationListener(OrientationChangedListener listener) {
		rotationVectorListeners.remove(listener);
	}
}
