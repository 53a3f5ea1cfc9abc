/*
 * Adds description, title and footer text and visible and clickable flags to BaseInfo. The text
 * accessors map to the descriptionText, titleText and footerText fields.
 */
package model2;

public class DisplayInfo extends BaseInfo {
    public String descriptionText;
    public String titleText;
    public String footerText;
    public boolean visible;
    public boolean clickable;

    /**
     * visible and clickable start false, so isVisible and isClickable report false until set; the
     * text fields start null.
     */
    public DisplayInfo() {
        super();
        this.visible = false;
        this.clickable = false;
    }

    public String getDescription() {
        return this.descriptionText;
    }

    public String getTitle() {
        return this.titleText;
    }

    public String getFooter() {
        return this.footerText;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isClickable() {
        return this.clickable;
    }

    public void setDescription(String description) {
        this.descriptionText = description;
    }

    public void setTitle(String title) {
        this.titleText = title;
    }

    public void setFooter(String footer) {
        this.footerText = footer;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
