/*
 * Adapts an Android IsoDep NFC tag to the ApduConfig device interface. Each operation returns 0 on
 * success and a fixed nonzero long code on failure instead of throwing. openDevice connects the
 * tag, sendApdu exchanges one command, closeDevice releases it, and getDeviceState reports whether
 * the tag is present and connected. lock, unlock and reset always return one same code and never
 * touch the tag.
 */
package app.nfc;

import android.nfc.tech.IsoDep;

import config.ApduConfig;

import util.DebugLog;
import util.ByteUtils;

import java.io.IOException;
import java.util.Arrays;

import app.idcard.data.ByteBlock;

public class IsoDepCard extends ApduConfig {
    public IsoDep tag;

    public IsoDepCard(Object object) {
        super(object);
        // The constructor argument must be an IsoDep, or this cast throws ClassCastException.
        tag = (IsoDep) object;
    }

    @Override
    public byte[] getCardATS() {
        return tag.getHistoricalBytes();
    }

    @Override
    public byte[] getSelectResponse() {
        return null;
    }

    @Override
    public long getDeviceState() {
        // Separate codes distinguish a missing tag from one that is present but not connected.
        if (tag != null) {
            if (tag.isConnected())
                return 0;
            return 3759472642L;
        }
        return 3759472641L;
    }

    @Override
    public long openDevice() {
        try {
            // An IOException from connect is turned into a code rather than passed to the caller;
            // closeDevice uses the same code.
            tag.connect();
        } catch (IOException e) {
            return 3759472643L;
        }
        return 0;
    }

    @Override
    public long closeDevice() {
        try {
            tag.close();
        } catch (IOException e) {
            return 3759472643L;
        }
        return 0;
    }

    @Override
    public long lock() {
        return 3759472647L;
    }

    @Override
    public long unlock() {
        return 3759472647L;
    }

    @Override
    public long reset() {
        return 3759472647L;
    }

    @Override
    public synchronized long sendApdu(byte[] send, ByteBlock rec, ByteBlock recStatus) {
        if (send != null) {
            int maxLen = tag.getMaxTransceiveLength();
            // A command longer than the tag's transceive limit is refused before anything is sent.
            if (maxLen < send.length)
                return 3759472644L;
            DebugLog.log("sendApdu - cmd = \"" + ByteUtils.toHexString(send) + "\"");
            long st = System.currentTimeMillis();
            try {
                byte[] res = tag.transceive(send);
                // A reply shorter than two bytes has no status word and counts as a transmit
                // failure.
                if (2 > res.length)
                    return 3759472646L;
                // The last two bytes are the status word and the rest is response data. A 5-byte
                // reply gives 2 status bytes and 3 data bytes; an exactly 2-byte reply leaves
                // rec.data untouched.
                if (2 <= res.length)
                    recStatus.data = Arrays.copyOfRange(res, res.length - 2, res.length);
                if (2 < res.length)
                    rec.data = Arrays.copyOf(res, res.length - 2);
                if (recStatus.data != null)
                    DebugLog.log("" + ByteUtils.toHexString(recStatus.data) + "\"");
                if (rec.data != null)
                    DebugLog.log("sendApdu - data = " + ByteUtils.toHexString(rec.data) + "\"");
                // Elapsed time is logged in seconds, so 1234 ms prints as 1.234.
                String elapsed = ((float) (System.currentTimeMillis() - st) / 1000) + "";
                DebugLog.log("sendApdu - elapse = " + elapsed + "\n");
            } catch (IOException e) {
                DebugLog.log("sendApdu - transmit catch Exception : " + e.getMessage());
                return 3759472646L;
            }
        } else
            return 3759472645L;
        return 0L;
    }
}
