/*
 * Enumerates asymmetric algorithm choices, each carrying a fixed integer code read through
 * getValue; 0 selects the default.
 */
package cn.telvotec.enums;

public enum AsymAlgorithm {
    /**
     * 默认算法
     */
    TEID_USER_ASYM_ALG_DEFAULT(0x00),
    /**
     * 非对称算法rsa
     */
    TEID_USER_ASYM_ALG_RSA(0x01),
    /**
     * 非对称算法sm2
     */
    TEID_USER_ASYM_ALG_SM2(0x02);

    private int value;

    AsymAlgorithm(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
