// Stand-in for the eID card SDK's digest algorithm (vendor SDK, no registry serves it; parts of it are in the tree).
package cn.telvotec.defines;

public enum HashAlg {
    TEID_ALG_SM3, TEID_ALG_SHA1, TEID_ALG_SHA256,
    /** The card picks. */
    TEID_ALG_AUTO
}
