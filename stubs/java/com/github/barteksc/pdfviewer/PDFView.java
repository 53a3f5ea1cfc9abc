// Stand-in for the PDF view library's view (com.github.barteksc:android-pdf-viewer is not served; only forks under
// other names that need AndroidX are). It hands the document work to the served renderer pdfium
// (com.github.barteksc:pdfium-android): open, count pages, read meta and contents, and show one page as a bitmap;
// where the renderer's native library is missing (a host JVM) the load only logs the failure.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class PDFView extends RelativeLayout {
    private final ImageView pageView;
    private PdfiumCore core;
    private PdfDocument document;
    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageView = new ImageView(context);
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(null, uri);
    }

    public int getPageCount() {
        return pageCount;
    }

    public PdfDocument.Meta getDocumentMeta() {
        return document == null ? null : core.getDocumentMeta(document);
    }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        return document == null ? Collections.<PdfDocument.Bookmark>emptyList() : core.getTableOfContents(document);
    }

    private void load(Configurator c) {
        try {
            ParcelFileDescriptor fd = c.file != null
                    ? ParcelFileDescriptor.open(c.file, ParcelFileDescriptor.MODE_READ_ONLY)
                    : getContext().getContentResolver().openFileDescriptor(c.uri, "r");
            core = new PdfiumCore(getContext());
            document = core.newDocument(fd, c.password);
            pageCount = core.getPageCount(document);
            int page = Math.max(0, Math.min(c.defaultPage, pageCount - 1));
            core.openPage(document, page);
            int w = core.getPageWidth(document, page), h = core.getPageHeight(document, page);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            core.renderPageBitmap(document, bitmap, page, 0, 0, w, h, c.annotations);
            pageView.setImageBitmap(bitmap);
            if (c.scrollHandle != null) {
                if (c.scrollHandle.getParent() == null) addView(c.scrollHandle);
                c.scrollHandle.setPageNum(page + 1);
            }
            if (c.onLoad != null) c.onLoad.loadComplete(pageCount);
            if (c.onPageChange != null) c.onPageChange.onPageChanged(page, pageCount);
        } catch (Throwable t) {
            Log.e("PDFView", "cannot show " + (c.file != null ? c.file : c.uri), t);
        }
    }

    public class Configurator {
        final File file;
        final Uri uri;
        int defaultPage;
        String password;
        boolean annotations;
        DefaultScrollHandle scrollHandle;
        OnLoadCompleteListener onLoad;
        OnPageChangeListener onPageChange;
        OnPageScrollListener onPageScroll;

        Configurator(File file, Uri uri) {
            this.file = file;
            this.uri = uri;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            annotations = enable;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            scrollHandle = handle;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener listener) {
            onPageScroll = listener;
            return this;
        }

        // Gestures and drawing settings: one page is shown as it is.
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public Configurator spacing(int dp) {
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
