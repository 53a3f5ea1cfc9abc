/*
 * Tracks a zip task. Callers set the total work, add progress through updateProgress (which
 * derives a percentage), and end with finish or fail. reset clears result, state, file name and
 * work counters, but keeps percentDone, operation, and the pause and cancel flags. While pause is
 * true, updateProgress blocks the calling thread.
 */
package app.zip.progress;

import net.lingala.zip4j.exception.ZipException;

public class ZipProgressMonitor {

    public int operation;
    public String file;
    public int state;
    public long totalWork;
    public long workCompleted;
    public int percentDone;
    public boolean cancelAllTasks;
    public boolean pause;
    public Throwable exception;

    public int result;

    public ZipProgressMonitor() {
        reset();
        percentDone = 0;
    }

    /**
     * Resets the counters, then sets operation to 2 and keeps the throwable; finish does the same
     * with operation 0.
     */
    public void fail(Throwable e) throws ZipException {
        reset();
        operation = 2;
        this.exception = e;
    }

    public void finish() throws ZipException {
        reset();
        operation = 0;
    }

    public int getState() {
        return state;
    }

    public boolean isCancelAllTasks() {
        return cancelAllTasks;
    }

    public void reset() {
        result = -1;
        state = 0;
        file = null;
        totalWork = 0L;
        workCompleted = 0L;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setFileName(String fileName) {
        this.file = fileName;
    }

    public void setCurrentOperation(int operation) {
        this.operation = operation;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTotalWork(long totalWork) {
        this.totalWork = totalWork;
    }

    public void updateProgress(long progress) {
        workCompleted += progress;

        // Integer percentage: for example, totalWork 400 and workCompleted 150 give 15000 / 400 =
        // 37. A zero total leaves percentDone unchanged, and overshoot is capped at 100.
        if (totalWork > 0) {
            percentDone = (int) (workCompleted * 100L / totalWork);
            if (percentDone > 100) {
                percentDone = 100;
            }
        }

        // 暂停处理
        while (pause) {
            // Polls every 150 ms; an interrupt does not end the wait, so only another thread
            // clearing pause releases it.
            try {
                Thread.sleep(150);
            } catch (InterruptedException e) {
            }
        }
    }
}
