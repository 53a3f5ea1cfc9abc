/*
 * Lifecycle and request controls for a trend component: start, stop, clear, refresh and
 * visibility.
 */
package app.trend;

public interface TrendControl {
     void start2();
     void stop();
     void clear();
     void refresh();
     void createReq(boolean isReq);
     void setIsShow(boolean isShow);
}
