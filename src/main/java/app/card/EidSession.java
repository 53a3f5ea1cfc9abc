/*
 * Runs a smart-card session over a CardChannel and its transport: connecting, preparing the card,
 * PIN login, random challenges, hashing, and key operations that find a key entry by a certificate
 * ID of up to 40 bytes. Every public operation returns a long status, 0 on success; any nonzero
 * code from a check or from the channel is passed straight back. prepareSession runs
 * loadCachedInfo, then initFileSystem, then readCardSerial, so that fileSystem and its fileCount
 * are ready. The key operations (signWithCard, recoverSignature, encrypt) rely on those values
 * through readKeyInfo. readKeyInfo fills three static byte lists once, and all instances then
 * reuse them until connect clears them. Many reads retry with length 0 when the low byte of the
 * failure code is 0x86.
 */
package app.card;

import app.util2.ScratchBuffers;
import eid.apdu.CardChannel;
import cn.telvotec.defines.HashAlg;
import cn.telvotec.defines.RandomLen;
import cn.telvotec.internal.apdu.ApduCommand;
import cn.telvotec.internal.types.AlgorithmType;
import cn.telvotec.enums.FileSystemType;
import cn.telvotec.internal.types.KeyUsage;
import cn.telvotec.enums.PaddingType;
import cn.telvotec.internal.types.Role;
import hash.TripleDesCipher;
import app.idcard.data.ByteBlock;
import app.idcard.data.CardInfo2;
import app.idcard.data.CardSession;
import app.idcard.data.Counter;
import app.idcard.data.Flag;
import app.idcard.data.SwitchState;
import config.ApduConfig;
import util.ByteUtils;

import java.util.ArrayList;
import java.util.Arrays;

public final class EidSession {

    /**
     * Transport taken from the manager in the constructor; checkDeviceReady guards each call that
     * talks to it directly.
     */
    public ApduConfig device;
    public CardChannel manager;
    public CardInfo2 cachedInfo;
    public CardSession cardInfo;
    /**
     * Set only by initFileSystem and cleared by reset; supplies the file identifiers and the
     * fileCount that readKeyInfo uses to size and walk the key file.
     */
    public FileTableBase fileSystem;
    /**
     * prepareSession sets both flags. Once initialized is true, it returns early and only reports
     * authenticated. reset clears both flags so that preparation runs again.
     */
    public boolean authenticated;
    public boolean initialized;
    /**
     * reset only checks whether this list is non-empty and takes its first element.
     */
    public ArrayList<TripleDesCipher> readers = new ArrayList();
    /**
     * Static caches for the header, info and key files, shared by every EidSession. readKeyInfo
     * reads a file only when its list is empty, so the data stays cached until connect clears the
     * lists.
     */
    public static ArrayList<Byte> headerBuffer = new ArrayList();
    public static ArrayList<Byte> infoBuffer = new ArrayList();
    public static ArrayList<Byte> keyBuffer = new ArrayList();

    /**
     * manager must be non-null because getTransport is called on it; the null assignments before
     * it are overwritten by the last two lines.
     */
    public EidSession(CardChannel manager) {
        this.device = null;
        this.manager = null;
        this.cachedInfo = null;
        this.cardInfo = null;
        this.fileSystem = null;
        this.authenticated = false;
        this.initialized = false;
        this.manager = manager;
        this.device = manager.getTransport();
    }

    /**
     * Gives the key length in bytes: an RSA modulus size divided by 8 (1024/8 = 128, 1280/8 = 160,
     * 2048/8 = 256), or 64 for SM2. Any other type returns 0. encrypt uses the result as the
     * padding target and the exact-size test.
     */
    public static int keyLengthFor(AlgorithmType algType) {
        switch (algType) {
            case TEID_ALG_RSA1024:
                return 128;
            case TEID_ALG_RSA1280:
                return 160;
            case TEID_ALG_RSA2048:
                return 256;
            case TEID_ALG_SM2:
                return 64;
        }
        return 0;
    }

    /**
     * Finds the slot among entries 0 to sequence-1 whose 40-byte data matches certInfo. It returns
     * -1 for null input, a length outside 1..40, or no match. An ID shorter than 40 bytes is
     * zero-filled into p, so a 20-byte ID is compared as those 20 bytes followed by 20 zero bytes.
     * It is also checked against its own length when the entry data is 40 bytes long.
     */
    public static int matchCertIndex(byte[] certInfo, SessionState sesssionInfo) {
        byte[] p = null;
        if (checkNotNull(certInfo) != 0) {
            return -1;
        }
        if (checkApduLength(certInfo.length) != 0) {
            return -1;
        }
        if (40 > certInfo.length) {
            p = new byte[40];
            System.arraycopy(certInfo, 0, p, 0, certInfo.length);
        }

        // p is non-null only for IDs shorter than 40 bytes; an ID of exactly 40 bytes goes to the
        // second loop and is compared as it stands.
        if (p != null) {
            for (int i = 0; i < sesssionInfo.sequence; i++) {
                if (ByteUtils.prefixEquals(p, sesssionInfo.entries[i].data, 40)) {
                    return i;
                }
                if (40 == sesssionInfo.entries[i].data.length && ByteUtils.prefixEquals(p, sesssionInfo.entries[i].data, certInfo.length)) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < sesssionInfo.sequence; i++) {
                if (certInfo.length == 40 && ByteUtils.prefixEquals(certInfo, sesssionInfo.entries[i].data, 40)) {
                    return i;
                }
                if (certInfo.length == sesssionInfo.entries[i].data.length && ByteUtils.prefixEquals(certInfo, sesssionInfo.entries[i].data, certInfo.length)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Accepts lengths 1 to 40, the width of the ID field that readKeyInfo copies into each key
     * entry; 0 or 41 and up give a nonzero code.
     */
    public static long checkApduLength(int length) {
        if (length == 0 || length > 40) {
            return 0xE0110006L;
        } else {
            return 0;
        }
    }

    /**
     * Turns the -1 "not found" result of matchCertIndex into a nonzero code; any other index
     * passes as 0.
     */
    public static long mapIndexError(long index) {
        if (index == -1) {
            return 0xE0110013L;
        }
        return 0;
    }

    /**
     * SM2 keys may only be used with TEID_SIGN; every other algorithm passes for either usage.
     */
    public static long checkAlgUsage(AlgorithmType algType, KeyUsage keyUsage) {
        if (algType == AlgorithmType.TEID_ALG_SM2) {
            if (keyUsage != KeyUsage.TEID_SIGN) {
                return 0xE0110026L;
            }
        }
        return 0;
    }

    /**
     * Only TEID_KEY_EXCHANGE and TEID_SIGN pass. null is rejected before the switch because
     * switching on a null enum throws NullPointerException.
     */
    public static long checkKeyUsage(KeyUsage keyUsage) {
        if (keyUsage == null) {
            return 0xE0110011L;
        }
        switch (keyUsage) {
            case TEID_KEY_EXCHANGE:
            case TEID_SIGN:
                return 0;
            default:
                return 0xE0110011L;
        }
    }

    /**
     * TEID_ROLE_USER is the only role that passes; null and every other role give the same nonzero
     * code.
     */
    public static long checkRole(Role role) {
        if (role == null) {
            return 0xE011000CL;
        }
        switch (role) {
            case TEID_ROLE_USER:
                break;
            default:
                return 0xE011000CL;
        }
        return 0;
    }


    public static long checkNotNull(Object obj) {
        if (obj == null) {
            return 0xE0110005L;
        }
        return 0;
    }

    /**
     * Passes only a non-empty string that ByteUtils.isDigits accepts; verifyPin uses it to check
     * the PIN.
     */
    public static long checkNonEmpty(String value) {
        if (value == null || value.length() == 0) {
            return 0xE0110005L;
        }

        if (ByteUtils.isDigits(value)) {
            return 0;
        }

        return 0xE0110005L;
    }

    /**
     * Appends to output a block exactly paddingSize bytes long: 00, a type byte (1 or 2), filler
     * bytes of 0xFF, 00, then the input. For example, paddingSize 128 and a 20-byte input give 128
     * - 20 - 3 = 105 filler bytes. The limit of paddingSize - 11 keeps at least 8 filler bytes.
     * Both types use 0xFF filler.
     */
    public static long applyPadding(byte[] input, int paddingSize, PaddingType paddingType, ArrayList<Byte> output) {
        byte[] inputBuffer = new byte[paddingSize];
        if (paddingType != PaddingType.TEID_PADDING_TYPE_1 && paddingType != PaddingType.TEID_PADDING_TYPE_2) {
            return 0xE0110033L;
        }

        if (input == null) {
            return 0xE0110034L;
        }

        if (input.length > paddingSize - 11) {
            return 0xE0110034L;
        }

        Arrays.fill(inputBuffer, (byte) 0);
        int positionFilling = paddingSize - input.length - 3;
        ArrayList<Byte> arr1 = new ArrayList();
        for (int i = 0; i < positionFilling; i++) {
            arr1.add((byte) 255);
        }
        // output is appended to, not cleared, so callers pass a fresh list.
        output.add((byte) 0);
        output.add(paddingType == PaddingType.TEID_PADDING_TYPE_1 ? (byte) 1 : (byte) 2);
        output.addAll(arr1);
        output.add((byte) 0);
        output.addAll(ByteUtils.toByteList(input));

        return 0;
    }

    /**
     * Strips a block built in the applyPadding layout and appends the bytes after the first zero
     * that follows the two-byte prefix. For example, 00 02 FF FF 00 AA BB yields AA BB. The input
     * must hold at least two bytes, and its type byte must match paddingType.
     */
    public static long removePadding(byte[] input, PaddingType paddingType, ArrayList<Byte> output) {
        if (paddingType != PaddingType.TEID_PADDING_TYPE_1 && paddingType != PaddingType.TEID_PADDING_TYPE_2) {
            return 0xE0110033L;
        }

        if (input == null) {
            return 0xE0110034L;
        }
        if (input[0] != 0)
            return 0xE0110035L;

        if (paddingType == PaddingType.TEID_PADDING_TYPE_1 && input[1] != 1)
            return 0xE0110035L;
        if (paddingType == PaddingType.TEID_PADDING_TYPE_2 && input[1] != 2)
            return 0xE0110035L;

        // Scans from index 2 for the 00 separator; the filler bytes in between are not checked.
        int i = 2;
        for (; i < input.length; i++) {
            if (input[i] == 0)
                break;
        }
        // No separator anywhere after the prefix returns 53 and appends nothing.
        if (i == input.length)
            return 53L;

        // Steps past the separator so that it is not copied into output.
        i++;
        for (; i < input.length; i++) {
            output.add(input[i]);
        }

        return 0;
    }

    /**
     * Chooses the key table from cachedInfo.fileSystemType: TEID_FS_101 gives KeyTablePrimary and
     * TEID_FS_103 gives KeyTableSecondary. Any other value returns a nonzero code and leaves
     * fileSystem as it was. cachedInfo must already be loaded by loadCachedInfo.
     */
    public final long initFileSystem() {
        FileTableBase table = null;
        if (cachedInfo.fileSystemType == FileSystemType.TEID_FS_101.getValue()) {
            table = new KeyTablePrimary();
        } else {
            if (cachedInfo.fileSystemType == FileSystemType.TEID_FS_103.getValue())
                table = new KeyTableSecondary();
        }

        if (table == null) {
            return 0xE0110025L;
        }
        fileSystem = table;
        return 0;
    }

    /**
     * Turns verify mode off, then has the channel fill a new CardInfo2 through selectFile.
     */
    public final long loadCachedInfo() {
        long code = this.checkManagerReady();
        if (code != 0L) {
            return code;
        }
        code = manager.setVerifyMode(false);
        if (code != 0L) {
            return code;
        }

        CardInfo2 info = new CardInfo2();

        code = manager.selectFile(info);
        if (0L != code) {
            this.cachedInfo = null;
            return code;
        }

        // A fresh read replaces any existing cachedInfo, and a failed read clears it.
        this.cachedInfo = info;

        return 0;
    }

    /**
     * Reads a single byte from the currentApp file and stores it as fileCount, but only while
     * fileCount is still -1. Once it is set, later calls do nothing and return 0. readKeyInfo
     * multiplies the stored value by 60 to size the key file and uses it as the number of slots.
     */
    public final long readCardSerial() {
        long code = this.checkManagerReady();
        if (code != 0L) {
            return code;
        }
        code = this.checkFileSystemReady();
        if (code != 0L) {
            return code;
        }
        code = manager.setVerifyMode(false);
        if (code != 0L) {
            return code;
        }

        ArrayList<Byte> data = new ArrayList();
        if (fileSystem.fileCount == -1) {
            code = this.manager.updateBinary(this.fileSystem.currentApp.value, 0, 1, data);
            if (code != 0) {
                // Status 0x86: read again without a fixed length
                byte word = (byte)(int)(code & 0x0000FFFF);
                if (word == ((byte)0x86)) {
                    code = manager.updateBinary(this.fileSystem.currentApp.value, 0, 0, data);
                }
            }
            if (code != 0)
                return code;
            if (data.size() > 0)
                fileSystem.fileCount = data.get(0).byteValue();
            else
                return 0xE0110013L;

        }
        return 0;
    }

    public final long checkDeviceReady() {
        if (this.device == null)
            return 0xE0110003L;

        return 0;
    }

    public final long checkManagerReady() {
        if (this.manager == null)
            return 0xE0110003L;

        return 0;
    }

    /**
     * fileSystem is null until initFileSystem succeeds, and again after reset.
     */
    public final long checkFileSystemReady() {
        if (fileSystem == null)
            return 0xE0110025L;

        return 0;
    }

    /**
     * Opens the device only when getDeviceState returns nonzero. If the device then has a select
     * response, it is parsed into cardInfo, which is created when missing. The three static key
     * caches are cleared on every successful call, so the next readKeyInfo reads the card again.
     */
    public final long connect() {
        long code = this.checkDeviceReady();
        if (code != 0L) {
            return code;
        }

        if (0L != device.getDeviceState()) {
            code = device.openDevice();
            if (0L != code)
                return code;
            byte[] arr = device.getSelectResponse();
            if (arr != null) {
                if (cardInfo == null)
                    cardInfo = new CardSession();
                code = CardChannel.parseCardInfo(arr, cardInfo);
                if (code != 0)
                    return code;
            }
        }

        // Clearing here is the only place the shared caches are emptied; reset does not touch
        // them.
        if (headerBuffer != null && headerBuffer.size() > 0)
            headerBuffer.clear();

        if (infoBuffer != null && infoBuffer.size() > 0)
            infoBuffer.clear();

        if (EidSession.keyBuffer != null && EidSession.keyBuffer.size() > 0)
            keyBuffer.clear();

        return 0;
    }

    /**
     * Checks the manager, a digits-only PIN and the user role, clears the caller's flag, turns the
     * secure channel off, then logs in. On failure, flag receives either enabled = true or the
     * level reported in trySwitch, never both. An 8-byte challenge is requested on both paths; its
     * result and return code are discarded and never change the value returned.
     */
    public final long verifyPin(Role role, String pin, SwitchState flag) {
        long returnCode = this.checkManagerReady();
        if (returnCode != 0L) {
            return returnCode;
        }
        returnCode = checkNonEmpty(pin);
        if (returnCode != 0)
            return returnCode;
        returnCode = checkRole(role);
        if (returnCode != 0)
            return returnCode;
        // flag is optional; with null, the login result is still returned but no retry details are
        // reported.
        if (flag != null) {
            flag.level = 0;
            flag.enabled = false;
        }

        returnCode = manager.setSecureChannel(false);
        if (returnCode != 0)
            return returnCode;

        SwitchState trySwitch = new SwitchState();

        returnCode = manager.login(role, pin, trySwitch);
        if (returnCode != 0) {
            if (flag != null) {
                if (trySwitch.enabled)
                    flag.enabled = true;
                else
                    flag.level = trySwitch.level;
            }

            ArrayList<Byte> random = new ArrayList();
            generateRandom(RandomLen.TEID_LENGTH_8, random);
            return returnCode;
        }
        ArrayList<Byte> random = new ArrayList();
        generateRandom(RandomLen.TEID_LENGTH_8, random);
        return 0;
    }

    /**
     * Turns verify mode off and forwards to manager.initHash; len is passed on unchecked.
     */
    public final long computeHash(HashAlg hashAlg, int len) {
        long returnCode = this.checkManagerReady();
        if (returnCode != 0)
            return returnCode;
        returnCode = checkNotNull(hashAlg);
        if (returnCode != 0)
            return returnCode;
        returnCode = manager.setVerifyMode(false);
        if (returnCode != 0)
            return returnCode;
        return manager.initHash(hashAlg, len);
    }

    /**
     * Checks the arguments and the manager, then forwards to manager.hashData. Unlike computeHash,
     * it does not change verify mode first.
     */
    public final long signData(HashAlg hashAlg, byte[] info) {
        long returnCode = this.checkNotNull(hashAlg);
        if (returnCode != 0L)
            return returnCode;
        returnCode = this.checkNotNull(info);
        if (returnCode != 0L)
            return returnCode;
        returnCode = this.checkManagerReady();
        if (returnCode != 0L)
            return returnCode;
        return manager.hashData(hashAlg, info);

    }

    /**
     * Same checks as signData plus a non-null output, then forwards to manager.hashDataInto, which
     * writes into output.
     */
    public final long verifyData(HashAlg hashAlg, byte[] info, ByteBlock output) {
        long returnCode = this.checkNotNull(hashAlg);
        if (returnCode != 0L)
            return returnCode;
        returnCode = this.checkNotNull(info);
        if (returnCode != 0L)
            return returnCode;
        returnCode = this.checkNotNull(output);
        if (returnCode != 0L)
            return returnCode;
        returnCode = this.checkManagerReady();
        if (returnCode != 0L)
            return returnCode;
        return manager.hashDataInto(hashAlg, info, output);
    }

    /**
     * Needs cardInfo, which connect or prepareSession sets; without it, a nonzero code is returned
     * before any card command. On a version02 card, challenge "00" requires TEID_LENGTH_8 and "01"
     * requires TEID_LENGTH_16. Any other challenge value uses 8 bytes whatever len is. Other card
     * versions use the requested len directly.
     */
    public final long generateRandom(RandomLen len, ArrayList<Byte> output) {
        long returnCode = this.checkManagerReady();
        if (returnCode != 0L)
            return returnCode;
        returnCode = cardInfo != null ? 0 : 0xE0110051L;
        if (returnCode != 0L)
            return returnCode;
        returnCode = this.checkNotNull(len);
        if (returnCode != 0L)
            return returnCode;
        returnCode = this.checkNotNull(output);
        if (returnCode != 0L)
            return returnCode;

        returnCode = manager.setVerifyMode(false);
        if (returnCode != 0L)
            return returnCode;

        // Cards that report a challenge type only accept the matching length
        int length = RandomLen.TEID_LENGTH_8.getValue();
        if (cardInfo.version.isVersion02()) {
            if (cardInfo.challenge.getValue().equals("00")) {
                // For example, challenge "01" with TEID_LENGTH_8 returns a nonzero code without
                // sending anything to the card.
                if (len != RandomLen.TEID_LENGTH_8)
                    return 0xE0110052L;

                length = RandomLen.TEID_LENGTH_8.getValue();
            } else if (cardInfo.challenge.getValue().equals("01")) {
                if (len != RandomLen.TEID_LENGTH_16)
                    return 0xE0110052L;
                length = RandomLen.TEID_LENGTH_16.getValue();

            }
        } else {
            length = len.getValue();
        }
        // The random bytes are appended to output by manager.updateRecord.
        returnCode = manager.updateRecord(length, output);
        if (0L != returnCode)
            return returnCode;
        else
            return 0;
    }

    /**
     * Fills the static caches on first use: 24 header bytes from currentFile, a 2-byte presence
     * word from currentDir, and 60 × fileCount bytes from currentKey. It then decodes each present
     * slot into sesssionInfo.entries. fileCount must already come from readCardSerial, and entries
     * must have at least fileCount elements. Cached data is reused until connect clears it, so
     * later card changes are not seen before then.
     */
    public final long readKeyInfo(SessionState sesssionInfo) {
        long returnCode = this.checkManagerReady();
        if (returnCode != 0L)
            return returnCode;

        returnCode = this.checkFileSystemReady();
        if (returnCode != 0L)
            return returnCode;
        if (headerBuffer.size() == 0) {
            returnCode = manager.updateBinary(this.fileSystem.currentFile.value, 0, 24, headerBuffer);
            if (returnCode != 0L) {
                byte word = (byte)(returnCode & 0x0000FFFF);
                if (word == ((byte)0x86))
                    returnCode = manager.updateBinary(this.fileSystem.currentFile.value, 0, 0, headerBuffer);
            }
        }
        // When the header is already cached, no read happens and returnCode is still the 0 from
        // checkFileSystemReady.
        if (returnCode != 0L) {
            return returnCode;
        }

        // Fails when the header holds fewer than 24 bytes
        headerBuffer.get(0);
        headerBuffer.get(1);
        headerBuffer.get(2);
        headerBuffer.get(3);
        headerBuffer.get(4);
        headerBuffer.get(5);
        headerBuffer.get(6);
        headerBuffer.get(7);
        headerBuffer.get(8);
        headerBuffer.get(9);
        headerBuffer.get(10);
        headerBuffer.get(11);
        headerBuffer.get(12);
        headerBuffer.get(13);
        headerBuffer.get(14);
        headerBuffer.get(15);
        headerBuffer.get(16);
        headerBuffer.get(17);
        headerBuffer.get(18);
        headerBuffer.get(19);
        headerBuffer.get(20);
        headerBuffer.get(21);
        headerBuffer.get(22);
        headerBuffer.get(23);

        if (infoBuffer.size() == 0) {
            returnCode = manager.updateBinary(this.fileSystem.currentDir.value, 0, 2, infoBuffer);
            if (returnCode != 0L) {
                byte word = (byte)(returnCode & 0x0000FFFF);
                if (word == ((byte)0x86))
                    returnCode = manager.updateBinary(this.fileSystem.currentDir.value, 0, 0, infoBuffer);
            }
        }

        if (returnCode != 0L)
            return returnCode;

        // The two info bytes, combined high then low by combineBytes, form a bitmask in which bit
        // i marks slot i as present. For example, a combined value of 5 (binary 101) decodes slots
        // 0 and 2 and resets the others.
        sesssionInfo.buffer.value = CardConnector.combineBytes(infoBuffer.get(0).byteValue(), infoBuffer.get(1).byteValue());

        if (keyBuffer.size() == 0) {
            // Asks for all fileCount slots at once; for example, fileCount 4 requests 240 bytes.
            returnCode = manager.updateBinary(this.fileSystem.currentKey.value, 0, 60 * fileSystem.fileCount, keyBuffer);
            if (returnCode != 0L) {
                byte word = (byte)(returnCode & 0x0000FFFF);
                if (word == ((byte)0x86))
                    returnCode = manager.updateBinary(this.fileSystem.currentKey.value, 0, 0, keyBuffer);
            }
        }

        if (returnCode != 0L)
            return returnCode;

        // Each key entry takes 60 bytes; a bit in the info word marks it as present
        int count = 0;
        for (int i = 0; i < fileSystem.fileCount; i++) {
            // Math.pow(2, i) cast to int is the single-bit mask for slot i.
            if ((sesssionInfo.buffer.value & (int)Math.pow(2, i)) != 0) {
                KeyEntry entry = sesssionInfo.entries[i];
                int pos = i * 60;

                // Bytes 0 to 39 of the slot are the ID that matchCertIndex compares against.
                for (int index = 0; index < 40; ++index) {
                    entry.data[index] = keyBuffer.get(pos + index).byteValue();
                }

                pos += 40;
                // Slot byte 40 holds the algorithm for key exchange and byte 41 the one for
                // signing. Code 1 means RSA1024, 2 RSA2048, 4 SM2, 32 RSA1280, and any other code
                // gives null.
                int algCode = keyBuffer.get(pos).byteValue();
                switch (algCode) {
                    case 1:
                        entry.primaryAlg = AlgorithmType.TEID_ALG_RSA1024;
                        break;
                    case 2:
                        entry.primaryAlg = AlgorithmType.TEID_ALG_RSA2048;
                        break;
                    case 4:
                        entry.primaryAlg = AlgorithmType.TEID_ALG_SM2;
                        break;
                    case 32:
                        entry.primaryAlg = AlgorithmType.TEID_ALG_RSA1280;
                        break;
                    default:
                        entry.primaryAlg = null;
                        break;
                }
                pos += 1;
                algCode = keyBuffer.get(pos).byteValue();
                switch (algCode) {
                    case 1:
                        entry.secondaryAlg = AlgorithmType.TEID_ALG_RSA1024;
                        break;
                    case 2:
                        entry.secondaryAlg = AlgorithmType.TEID_ALG_RSA2048;
                        break;
                    case 4:
                        entry.secondaryAlg = AlgorithmType.TEID_ALG_SM2;
                        break;
                    case 32:
                        entry.secondaryAlg = AlgorithmType.TEID_ALG_RSA1280;
                        break;
                    default:
                        entry.secondaryAlg = null;
                        break;
                }

                // Slot bytes 42 to 53 hold six big-endian 16-bit identifiers: offset, length,
                // keyId, usage, status, index. recoverSignature reads the file named by offset or
                // usage, encrypt uses length or status, and signWithCard uses keyId or index. In
                // each pair, the first serves key exchange and the second signing.
                pos += 1;
                byte high = keyBuffer.get(pos).byteValue();
                pos += 1;
                byte low = keyBuffer.get(pos).byteValue();
                entry.offset = CardConnector.combineBytes(high, low);

                pos += 1;
                high = keyBuffer.get(pos).byteValue();
                pos += 1;
                low = keyBuffer.get(pos).byteValue();
                entry.length = CardConnector.combineBytes(high, low);

                pos += 1;
                high = keyBuffer.get(pos).byteValue();
                pos += 1;
                low = keyBuffer.get(pos).byteValue();
                entry.keyId = CardConnector.combineBytes(high, low);

                pos += 1;
                high = keyBuffer.get(pos).byteValue();
                pos += 1;
                low = keyBuffer.get(pos).byteValue();
                entry.usage = CardConnector.combineBytes(high, low);

                pos += 1;
                high = keyBuffer.get(pos).byteValue();
                pos += 1;
                low = keyBuffer.get(pos).byteValue();
                entry.status = CardConnector.combineBytes(high, low);

                pos += 1;
                high = keyBuffer.get(pos).byteValue();
                pos += 1;
                low = keyBuffer.get(pos).byteValue();
                entry.index = CardConnector.combineBytes(high, low);

                // pos now points at slot byte 54. Bytes 55 to 58 are only read, which throws if
                // the cache is too short; nothing from them is stored.
                pos += 2;
                keyBuffer.get(pos + 4);
                keyBuffer.get(pos + 3);
                keyBuffer.get(pos + 2);
                keyBuffer.get(pos + 1);

                // count tracks the highest present slot rather than the number of present slots;
                // for example, slots 0 and 2 present give a count of 3.
                count = i + 1;
            } else {
                sesssionInfo.entries[i].reset();
            }
        }
        // sequence is one past the highest present slot; absent slots are reset, and
        // matchCertIndex scans slots 0 to sequence-1.
        sesssionInfo.sequence = count;
        return 0;
    }

    /**
     * Requires the device and a cachedInfo loaded by loadCachedInfo. target is cleared, then every
     * field is copied. The two arrays are copied into target's own arrays, so after clear they
     * must be at least as long as the cached ones.
     */
    public final long copyCachedInfo(CardInfo2 target) {
        long code = this.checkDeviceReady();
        if (code != 0L) {
            return code;
        }
        code = this.checkNotNull(target);
        if (code != 0L) {
            return code;
        }
        code = this.cachedInfo == null ? 0xE0110023L : 0L;
        if (code != 0L) {
            return code;
        }
        target.clear();
        target.cardType = cachedInfo.cardType;
        target.chipType = cachedInfo.chipType;
        target.cosVersion = cachedInfo.cosVersion;
        System.arraycopy(this.cachedInfo.serialNumber, 0, target.serialNumber, 0, this.cachedInfo.serialNumber.length);
        System.arraycopy(this.cachedInfo.issuerInfo, 0, target.issuerInfo, 0, this.cachedInfo.issuerInfo.length);
        target.maxKeyCount = cachedInfo.maxKeyCount;
        target.maxCertCount = cachedInfo.maxCertCount;
        target.pinRetries = cachedInfo.pinRetries;
        target.pukRetries = cachedInfo.pukRetries;
        target.appVersion = cachedInfo.appVersion;
        target.fileSystemType = cachedInfo.fileSystemType;
        target.manufacturerId = cachedInfo.manufacturerId;
        target.reserved = cachedInfo.reserved;
        target.asymAlgType = cachedInfo.asymAlgType;
        target.hashAlgMask = cachedInfo.hashAlgMask;
        return 0;
    }

    /**
     * Runs once per session: after initialized is set, it only reports authenticated. The steps
     * must run in order, because initFileSystem reads cachedInfo from loadCachedInfo and
     * readCardSerial needs the table it creates. Any failure along that chain returns with
     * initialized still false, so the next call retries from the start.
     */
    public final long prepareSession(Flag flag) {
        long cardRet = this.checkDeviceReady();
        if (cardRet != 0L)
            return cardRet;

        cardRet = this.checkNotNull(flag);
        if (cardRet != 0L) {
            return cardRet;
        }
        if (this.initialized) {
            flag.flag = authenticated;
            return 0L;
        }
        flag.flag = false;
        authenticated = false;
        cardRet = this.checkManagerReady();
        if (cardRet != 0) {
            return cardRet;
        }
        cardRet = manager.setVerifyMode(false);
        if (cardRet != 0) {
            // Only these statuses are returned; any other failure ends the check without a card
            long status = cardRet & 0xFFFF;
            // The low 16 bits are compared with 1 and 0x22, and everything above them with
            // 0xE0150000. For example, 0xE0150042 masks to 0xE0150000 and is returned. A code
            // whose low bits are 0x10 and whose upper bits differ is treated as "no card" and
            // gives 0.
            if (1 == status || 0x22 == status || 0xE0150000L == (cardRet & ~0xFFFFL)) {
                return cardRet;
            } else {
                // This path marks the session initialized but not authenticated, so later calls
                // return 0 without touching the card.
                flag.flag = false;
                authenticated = false;
                initialized = true;
                return 0;
            }
        }

        cardRet = this.loadCachedInfo();
        if (cardRet != 0L) {
            return cardRet;
        }
        cardRet = this.initFileSystem();
        if (cardRet != 0L) {
            return cardRet;
        }
        cardRet = this.readCardSerial();
        if (cardRet != 0L) {
            return cardRet;
        }

        cardRet = this.checkManagerReady();
        if (cardRet == 0L) {
            // cardInfo is read from the card only when connect did not already parse one from the
            // select response.
            if (this.cardInfo == null) {
                this.cardInfo = new CardSession();
                cardRet = manager.readCardInfo(this.cardInfo);
                if (cardRet == 0L)
                    cardRet = 0L;
            } else {
                cardRet = 0L;
            }
        }

        if (0L != cardRet) {
            return cardRet;
        }
        // The channel receives cardInfo only after the whole chain has succeeded, and only then
        // are both flags set true.
        manager.setInfo(cardInfo);
        flag.flag = true;
        this.authenticated = true;
        this.initialized = true;
        return 0L;
    }

    /**
     * Resets buffers as soon as they pass the null check, before certId and keyUsage are
     * validated. It then reads the key table and finds the slot whose ID matches certId. It signs
     * with keyId and the exchange algorithm for TEID_KEY_EXCHANGE, or with index and the signing
     * algorithm for TEID_SIGN. The signature list is local, so only the status reaches the caller.
     */
    public final long signWithCard(byte[] certId, KeyUsage keyUsage, ScratchBuffers buffers) {
        SessionState sessionState = new SessionState();
        long code = this.checkManagerReady();
        if (0L != code) {
            return code;
        }
        code = manager.setVerifyMode(false);
        if (0L != code) {
            return code;
        }
        code = this.checkNotNull(certId);
        if (0L != code) {
            return code;
        }
        code = this.checkNotNull(buffers);
        if (0L != code) {
            return code;
        }
        buffers.reset();
        code = this.checkApduLength(certId.length);
        if (0L != code) {
            return code;
        }
        code = this.checkKeyUsage(keyUsage);
        if (0L != code) {
            return code;
        }

        code = this.readKeyInfo(sessionState);
        if (code != 0L) {
            return code;
        }

        long index = (long) matchCertIndex(certId, sessionState);
        code = this.mapIndexError(index);
        if (code != 0L) {
            return code;
        }
        short keyId = -1;
        AlgorithmType algType = null;
        if (keyUsage == KeyUsage.TEID_KEY_EXCHANGE) {
            keyId = sessionState.entries[(int) index].keyId;
            algType = sessionState.entries[(int) index].primaryAlg;
        } else if (keyUsage == KeyUsage.TEID_SIGN) {
            keyId = sessionState.entries[(int) index].index;
            algType = sessionState.entries[(int) index].secondaryAlg;
        }
        // A zero identifier in the chosen field means the slot has no key for that usage.
        if (keyId == (short) 0) {
            code = 0xE011000DL;
            return code;
        }
        ArrayList<Byte> signature = new ArrayList();

        code = this.manager.computeSignature(algType, keyId, buffers, (short) 0, null, null, null, signature);

        if (code != 0L) {
            return code;
        }
        return 0;
    }

    /**
     * pin is matched as a certificate ID, with the same 1 to 40 byte rule. The file named by the
     * slot's offset (key exchange) or usage (sign) is read twice. First 8 bytes give its encoded
     * length, then the whole file is appended to output.
     */
    public final long recoverSignature(byte[] pin, KeyUsage keyUsage, ArrayList<Byte> output) {
        SessionState sessionState = new SessionState();
        long errorCode = 0;
        errorCode = this.checkManagerReady();
        if (0L != errorCode) {
            return errorCode;
        }
        errorCode = manager.setVerifyMode(false);
        if (0L != errorCode) {
            return errorCode;
        }
        errorCode = this.checkNotNull(pin);
        if (0L != errorCode) {
            return errorCode;
        }
        errorCode = this.checkApduLength(pin.length);
        if (0L != errorCode) {
            return errorCode;
        }
        errorCode = this.checkKeyUsage(keyUsage);
        if (0L != errorCode) {
            return errorCode;
        }
        errorCode = this.readKeyInfo(sessionState);
        if (errorCode != 0L) {
            return errorCode;
        }

        short offset = 0;
        int index = this.matchCertIndex(pin, sessionState);
        errorCode = this.mapIndexError(index);
        if (0L != errorCode) {
            return errorCode;
        }

        if (keyUsage == KeyUsage.TEID_KEY_EXCHANGE) {
            offset = sessionState.entries[index].offset;
        } else if (keyUsage == KeyUsage.TEID_SIGN) {
            offset = sessionState.entries[index].usage;
        } else {
            offset = -1;
        }


        // A zero file identifier means the slot holds no file for that usage.
        if (offset == 0) {
            return 0xE011000DL;
        }

        ArrayList<Byte> header = new ArrayList();
        errorCode = this.manager.updateBinary(offset, 0, 8, header);

        if (errorCode != 0) {
            byte word = (byte)(errorCode & 0x0000FFFF);
            if (word == (byte)0x86) {
                errorCode = this.manager.updateBinary(offset, 0, 0, header);
            }
        }

        if (errorCode != 0L) {
            return errorCode;
        }

        // Total length from the DER long-form length in the header
        int totalLength = 0;
        // Only the long length form is accepted. For example, header 30 82 04 D2 has 2 length
        // bytes, giving 2 + 2 + 0x04D2 = 1238 bytes in total. A short form (bit 7 clear) or more
        // than 8 length bytes leaves totalLength at 0, which returns a nonzero code.
        if ((header.get(1) & 128) != 0) {
            totalLength = 0;
            int lengthBytes = header.get(1) & 127;
            if (lengthBytes < 0) {
                lengthBytes += 256;
            }
            if (lengthBytes <= 8) {
                totalLength = lengthBytes + 2;
                int i = 0;
                while (i < lengthBytes) {
                    // Bytes are signed, so adding 256 to negative values gives the unsigned 0 to
                    // 255 needed for the shift-and-add.
                    int value = header.get(i + 2);
                    int unsigned = header.get(i + 2);
                    if (value < 0) {
                        unsigned += 256;
                    }
                    totalLength += unsigned << 8 * (lengthBytes - i - 1);
                    ++i;
                }
            }
        }
        if (totalLength == 0) {
            errorCode = 0xE0110006L;
        } else {
            errorCode = 0L;
        }
        if (errorCode != 0L) {
            return errorCode;
        }

        // The full file, header included, is appended to output, not copied over it.
        errorCode = this.manager.updateBinary(offset, 0, totalLength, output);
        if (errorCode != 0L) {
            byte word = (byte)(errorCode & 0x0000FFFF);
            if (word == (byte)0x86) {
                errorCode = this.manager.updateBinary(offset, 0, 0, output);
            }
        }
        if (errorCode != 0L) {
            return errorCode;
        }
        return 0;
    }

    /**
     * Wraps the raw bytes in an ApduCommand of the same length and sends them through the device,
     * bypassing the manager. The status bytes are turned into an int by bytesToInt. Anything but
     * 0x9000 is ORed into 0xE0100000, so status 0x6A82 returns 0xE0106A82.
     */
    public final long transmitApdu(byte[] apdu, ByteBlock response, ByteBlock status) {
        long code = 0L;
        code = this.checkDeviceReady();
        if (code != 0L)
            return code;
        if (apdu == null || apdu.length == 0) {
            return 0xE0110005L;
        }

        ApduCommand command = new ApduCommand(apdu.length);
        command.setData(apdu);

        code = device.sendApdu(command.toBytes(), response, status);
        if (0L != code) {
            return code;
        }

        int statusWord = ByteUtils.bytesToInt(status.data);
        if (statusWord != 0x9000) {
            code = 0xe0100000L | statusWord;
            return code;
        }

        return code;
    }

    /**
     * The flags and cardInfo are cleared first, so they stay reset even when the device check or
     * closing fails. fileSystem and cachedInfo are cleared only after closeDevice succeeds. The
     * static key caches are left for connect to clear.
     */
    public final long reset() {
        this.authenticated = false;
        this.initialized = false;
        this.cardInfo = null;

        long code = checkDeviceReady();
        if (code != 0L)
            return code;

        // With a non-empty readers list, the device is opened and verify mode is set up to five
        // times. Each result is overwritten, and closeDevice decides the return value.
        if (this.readers.size() > 0) {
            code = device.openDevice();
            if (code == 0L) {
                int attempts = 5;
                for (int i = 0; i < attempts; ++i) {
                    TripleDesCipher reader = this.readers.get(0);
                    Counter counter = new Counter();
                    code = this.checkManagerReady();
                    if (code == 0L) {
                        code = manager.setVerifyMode(false);
                    }
                }
            }

        }
        code = device.closeDevice();
        if (code != 0L) {
            return code;
        }
        fileSystem = null;
        cachedInfo = null;
        return 0L;
    }

    /**
     * Finds the slot for certId, then runs manager.exchangeData with the length field and exchange
     * algorithm for key exchange, or the status field and signing algorithm for signing. The
     * slot's algorithm must be known, and SM2 is allowed only for signing. RSA data is wrapped or
     * unwrapped around the exchange according to pad. The final bytes are appended to output.
     */
    public final long encrypt(byte[] certId, boolean pad, KeyUsage keyUsage, ArrayList<Byte> input, ArrayList<Byte> output) {
        long code = 0L;
        short keyFile = 0;
        byte[] data = null;
        byte[] result = null;
        SessionState sessionState = new SessionState();
        ArrayList<Byte> padded = new ArrayList();
        ArrayList<Byte> unpadded = new ArrayList();
        code = this.checkManagerReady();
        if (code != 0L) {
            return code;
        }
        code = manager.setVerifyMode(false);
        if (code != 0L) {
            return code;
        }
        code = this.checkNotNull(input);
        if (code != 0L) {
            return code;
        }
        code = this.checkNotNull(output);
        if (code != 0L) {
            return code;
        }
        code = this.checkApduLength(certId.length);
        if (code != 0L) {
            return code;
        }
        code = this.checkKeyUsage(keyUsage);
        if (code != 0L) {
            return code;
        }
        code = this.readKeyInfo(sessionState);
        if (code != 0L) {
            return code;
        }
        int index = this.matchCertIndex(certId, sessionState);
        code = this.mapIndexError((long) index);
        if (code != 0L) {
            return code;
        }

        // The default is always replaced, because checkKeyUsage has already limited keyUsage to
        // the two handled values.
        AlgorithmType algType = AlgorithmType.TEID_ALG_RSA1024;
        if (keyUsage == KeyUsage.TEID_KEY_EXCHANGE) {
            keyFile = sessionState.entries[index].length;
            algType = sessionState.entries[index].primaryAlg;
        } else if (keyUsage == KeyUsage.TEID_SIGN) {
            keyFile = sessionState.entries[index].status;
            algType = sessionState.entries[index].secondaryAlg;
        }
        if (algType == null) {
            return 0xE0110011L;
        }

        code = this.checkAlgUsage(algType, keyUsage);
        if (code != 0L) {
            return code;
        }

        int keyLength = keyLengthFor(algType);
        // Padding applies only for RSA with pad set and input shorter than the key. For example,
        // RSA2048 with a 32-byte input becomes 256 bytes: 00 01, 221 bytes of 0xFF, 00 and the
        // input. Inputs of 246 to 255 bytes fail the 11-byte rule inside applyPadding.
        if (((algType == AlgorithmType.TEID_ALG_RSA1024 || algType == AlgorithmType.TEID_ALG_RSA1280 || algType == AlgorithmType.TEID_ALG_RSA2048) && pad == true) && input.size() < keyLength) {
            code = this.applyPadding(ByteUtils.toByteArray(input), keyLength, PaddingType.TEID_PADDING_TYPE_1, padded);
            if (code != 0L) {
                return code;
            }
            data = ByteUtils.toByteArray(padded);
        } else {
            data = ByteUtils.toByteArray(input);
        }

        ArrayList<Byte> response = new ArrayList();
        code = manager.exchangeData(algType, keyFile, ByteUtils.toByteList(data), response);

        if (code != 0L) {
            return code;
        }

        // Unwrapping needs RSA, pad false and an input exactly the key length; the response must
        // then carry the type-2 prefix, or the call fails.
        if (((algType == AlgorithmType.TEID_ALG_RSA1024 || algType == AlgorithmType.TEID_ALG_RSA1280 || algType == AlgorithmType.TEID_ALG_RSA2048) && pad == false) && input.size() == keyLength) {
            code = this.removePadding(ByteUtils.toByteArray(response), PaddingType.TEID_PADDING_TYPE_2, unpadded);
            if (code != 0L) {
                return code;
            }
            result = ByteUtils.toByteArray(unpadded);
        } else {
            result = ByteUtils.toByteArray(response);
        }

        for(int i = 0; i < result.length; i++) {
            output.add(result[i]);
        }
        return 0;
    }


    /**
     * Checks the manager and returns the status of manager.connect.
     */
    public final long releaseSession(){
        long code = this.checkManagerReady();
        if (code != 0L) {
            return code;
        }
        code = manager.connect();
        if (code != 0L) {
            return code;
        }
        return 0;
    }

}
