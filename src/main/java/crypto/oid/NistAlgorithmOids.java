/*
 * Publishes fixed object identifiers as interface constants, each built once at class
 * initialization from its dotted string form.
 */
package crypto.oid;

import app.wire.ObjectIdentifier;

public interface NistAlgorithmOids {
    /**
     * The four digest identifiers share the prefix 2.16.840.1.101.3.4.2 and differ only in the
     * last arc, 1 to 4; sha224 takes arc 4 although it is listed last.
     */
    public static final ObjectIdentifier sha256 = new ObjectIdentifier("2.16.840.1.101.3.4.2.1");
    public static final ObjectIdentifier sha384 = new ObjectIdentifier("2.16.840.1.101.3.4.2.2");
    public static final ObjectIdentifier sha512 = new ObjectIdentifier("2.16.840.1.101.3.4.2.3");
    public static final ObjectIdentifier sha224 = new ObjectIdentifier("2.16.840.1.101.3.4.2.4");
    /**
     * The AES identifiers sit under 2.16.840.1.101.3.4.1 in three blocks of five, one per key size
     * in the names: arcs 1 to 5 for 128, 21 to 25 for 192 and 41 to 45 for 256, each block running
     * ECB, CBC, OFB, CFB, Wrap.
     */
    public static final ObjectIdentifier aes128Ecb = new ObjectIdentifier("2.16.840.1.101.3.4.1.1");
    public static final ObjectIdentifier aes128Cbc = new ObjectIdentifier("2.16.840.1.101.3.4.1.2");
    public static final ObjectIdentifier aes128Ofb = new ObjectIdentifier("2.16.840.1.101.3.4.1.3");
    public static final ObjectIdentifier aes128Cfb = new ObjectIdentifier("2.16.840.1.101.3.4.1.4");
    public static final ObjectIdentifier aes128Wrap = new ObjectIdentifier("2.16.840.1.101.3.4.1.5");
    public static final ObjectIdentifier aes192Ecb = new ObjectIdentifier("2.16.840.1.101.3.4.1.21");
    public static final ObjectIdentifier aes192Cbc = new ObjectIdentifier("2.16.840.1.101.3.4.1.22");
    public static final ObjectIdentifier aes192Ofb = new ObjectIdentifier("2.16.840.1.101.3.4.1.23");
    public static final ObjectIdentifier aes192Cfb = new ObjectIdentifier("2.16.840.1.101.3.4.1.24");
    public static final ObjectIdentifier aes192Wrap = new ObjectIdentifier("2.16.840.1.101.3.4.1.25");
    public static final ObjectIdentifier aes256Ecb = new ObjectIdentifier("2.16.840.1.101.3.4.1.41");
    public static final ObjectIdentifier aes256Cbc = new ObjectIdentifier("2.16.840.1.101.3.4.1.42");
    public static final ObjectIdentifier aes256Ofb = new ObjectIdentifier("2.16.840.1.101.3.4.1.43");
    public static final ObjectIdentifier aes256Cfb = new ObjectIdentifier("2.16.840.1.101.3.4.1.44");
    public static final ObjectIdentifier aes256Wrap = new ObjectIdentifier("2.16.840.1.101.3.4.1.45");
}
