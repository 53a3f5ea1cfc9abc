/*
 * Opens a PDF from a local File for PdfiumCore by passing it a read-only file descriptor together
 * with the optional password.
 */
package app.pdf;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;

public class FilePdfSource implements DocumentSource {

    public File data;

    public FilePdfSource(File data) {
        this.data = data;
    }

    @Override
    public PdfDocument openDocument(Context context, PdfiumCore core, String password) throws IOException {
        // If the file cannot be opened, ParcelFileDescriptor.open throws FileNotFoundException,
        // which is an IOException.
        return core.newDocument(ParcelFileDescriptor.open(data, ParcelFileDescriptor.MODE_READ_ONLY),
                password);
    }

}
