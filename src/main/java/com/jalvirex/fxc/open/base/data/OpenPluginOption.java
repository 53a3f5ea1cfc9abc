/*
 * Holds the options for one page as strings, booleans and an int, to be carried between components
 * as a Parcelable. Each field has a plain setter and getter, and a second set of named accessors
 * reads and writes the same fields. Some named setters store into fields whose names suggest other
 * data: setTitle writes pluginUrl, and setStatusColor writes pluginId. writeToParcel and the
 * Parcel constructor form one pair whose field order must match exactly. A new instance starts
 * with flagI, flagL and flagO true and every other flag false.
 */
package com.jalvirex.fxc.open.base.data;

import android.os.Parcel;
import android.os.Parcelable;

public class OpenPluginOption implements Parcelable {
    public String pluginId;
    public String pluginVersion;
    public String pluginTitle;
    public String pluginClass;
    public String pluginUrl;
    public String pluginData;
    public String pluginName;
    public boolean flagG = false;
    public boolean flagH = false;
    /**
     * Defaults to true, so isShowBack reports true until setShowBackBtn(false) or setFlagI(false)
     * is called.
     */
    public boolean flagI = true;
    public boolean flagJ = false;
    public boolean flagK = false;
    /**
     * Defaults to true, so isInterceptBack is on unless it is turned off explicitly.
     */
    public boolean flagL = true;
    public boolean flagM = false;
    /**
     * Also holds the loading mode, because setLoadingMode writes this same int. The field starts
     * at 0.
     */
    public int requestCode;
    /**
     * Defaults to true, so isWebViewCacheEnabled reports true until setUseCache(false) is called.
     */
    public boolean flagO = true;
    public String pluginExtra;

    public boolean flagR = false;

    public boolean flagS = false;


    public void setFlagJ(boolean flagJ) {
        this.flagJ = flagJ;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public void setPluginClass(String pluginClass) {
        this.pluginClass = pluginClass;
    }

    public void setFlagS(boolean flagS) {
        this.flagS = flagS;
    }

    public void setFlagR(boolean flagR) {
        this.flagR = flagR;
    }

    public void setFlagL(boolean flagL) {
        this.flagL = flagL;
    }

    public void setPluginUrl(String pluginUrl) {
        this.pluginUrl = pluginUrl;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    public void setFlagK(boolean flagK) {
        this.flagK = flagK;
    }

    public void setFlagM(boolean flagM) {
        this.flagM = flagM;
    }

    public String getPluginTitle() {
        return pluginTitle;
    }

    public String getPluginData() {
        return pluginData;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getPluginExtra() {
        return pluginExtra;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getPluginClass() {
        return pluginClass;
    }

    public String getPluginUrl() {
        return pluginUrl;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public boolean isFlagH() {
        return flagH;
    }

    public boolean isFlagG() {
        return flagG;
    }

    public boolean isFlagI() {
        return flagI;
    }

    public boolean isFlagJ() {
        return flagJ;
    }

    public boolean isFlagO() {
        return flagO;
    }

    public boolean isFlagS() {
        return flagS;
    }

    public boolean isFlagR() {
        return flagR;
    }

    public boolean isFlagL() {
        return flagL;
    }

    public boolean isFlagK() {
        return flagK;
    }

    public boolean isFlagM() {
        return flagM;
    }

    public void setPluginTitle(String pluginTitle) {
        this.pluginTitle = pluginTitle;
    }

    public void setFlagH(boolean flagH) {
        this.flagH = flagH;
    }

    public void setPluginData(String pluginData) {
        this.pluginData = pluginData;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    // Named views of the fields above, as the page options call them (OpenH5Handler, the tk_
    // parameters of AccountPluginHub.applyUrlOptions, OpenMainActivity, OpenWebFragment).
    public void setModuleName(String moduleName) { pluginName = moduleName; }
    /**
     * The value lands in pluginUrl. After setTitle("Home"), getPluginUrl() returns "Home", and the
     * value travels in the second string slot of the parcel.
     */
    public void setTitle(String title) { pluginUrl = title; }
    public void setStatusColor(String color) { pluginId = color; }
    public void setTitleColor(String color) { pluginVersion = color; }
    public void setBtnColor(String color) { pluginTitle = color; }
    public void setStatusStyle(String style) { pluginClass = style; }
    public void setLoadingGif(String drawableName) { pluginData = drawableName; }
    public void setProgressColor(String color) { pluginExtra = color; }
    public void setLoadingMode(int mode) { requestCode = mode; }

    public void setChangeTitle(boolean on) { flagG = on; }
    public boolean isTitleEnabled() { return flagG; }
    public void setShowCloseBtn(boolean on) { flagH = on; }
    public boolean isShowClose() { return flagH; }
    public void setShowBackBtn(boolean on) { flagI = on; }
    public boolean isShowBack() { return flagI; }
    public void setUseFullScreenH5(boolean on) { flagJ = on; }
    public boolean isFullScreen() { return flagJ; }
    /**
     * Reads flagK. Among the named accessors there is no matching setter, so only setFlagK changes
     * it.
     */
    public boolean isImmersion() { return flagK; }
    /** A TK H5 page handles back itself (message 50107). */
    public void setTKH5(boolean on) { flagL = on; }
    public boolean isInterceptBack() { return flagL; }
    /** A page that re-initialises is told of each resume (message 50113). */
    public void setSupportReInitH5(boolean on) { flagM = on; }
    public boolean isNotifyOnResume() { return flagM; }
    public void setUseCache(boolean on) { flagO = on; }
    public boolean isWebViewCacheEnabled() { return flagO; }
    public void setSupportPullRefresh(boolean on) { flagR = on; }
    public boolean isSupportPullRefresh() { return flagR; }
    /**
     * Reads flagS. No named setter exists, so only setFlagS changes it.
     */
    public boolean isShowLoadingTitle() { return flagS; }

    /**
     * Leaves the field initialisers in effect. The Parcel constructor instead overwrites every
     * field from the parcel.
     */
    public OpenPluginOption() {

    }

    public void setFlagI(boolean flagI) {
        this.flagI = flagI;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the object reports no special contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: six strings, seven flag bytes, the int, flagO, two more strings, then two
        // flag bytes. The Parcel constructor reads in exactly this order. A field added or moved
        // on only one side shifts every later read, so each value lands in the wrong field. Null
        // strings are written and read back as null.
        dest.writeString(pluginName);
        dest.writeString(pluginUrl);
        dest.writeString(pluginId);
        dest.writeString(pluginVersion);
        dest.writeString(pluginTitle);
        dest.writeString(pluginClass);
        // Each boolean takes one byte, 1 for true and 0 for false. The reader treats any nonzero
        // byte as true.
        dest.writeByte((byte) (flagG ? 1 : 0));
        dest.writeByte((byte) (flagH ? 1 : 0));
        dest.writeByte((byte) (flagI ? 1 : 0));
        dest.writeByte((byte) (flagJ ? 1 : 0));
        dest.writeByte((byte) (flagK ? 1 : 0));
        dest.writeByte((byte) (flagL ? 1 : 0));
        dest.writeByte((byte) (flagM ? 1 : 0));
        dest.writeInt(requestCode);
        dest.writeByte((byte) (flagO ? 1 : 0));
        dest.writeString(pluginExtra);
        dest.writeString(pluginData);
        dest.writeByte((byte) (flagR ? 1 : 0));
        dest.writeByte((byte) (flagS ? 1 : 0));
    }

    public void setPluginExtra(String pluginExtra) {
        this.pluginExtra = pluginExtra;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public OpenPluginOption(Parcel in) {
        // Mirrors writeToParcel step by step. The defaults from the field initialisers are
        // replaced by whatever the parcel holds.
        pluginName = in.readString();
        pluginUrl = in.readString();
        pluginId = in.readString();
        pluginVersion = in.readString();
        pluginTitle = in.readString();
        pluginClass = in.readString();
        flagG = in.readByte() != 0;
        flagH = in.readByte() != 0;
        flagI = in.readByte() != 0;
        flagJ = in.readByte() != 0;
        flagK = in.readByte() != 0;
        flagL = in.readByte() != 0;
        flagM = in.readByte() != 0;
        requestCode = in.readInt();
        flagO = in.readByte() != 0;
        pluginExtra = in.readString();
        pluginData = in.readString();
        flagR = in.readByte() != 0;
        flagS = in.readByte() != 0;
    }

    /**
     * Android uses this static CREATOR to rebuild instances when reading a parcel.
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<OpenPluginOption> CREATOR = new Creator<OpenPluginOption>() {
        @Override
        public OpenPluginOption createFromParcel(Parcel in) {
            return new OpenPluginOption(in);
        }

        @Override
        public OpenPluginOption[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new OpenPluginOption[size];
        }
    };
}
