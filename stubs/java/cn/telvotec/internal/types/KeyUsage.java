// Stand-in for the eID card SDK's key usage (vendor SDK, no registry serves it); also named core.enums.KeyUsage and
// enums.g_2 in the tree's files, which are to use this one.
package cn.telvotec.internal.types;

public enum KeyUsage {
    TEID_SIGN, TEID_KEY_EXCHANGE
}
