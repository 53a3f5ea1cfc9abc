/*
 * Holds one row of the event or crash table as plain fields with getters and setters. The field
 * names match that table's columns: _id, event_id, date_time, label and value.
 */
package tztMobStats.util;

/**
 * One recorded statistics event: its id, time, upload label and the text that is uploaded.
 */
public class TztMobStatsEvent {
    /**
     * Boxed, so it can be null where no row id has been set.
     */
    private Long _id;
    private String event_id;
    private String date_time;
    private String label;
    private String value;

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
