/*
 * Holds the metadata of one archive entry in public fields, identified and hashed by its name; the
 * numeric fields start at -1 to mark them as not yet known.
 */
package com.syvelix.tool;

public
class ZipEntry implements Cloneable {
    public String name;
    public long size;
    public long compressedSize;
    public long crc;
    public int method;
    public int flags;
    public byte[] extra;
    public int internalAttributes;
    public long time;

    public ZipEntry(String name) {
        crc = -1L;
        size = -1L;
        compressedSize = -1L;
        time = -1L;
        method = -1;

        // Dereferencing name makes a null name fail with NullPointerException before the length
        // check, and names over 65535 characters are rejected.
        name.getClass();//npe
        if (name.length() > 65535)
            throw new IllegalArgumentException("entry name too long");
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isDirectory(){
        return name.endsWith("/");
    }

    public Object clone() {
        try {
            ZipEntry ze = (ZipEntry)super.clone();
            // The extra array is copied so that a clone and its source never share the same
            // mutable bytes.
            ze.extra = extra == null ? null : extra.clone();
            return ze;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    public int hashCode() {
        return name.hashCode();
    }

    /**
     * Returns the name of this entry.
     */
    public String toString() {
        return getName();
    }
}
