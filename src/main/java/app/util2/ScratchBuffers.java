/*
 * Holds three reusable byte buffers of fixed lengths 8, 256 and 80; reset restores those lengths
 * and clears their contents.
 */
package app.util2;

import java.util.Arrays;

public final class ScratchBuffers {

    public byte[] smallBuffer = new byte[8];
    public byte[] largeBuffer = new byte[256];

    public byte[] mediumBuffer = new byte[80];

    public ScratchBuffers() {
        reset();
    }

    // Reallocates any buffer of the wrong size and zeroes all of them.
    public final void reset() {
        byte[] small = this.smallBuffer;
        // The fields are public, so a caller may have nulled or swapped an array; a 16-byte
        // smallBuffer, for example, is replaced by a fresh 8-byte one.
        if (small == null || small.length != 8) {
            this.smallBuffer = new byte[8];
        }
        Arrays.fill(this.smallBuffer, (byte) 0);
        byte[] large = this.largeBuffer;
        if (large == null || large.length != 256) {
            this.largeBuffer = new byte[256];
        }
        Arrays.fill(this.largeBuffer, (byte) 0);
        byte[] medium = this.mediumBuffer;
        if (medium == null || medium.length != 80) {
            this.mediumBuffer = new byte[80];
        }
        Arrays.fill(this.mediumBuffer, (byte) 0);
    }
}
