// Stand-in for the eID smart card itself (a device, reached over NFC or a Bluetooth reader): it answers the
// ISO 7816-4 commands the card code sends - SELECT (application or file), READ BINARY, VERIFY (plain PIN,
// retries counted down, locked at zero), GET CHALLENGE - and PERFORM SECURITY OPERATION (80 48), which signs a
// PKCS#1 block with the card's own key once the PIN is verified. It holds a device file 4000 (64 bytes; key
// algorithm RSA at offset 16, file-system type 0x0101 at 24-25, digests SHA-1 and SHA-256 at 26), an
// application file 3001 (its first byte: the number of key entries), the key table of file system 101 (0FFE
// header, 0FFD the bits of the entries present, 0FFF one 60-byte entry: the signing container's name and
// algorithms, its certificate file 1311 and key file 1013), and that key: an RSA-1024 pair it makes itself,
// with a certificate for it in 1311.
package eidcard;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class EidSmartCard {
    public static final int MAX_TRIES = 3;

    private static final int CERT_FILE = 0x1311, KEY_FILE = 0x1013;

    private final Map<Integer, byte[]> files = new HashMap<>();
    private final byte[] pin;
    private final SecureRandom random = new SecureRandom();
    private final KeyPair key;
    private byte[] selected;
    private int triesLeft = MAX_TRIES;
    private boolean pinVerified;

    /** A card whose PIN is the given digits and whose serial number is the given 8 bytes. */
    public EidSmartCard(String pinDigits, byte[] serialNumber) {
        String padded = pinDigits.length() % 2 == 1 ? pinDigits + "F" : pinDigits;
        pin = hex(padded);
        byte[] device = new byte[64];
        device[6] = 0x11;                                   // issuer code
        device[7] = 0x22;
        System.arraycopy(serialNumber, 0, device, 8, 8);
        device[16] = 0x01;                                  // key algorithm RSA
        device[23] = MAX_TRIES;
        device[24] = 0x01;                                  // file-system type 0x0101
        device[25] = 0x01;
        device[26] = 0x02 | 0x04;                           // digests SHA-1, SHA-256
        files.put(0x4000, device);
        files.put(0x3001, new byte[]{1});
        files.put(0x0FFE, new byte[24]);
        files.put(0x0FFD, new byte[]{0x01, 0x00});          // entry 0 present
        byte[] entry = new byte[60];
        byte[] container = "{4A7A26B1-ABA5-48ef-8B6A-24A4BA42E787}".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(container, 0, entry, 0, container.length);
        entry[40] = 0x01;                                   // RSA-1024, both keys
        entry[41] = 0x01;
        entry[48] = (byte) CERT_FILE;                       // signing certificate file, low byte first
        entry[49] = (byte) (CERT_FILE >> 8);
        entry[50] = (byte) KEY_FILE;                        // signing key file
        entry[51] = (byte) (KEY_FILE >> 8);
        entry[52] = 0x01;                                   // signing key id
        files.put(0x0FFF, entry);
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            key = generator.generateKeyPair();
            String serial = hexString(serialNumber);
            Date now = new Date();
            files.put(CERT_FILE, new JcaX509v3CertificateBuilder(
                    new X500Name("CN=eID Card Issuer,SERIALNUMBER=" + hexString(new byte[]{device[6], device[7]})),
                    new BigInteger(1, serialNumber), new Date(now.getTime() - 86400000L),
                    new Date(now.getTime() + 10 * 365 * 86400000L), new X500Name("CN=" + serial), key.getPublic())
                    .build(new JcaContentSignerBuilder("SHA1withRSA").build(key.getPrivate())).getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The card's signing certificate (DER), as file 1311 holds it. */
    public byte[] getCertificate() {
        return files.get(CERT_FILE).clone();
    }

    public int getTriesLeft() {
        return triesLeft;
    }

    /** The answer to one command APDU: response data followed by SW1 SW2. */
    public byte[] transceive(byte[] apdu) {
        if (apdu.length < 4) {
            return sw(0x6700);
        }
        int ins = apdu[1] & 0xFF, p1 = apdu[2] & 0xFF, p2 = apdu[3] & 0xFF;
        byte[] data = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF)) : new byte[0];
        switch (ins) {
            case 0xA4:
                if (p1 == 0x04) {
                    selected = null;
                    return sw(0x9000);
                }
                if (data.length != 2 || !files.containsKey((data[0] & 0xFF) << 8 | (data[1] & 0xFF))) {
                    return sw(0x6A82);
                }
                selected = files.get((data[0] & 0xFF) << 8 | (data[1] & 0xFF));
                return sw(0x9000);
            case 0xB0: {
                if (selected == null) {
                    return sw(0x6986);
                }
                int offset = p1 << 8 | p2;
                int le = apdu.length == 5 ? (apdu[4] & 0xFF) : 0;
                if (offset > selected.length) {
                    return sw(0x6B00);
                }
                int n = le == 0 ? selected.length - offset : Math.min(le, selected.length - offset);
                return answer(Arrays.copyOfRange(selected, offset, offset + n), 0x9000);
            }
            case 0x20:
                if (triesLeft == 0) {
                    return sw(0x6983);
                }
                pinVerified = Arrays.equals(data, pin);
                if (pinVerified) {
                    triesLeft = MAX_TRIES;
                    return sw(0x9000);
                }
                triesLeft--;
                return sw(triesLeft == 0 ? 0x6983 : 0x63C0 | triesLeft);
            case 0x84: {
                byte[] challenge = new byte[apdu.length == 5 ? (apdu[4] & 0xFF) : 8];
                random.nextBytes(challenge);
                return answer(challenge, 0x9000);
            }
            case 0x48: {
                // C2 02 <key file> C1 81 <length> <block>: the block, padded by the card code, signed with the key
                if (!pinVerified) {
                    return sw(0x6982);
                }
                if (data.length < 7 || ((data[2] & 0xFF) << 8 | (data[3] & 0xFF)) != KEY_FILE) {
                    return sw(0x6A88);
                }
                try {
                    Cipher rsa = Cipher.getInstance("RSA/ECB/NoPadding");
                    rsa.init(Cipher.ENCRYPT_MODE, key.getPrivate());
                    return answer(rsa.doFinal(data, 7, data[6] & 0xFF), 0x9000);
                } catch (Exception e) {
                    return sw(0x6A80);
                }
            }
            default:
                return sw(0x6D00);
        }
    }

    private static byte[] answer(byte[] data, int sw) {
        byte[] out = Arrays.copyOf(data, data.length + 2);
        out[data.length] = (byte) (sw >> 8);
        out[data.length + 1] = (byte) sw;
        return out;
    }

    private static byte[] sw(int sw) {
        return answer(new byte[0], sw);
    }

    private static String hexString(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X", x));
        }
        return s.toString();
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
