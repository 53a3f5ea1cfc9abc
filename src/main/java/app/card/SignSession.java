/*
 * Drives a smart-card reader through two streaming flows that share this object's state: a hash
 * session (initHash, updateHash repeatedly, then getHashValue) and a sign session (initSign,
 * updateSign repeatedly, then signFinal). Each init step asks the card which hash and signature
 * algorithms it supports and picks one. It then either prepares a local SHA-1, SHA-256 or SM3
 * hasher or, for hashing with EXTERNAL_AND_CARD, streams the chunks to the card. signFinal wraps
 * the local digest (a DER DigestInfo for the RSA cases, the raw 32 bytes for SM3) and hands it to
 * the card with the signing container's name to get the signature. Methods report a long status
 * where 0 means success, and boolean flags reject update or final calls that come out of order.
 */
package app.card;

import cn.telvotec.enums.AsymAlgorithm;
import cn.telvotec.enums.FileSystemType;
import cn.telvotec.enums.HashAlgorithm;
import cn.telvotec.internal.types.AlgorithmType;
import cn.telvotec.internal.types.KeyUsage;
import cn.telvotec.internal.types.Role;
import cn.telvotec.defines.FinancialCardInfo;
import cn.telvotec.defines.HashAlg;
import cn.telvotec.defines.HashDataFrom;
import cn.telvotec.defines.SignAlg;

import app.idcard.data.ByteBlock;
import app.idcard.data.CardInfo2;
import app.idcard.data.CertInfo;
import app.idcard.data.Flag;
import app.idcard.data.HashAlgList;
import app.idcard.data.HashResult;
import app.idcard.data.SignAlgList;
import app.idcard.data.SignResult;
import app.idcard.data.SwitchState;
import app.idcard.data.TextHolder;
import app.util2.ScratchBuffers;
import hash.Sm3Hasher;
import hash.Sha1Hasher;
import hash.Sha256Hasher;
import hash.Sm2Codec;
import config.ApduConfig;
import util.ByteUtils;
import util.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * One instance owns one CardReader and holds at most one hash session and one sign session,
 * because each init call resets its own session before starting a new one.
 */
public class SignSession {

    // DER DigestInfo header for SHA-1
    public static final byte[] sha1DigestPrefix = {
            0x30, 0x21,
            0x30, 0x09,
            0x06, 0x05, 0x2B, 0x0E, 0x03, 0x02, 0x1A,
            0x05, 0x00,
            0x04, 0x14
    };
    // DER DigestInfo header for SHA-256
    public static final byte[] sha256DigestPrefix = {
            0x30, 0x31,
            0x30, 0x0D,
            0x06, 0x09, 0x60, (byte) 0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x01,
            0x05, 0x00,
            0x04, 0x20
    };

    /**
     * Created in the constructor; every card-facing method goes through it, and the session
     * methods begin by returning any non-zero checkReady status.
     */
    public CardReader card = null;
    /**
     * Chosen digest algorithm, shared by the hash and sign flows: initHash and initSign both
     * overwrite it, so starting one flow changes which hasher the other flow's update and final
     * calls use.
     */
    public HashAlg hashAlg = HashAlg.TEID_ALG_AUTO;
    /**
     * Where the hash input goes; only EXTERNAL_AND_CARD changes behaviour, sending chunks to the
     * card instead of a local hasher. resetHashState puts it back to EXTERNAL.
     */
    public HashDataFrom hashDataFrom = HashDataFrom.EXTERNAL;
    /**
     * In EXTERNAL_AND_CARD mode, a copy of the most recent chunk passed to updateHash, held back
     * so the last chunk can travel with the finalisation in getHashValue; null until the first
     * chunk arrives.
     */
    public byte[] pendingData = null;

    /**
     * Order flags for hashing: hashInitialized gates updateHash and dataReceived gates
     * getHashValue. resetHashState clears both, so a finished or restarted session needs a fresh
     * initHash.
     */
    public boolean hashInitialized = false;
    public boolean dataReceived = false;
    /**
     * Same pattern for signing: signInitialized gates updateSign, and signDataReady, set by the
     * first non-empty update, gates signFinal.
     */
    public boolean signInitialized = false;
    public boolean signDataReady = false;

    public boolean sessionOpen = false;
    public boolean tokenValid = false;
    public SignResult signOutput = null;

    /**
     * Only the hasher matching hashAlg is created and used in a session; the other two keep
     * whatever object an earlier session left in them.
     */
    public Sha1Hasher sha1Hash = null;
    public Sha256Hasher sha256Hash = null;
    public Sm3Hasher sm3Hash = null;

    /**
     * The three reset methods touch disjoint fields, so their order here does not matter; together
     * they put the object into the no-session state.
     */
    public SignSession() {
        card = new CardReader();
        resetHashState();
        resetSignState();
        resetState();
    }

    /**
     * Raw digest size in bytes: 20 for SHA-1, 32 for SHA-256 and SM3, and 0 for AUTO or anything
     * else. Callers use it only after an init call has replaced AUTO with a concrete algorithm.
     */
    public static int hashLength(HashAlg alg) {
        switch (alg) {
            case TEID_ALG_SHA1:
                return 20;
            case TEID_ALG_SHA256:
            case TEID_ALG_SM3:
                return 32;
            default:
                return 0;
        }
    }

    /**
     * Size of the signature buffer handed to the card: 64 bytes for SM3 with SM2 and 128 for every
     * other value, which matches the 1024-bit RSA key type set in signFinal (1024 / 8 = 128).
     */
    public static int signBufferLength(SignAlg alg) {
        switch (alg) {
            case TEID_ALG_SM3_WITH_SM2:
                return 64;
            default:
                return 128;
        }
    }

    /**
     * Maps the card's asymmetric algorithm and file-system type to the container name passed to
     * the card. Default or RSA gives the first name, SM2 on TEID_FS_101 reuses that same name, any
     * other SM2 file system gets the second name, and any other algorithm returns null, which each
     * caller turns into 0xE0140023. Each call returns a new array from String.getBytes using the
     * platform charset.
     */
    public static byte[] containerName(CardInfo2 info) {
        if (AsymAlgorithm.TEID_USER_ASYM_ALG_DEFAULT.getValue() == info.asymAlgType
                || AsymAlgorithm.TEID_USER_ASYM_ALG_RSA.getValue() == info.asymAlgType) {
            return "{4A7A26B1-ABA5-48ef-8B6A-24A4BA42E787}".getBytes();
        }

        if (AsymAlgorithm.TEID_USER_ASYM_ALG_SM2.getValue() == info.asymAlgType) {
            if (FileSystemType.TEID_FS_101.getValue() == info.fileSystemType) {
                return "{4A7A26B1-ABA5-48ef-8B6A-24A4BA42E787}".getBytes();
            }
            return "{A677D82B-35F5-4094-BC41-883EC0F67D79}".getBytes();
        }

        return null;
    }

    /**
     * Passes straight to the card reader with a fixed argument of 0 and returns its status
     * unchanged.
     */
    public final long getCardInfo() {
        return card.close(0);
    }

    public final long loadCardInfo(FinancialCardInfo info) {
        return card.readCardInfo(info);
    }

    /**
     * Starts a hash session. The card must be ready, and the old session is cleared before the
     * arguments are checked, so even a rejected call ends any earlier hash session. The card's
     * supported list decides the algorithm: an explicit request must be on it or 0xE0140041 comes
     * back, while AUTO prefers SM3, then SHA-1, then SHA-256.
     */
    public final long initHash(HashAlg requestAlg, HashDataFrom dataFrom) {
        long ret;

        ret = card.checkReady();
        if (0 != ret) {
            return ret;
        }

        resetHashState();

        if ((null == requestAlg) || (null == dataFrom)) {
            return 0xE0140005L;
        }

        // Only these four values are accepted; any other hash enum value is refused with the same
        // code used for null arguments.
        if ((HashAlg.TEID_ALG_AUTO != requestAlg)
                && (HashAlg.TEID_ALG_SHA1 != requestAlg)
                && (HashAlg.TEID_ALG_SHA256 != requestAlg)
                && (HashAlg.TEID_ALG_SM3 != requestAlg)) {
            return 0xE0140005L;
        }

        // On success this receives exactly one entry, the chosen algorithm, which is read back
        // below with get(0).
        HashAlgList supportedAlgs = new HashAlgList();

        boolean sha1Supported = false;
        boolean sha256Supported = false;
        boolean sm3Supported = false;

        HashAlgList cardAlgs = new HashAlgList();
        // A failure here, including a card whose mask names none of the three hashes, skips the
        // block and is returned unchanged by the check after it.
        ret = getSupportedHashAlgs(cardAlgs);
        if (0 == ret) {
            HashAlg alg;
            Iterator<HashAlg> iterator = cardAlgs.hashAlgs.iterator();
            while (iterator.hasNext()) {
                alg = iterator.next();
                if (alg == HashAlg.TEID_ALG_SHA1) {
                    sha1Supported = true;
                } else if (alg == HashAlg.TEID_ALG_SHA256) {
                    sha256Supported = true;
                } else if (alg == HashAlg.TEID_ALG_SM3) {
                    sm3Supported = true;
                }
            }

            if (sha1Supported || sha256Supported || sm3Supported) {
                if (null == supportedAlgs.hashAlgs) {
                    supportedAlgs.hashAlgs = new ArrayList<HashAlg>();
                }

                if (requestAlg == HashAlg.TEID_ALG_AUTO) {
                    if (sm3Supported) {
                        supportedAlgs.hashAlgs.add(HashAlg.TEID_ALG_SM3);
                        ret = 0;
                    } else if ((sha1Supported && !sha256Supported) || sha1Supported || !sha256Supported) {
                        supportedAlgs.hashAlgs.add(HashAlg.TEID_ALG_SHA1);
                        ret = 0;
                    } else {
                        supportedAlgs.hashAlgs.add(HashAlg.TEID_ALG_SHA256);
                        ret = 0;
                    }
                } else if ((requestAlg == HashAlg.TEID_ALG_SHA1) && (sha1Supported == true)) {
                    supportedAlgs.hashAlgs.add(HashAlg.TEID_ALG_SHA1);
                    ret = 0;
                } else if ((requestAlg == HashAlg.TEID_ALG_SHA256) && (sha256Supported == true)) {
                    supportedAlgs.hashAlgs.add(HashAlg.TEID_ALG_SHA256);
                    ret = 0;
                } else if ((requestAlg == HashAlg.TEID_ALG_SM3) && (sm3Supported == true)) {
                    supportedAlgs.hashAlgs.add(HashAlg.TEID_ALG_SM3);
                    ret = 0;
                } else {
                    ret = 0xE0140041L;
                }
            } else {
                ret = 0xE0140041L;
            }
        }

        if (0 != ret) {
            return ret;
        }

        // Reaching here with ret 0 means one branch above added an entry, so index 0 exists.
        // hashAlg is stored even if the card step below fails, but hashInitialized then stays
        // false.
        HashAlg selectedAlg = supportedAlgs.hashAlgs.get(0);
        hashAlg = selectedAlg;
        hashDataFrom = dataFrom;

        // For local hashing a fresh hasher is built. SM3's init reports nothing, so its flag is
        // set directly, while SHA-1 and SHA-256 set the flag from init's boolean result.
        if (HashDataFrom.EXTERNAL_AND_CARD != dataFrom) {
            if (HashAlg.TEID_ALG_SHA1 == selectedAlg) {
                sha1Hash = new Sha1Hasher();
                hashInitialized = sha1Hash.init();
            } else if (HashAlg.TEID_ALG_SHA256 == selectedAlg) {
                sha256Hash = new Sha256Hasher();
                hashInitialized = sha256Hash.init();
            } else if (HashAlg.TEID_ALG_SM3 == selectedAlg) {
                sm3Hash = new Sm3Hasher();
                sm3Hash.init();
                hashInitialized = true;
            }

            return 0;
        }

        // Card mode keeps no local hasher: chunks are streamed through updateHash, and clearing
        // the held chunk means the first update sends nothing to the card.
        pendingData = null;
        ret = card.generateKey(selectedAlg, 12288);
        if (0 != ret) {
            return ret;
        }

        hashInitialized = true;
        return 0;
    }

    /**
     * Starts a sign session. Unlike initHash, EXTERNAL_AND_CARD is refused, so signing always
     * digests locally. The algorithm comes from the card's signature list in the same way: an
     * explicit request must be listed or 0xE0140042 returns, and AUTO prefers SM3 with SM2, then
     * SHA-1 with RSA, then SHA-256 with RSA.
     */
    public final long initSign(SignAlg requestSignAlg, HashDataFrom dataFrom, boolean enableCard) {
        long ret;

        ret = card.checkReady();
        if (0 != ret) {
            return ret;
        }

        resetSignState();

        if ((null == requestSignAlg) || (null == dataFrom)) {
            return 0xE0140005L;
        }
        if (HashDataFrom.EXTERNAL_AND_CARD == dataFrom) {
            return 0xE0140005L;
        }

        HashAlgList hashAlgs = new HashAlgList();

        SignAlgList supportedSignAlgs = new SignAlgList();
        // If the card reports an error here, ret stays non-zero and is returned below before
        // anything changes beyond the reset above.
        ret = getSupportedSignAlgs(supportedSignAlgs);
        if (0 == ret) {

            boolean signShaSupported = false;
            boolean sha1RsaSupported = false;
            boolean sha256RsaSupported = false;
            SignAlg alg;
            Iterator<SignAlg> iterator = supportedSignAlgs.signAlgs.iterator();
            while (iterator.hasNext()) {
                alg = iterator.next();
                if (alg == SignAlg.TEID_ALG_SHA1_WITH_RSA) {
                    sha1RsaSupported = true;
                }
                if (alg == SignAlg.TEID_ALG_SHA256_WITH_RSA) {
                    sha256RsaSupported = true;
                }
                if (alg == SignAlg.TEID_ALG_SM3_WITH_SM2) {
                    signShaSupported = true;
                }
            }

            if (null == hashAlgs.hashAlgs) {
                hashAlgs.hashAlgs = new ArrayList<HashAlg>();
            }

            if (requestSignAlg == SignAlg.TEID_ALG_AUTO) {
                if (signShaSupported) {
                    hashAlgs.hashAlgs.add(HashAlg.TEID_ALG_SM3);
                    ret = 0;
                } else if ((sha1RsaSupported && !sha256RsaSupported) || sha1RsaSupported || !sha256RsaSupported) {
                    hashAlgs.hashAlgs.add(HashAlg.TEID_ALG_SHA1);
                    ret = 0;
                } else {
                    hashAlgs.hashAlgs.add(HashAlg.TEID_ALG_SHA256);
                    ret = 0;
                }
            } else if ((requestSignAlg == SignAlg.TEID_ALG_SHA1_WITH_RSA) && (sha1RsaSupported == true)) {
                hashAlgs.hashAlgs.add(HashAlg.TEID_ALG_SHA1);
                ret = 0;
            } else if ((requestSignAlg == SignAlg.TEID_ALG_SHA256_WITH_RSA) && (sha256RsaSupported == true)) {
                hashAlgs.hashAlgs.add(HashAlg.TEID_ALG_SHA256);
                ret = 0;
            } else if ((requestSignAlg == SignAlg.TEID_ALG_SM3_WITH_SM2) && (signShaSupported == true)) {
                hashAlgs.hashAlgs.add(HashAlg.TEID_ALG_SM3);
                ret = 0;
            } else {
                ret = 0xE0140042L;
            }
        }

        if (0 != ret) {
            return ret;
        }

        HashAlg selectedAlg = hashAlgs.hashAlgs.get(0);
        hashAlg = selectedAlg;

        // For SM3 the digest is seeded before any user data: the signing certificate is read, run
        // through computeSm2Digest, and the result is fed to the hasher, so the final SM3 value
        // covers the seed and then the message. Any card failure on the way returns early with
        // signInitialized still false.
        if (HashAlg.TEID_ALG_SM3 == hashAlg) {
            sm3Hash = new Sm3Hasher();
            sm3Hash.init();

            ByteBlock data = new ByteBlock();
            CertInfo certInfo = new CertInfo();
            ret = getSignature(certInfo);
            if (0 != ret) {
                return ret;
            }

            // The certificate comes back as hex text and is converted to bytes to serve as the
            // input of computeSm2Digest.
            ret = computeSm2Digest(ByteUtils.hexToBytes(certInfo.getHex()), data);
            if (0 != ret) {
                return ret;
            }
            sm3Hash.update(data.data);

            signInitialized = true;

        } else if (HashAlg.TEID_ALG_SHA1 == hashAlg) {
            sha1Hash = new Sha1Hasher();
            signInitialized = sha1Hash.init();
        } else if (HashAlg.TEID_ALG_SHA256 == hashAlg) {
            sha256Hash = new Sha256Hasher();
            signInitialized = sha256Hash.init();
        }
        return 0;
    }

    /**
     * Always authenticates in the user role; the method string and switch state go through
     * unchanged.
     */
    public final long verifyPin(String method, SwitchState switchState) {
        return card.authenticate(Role.TEID_ROLE_USER, method, switchState, 0);
    }

    /**
     * Each method that needs card capabilities or the container name calls this and reads a new
     * CardInfo2 every time; nothing is cached between calls.
     */
    public final long readDeviceInfo(CardInfo2 cardInfo2) {
        return card.readKeyBlob(cardInfo2);
    }

    public final long readContainer(Flag container) {
        return card.getDeviceInfo(container);
    }

    /**
     * Hands certInfo to the card reader together with the signing key usage and the container
     * chosen by containerName; a card whose algorithm maps to no container gets 0xE0140023 before
     * the card is asked.
     */
    public final long getSignature(CertInfo certInfo) {
        long ret;

        CardInfo2 cardInfo = new CardInfo2();
        ret = readDeviceInfo(cardInfo);
        if (0 != ret) {
            return ret;
        }

        byte[] conName = containerName(cardInfo);
        if (null == conName) {
            return 0xE0140023L;
        }

        ret = card.loadCertInfo(conName, KeyUsage.TEID_SIGN, certInfo);
        if (0 != ret) {
            return ret;
        }
        return 0;
    }

    /**
     * Rebuilds the caller's list from the card's hash bitmask, reusing the list object if it
     * exists, in the order SHA-1, SHA-256, SM3. A mask with none of the three bits yields
     * 0xE0140049 with the list left empty. Example: a mask holding the SHA-1 and SM3 bits gives
     * [SHA1, SM3].
     */
    public final long getSupportedHashAlgs(HashAlgList supportedHashAlgs) {
        long ret;

        if (null == supportedHashAlgs) {
            return 0xE0140005L;
        }

        CardInfo2 cardInfo = new CardInfo2();
        ret = readDeviceInfo(cardInfo);
        if (0 != ret) {
            return ret;
        }

        if (null != supportedHashAlgs.hashAlgs) {
            supportedHashAlgs.hashAlgs.clear();
        } else {
            supportedHashAlgs.hashAlgs = new ArrayList<HashAlg>();
        }

        if ((cardInfo.hashAlgMask & HashAlgorithm.TEID_SHA1.getValue()) == HashAlgorithm.TEID_SHA1.getValue()) {
            supportedHashAlgs.hashAlgs.add(HashAlg.TEID_ALG_SHA1);
        }

        if ((cardInfo.hashAlgMask & HashAlgorithm.TEID_SHA256.getValue()) == HashAlgorithm.TEID_SHA256.getValue()) {
            supportedHashAlgs.hashAlgs.add(HashAlg.TEID_ALG_SHA256);
        }

        if ((cardInfo.hashAlgMask & HashAlgorithm.TEID_SM3.getValue()) == HashAlgorithm.TEID_SM3.getValue()) {
            supportedHashAlgs.hashAlgs.add(HashAlg.TEID_ALG_SM3);
        }

        if (supportedHashAlgs.hashAlgs.size() > 0) {
            return 0;

        }
        return 0xE0140049L;
    }

    /**
     * Finishes the hash session and writes the digest into result, sized by hashLength.
     * dataReceived must be set, so at least one non-empty chunk went through updateHash. On
     * success the session is reset, so a second call returns 0xE0140044 until a new initHash and
     * update.
     */
    public final long getHashValue(HashResult result) {
        long ret;

        ret = card.checkReady();
        if (0 != ret) {
            return ret;
        }

        if (!dataReceived) {
            return 0xE0140044L;
        }

        if (null == result) {
            return 0xE0140005L;
        }

        int resultLen = hashLength(hashAlg);
        result.hashAlg = hashAlg;

        if (HashDataFrom.EXTERNAL_AND_CARD == hashDataFrom) {
            ByteBlock cardHash = new ByteBlock();
            cardHash.data = new byte[resultLen];
            // The held-back last chunk goes to the card with the finalisation, and the card writes
            // resultLen bytes into cardHash.
            ret = card.signData(hashAlg, pendingData, cardHash);
            // On a card error the method returns before resetHashState, so the session state,
            // including pendingData, stays as it was.
            if (0 != ret) {
                return ret;
            }
            result.hash = new byte[resultLen];
            System.arraycopy(cardHash.data, 0, result.hash, 0, resultLen);
        } else {
            // Local path: the buffer is 20 or 32 bytes and the hasher output is copied in from
            // index 0; SM3 writes straight into the buffer.
            result.hash = new byte[resultLen];
            if (HashAlg.TEID_ALG_SHA1 == hashAlg) {
                byte[] outData = sha1Hash.finish();
                System.arraycopy(outData, 0, result.hash, 0, outData.length);
            } else if (HashAlg.TEID_ALG_SHA256 == hashAlg) {
                byte[] outData = sha256Hash.finish();
                System.arraycopy(outData, 0, result.hash, 0, outData.length);
            } else if (HashAlg.TEID_ALG_SM3 == hashAlg) {
                sm3Hash.digest(result.hash);
            }
        }

        resetHashState();
        return 0;
    }

    /**
     * Builds the signature list from the card's asymmetric type and hash mask: RSA or default
     * offers SHA-1 and then SHA-256 with RSA as the mask allows, and SM2 offers only SM3 with SM2,
     * and only when the SM3 bit is set. Any other type, or a mask giving no entries, returns
     * 0xE0140055 after the list has already been cleared.
     */
    public final long getSupportedSignAlgs(SignAlgList algList) {
        long ret;

        if (null == algList) {
            return 0xE0140005L;
        }

        CardInfo2 cardInfo = new CardInfo2();
        ret = readDeviceInfo(cardInfo);
        if (0 != ret) {
            return ret;
        }

        if (null != algList.signAlgs) {
            algList.signAlgs.clear();
        } else {
            algList.signAlgs = new ArrayList<SignAlg>();
        }

        if ((AsymAlgorithm.TEID_USER_ASYM_ALG_DEFAULT.getValue() == cardInfo.asymAlgType)
                || (AsymAlgorithm.TEID_USER_ASYM_ALG_RSA.getValue() == cardInfo.asymAlgType)) {

            if ((cardInfo.hashAlgMask & HashAlgorithm.TEID_SHA1.getValue()) == HashAlgorithm.TEID_SHA1.getValue()) {
                algList.signAlgs.add(SignAlg.TEID_ALG_SHA1_WITH_RSA);
            }

            if ((cardInfo.hashAlgMask & HashAlgorithm.TEID_SHA256.getValue()) == HashAlgorithm.TEID_SHA256.getValue()) {
                algList.signAlgs.add(SignAlg.TEID_ALG_SHA256_WITH_RSA);
            }
            if (algList.signAlgs.size() > 0) {
                return 0;
            }

        } else if (AsymAlgorithm.TEID_USER_ASYM_ALG_SM2.getValue() == cardInfo.asymAlgType) {
            if ((cardInfo.hashAlgMask & HashAlgorithm.TEID_SM3.getValue()) == HashAlgorithm.TEID_SM3.getValue()) {
                algList.signAlgs.add(SignAlg.TEID_ALG_SM3_WITH_SM2);
                return 0;
            }
        }

        return 0xE0140055L;
    }

    /**
     * Finishes the sign session: turns the running digest into the block the card signs, checks
     * its size, looks up the container and asks the card to fill signResult.signature. Once a
     * digest has been obtained, resetSignState runs whatever the card returns, so a failed
     * signature still needs a new initSign.
     */
    public final long signFinal(SignResult signResult) {
        long ret;

        ret = card.checkReady();
        if (0 != ret) {
            return ret;
        }

        if (!signDataReady) {
            return 0xE0140046L;
        }

        if (null == signResult) {
            return 0xE0140005L;
        }

        HashResult hashResult = null;
        byte[] hashResultDataSHA1;
        byte[] hashResultDataSHA256;
        AlgorithmType keyAlgo = null;

        hashResult = new HashResult();

        if (HashAlg.TEID_ALG_SHA1 == hashAlg) {
            hashResultDataSHA1 = sha1Hash.finish();

            DebugLog.logBytes("signFinal - hashResultDataSHA1", hashResultDataSHA1);

            if (hashResultDataSHA1 == null) {
                return 0xE0140006L;
            }

            // For SHA-1 the block is the 15-byte prefix followed by the 20-byte digest, 35 bytes;
            // the SHA-256 branch below gives 19 + 32 = 51, and SM3 uses its raw 32-byte digest
            // with no prefix.
            int dataLength = hashResultDataSHA1.length + sha1DigestPrefix.length;
            byte[] result = new byte[dataLength];

            System.arraycopy(sha1DigestPrefix, 0, result, 0, sha1DigestPrefix.length);

            System.arraycopy(hashResultDataSHA1, 0, result, sha1DigestPrefix.length, hashResultDataSHA1.length);

            hashResult.hashAlg = HashAlg.TEID_ALG_SHA1;
            hashResult.hash = new byte[dataLength];

            System.arraycopy(result, 0, hashResult.hash, 0, dataLength);
            keyAlgo = AlgorithmType.TEID_ALG_RSA1024;
        } else if (HashAlg.TEID_ALG_SHA256 == hashAlg) {
            hashResultDataSHA256 = sha256Hash.finish();
            DebugLog.logBytes("signFinal - hashResultDataSHA256", hashResultDataSHA256);

            if (hashResultDataSHA256 == null) {
                return 0xE0140006L;
            }

            int dataLength = hashResultDataSHA256.length + sha256DigestPrefix.length;
            byte[] result = new byte[dataLength];

            System.arraycopy(sha256DigestPrefix, 0, result, 0, sha256DigestPrefix.length);

            System.arraycopy(hashResultDataSHA256, 0, result, sha256DigestPrefix.length, hashResultDataSHA256.length);

            hashResult.hashAlg = HashAlg.TEID_ALG_SHA256;
            hashResult.hash = new byte[dataLength];

            System.arraycopy(result, 0, hashResult.hash, 0, dataLength);
            keyAlgo = AlgorithmType.TEID_ALG_RSA1024;
        } else if (HashAlg.TEID_ALG_SM3 == hashAlg) {
            int dataLength = hashLength(hashAlg);
            hashResult.hashAlg = HashAlg.TEID_ALG_SM3;
            hashResult.hash = new byte[dataLength];

            sm3Hash.digest(hashResult.hash);

            keyAlgo = AlgorithmType.TEID_ALG_SM2;
        }

        if ((keyAlgo != null) && (null != hashResult.hash) && (hashResult.hash.length > 0) && (null != hashResult.hashAlg)) {

            // Guards the block sizes: 35 for SHA-1, 51 for SHA-256, 32 for SM3. A digest of any
            // other length fails here with the bad-argument code instead of reaching the card.
            if (((HashAlg.TEID_ALG_SHA1 == hashAlg) && (hashResult.hash.length != 35))
                    || ((HashAlg.TEID_ALG_SHA256 == hashAlg) && (hashResult.hash.length != 51))
                    || ((HashAlg.TEID_ALG_SM3 == hashAlg) && (hashResult.hash.length != 32))) {
                ret = 0xE0140005L;
            } else {

                CardInfo2 cardInfo = new CardInfo2();
                ret = readDeviceInfo(cardInfo);
                if (0 == ret) {
                    byte[] conName = containerName(cardInfo);
                    if (null == conName) {
                        ret = 0xE0140023L;
                    } else {
                        // The output buffer is sized before the card call, 128 bytes for both RSA
                        // cases and 64 for SM3 with SM2, and the card writes the signature into
                        // it.
                        if (HashAlg.TEID_ALG_SHA1 == hashAlg) {
                            signResult.signAlg = SignAlg.TEID_ALG_SHA1_WITH_RSA;
                            signResult.signature = new byte[signBufferLength(signResult.signAlg)];
                        } else if (HashAlg.TEID_ALG_SHA256 == hashAlg) {
                            signResult.signAlg = SignAlg.TEID_ALG_SHA256_WITH_RSA;
                            signResult.signature = new byte[signBufferLength(signResult.signAlg)];
                        } else if (HashAlg.TEID_ALG_SM3 == hashAlg) {
                            signResult.signAlg = SignAlg.TEID_ALG_SM3_WITH_SM2;
                            signResult.signature = new byte[signBufferLength(signResult.signAlg)];
                        }

                        DebugLog.logBytes("privateKeySign - container", conName);
                        DebugLog.logBytes("privateKeySign - hashResult", hashResult.hash);
                        DebugLog.logBytes("privateKeySign - signResult", signResult.signature);

                        // Uses the container's signing key usage with the prepared block as input;
                        // the card's status becomes this method's result.
                        ret = card.decrypt(conName, true, KeyUsage.TEID_SIGN, hashResult.hash, signResult.signature, 0);
                    }
                }
            }

        } else {
            ret = 0xE0140005L;
        }

        resetSignState();
        return ret;
    }

    public final long importKey(TextHolder panData) {
        return card.readPan(panData, 0);
    }

    /**
     * Hands the communication settings straight to the card reader and returns its status.
     */
    public final long exportKey(ApduConfig comConfig) {
        return card.open(comConfig);
    }

    // Hashes the bit length of the input, the input, the curve constants and the card's 64-byte key data
    public final long computeSm2Digest(byte[] in, ByteBlock data) {
        // The input must be non-empty, and data.data is written only after every card step has
        // succeeded.
        if ((null == in) || (in.length <= 0)) {
            return 0xE0140005L;
        }

        // Four 32-byte tables copied in this order after the input; their 128 bytes are part of
        // the fixed 194 added to the buffer size below.
        byte[] kSm2EccPReverse = {
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFC
        };
        byte[] kSm2EccAReverse = {
                (byte) 0x28, (byte) 0xE9, (byte) 0xFA, (byte) 0x9E,
                (byte) 0x9D, (byte) 0x9F, (byte) 0x5E, (byte) 0x34,
                (byte) 0x4D, (byte) 0x5A, (byte) 0x9E, (byte) 0x4B,
                (byte) 0xCF, (byte) 0x65, (byte) 0x09, (byte) 0xA7,
                (byte) 0xF3, (byte) 0x97, (byte) 0x89, (byte) 0xF5,
                (byte) 0x15, (byte) 0xAB, (byte) 0x8F, (byte) 0x92,
                (byte) 0xDD, (byte) 0xBC, (byte) 0xBD, (byte) 0x41,
                (byte) 0x4D, (byte) 0x94, (byte) 0x0E, (byte) 0x93
        };
        byte[] kSm2EccBReverse = {
                (byte) 0x32, (byte) 0xC4, (byte) 0xAE, (byte) 0x2C,
                (byte) 0x1F, (byte) 0x19, (byte) 0x81, (byte) 0x19,
                (byte) 0x5F, (byte) 0x99, (byte) 0x04, (byte) 0x46,
                (byte) 0x6A, (byte) 0x39, (byte) 0xC9, (byte) 0x94,
                (byte) 0x8F, (byte) 0xE3, (byte) 0x0B, (byte) 0xBF,
                (byte) 0xF2, (byte) 0x66, (byte) 0x0B, (byte) 0xE1,
                (byte) 0x71, (byte) 0x5A, (byte) 0x45, (byte) 0x89,
                (byte) 0x33, (byte) 0x4C, (byte) 0x74, (byte) 0xC7
        };
        byte[] kSm2EccGxReverse = {
                (byte) 0xBC, (byte) 0x37, (byte) 0x36, (byte) 0xA2,
                (byte) 0xF4, (byte) 0xF6, (byte) 0x77, (byte) 0x9C,
                (byte) 0x59, (byte) 0xBD, (byte) 0xCE, (byte) 0xE3,
                (byte) 0x6B, (byte) 0x69, (byte) 0x21, (byte) 0x53,
                (byte) 0xD0, (byte) 0xA9, (byte) 0x87, (byte) 0x7C,
                (byte) 0xC6, (byte) 0x2A, (byte) 0x47, (byte) 0x40,
                (byte) 0x02, (byte) 0xDF, (byte) 0x32, (byte) 0xE5,
                (byte) 0x21, (byte) 0x39, (byte) 0xF0, (byte) 0xA0
        };

        // Bit count of the input, stored below as two big-endian bytes, so inputs up to 8191 bytes
        // fit; a 16-byte input gives 128, written as 0x00 0x80.
        int dataLength = in.length << 3;

        int idx = 0;
        // The input length plus 194 = 2 length bytes + 128 table bytes + 64 key bytes, so the
        // copies below fill it exactly; a 16-byte input gives a 210-byte buffer.
        byte[] mIn = new byte[idx + in.length + 194];
        Arrays.fill(mIn, (byte) 0x00);

        mIn[idx++] = (byte) (dataLength >> 8);
        mIn[idx++] = (byte) (dataLength);

        System.arraycopy(in, 0, mIn, idx, in.length);
        idx += in.length;

        System.arraycopy(kSm2EccPReverse, 0, mIn, idx, kSm2EccPReverse.length);
        idx += kSm2EccPReverse.length;

        System.arraycopy(kSm2EccAReverse, 0, mIn, idx, kSm2EccAReverse.length);
        idx += kSm2EccAReverse.length;

        System.arraycopy(kSm2EccBReverse, 0, mIn, idx, kSm2EccBReverse.length);
        idx += kSm2EccBReverse.length;

        System.arraycopy(kSm2EccGxReverse, 0, mIn, idx, kSm2EccGxReverse.length);
        idx += kSm2EccGxReverse.length;

        ScratchBuffers sdIn = new ScratchBuffers();
        long ret;
        CardInfo2 cardInfo = new CardInfo2();
        // The container is looked up only after the buffer is built, so a card error here discards
        // that work and returns the card's code.
        ret = readDeviceInfo(cardInfo);
        if (0 != ret) {
            return ret;
        }

        byte[] concontainerName = containerName(cardInfo);
        if (null == concontainerName) {
            return 0xE0140023L;
        }

        // The card fills sdIn.mediumBuffer, and its first 64 bytes become the trailing key data, so
        // this call must succeed before the copy below.
        ret = card.encrypt(concontainerName, KeyUsage.TEID_SIGN, sdIn, 0);
        if (0 != ret) {
            return ret;
        }
        // The write position is now 2 + in.length + 128, so these 64 bytes fill the end of the
        // buffer.
        System.arraycopy(sdIn.mediumBuffer, 0, mIn, idx, 64);
        byte[] decodeRealData = new byte[64];
        Arrays.fill(decodeRealData, (byte) 0x00);

        System.arraycopy(sdIn.mediumBuffer, 0, decodeRealData, 0, 64);
        try {
            // Any exception from the codec becomes the bad-argument code, and data.data is left
            // untouched in that case.
            data.data = Sm2Codec.encode(mIn);
        } catch (Exception e) {
            return 0xE0140005L;
        }
        return 0;
    }

    /**
     * Feeds a chunk into the hasher chosen by initSign. Null or empty chunks are refused, so
     * signDataReady means at least one real byte went in; for SM3 the seed from initSign is
     * already in the hasher ahead of these bytes.
     */
    public final long updateSign(byte[] data) {
        long ret;

        ret = card.checkReady();
        if (0 != ret) {
            return ret;
        }

        if (!signInitialized) {
            return 0xE0140045L;
        }

        if ((null == data) || (data.length <= 0)) {
            return 0xE0140005L;
        }

        if (HashAlg.TEID_ALG_SHA1 == hashAlg) {
            sha1Hash.update(data);
        } else if (HashAlg.TEID_ALG_SHA256 == hashAlg) {
            sha256Hash.update(data);
        } else if (HashAlg.TEID_ALG_SM3 == hashAlg) {
            sm3Hash.update(data);
        } else {
            // Returns success without marking data ready when hashAlg matches none of the three,
            // so signFinal would still refuse.
            return 0;
        }

        signDataReady = true;
        return 0;
    }

    /**
     * Adds a chunk to the hash session. In card mode each call first sends the previously held
     * chunk and then keeps a copy of this one, so the card sees chunks one call late and the last
     * arrives with getHashValue. Example with chunks A, B, C: A is held; B sends A and holds B; C
     * sends B and holds C; getHashValue sends C.
     */
    public final long updateHash(byte[] data) {
        long ret;

        ret = card.checkReady();
        if (0 != ret) {
            return ret;
        }

        if (!hashInitialized) {
            return 0xE0140043L;
        }

        if ((null == data) || (data.length <= 0)) {
            return 0xE0140005L;
        }

        if (HashDataFrom.EXTERNAL_AND_CARD == hashDataFrom) {

            if (null != pendingData) {
                // If the card rejects the held chunk, the new chunk is not stored and pendingData
                // still holds the old one.
                ret = card.hashData(hashAlg, pendingData);
                if (0 != ret) {
                    return ret;
                }
            }

            // A private copy is kept, so later changes to the caller's array do not alter what
            // reaches the card.
            pendingData = new byte[data.length];
            System.arraycopy(data, 0, pendingData, 0, data.length);
        } else {

            if (HashAlg.TEID_ALG_SHA1 == hashAlg) {
                sha1Hash.update(data);
            } else if (HashAlg.TEID_ALG_SHA256 == hashAlg) {
                sha256Hash.update(data);
            } else if (HashAlg.TEID_ALG_SM3 == hashAlg) {
                sm3Hash.update(data);
            } else {
                return 0;
            }
        }
        dataReceived = true;
        return 0;
    }

    /**
     * These three pass straight through to the card reader and return its status unchanged.
     */
    public final long getVersion() {
        return card.queryInfo(0);
    }

    public final long getDeviceStatus() {
        return card.reset();
    }

    public final long getPinRetries() {
        return card.disconnect(0);
    }

    /**
     * Ends the hash session: clears the held chunk and both flags and returns the data source to
     * EXTERNAL; hashAlg and the hasher objects stay until the next initHash replaces them.
     */
    public final void resetHashState() {
        hashDataFrom = HashDataFrom.EXTERNAL;
        pendingData = null;
        hashInitialized = false;
        dataReceived = false;
    }

    /**
     * Ends the sign session by clearing only its two flags; hashAlg and the hashers stay as they
     * are.
     */
    public final void resetSignState() {
        signInitialized = false;
        signDataReady = false;
    }

    /**
     * Clears the remaining session fields; the constructor is its only caller here.
     */
    public final void resetState() {
        sessionOpen = false;
        tokenValid = false;
        signOutput = null;
    }
}
