/*
 * Static helpers that read device identifiers. They give a UUID computed from Build fields, the
 * wlan0 hardware address as colon-separated hex, the active subscriptions' ICCIDs and the
 * subscriber IMSI. The two SIM readers return null instead of throwing when the service is
 * missing, the list is absent or a SecurityException is raised, so callers must handle null as
 * well as a list.
 */
package com.brirovo.sdk.util;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Device facts the account pages report: an id made from the build, the Wi-Fi MAC address, and
 * the SIM cards' ICCIDs and IMSIs (null where the phone refuses them).
 */
public final class SystemUtil {

    /**
     * Only static members, so no instances are made.
     */
    private SystemUtil() {
    }

    /** The same id for the same device model and build, from the build's fields. */
    public static String getUniquePsuedoID() {
        // "35" followed by six digits, each the length of a Build field mod 10; e.g. a BOARD of
        // seven characters contributes 7. Only lengths count, so builds with equal-length fields
        // give the same string here.
        String dev = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.DEVICE.length() % 10
                + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        // The two String hashes are ints, sign-extended into the UUID's two long halves, so the
        // result varies in at most 64 bits.
        String serial = Build.FINGERPRINT == null ? "serial" : Build.FINGERPRINT;
        return new java.util.UUID(dev.hashCode(), serial.hashCode()).toString();
    }

    public static String getLocalMacAddress(Context context) {
        try {
            // The first interface named wlan0, in any case, that has a non-null hardware address
            // is used.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if ("wlan0".equalsIgnoreCase(nif.getName()) && nif.getHardwareAddress() != null) {
                    StringBuilder mac = new StringBuilder();
                    for (byte b : nif.getHardwareAddress()) {
                        // Each byte becomes two upper-case hex digits with ':' between them; e.g.
                        // bytes 0x0A, 0xFF give "0A:FF".
                        mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02X", b));
                    }
                    return mac.toString();
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when no such interface exists or enumeration throws; a fixed value is returned
        // instead of null.
        return "02:00:00:00:00:00";
    }

    @SuppressWarnings("MissingPermission")
    public static List<String> getICCID(Context context) {
        try {
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            // A null manager or a null list both give null; an empty list comes back only when the
            // list exists but has no entries.
            List<SubscriptionInfo> infos = sm == null ? null : sm.getActiveSubscriptionInfoList();
            if (infos == null) {
                return null;
            }
            List<String> ids = new ArrayList<>();
            for (SubscriptionInfo info : infos) {
                // Entries keep the order of the subscription list.
                ids.add(info.getIccId());
            }
            return ids;
        } catch (SecurityException e) {
            return null;
        }
    }

    @SuppressWarnings("MissingPermission")
    public static List<String> getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSubscriberId reads the default subscription, so the list holds at most one entry
            // even with several SIMs.
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? null : Collections.singletonList(imsi);
        } catch (SecurityException e) {
            return null;
        }
    }
}
