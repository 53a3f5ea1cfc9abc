// Stand-in for the PDF renderer pdfium (com.github.barteksc:pdfium-android is served, but its native library
// libjniPdfium does not load on a host JVM). A document's pages are counted from the file: its page objects
// ("/Type /Page"), also those packed in compressed object streams, each sized by its own /MediaBox, else the
// first one of the file (the page tree's), else A4. A page is drawn as a plain white sheet: no text or images.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterInputStream;

public class PdfiumCore {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");
    private static final Pattern OBJECT_STREAM = Pattern.compile("/Type\\s*/ObjStm[^>]*>>\\s*stream\\r?\\n");

    public PdfiumCore(Context context) {
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        String text = read(new FileInputStream(fd.getFileDescriptor()));
        if (!text.startsWith("%PDF-")) {
            throw new IOException("not a PDF file");
        }
        // the objects packed in compressed object streams (FlateDecode) join the text
        StringBuilder all = new StringBuilder(text);
        for (Matcher m = OBJECT_STREAM.matcher(text); m.find(); ) {
            int end = text.indexOf("endstream", m.end());
            byte[] packed = text.substring(m.end(), end < 0 ? text.length() : end).getBytes(StandardCharsets.ISO_8859_1);
            try {
                all.append('\n').append(read(new InflaterInputStream(new java.io.ByteArrayInputStream(packed))));
            } catch (IOException e) {
                // not deflated: its objects stay uncounted
            }
        }
        Matcher box = MEDIA_BOX.matcher(all);
        int[] common = box.find() ? size(box) : new int[] {595, 842};
        PdfDocument document = new PdfDocument();
        for (Matcher m = PAGE.matcher(all); m.find(); ) {
            int end = all.indexOf("endobj", m.end());
            int start = all.lastIndexOf(" obj", m.start());
            Matcher own = MEDIA_BOX.matcher(all).region(Math.max(0, start), end < 0 ? all.length() : end);
            document.pageSizes.add(own.find() ? size(own) : common);
        }
        return document;
    }

    public int getPageCount(PdfDocument document) {
        return document.pageSizes.size();
    }

    public long openPage(PdfDocument document, int pageIndex) {
        return pageIndex;
    }

    public int getPageWidth(PdfDocument document, int index) {
        return document.pageSizes.get(index)[0];
    }

    public int getPageHeight(PdfDocument document, int index) {
        return document.pageSizes.get(index)[1];
    }

    public void renderPageBitmap(PdfDocument document, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        bitmap.eraseColor(Color.WHITE);
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument document) {
        return new PdfDocument.Meta();
    }

    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument document) {
        return Collections.emptyList();
    }

    private static int[] size(Matcher box) {
        return new int[] {
                Math.round(Math.abs(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)))),
                Math.round(Math.abs(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2))))};
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = stream.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }
}
