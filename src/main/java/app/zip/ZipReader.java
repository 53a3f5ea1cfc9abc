package app.zip;

import com.syvelix.tool.ZipEntry;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

/**
 * Reads a zip stream entry by entry (over java.util.zip), handing out the app's own ZipEntry.
 */
public class ZipReader {
	private final ZipInputStream in;

	public ZipReader(InputStream input) {
		in = new ZipInputStream(input);
	}

	/** The next entry, or null at the end; read then returns that entry's bytes. */
	public ZipEntry getNextEntry() throws IOException {
		java.util.zip.ZipEntry entry = in.getNextEntry();
		return entry == null ? null : new ZipEntry(entry.getName());
	}

	public int read(byte[] buf) throws IOException {
		return in.read(buf, 0, buf.length);
	}

	public void close() throws IOException {
		in.close();
	}
}
