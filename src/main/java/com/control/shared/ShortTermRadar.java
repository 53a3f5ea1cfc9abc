/*
 * Holds a short-term radar on/off flag and a code, read from and written to a raw "enabled|code"
 * string under the tztShortTermRadar key. The constructor takes the flag from the account
 * profile's support and then loads the stored string. saveState stores a new raw string and then
 * parses it into the fields. isEnabled needs both profile support and the stored flag.
 * getRadarCode returns the code with two flag bits cleared.
 */
package com.control.shared;

import PrineVo.tztAjaxLog;

import android.content.Context;

import app.codes.AppContext;
import app.codes.StringUtils;

public class ShortTermRadar extends tztSharedBase {
    public static ShortTermRadar instance;
    public String rawState;
    public String radarCode;
    public boolean radarEnabled;

    public ShortTermRadar() {
        rawState = "";
        radarCode = "";
        // Starting value for the flag only; a stored "enabled|code" string read by loadState
        // replaces it.
        radarEnabled = AppContext.session.account.profile.isSupported();
        loadState(AppContext.getApplication());
    }

    public static ShortTermRadar getInstance() {
        if (instance == null) {
            instance = new ShortTermRadar();
        }
        return instance;
    }

    public String getRadarCode() {
        if (!StringUtils.isEmpty(radarCode)) {
            int typeCode = StringUtils.parseInt(radarCode);
            // strip the 0x40000 / 0x80000 flag bits from the stored code
            if ((typeCode & 0x40000) == 0x40000) {
                typeCode = typeCode & (~0x40000);
            }
            if ((typeCode & 0x80000) == 0x80000) {
                typeCode = typeCode & (~0x80000);
            }
            // The stripped value is written back into radarCode, so later calls see it already
            // cleared. For example "262145" (0x40001) becomes "1".
            radarCode = "" + typeCode;
        }
        return radarCode;
    }

    public String getRawState() {
        return rawState;
    }

    public boolean isEnabled() {
        return AppContext.session.account.profile.isSupported() && radarEnabled;
    }

    public void loadState(Context context) {
        if (context == null) {
            return;
        }
        String settings = super.load(context, tztSharedStruct.tztShortTermRadar.name());
        if (!StringUtils.isEmpty(settings)) {
            try {
                parseState(settings);
            } catch (Exception e) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }
        }
    }

    // format: "enabled|code", enabled is "1" when on
    public final void parseState(String rawState) {
        if (StringUtils.isEmpty(rawState)) {
            return;
        }
        // split drops trailing empty parts, so "1|" gives a single element and is ignored below.
        String[] settings = rawState.split("\\|");
        if (settings == null || settings.length < 2) {
            return;
        }
        radarEnabled = settings[0].equals("1");
        radarCode = settings[1];
        // The fields change only when both parts are present; an empty or one-part string leaves
        // all three as they were.
        this.rawState = rawState;
    }

    public void saveState(Context context, String rawState) {
        if (context == null) {
            return;
        }
        // The raw string is stored even when parseState then rejects it.
        super.save(context, tztSharedStruct.tztShortTermRadar.name(), rawState);
        parseState(rawState);
    }
}
