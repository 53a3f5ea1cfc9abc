/*
 * Opens a PDF from a content Uri for PdfiumCore by asking the Context's ContentResolver for a
 * read-only file descriptor.
 */
package app.pdf;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;

public class UriPdfSource implements DocumentSource {

    public Uri data;

    public UriPdfSource(Uri data) {
        this.data = data;
    }

    @Override
    public PdfDocument openDocument(Context context, PdfiumCore core, String password) throws IOException {
        ContentResolver contentResolver = context.getContentResolver();
        // If the provider cannot open the Uri, openFileDescriptor throws FileNotFoundException,
        // which reaches the caller as an IOException.
        return core.newDocument(contentResolver.openFileDescriptor(data, "r"), password);
    }
}
