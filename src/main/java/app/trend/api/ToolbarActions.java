/*
 * Declares the toolbar contract: lifecycle calls plus integer and boolean getters and setters. No
 * implementation, default behaviour or required call order is defined here.
 */
package app.trend.api;

public interface ToolbarActions {
    void start();

    void pause();

    void reset();

    void stop();

    void refresh();

    void release();

    void setProgress(int i);
    int getTotal();

    void setEnabled(boolean e);
    boolean isActive();

    void setMode(int mode);
    int getMode();
    int getCount();
    int getOffset();
    void setOffset(int offset);
    int getIndex();
    int getState();

    void setLevel(int level);

    void finish();
}
