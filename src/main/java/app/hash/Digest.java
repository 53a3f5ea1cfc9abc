/*
 * Gathers input into 64-byte blocks and folds each full block into a 32-byte state through
 * HashFunctions.compress, counting the blocks it has compressed. The update methods fill buffer
 * and hand each full block to flushBlock, which passes it to processBlock. computeDigest pads the
 * leftover bytes with a total bit length worked out from blockCount, then compresses the padded
 * tail. The copy constructor duplicates buffer, bufferLength, state and blockCount, so a running
 * digest can be forked.
 */
package app.hash;

public class Digest {
    public byte[] buffer;
    public int bufferLength;
    public byte[] state;
    /**
     * Counts the 64-byte blocks compressed so far; padMessage counts each one as 512 bits in the
     * length field.
     */
    public int blockCount;

    public Digest() {
        this.buffer = new byte[64];
        this.state = (byte[]) HashFunctions.initialVector.clone();
        this.blockCount = 0;
    }

    public Digest(Digest d) {
        this.buffer = new byte[64];
        this.state = (byte[]) HashFunctions.initialVector.clone();
        System.arraycopy(d.buffer, 0, this.buffer, 0, d.buffer.length);
        this.bufferLength = d.bufferLength;
        System.arraycopy(d.state, 0, this.state, 0, d.state.length);
        this.blockCount = d.blockCount;
    }

    public int digestInto(byte[] out, int offset) {
        byte[] digest = computeDigest();
        System.arraycopy(digest, 0, out, offset, digest.length);
        // Returns 32, the length of the state, so out needs 32 bytes starting at offset.
        return 32;
    }

    public final byte[] computeDigest() {
        byte[] block = new byte[64];
        byte[] b = new byte[this.bufferLength];
        System.arraycopy(this.buffer, 0, b, 0, this.bufferLength);
        // With 3 buffered bytes the padded tail is one 64-byte block; with 60 buffered bytes it is
        // two.
        byte[] b2 = HashFunctions.padMessage(b, this.blockCount);
        for (int i = 0; i < b2.length; i += 64) {
            System.arraycopy(b2, i, block, 0, 64);
            // Each padded block also goes through processBlock, so blockCount and state both
            // advance, and the array returned is the state field itself.
            processBlock(block);
        }
        return this.state;
    }

    public final void processBlock(byte[] block) {
        byte[] hash = HashFunctions.compress(this.state, block);
        System.arraycopy(hash, 0, this.state, 0, this.state.length);
        this.blockCount++;
    }

    public void update(byte input) {
        update(new byte[]{input}, 0, 1);
    }

    public void update(byte[] input, int inOff, int len) {
        // For example, with bufferLength 10 and len 100, 54 bytes fill the buffer and it is
        // flushed, then the other 46 bytes are buffered.
        int toWrite = 64 - this.bufferLength;
        if (toWrite < len) {
            System.arraycopy(input, inOff, this.buffer, this.bufferLength, toWrite);
            len -= toWrite;
            inOff += toWrite;
            flushBlock();
            // Uses > rather than >=, so an exact final 64 bytes stay buffered with bufferLength 64
            // until more input arrives or computeDigest runs.
            while (len > 64) {
                System.arraycopy(input, inOff, this.buffer, 0, 64);
                len -= 64;
                inOff += 64;
                flushBlock();
            }
        }
        System.arraycopy(input, inOff, this.buffer, this.bufferLength, len);
        this.bufferLength += len;
    }

    public final void flushBlock() {
        byte[] block = new byte[64];
        for (int i = 0; i < 64; i += 64) {
            System.arraycopy(this.buffer, i, block, 0, 64);
            processBlock(block);
        }
        // Resetting the length lets the next update write the buffer again from index 0.
        this.bufferLength = 0;
    }
}
