/*
 * Opens a PDF document off the UI thread and reports back to a PDFView: doInBackground creates the
 * document through the DocumentSource, opens one page and reads its size, then onPostExecute hands
 * the view either the error or the document with that size. A cancel sets a flag that suppresses
 * only the success callback.
 */
package pdf.render;

import android.content.Context;
import android.os.AsyncTask;

import com.github.barteksc.pdfviewer.PDFView;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import app.pdf.DocumentSource;

public class DocumentLoadTask extends AsyncTask<Void, Void, Throwable> {

    public DocumentSource documentSource;
    public String password;

    public int pageIndex;
    public PdfDocument document;
    public PDFView pdfView;
    public PdfiumCore pdfiumCore;
    public Context context;
    public int pageWidth;
    public int pageHeight;
    public boolean cancelled;

    public DocumentLoadTask(DocumentSource documentSource, String password, PDFView pdfView, PdfiumCore pdfiumCore, int pageIndex) {
        this.documentSource = documentSource;
        this.pageIndex = pageIndex;
        this.cancelled = false;
        this.pdfView = pdfView;
        this.password = password;
        this.pdfiumCore = pdfiumCore;
        // The context is taken from the view here, so a null pdfView fails at construction.
        this.context = this.pdfView.getContext();
    }

    @Override
    public Throwable doInBackground(Void... params) {
        try {
            PdfDocument createDocument = this.documentSource.createDocument(this.context, this.pdfiumCore, this.password);
            this.document = createDocument;
            this.pdfiumCore.openPage(createDocument, this.pageIndex);
            this.pageWidth = this.pdfiumCore.getPageWidth(this.document, this.pageIndex);
            this.pageHeight = this.pdfiumCore.getPageHeight(this.document, this.pageIndex);
            return null;
        } catch (Throwable error) {
            // Any Throwable from creating, opening or measuring becomes the task result instead of
            // escaping the worker thread.
            return error;
        }
    }

    @Override
    public void onPostExecute(Throwable error) {
        // An error is reported even after cancellation; only the success path checks the flag.
        if (error != null) {
            this.pdfView.loadError(error);
        } else if (!this.cancelled) {
            this.pdfView.loadComplete(this.document, this.pageWidth, this.pageHeight);
        }
    }

    @Override
    public void onCancelled() {
        this.cancelled = true;
    }
}
