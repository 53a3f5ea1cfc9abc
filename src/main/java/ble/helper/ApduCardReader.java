/*
 * Drives a card reader through a BleHelper transport. Each card command builds a fixed seven-byte
 * command and sends it through sendApdu, which splits the reply into a payload and a trailing
 * two-byte status. The command then compares that status with STATUS_OK to produce its result. The
 * connection calls executeCommand, reset, getStatus and isConnected hand their work directly to
 * the transport. readData keeps its payload in the data field inherited from DataBuffer.
 */
package ble.helper;

import android.content.Context;

import java.util.Arrays;

import app.log2.Logger;

public class ApduCardReader extends DataBuffer {

    public final byte[] STATUS_OK = new byte[] { (byte) 0x90, 0x00 };
    /**
     * Single-byte payloads that queryState maps to 3, 4 and 5.
     */
    public final byte[] STATE_ZERO = new byte[1];
    public final byte[] STATE_ONE = new byte[] { 0x01 };
    public final byte[] STATE_TWO = new byte[] { 0x02 };

    public BleHelper transport;

    public ApduCardReader(Context context) {
        transport = new BleHelper(context);
    }

    /**
     * 认证
     **/
    public long authenticate() {
        byte[] inputData = {
                (byte) 0xFF, 0x70, 0x03, 0x00, 0x02, 0x00, 0x02
        };

        long ret;
        // 1022 is the 1024-byte receive buffer in sendApdu minus the two status bytes, so any
        // payload fits.
        byte[] responses = new byte[1022];
        byte[] rapdu = new byte[2];

        ret = this.sendApdu(inputData, responses, rapdu);
        // Results are 0 for STATUS_OK and -1 for any other status; sendApdu's -2 or -3 passes
        // through unchanged.
        if (ret > 0) {
            if (Arrays.equals(rapdu, STATUS_OK)) {
                ret = 0;
            } else {
                ret = -1;
            }
        }

        return ret;
    }

    /**
     * 读卡数据
     **/
    public byte[] readData() {
        byte[] inputData = {
                (byte) 0xFF, 0x70, 0x02, 0x00, 0x02, 0x00, 0x02
        };

        long ret;
        byte[] responses = new byte[1022];
        byte[] rapdu = new byte[2];

        ret = this.sendApdu(inputData, responses, rapdu);
        // data is replaced only on STATUS_OK with a non-empty payload; otherwise the method
        // returns whatever data already held. A 6-byte reply copies 4 payload bytes.
        if (ret > 0 && Arrays.equals(rapdu, STATUS_OK)) {
            if (ret > 2) {
                data = new byte[(int) (ret -2)];
                System.arraycopy(responses, 0, data, 0, data.length);
            }
        }

        return data;
    }

    /**
     * 查询状态
     **/
    public long queryState() {
        byte[] inputData = {
                (byte) 0xFF, 0x70, 0x04, 0x00, 0x02, 0x00, 0x02
        };

        long ret;
        byte[] responses = new byte[1022];
        byte[] rapdu = new byte[2];

        ret = this.sendApdu(inputData, responses, rapdu);

        if (ret > 0 && Arrays.equals(rapdu, STATUS_OK)) {
            if (ret > 2) {
                byte[] state = new byte[(int) (ret -2)];
                System.arraycopy(responses, 0, state, 0, state.length);

                // The whole payload must match, so a two-byte payload such as {0x01, 0x00} matches
                // none and gives -1.
                if (Arrays.equals(state, STATE_ZERO)) {
                    return 3;
                } else if (Arrays.equals(state, STATE_ONE)) {
                    return 4;
                } else if (Arrays.equals(state, STATE_TWO)) {
                    return 5;
                }
            }
        }

        return -1;
    }

    /**
     * 连通性检测
     **/
    public long ping() {
        long ret = 0;
        byte[] inputData = {
                (byte) 0xFF, 0x70, 0x02, 0x00, 0x02, 0x00, 0x02
        };

        byte[] responses = new byte[1022];
        byte[] rapdu = new byte[2];
        ret = this.sendApdu(inputData, responses, rapdu);
        // Unlike authenticate, every failure, including sendApdu's -2 and -3, collapses to -1, so
        // callers see only 0 or -1.
        if (ret > 0) {
            if (Arrays.equals(rapdu, STATUS_OK)) {
                ret = 0;
            } else {
                ret = -1;
            }
        } else {
            ret = -1;
        }

        return ret;
    }

    /**
     * 发送apudu命令
     *
     * @param apdu   命令字节数据
     * @param rResp  响应字节数据
     * @param rapdu  状态码
     * @return 返回响应长度, <0失败
     **/
    public long sendApdu(byte[] apdu, byte[] rResp, byte[] rapdu) {
        int ret;

        // -3 means no transport, no command or an exception; -2 means the transport returned no
        // bytes.
        if (transport == null || apdu == null) return -3;

        try {
            byte[] response = new byte[1024];
            ret = transport.sendAndReceive(apdu, response, 10000L);

            if (ret > 0) {
                byte[] szOut = new byte[ret];
                System.arraycopy(response, 0, szOut, 0, ret);

                // The status is the last two bytes of the reply and the payload is everything
                // before it. A 5-byte reply gives status bytes 3 and 4 and a 3-byte payload in
                // rResp[0..2]. The returned value is the full length including the status. A
                // 1-byte reply makes this copy start at index -1, which throws and is returned as
                // -3.
                System.arraycopy(szOut, ret - 2, rapdu, 0, 2);

                if (ret > 2) {
                    System.arraycopy(szOut, 0, rResp, 0, ret - 2);
                }
            } else {
                ret = -2;
            }

        } catch (Exception e) {
            Logger.logError("SendApdu", e.getMessage());
            ret = -3;
        }
        return ret;
    }

    /**
     * 执行Command命令，根据BluetoothHelper的返回值进行状态机的转义
     */
    public int executeCommand(String commandData) {
        int ret = transport.connect(commandData);
        // Maps transport.connect results 0 to 77, -1 to 88 and -2 to 99; any other value also
        // gives 88.
        if (ret == 0) {
            return 77;
        } else if (ret == -1) {
            return 88;
        } else if (ret == -2) {
            return 99;
        }

        return 88;
    }

    public void reset() {
        transport.closeConnection();
    }

    public int getStatus() {
        return transport.getConnectionState();
    }

    public boolean isConnected() {
        return transport.resetBluetooth();
    }
}
