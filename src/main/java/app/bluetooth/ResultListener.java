/*
 * Receives device results, status codes and a final completion signal.
 */
package app.bluetooth;

public interface ResultListener
{
    void onResult( DeviceData data );

    void onStatus( int state );

    void onDone();
}
