// Stand-in for the eID card SDK's digest input source (vendor SDK, no registry serves it).
package cn.telvotec.defines;

public enum HashDataFrom {
    /** The caller hands in the digest itself. */
    DEFAULT,
    /** The caller hands in the data. */
    EXTERNAL,
    /** The caller's data and the card's own data are digested together. */
    EXTERNAL_AND_CARD
}
