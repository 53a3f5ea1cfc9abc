/*
 * Holds one toolbar entry's name, id, code and extra strings. MoreItemAdapter decodes a non-empty
 * id as a base64 icon and otherwise uses the code to name a drawable.
 */
package app.trend.toolbar;

public class ToolbarItem {
    private String id;
    private String code;
    private String name;
    private String extra;

    public ToolbarItem(String name, String id, String code, String extra) {
        this.name = name;
        this.id = id;
        this.code = code;
        this.extra = extra;
    }

    /**
     * Leaves all fields null until the setters fill them.
     */
    public ToolbarItem() {
    }

    public String getId() {
        return id;
    }

    /**
     * The name is built from the code, so a null code gives "tzt_toolbar_null".
     */
    public String getIconName() {
        return "tzt_toolbar_" + code;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getExtra() {
        return extra;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
