package app.codes;

/**
 * One K-line indicator as tztKLineParamShared keeps it: short name, full title, whether it is
 * shown, its id and up to five parameters (-1 = not used).
 */
public class IndicatorConfig {
    public String name;
    public String title;
    public boolean selected;
    public int id;
    public final int[] values = {-1, -1, -1, -1, -1};
    public boolean modified;

    public IndicatorConfig(String name, String title, boolean selected, int id) {
        this.name = name;
        this.title = title;
        this.selected = selected;
        this.id = id;
    }

    public void setParams(int first, int second, int third, int fourth, int fifth) {
        values[0] = first;
        values[1] = second;
        values[2] = third;
        values[3] = fourth;
        values[4] = fifth;
    }

    public int getValue(int index) {
        return index >= 0 && index < values.length ? values[index] : -1;
    }

    /** A changed value marks the indicator modified, so the settings page saves it. */
    public void setValue(int index, int value) {
        if (index >= 0 && index < values.length && values[index] != value) {
            values[index] = value;
            modified = true;
        }
    }

    /** The set parameters only, e.g. {12, 26, 9} for MACD: the calculators check the count. */
    public int[] getParams() {
        return java.util.Arrays.copyOf(values, getCount());
    }

    /** The longest period among the parameters, 0 when none is set. */
    public int getPeriod() {
        int period = 0;
        for (int value : values) {
            period = Math.max(period, value);
        }
        return period;
    }

    /** How many parameters are set (leading values above 0). */
    public int getCount() {
        int count = 0;
        while (count < values.length && values[count] > 0) {
            count++;
        }
        return count;
    }

    public String getDisplayName(boolean shortName) {
        return shortName || title == null || title.isEmpty() ? name : title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean hasSettings() {
        return values[0] > 0;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getFullName() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getId() {
        return id;
    }

    public boolean isModified() {
        return modified;
    }

    public int getFirstValue() {
        return values[0];
    }

    public int getSecondValue() {
        return values[1];
    }

    public int getThirdValue() {
        return values[2];
    }

    public int getFourthValue() {
        return values[3];
    }

    public int getFifthValue() {
        return values[4];
    }
}
