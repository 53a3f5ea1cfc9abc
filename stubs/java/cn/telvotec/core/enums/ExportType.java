// Stand-in for the eID card SDK's public-key export form (vendor SDK, no registry serves it).
package cn.telvotec.core.enums;

public enum ExportType {
    TEID_EXPORT_PLAIN
}
