package callback;

/**
 * Told by the orientation sensor (model2.OrientationSensor) when the device turns.
 */
public interface OrientationCallback {
    void onPortrait();

    void onLandscape();
}
