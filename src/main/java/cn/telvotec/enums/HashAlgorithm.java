/*
 * Lists three hash algorithms with codes 1, 2 and 4, each a distinct single bit, returned by
 * getValue.
 */
package cn.telvotec.enums;

public enum HashAlgorithm {
    /**
     * 哈希算法sm3
     */
    TEID_SM3(0x01),
    /**
     * 哈希算法sha1
     */
    TEID_SHA1(0x02),
    /**
     * 哈希算法sha256
     */
    TEID_SHA256(0x04);

    private int value;

    HashAlgorithm(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
