/*
 * Holds one menu entry (id, text, level, subtitle, order, url and extra) and moves it between
 * Android components through a Parcel. The public constructors chain from five to seven arguments,
 * each step adding url and then extra. The Parcel constructor and writeToParcel must handle the
 * seven fields in the same order and with the same types.
 */
package com.control.tools;

import android.os.Parcel;
import android.os.Parcelable;

public class tztHqMenuItemStruct  implements Parcelable {

    public int id;
    public String text;
    public int level;
    public String subtitle;
    /**
     * Set only by constructors or by direct field access; no getter returns it.
     */
    public int order;
    public String url;
    public String extra;

    public tztHqMenuItemStruct() {
    }

    public int getId() {
        return id;
    }

    public String getExtra() {
        return extra;
    }

    public String getUrl() {
        return url;
    }

    public int getLevel() {
        return level;
    }

    public String getText() {
        return text;
    }

    public String getSubtitle() {
        return subtitle;
    }


    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * expand is stored in level, order in the field of that name. url and extra stay null unless
     * a longer constructor sets them.
     */
    public tztHqMenuItemStruct(int id, String text, int expand, String subtitle, int order) {
        this.id = id;
        this.text = text;
        this.level = expand;
        this.subtitle = subtitle;
        this.order = order;
    }

    public tztHqMenuItemStruct(int id, String text, int expand, String subtitle, int order, String url) {
        this(id, text, expand, subtitle, order);
        this.url = url;
    }

    /**
     * textColor is kept in extra, which getExtra returns.
     */
    public tztHqMenuItemStruct(int id, String text, int expand, String subtitle, int order, String url, String textColor) {
        this(id, text, expand, subtitle, order, url);
        this.extra = textColor;
    }

    /**
     * Reads int, string, int, string, int, string, string in exactly the order writeToParcel
     * writes them. A new field must go at the same position in both methods, or every later field
     * is read from the wrong slot.
     */
    public tztHqMenuItemStruct(Parcel in) {
        this.id = in.readInt();
        this.text = in.readString();
        this.level = in.readInt();
        this.subtitle = in.readString();
        this.order = in.readInt();
        this.url = in.readString();
        this.extra = in.readString();
    }

    /**
     * Parcel readers use this to rebuild single items through the Parcel constructor and to
     * allocate typed arrays of items.
     */
    public static final Creator<tztHqMenuItemStruct> CREATOR = new Creator<tztHqMenuItemStruct>() {
        @Override
        public tztHqMenuItemStruct createFromParcel(Parcel in) {
            return new tztHqMenuItemStruct(in);
        }

        @Override
        public tztHqMenuItemStruct[] newArray(int size) {
            return new tztHqMenuItemStruct[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(text);
        dest.writeInt(level);
        dest.writeString(subtitle);
        dest.writeInt(order);
        dest.writeString(url);
        dest.writeString(extra);
    }

}
