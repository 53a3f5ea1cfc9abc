/*
 * Carries a chart's points, both as a list and as a map by key, with its title, code, precision
 * and width; it only stores what callers set and computes nothing.
 */
package app.market.model;

import java.util.LinkedHashMap;
import java.util.List;

import app.quote.StringRecord;

public class ChartData {

    public List<StringRecord> points;
    /**
     * LinkedHashMap iterates in the order keys were first put in.
     */
    public LinkedHashMap<String, StringRecord> pointsByKey;
    public String title;
    public String code;
    public int precision;
    public int width;
    
    public LinkedHashMap<String, StringRecord> getPointsByKey() {
        return pointsByKey;
    }

    public List<StringRecord> getPoints() {
        return points;
    }

    public void setPointsByKey(LinkedHashMap<String, StringRecord> pointsByKey) {
        this.pointsByKey = pointsByKey;
    }

    public void setPoints(List<StringRecord> points) {
        this.points = points;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

}
