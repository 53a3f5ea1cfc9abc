// Stand-in for the PDF view library's view (com.github.barteksc:android-pdf-viewer is not served; only forks under
// other names that need AndroidX are). It hands the document work to the renderer pdfium (com.shockwave.pdfium,
// itself a stand-in): open, count pages, read meta and contents; the pages are shown one under the other, each as
// the bitmap the renderer draws, and scrolling to a page reports it (page change, page handle). A file that cannot
// be read is logged and shows nothing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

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
    private final ScrollView scroller;
    private final LinearLayout pages;
    private PdfiumCore core;
    private PdfDocument document;
    private int pageCount;
    private int currentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new ScrollView(context);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        scroller.addView(pages, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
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

    private void load(final Configurator c) {
        try {
            ParcelFileDescriptor fd = c.file != null
                    ? ParcelFileDescriptor.open(c.file, ParcelFileDescriptor.MODE_READ_ONLY)
                    : getContext().getContentResolver().openFileDescriptor(c.uri, "r");
            core = new PdfiumCore(getContext());
            document = core.newDocument(fd, c.password);
            pageCount = core.getPageCount(document);
            pages.removeAllViews();
            for (int i = 0; i < pageCount; i++) {
                core.openPage(document, i);
                // a quarter of the page's size in points, stretched to the view's width
                int w = Math.max(1, core.getPageWidth(document, i) / 4), h = Math.max(1, core.getPageHeight(document, i) / 4);
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                core.renderPageBitmap(document, bitmap, i, 0, 0, w, h, c.annotations);
                ImageView pageView = new ImageView(getContext());
                pageView.setAdjustViewBounds(true);
                pageView.setScaleType(ImageView.ScaleType.FIT_XY);
                pageView.setImageBitmap(bitmap);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.topMargin = i == 0 ? 0 : c.spacing;
                pages.addView(pageView, params);
            }
            if (c.scrollHandle != null && c.scrollHandle.getParent() == null) {
                addView(c.scrollHandle);
            }
            scroller.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(android.view.View v, int x, int y, int oldX, int oldY) {
                    // the page at the middle of the view
                    int page = 0;
                    while (page + 1 < pages.getChildCount() && pages.getChildAt(page + 1).getTop() <= y + scroller.getHeight() / 2) {
                        page++;
                    }
                    if (c.onPageScroll != null) c.onPageScroll.onPageScrolled(page, pages.getHeight() == 0 ? 0 : (float) y / pages.getHeight());
                    if (page != currentPage) showPage(c, page);
                }
            });
            if (c.onLoad != null) c.onLoad.loadComplete(pageCount);
            if (pageCount > 0) {
                final int first = Math.max(0, Math.min(c.defaultPage, pageCount - 1));
                showPage(c, first);
                scroller.post(new Runnable() {
                    @Override
                    public void run() {
                        scroller.scrollTo(0, pages.getChildAt(first).getTop());
                    }
                });
            }
        } catch (Throwable t) {
            Log.e("PDFView", "cannot show " + (c.file != null ? c.file : c.uri), t);
        }
    }

    /** The page now shown: its number on the handle, the page listener told. */
    private void showPage(Configurator c, int page) {
        currentPage = page;
        if (c.scrollHandle != null) c.scrollHandle.setPageNum(page + 1);
        if (c.onPageChange != null) c.onPageChange.onPageChanged(page, pageCount);
    }

    public class Configurator {
        final File file;
        final Uri uri;
        int defaultPage;
        String password;
        boolean annotations;
        int spacing;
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

        // Gestures and drawing settings: the pages scroll top to bottom as they are.
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        /**
         * The argument is dropped, so the pages stay in one column even for true, whereas the
         * library lays them side by side for horizontal swiping.
         */
        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        /**
         * Double tap does nothing here, since the stub has no zoom at all, whereas in the library
         * it zooms the page in and out.
         */
        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public Configurator spacing(int dp) {
            spacing = Math.round(dp * getResources().getDisplayMetrics().density);
            return this;
        }

        /** As the library, the document loads after the caller has gone on (on the main thread here). */
        public void load() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    PDFView.this.load(Configurator.this);
                }
            });
        }
    }
}
