/*
 * Carries the details of one view chosen with the anchor between screens as a Parcelable. Its
 * eleven fields are all strings, including the position and size. writeToParcel and the Parcel
 * constructor handle them in the same fixed order, which is what lets CREATOR rebuild an equal
 * object on the other side. The setters fill it field by field.
 */
package com.jalvirex.analytics.anchor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The view picked with the anchor: its class, text, page, position, size and paths, handed to the
 * define screens under "bundle_anchor_event".
 */
public class AnchorEvent implements Parcelable {
    private String viewClassName;
    private String viewText;
    private String activityClassName;
    /**
     * Position and size are kept as text, so no unit or parsing is applied here.
     */
    private String x;
    private String y;
    private String width;
    private String height;
    private String url;
    private String viewPath;
    private String xPath;
    private String screenshotPath;

    public AnchorEvent() {
    }

    /**
     * Reads must follow exactly the order writeToParcel writes; moving or adding a field on one
     * side only shifts every later value.
     */
    protected AnchorEvent(Parcel in) {
        viewClassName = in.readString();
        viewText = in.readString();
        activityClassName = in.readString();
        x = in.readString();
        y = in.readString();
        width = in.readString();
        height = in.readString();
        url = in.readString();
        viewPath = in.readString();
        xPath = in.readString();
        screenshotPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means adding it at the same place here and in the Parcel constructor.
        dest.writeString(viewClassName);
        dest.writeString(viewText);
        dest.writeString(activityClassName);
        dest.writeString(x);
        dest.writeString(y);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeString(url);
        dest.writeString(viewPath);
        dest.writeString(xPath);
        dest.writeString(screenshotPath);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag is 0.
        return 0;
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public static and named
     * CREATOR.
     */
    public static final Creator<AnchorEvent> CREATOR = new Creator<AnchorEvent>() {
        @Override
        public AnchorEvent createFromParcel(Parcel in) {
            return new AnchorEvent(in);
        }

        @Override
        public AnchorEvent[] newArray(int size) {
            // Used by the platform when reading arrays of these objects from a Parcel.
            return new AnchorEvent[size];
        }
    };

    public void setViewClassName(String viewClassName) {
        this.viewClassName = viewClassName;
    }

    public String getViewText() {
        return viewText;
    }

    public void setViewText(String viewText) {
        this.viewText = viewText;
    }

    public void setActivityClassName(String activityClassName) {
        this.activityClassName = activityClassName;
    }

    public void setX(String x) {
        this.x = x;
    }

    public void setY(String y) {
        this.y = y;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getViewPath() {
        return viewPath;
    }

    public void setViewPath(String viewPath) {
        this.viewPath = viewPath;
    }

    public void setXPath(String xPath) {
        this.xPath = xPath;
    }

    public String getScreenshotPath() {
        return screenshotPath;
    }
}
