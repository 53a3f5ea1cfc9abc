/*
 * Checks two card-side primitives with fixed inputs: the Sm3Hasher digest, computed whole and fed
 * in pieces, and EidSession's type 1 padding, both applied and removed.
 */
package hash;

import static org.junit.Assert.assertEquals;

import app.card.EidSession;
import cn.telvotec.enums.PaddingType;
import codec.HexCodec;
import util.ByteUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;

/** The card side's own rules: SM3 digests, PKCS#1 block padding. */
public class CardCryptoRulesTest {

    @Test
    public void sm3MatchesTheStandardsExamples() {
        assertEquals("66C7F0F462EEEDD9D1F2D46BDC10E4E24167C4875CF2F7A2297DA02B8F4BA8E0",
                HexCodec.bytesToHex(Sm3Hasher.sm3("abc".getBytes(StandardCharsets.US_ASCII))));
        StringBuilder abcd = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            abcd.append("abcd");
        }
        // fed in pieces: one block, then the rest
        Sm3Hasher h = new Sm3Hasher();
        // The 64 bytes go in as 10 and then 54, so the hasher must carry a partial block across
        // update calls; 64 bytes fill exactly one block, which leaves the length padding to a
        // second block.
        byte[] all = abcd.toString().getBytes(StandardCharsets.US_ASCII);
        h.update(java.util.Arrays.copyOf(all, 10));
        h.update(java.util.Arrays.copyOfRange(all, 10, 64));
        byte[] out = new byte[32];
        h.doFinal(out);
        assertEquals("DEBE9FF92275B8A138604889C18E5A4D6FDB70E5387E5765293DCBA39C0C5732", HexCodec.bytesToHex(out));
    }

    @Test
    public void blockPaddingRoundTrips() {
        byte[] digestInfo = new byte[35];
        ArrayList<Byte> padded = new ArrayList<>();
        // A return of 0 means success; the padding fills all 128 bytes, and removing it gives back
        // exactly the 35 input bytes.
        assertEquals(0, EidSession.applyPadding(digestInfo, 128, PaddingType.TEID_PADDING_TYPE_1, padded));
        assertEquals(128, padded.size());
        assertEquals(1, (int) padded.get(1));
        ArrayList<Byte> back = new ArrayList<>();
        assertEquals(0, EidSession.removePadding(ByteUtils.toByteArray(padded), PaddingType.TEID_PADDING_TYPE_1, back));
        assertEquals(35, back.size());
        // 118 bytes leave only 10 of the 128 for padding, which is too few, so applyPadding
        // returns an error code in place of 0.
        assertEquals(0xE0110034L, EidSession.applyPadding(new byte[118], 128, PaddingType.TEID_PADDING_TYPE_1, new ArrayList<Byte>()));
    }
}
