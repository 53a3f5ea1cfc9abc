// Stand-in for the eID card SDK's key usage (vendor SDK, no registry serves it).
package cn.telvotec.internal.types;

public enum KeyUsage {
    TEID_SIGN, TEID_KEY_EXCHANGE
}
