/*
 * Base class for a smart-card channel. Subclasses supply connection, login, file selection,
 * signing and write commands, while the final methods here build APDUs through ApduCommand, send
 * them with the ApduConfig in transport, and map each outcome to a long code. Each send returns a
 * nonzero transport code unchanged; otherwise a status word other than 0x9000 becomes 0xE0100000 |
 * SW, and 0 means success. Hashing runs on the card: hashData and hashDataInto cut the input into
 * 64-byte blocks and send them through hashBlock and hashBlockInto, and only hashBlockInto reads a
 * digest back. readCardInfo sends a SELECT and passes the reply to parseCardInfo, which fills a
 * CardSession from tagged fields.
 */
package eid.apdu;

import app.util2.ScratchBuffers;
import cn.telvotec.core.enums.ExportType;
import cn.telvotec.internal.types.AlgorithmType;
import cn.telvotec.internal.types.Role;
import cn.telvotec.core.mapping.ApduCommand;
import cn.telvotec.defines.HashAlg;
import config.ApduConfig;
import app.idcard.data.ByteBlock;
import app.idcard.data.ByteValue;
import app.idcard.data.CardInfo2;
import app.idcard.data.CardSession;
import app.idcard.data.StringValue;
import app.idcard.data.SwitchState;
import app.idcard.data.TimeRange;
import app.idcard.data.Version;
import util.ByteUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * An abstract base class for card communication channels.
 */
public abstract class CardChannel {
    /**
     * Reader used by every send here; readBinary returns 0xe0130019 when it is null instead of
     * sending.
     */
    public ApduConfig transport = null;
    /**
     * Session set through setInfo; readCardInfo and parseCardInfo fill the CardSession passed to
     * them, not this field.
     */
    public CardSession info = null;
    /**
     * Bounds for checkRange: an offset below offsetRange.offset or above offsetRange.length is
     * rejected with 0xe010001d.
     */
    public TimeRange offsetRange = new TimeRange();
    /**
     * Upper bound for checkReadLimit; it starts at 0, so until it is raised any positive offset,
     * e.g. 1, makes readBinary fail with 0xe010001e.
     */
    public long fileSizeLimit = 0;
    /**
     * Upper bound for checkWriteLimit; starting at 0, any positive write size is rejected with
     * 0xe010000d until it is raised.
     */
    public long dataSizeLimit = 0;
    public int flags = 0;
    /**
     * Passed into each ApduCommand built here, so every command goes to the card this handle
     * refers to.
     */
    public long cardHandle = 0;
    public int lastStatus = 0;

    public CardChannel(ApduConfig tp) {
        transport = tp;
    }

    /**
     * 取得当前使用的读写器
     */
    public final ApduConfig getTransport() {
        return transport;
    }

    public final void setInfo(CardSession info2) {
        info = info2;
    }

    /**
     * 连接卡
     */
    public abstract long connect();

    /**
     * 登录卡
     */
    public abstract long login(Role role, String pinCode, SwitchState state);

    /**
     * 设置是否安全通道
     */
    public abstract long setSecureChannel(boolean b);

    /**
     * 设置是否PIN码验证模式
     */
    public abstract long setVerifyMode(boolean b);

    /**
     * 选中文件
     */
    public abstract long selectFile(CardInfo2 info);

    /**
     * readBinary calls this before sending; any nonzero result is returned as is and no command
     * goes out.
     */
    public abstract long checkFileId(int fileId);

    /**
     * 计算签名值
     */
    public abstract long computeSignature(AlgorithmType fileType, int offset, ScratchBuffers buf, int keyIndex,
                                          AlgorithmType keyFile, ExportType keyType, HashAlg hashType, ArrayList<Byte> signBuf);

    public abstract long updateBinary(int fileId, int size, int offset, ArrayList<Byte> readBuf);

    public final long initHash(HashAlg algorithm, int dataSize) {
        // Maps the algorithm to the byte sent as P2: SM3 to 3, SHA-1 to 1, SHA-256 to 2; any other
        // value returns 0xe0100007 before anything is sent.
        int skf_alg = 0;
        switch (algorithm) {
            case TEID_ALG_SM3 -> {
                skf_alg = 3; //国密的SM3用0x03
                break;
            }
            case TEID_ALG_SHA1 -> {
                skf_alg = 1;
                break;
            }
            case TEID_ALG_SHA256 -> {
                skf_alg = 2;
                break;
            }
            default -> {
                return 0xe0100007L;
            }
        }

        // Data field is c0 02 followed by dataSize as the two bytes from ByteUtils.intToByteList,
        // giving the card the total length before any block arrives.
        ArrayList<Byte> sendBuf = new ArrayList<>();
        sendBuf.add((byte) 0xc0);
        sendBuf.add((byte) 0x02);
        ArrayList<Byte> tmpBytes = ByteUtils.intToByteList(dataSize, 2);
        sendBuf.addAll(tmpBytes);
        byte[] useless_params = {};
        ByteBlock responseBuf = new ByteBlock();
        ByteBlock statusWord = new ByteBlock();

        ApduCommand apdu = new ApduCommand(cardHandle, ApduCommand.CardType.EID_SMART_CARD);
        // Case 3 command (data sent, no response data expected) with CLA 0x80, INS 0xC4 and P1
        // 0x40; the empty parameter array stands where hashBlock passes its length byte.
        apdu.initCase3((byte) 0x80, (byte) 0xc4, (byte) 0x40, (byte) skf_alg, useless_params, sendBuf);

        // A nonzero transport result is returned unchanged; only after a successful exchange does
        // the status word decide.
        long ret = transport.sendApdu(apdu.toBytes(), responseBuf, statusWord);
        if (ret != 0) {
            return ret;
        }

        int wd = ByteUtils.bytesToInt(statusWord.data);
        if (wd != 0x9000) {
            // The status word is kept in the low bits, e.g. 0x6A82 becomes 0xE0106A82.
            return 0xe0100000L | wd;
        }

        return 0;
    }

    /**
     * hash 计算一块数据
     */
    public final long hashBlock(HashAlg algorithm, byte[] blockData) {
        int skf_alg = 0;
        switch (algorithm) {
            case TEID_ALG_SM3 -> {
                skf_alg = 3; //国密的SM3用0x03
                break;
            }
            case TEID_ALG_SHA1 -> {
                skf_alg = 1;
                break;
            }
            case TEID_ALG_SHA256 -> {
                skf_alg = 2;
                break;
            }
            default -> {
                return 0xe0100007L;
            }
        }

        int dataLen = blockData.length;
        byte[] paramBytes = new byte[1];
        // One-byte length of the data field: tag, length byte and the block, so a 64-byte block
        // gives 66 (0x42); hashData never passes more than 64 bytes, which keeps this and the
        // length byte in range.
        paramBytes[0] = (byte) (dataLen + 2);

        ArrayList<Byte> sendBuf = new ArrayList<>();
        sendBuf.add((byte) 0xc1);
        sendBuf.add((byte) dataLen);
        sendBuf.addAll(ByteUtils.toByteList(blockData));
        ByteBlock responseBuf = new ByteBlock();
        ByteBlock statusWord = new ByteBlock();

        ApduCommand apdu = new ApduCommand(cardHandle, ApduCommand.CardType.EID_SMART_CARD);
        // P1 0x02 with Case 3: the block is fed into the running hash on the card and no digest is
        // read back.
        apdu.initCase3((byte) 0x80, (byte) 0xc4, (byte) 0x02, (byte) skf_alg, paramBytes, sendBuf);
        long ret = transport.sendApdu(apdu.toBytes(), responseBuf, statusWord);
        if (ret != 0) {
            return ret;
        }

        int wd = ByteUtils.bytesToInt(statusWord.data);
        if (wd != 0x9000) {
            return 0xe0100000L | wd;
        }

        return 0;
    }

    /**
     * hash 计算一块数据
     */
    public final long hashBlockInto(HashAlg algorithm, byte[] blockData, ByteBlock oResult) {
        int skf_alg = 0;
        switch (algorithm) {
            case TEID_ALG_SM3 -> {
                skf_alg = 3; //国密的SM3用0x03
                break;
            }
            case TEID_ALG_SHA1 -> {
                skf_alg = 1;
                break;
            }
            case TEID_ALG_SHA256 -> {
                skf_alg = 2;
                break;
            }
            default -> {
                return 0xe0100007L;
            }
        }

        int blockLen = blockData.length;
        byte[] paramBytes = new byte[1];
        paramBytes[0] = (byte) (blockLen + 2);

        ArrayList<Byte> sendBuf = new ArrayList<>();
        sendBuf.add((byte) 0xc1);
        sendBuf.add((byte) blockLen);
        sendBuf.addAll(ByteUtils.toByteList(blockData));
        ByteBlock responseBuf = new ByteBlock();
        ByteBlock statusWord = new ByteBlock();

        ApduCommand apdu = new ApduCommand(cardHandle, ApduCommand.CardType.EID_SMART_CARD);
        // Case 4 with P1 0x03 and Le 0 asks the card to hash this last block and return the digest
        // in the response.
        apdu.initCase4((byte) 0x80, (byte) 0xc4, (byte) 0x03, (byte) skf_alg, paramBytes, sendBuf, (byte) 0);
        long ret = transport.sendApdu(apdu.toBytes(), responseBuf, statusWord);
        if (ret != 0) {
            return ret;
        }

        int wd = ByteUtils.bytesToInt(statusWord.data);
        if (wd != 0x9000) {
            return 0xe0100000L | wd;
        }

        byte[] baRet = responseBuf.data;
        if (baRet != null && baRet.length > 0) {
            // oResult.data is replaced only when shorter than the digest; a longer existing array
            // keeps its old bytes past the digest, and an empty response leaves oResult untouched.
            if (oResult.data == null || oResult.data.length < baRet.length) {
                oResult.data = new byte[baRet.length];
            }
            System.arraycopy(responseBuf.data, 0, oResult.data, 0, responseBuf.data.length);
        }

        return 0;
    }

    /**
     * 计算待签名数据的HASH值
     *
     * @return 0, 成功; 0xE0100005, 待签名数据为空
     */
    public final long hashData(HashAlg algorithm, byte[] signerData) {
        // check argument
        if (signerData == null || signerData.length == 0) {
            return 0xE0100005L;
        }

        // Inputs of up to 64 bytes go out as a single block.
        if (signerData.length <= 0x40) {
            return hashBlock(algorithm, signerData);
        }

        byte[] baBlock = null;
        byte blockLen = 0;

        int fileSize = signerData.length;
        // Each pass takes the next block from the front while fileSize counts what is left; for
        // 150 bytes the blocks start at 0, 64 and 128 with lengths 64, 64 and 22.
        for (; fileSize > 0; ) {
            if (0x40 < fileSize) {
                baBlock = new byte[0x40];
                blockLen = 0x40;
            } else {
                baBlock = new byte[fileSize];
                blockLen = (byte) fileSize;
            }
            Arrays.fill(baBlock, (byte) 0);

            System.arraycopy(signerData, signerData.length - fileSize, baBlock, 0, blockLen);

            long ret = hashBlock(algorithm, baBlock);
            if (ret != 0) {
                return ret;
            }

            // blockLen is a byte, but 64 is the largest value it takes here, so the subtraction
            // never sees a wrapped length.
            fileSize -= blockLen;
        }

        return 0;
    }

    /**
     * 计算待签名数据的HASH值
     *
     * @param oResult 输出的哈希值
     * @return 0, 成功; 0xE0100005, 待签名数据为空
     */
    public final long hashDataInto(HashAlg algorithm, byte[] signerData, ByteBlock oResult) {
        // check argument
        if (signerData == null || signerData.length == 0 || oResult == null || oResult.data == null || oResult.data.length == 0) {
            // Beyond hashData's check, a null or empty result array is also rejected with the same
            // code.
            return 0xE0100005L;
        }

        // A short input goes straight to hashBlockInto, so one command both hashes and returns the
        // digest.
        if (signerData.length <= 0x40) {
            return hashBlockInto(algorithm, signerData, oResult);
        }

        byte[] baBlock = null;
        byte blockLen = 0;

        int fileSize = signerData.length;
        for (; fileSize > 0; ) {
            if (0x40 < fileSize) {
                baBlock = new byte[0x40];
                blockLen = 0x40;
            } else {
                baBlock = new byte[fileSize];
                blockLen = (byte) fileSize;
            }
            Arrays.fill(baBlock, (byte) 0);

            System.arraycopy(signerData, signerData.length - fileSize, baBlock, 0, blockLen);

            // only the last block returns the hash value
            if (0x40 < fileSize) {
                long ret = hashBlock(algorithm, baBlock);
                if (ret != 0) {
                    return ret;
                }
            } else {
                // For exactly 128 bytes, the first 64 go through hashBlock and the second 64,
                // where fileSize is no longer above 64, through hashBlockInto.
                long ret = hashBlockInto(algorithm, baBlock, oResult);
                if (ret != 0) {
                    return ret;
                }
            }

            fileSize -= blockLen;
        }

        return 0;
    }

    /**
     * 读取卡片信息
     *
     * @param info 存放读取到的数据
     * @return 结果
     */
    public final long readCardInfo(CardSession info) {
        // SELECT command (INS 0xA4, P1 0x04) whose length byte is taken from the data array; the
        // reply is parsed only when the status word is 0x9000.
        ApduCommand apdu = new ApduCommand(cardHandle);
        byte[] data = ByteUtils.hexToBytes("");
        ArrayList<Byte> param = new ArrayList<Byte>();
        param.add((byte) data.length);
        apdu.initCase3List((byte) 0x0, (byte) 0xa4, (byte) 0x04, (byte) 0, param, ByteUtils.toByteList(data));

        ByteBlock response = new ByteBlock();
        ByteBlock status = new ByteBlock();
        long ret = transport.sendApdu(apdu.toBytes(), response, status);
        if (ret != 0) {
            return ret;
        }

        int wd = ByteUtils.bytesToInt(status.data);
        if (wd != 0x9000) {
            return 0xe0100000L | wd;
        }

        // parseCardInfo returns 0 on every path, so once the card answers 0x9000 this returns 0
        // whether or not fields were found.
        return parseCardInfo(response.data, info);
    }

    /**
     * 读取二进制文件
     *
     * @param readBuf 读缓冲区
     */
    public final long readBinary(int fileId, int offset, ArrayList<Byte> readBuf) {
        if (transport == null) {
            return 0xe0130019L;
        }
        // Checks run in order: offset limit, subclass file check, then the command; the first
        // failure is returned.
        long ret = checkReadLimit(offset);
        if (ret != 0) {
            return ret;
        }
        ret = checkFileId(fileId);
        if (ret != 0) {
            return ret;
        }
        byte[] param = new byte[1];
        param[0] = 0;
        ApduCommand apdu = new ApduCommand(cardHandle, ApduCommand.CardType.EID_SMART_CARD);
        // READ BINARY (INS 0xB0) with the offset split into P1 and P2, e.g. 0x0123 gives P1 0x01
        // and P2 0x23; only the low 16 bits reach the card, and the single Le byte is 0.
        apdu.initCase2((byte) 0x00, (byte) 0xb0, (byte) ((offset >> 8) & 0xff), (byte) (offset & 0xff), param);

        ByteBlock responseBuf = new ByteBlock();
        ByteBlock statusWord = new ByteBlock();

        ret = transport.sendApdu(apdu.toBytes(), responseBuf, statusWord);
        if (ret != 0) {
            return ret;
        }
        int wd = ByteUtils.bytesToInt(statusWord.data);
        if (wd != 0x9000) {
            return 0xe0100000L | wd;
        }
        // Bytes are appended, so readBuf keeps what it held before; a null response adds nothing.
        if (responseBuf.data != null) {
            for (int i = 0; i < responseBuf.data.length; i++) {
                readBuf.add(responseBuf.data[i]);
            }
        }
        return 0;
    }

    /**
     * 更新记录
     */
    public abstract long updateRecord(int recordId, ArrayList<Byte> writeBuf);

    /**
     * 交换数据
     */
    public abstract long exchangeData(AlgorithmType fileType, int fileId, ArrayList<Byte> writeBuf, ArrayList<Byte> readBuf);

    public final long checkReadLimit(long offset) {
        // An offset equal to the limit passes; only larger offsets fail.
        return (offset > fileSizeLimit) ? 0xe010001eL : 0;
    }

    public final long checkWriteLimit(long writeSize) {
        return (writeSize > dataSizeLimit) ? 0xe010000dL : 0;
    }

    public final long checkRange(long offset) {
        // Both ends are inclusive: offsets equal to offsetRange.offset or offsetRange.length pass.
        return (offset < offsetRange.offset || offset > offsetRange.length) ? 0xe010001dL : 0;
    }

    /**
     * 从卡应答(stream)中解析出卡片信息
     *
     * @param stream 卡应答信息
     * @param info   卡片信息对象
     * @return 结果
     */
    public static long parseCardInfo(byte[] stream, CardSession info) {
        // Every failed step resets info and still returns 0, so success can't be told from a
        // failed parse by the return value alone.
        if (stream == null || stream.length == 0) {
            info.reset();
            return 0;
        }
        // Parsing works on the hex text, two characters per byte, so each index and offset below
        // counts hex digits.
        String rawInfo = ByteUtils.toHexString(stream);
        int start = rawInfo.indexOf("");
        if (-1 == start) {
            info.reset();
            return 0;
        }
        rawInfo = rawInfo.substring(start + 2);
        start = rawInfo.indexOf("84");
        if (-1 == start) {
            info.reset();
            return 0;
        }
        if (!rawInfo.substring(start + 4, start + 20).equals("")) {
            info.reset();
            return 0;
        }
        rawInfo = rawInfo.substring(start + 20);
        start = rawInfo.indexOf("73");
        if (-1 == start) {
            info.reset();
            return 0;
        }
        rawInfo = rawInfo.substring(start);
        start = rawInfo.indexOf("92");
        if (-1 == start) {
            info.reset();
            return 0;
        }
        // start + 4 skips the two-digit tag and its two-digit length, so the version is the next
        // four digits (two bytes); a tag at index 10 gives digits 14 to 17.
        String version = rawInfo.substring(start + 4, start + 8);
        info.version = new Version(version);
        // Fields are decoded only when isVersion02 holds for the parsed version; any other version
        // resets info.
        if (info.version.isVersion02())
        {
            start = rawInfo.indexOf("90");
            if (-1 == start) {
                info.reset();
                return 0;
            }
            // challenge, holder, pinCode and cardInfo each take one byte (two digits) after their
            // tag and length, while number takes two bytes.
            info.challenge = new StringValue(rawInfo.substring(start + 4, start + 6));
            // Each later search begins after the value just read, so a tag counts only when it
            // comes after the previous field.
            rawInfo = rawInfo.substring(start + 6);

            start = rawInfo.indexOf("91");
            if (-1 == start) {
                info.reset();
                return 0;
            }
            info.number = rawInfo.substring(start + 4, start + 8);
            // Cutting at start + 12 skips four more digits past the end of the number before tag
            // 94 is searched for.
            rawInfo = rawInfo.substring(start + 12);
            start = rawInfo.indexOf("94");
            if (-1 == start) {
                info.reset();
                return 0;
            }
            info.holder = rawInfo.substring(start + 4, start + 6);
            rawInfo = rawInfo.substring(start + 6);

            start = rawInfo.indexOf("95");
            if (-1 == start) {
                info.reset();
                return 0;
            }
            info.pinCode = rawInfo.substring(start + 4, start + 6);
            rawInfo = rawInfo.substring(start + 6);

            start = rawInfo.indexOf("96");
            if (-1 == start) {
                info.reset();
                return 0;
            }
            info.cardInfo = new ByteValue(rawInfo.substring(start + 4, start + 6));
        } else {
            info.reset();
        }
        return 0;
    }

}
