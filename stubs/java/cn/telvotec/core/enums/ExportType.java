// Stand-in for the eID card SDK's public-key export form (vendor SDK, no registry serves it); also named
// core.enums.KeyType in the tree's files, which are to use this one.
package cn.telvotec.core.enums;

public enum ExportType {
    TEID_EXPORT_PLAIN
}
