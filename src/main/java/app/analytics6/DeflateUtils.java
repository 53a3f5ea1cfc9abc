/*
 * Compresses a byte array with java.util.zip's Deflater at default settings, which produces
 * zlib-format output.
 */
package app.analytics6;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

public class DeflateUtils {

    public static byte[] compress(byte[] text) {
        Deflater compresser = new Deflater();
        compresser.reset();
        compresser.setInput(text);
        compresser.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(text.length);
        try {
            byte[] buf = new byte[1024];
            // Drains the compressor in 1024-byte chunks until all of the finished input has been
            // emitted.
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                bos.write(buf, 0, i);
            }
            // This is replaced only on success, so if an exception interrupts the loop the caller
            // gets the original uncompressed bytes back.
            text = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Frees the Deflater's native memory once the output is collected.
        compresser.end();
        return text;
    }
}
