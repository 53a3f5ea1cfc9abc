/*
 * Plain holder for one statistic record: a name, a long time and a string parameter map, read and
 * written through getters and setters.
 */
package analytics;

import java.util.HashMap;

public class StatisticEntry {

    public long time;
    public HashMap<String, String> params;
    public String name;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public String getName() {
        return name;
    }
}
