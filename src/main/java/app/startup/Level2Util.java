package app.startup;

import android.content.Context;
import android.content.SharedPreferences;

import app.codes.AppContext;

import com.control.utils.addressManager.AddressConfig;
import com.control.utils.addressManager.AddressManager;
import com.control.utils.addressManager.tztLinkThread;

/**
 * Level-2 quotes: the Level-2 right (flag, ".lev2") and the Level-2 display (mode, ".lev"), kept in
 * the preferences "level2config", and the quote link on the Level-2 address list while the right
 * is on and a channel for it is configured.
 */
public class Level2Util {
    public static Level2Util instance;

    public final Level2Config level2Config = new Level2Config();
    public boolean level2Flag;
    public boolean level2Mode;
    public boolean loaded;
    public boolean active;

    public static synchronized Level2Util getInstance() {
        if (instance == null) {
            instance = new Level2Util();
        }
        return instance;
    }

    /** The Level-2 quote channel: its address list (AddressManager.hqLevel2Address). */
    public static class Level2Config {
        public AddressConfig getAddress() {
            return AddressManager.getInstance() == null ? null : AddressManager.getInstance().hqLevel2Address;
        }

        /** The Level-2 address in use, "ip:port"; empty without the channel. */
        public String getUrl() {
            AddressConfig address = getAddress();
            return address == null ? "" : address.currentAddress;
        }
    }

    public SharedPreferences prefs() {
        return AppContext.getApplication().getSharedPreferences("level2config", Context.MODE_PRIVATE);
    }

    /** The right is on and the session has a Level-2 quote channel. */
    public boolean isLevel2Enabled() {
        if (!loaded && AppContext.getApplication() != null) {
            loadLevel2();
        }
        return level2Flag && AppContext.session != null && AppContext.session.isHqLevel2Enabled()
                && level2Config.getAddress() != null;
    }

    public boolean isLevel2Open() {
        return isLevel2Enabled() && level2Mode;
    }

    public boolean isLevel2Loaded() {
        return loaded;
    }

    public boolean isActive() {
        return active;
    }

    public void loadLevel2() {
        SharedPreferences prefs = prefs();
        level2Flag = prefs.getBoolean("level2flag", false);
        level2Mode = prefs.getBoolean("level2mode", false);
        loaded = true;
    }

    public void setLevel2Flag(boolean flag) {
        level2Flag = flag;
        prefs().edit().putBoolean("level2flag", flag).apply();
        if (flag) {
            start();
        } else {
            disconnect();
        }
    }

    public void setLevel2Mode(boolean open) {
        level2Mode = open;
        prefs().edit().putBoolean("level2mode", open).apply();
    }

    /** Puts the quote link on the Level-2 address list. */
    public void connect() {
        AddressConfig address = level2Config.getAddress();
        if (!isLevel2Enabled() || tztLinkThread.hqLink == null) {
            return;
        }
        tztLinkThread.hqLink.SetAddrList(address.buildAddrList("Level2Util.connect()"));
        tztLinkThread.hqLink.getCurrAddressPort(true, address.customAddress);
        active = true;
    }

    /** Reads the stored right and display again, so the pages ask with them from now on. */
    public void startQuery() {
        loadLevel2();
    }

    public void start() {
        connect();
        startQuery();
    }

    /** The right and display are switched off (logout) and the quote link goes back to its list. */
    public void resetLevel2() {
        level2Flag = false;
        level2Mode = false;
        prefs().edit().clear().apply();
        disconnect();
    }

    public void disconnect() {
        AddressConfig hq = AddressManager.getInstance() == null ? null : AddressManager.getInstance().hqAddress;
        if (active && tztLinkThread.hqLink != null && hq != null) {
            tztLinkThread.hqLink.SetAddrList(hq.buildAddrList("Level2Util.disconnect()"));
        }
        active = false;
    }
}
