/*
 * Names two file system types, each returning its numeric code, 0x101 or 0x103, from getValue.
 */
package cn.telvotec.enums;

public enum FileSystemType {
    /**
     * 101标准文件系统
     */
    TEID_FS_101(0x101),
    /**
     * 103标准文件系统
     */
    TEID_FS_103(0x103);

    private int value;

    FileSystemType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
