package tztMobStats.util;

/**
 * One system value last uploaded with the statistics (provider, net, device, ... and the upload
 * date), kept to send only what changed.
 */
public class TztMobStatsSysData {
    private Long _id;
    private String key;
    private String value;
    private String label;

    public TztMobStatsSysData(Long _id, String key, String value, String label) {
        this._id = _id;
        this.key = key;
        this.value = value;
        this.label = label;
    }

    public Long get_id() {
        return _id;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
