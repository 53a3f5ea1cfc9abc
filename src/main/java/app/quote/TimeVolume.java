package app.quote;

/**
 * Two arrays of one length plus the latest time and volume, which start at zero. Getters return
 * the live arrays.
 */
public class TimeVolume {
    public long[] times;
    public long[] volumes;
    public long lastTime;
    public long lastVolume;

    public TimeVolume(int maxSize) {
        this.times = new long[maxSize];
        this.volumes = new long[maxSize];
        this.lastTime = 0L;
        this.lastVolume = 0L;
    }

    public long[] getTimes() {
        return this.times;
    }

    public long[] getVolumes() {
        return this.volumes;
    }

    public long getLastTime() {
        return this.lastTime;
    }

    public long getLastVolume() {
        return this.lastVolume;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setLastVolume(long lastVolume) {
        this.lastVolume = lastVolume;
    }
}
