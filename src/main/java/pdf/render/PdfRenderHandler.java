package pdf.render;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.github.barteksc.pdfviewer.PDFView;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.util.HashSet;
import java.util.Set;

import pdf.model.PagePart;

/**
 * Renders PDF page parts on the looper it was built with, then hands each finished part to the
 * PDFView on the view's own thread.
 */
public class PdfRenderHandler extends Handler {
    public PDFView pdfView;
    public PdfiumCore pdfiumCore;
    public PdfDocument pdfDocument;
    public RectF pageBounds = new RectF(); // Cached RectF for calculations
    public Rect renderBounds = new Rect(); // Cached Rect for calculations
    public Matrix matrix = new Matrix(); // Cached Matrix for transformations
    /**
     * Doc pages already passed to pdfiumCore.openPage, so that call is made once per page for the life of
     * this handler.
     */
    public final Set<Integer> renderedPages = new HashSet<Integer>();
    public boolean running = false;

    public PdfRenderHandler(Looper looper, PDFView pdfView, PdfiumCore pdfiumCore, PdfDocument pdfDocument) {
        super(looper);
        this.pdfView = pdfView;
        this.pdfiumCore = pdfiumCore;
        this.pdfDocument = pdfDocument;
    }

    public void requestRender(int userPage, int docPage, float pageWidth, float pageHeight, RectF textBounds, boolean invalidOk, int cacheOrder, boolean autoSpread, boolean isDoublePage) {
        RenderRequest request = new RenderRequest(pageWidth, pageHeight, textBounds, userPage, docPage, invalidOk, cacheOrder, autoSpread, isDoublePage);
        // handleMessage ignores what and casts obj, so every message sent to this handler must
        // carry a RenderRequest.
        final Message msg = obtainMessage(1, request);
        sendMessage(msg);
    }

    /**
     * Calculate matrix for rendering and store the rounded result in renderBounds
     */
    public final void calculateMatrix(int canvasWidth, int canvasHeight, RectF renderBounds) {
        // The renderBounds parameter is a page fraction and shadows the field; the rounded pixel
        // result lands in the field. Example: fraction (0.5,0,1,0.5) on 1000x800 gives
        // (-1000,0,1000,1600), so the top-right quarter fills the bitmap.
        matrix.reset();
        // Translate first: postScale then scales the offset too, which is what places the fraction
        // at the origin.
        matrix.postTranslate(-renderBounds.left * canvasWidth, -renderBounds.top * canvasHeight);
        matrix.postScale(1f / renderBounds.width(), 1f / renderBounds.height());
        pageBounds.set(0, 0, canvasWidth, canvasHeight);
        matrix.mapRect(pageBounds);
        pageBounds.round(this.renderBounds);
    }

    public final PagePart renderPage(RenderRequest renderRequest) {
        if (!renderedPages.contains(renderRequest.docPage)) {
            renderedPages.add(renderRequest.docPage);
            pdfiumCore.openPage(pdfDocument, renderRequest.docPage);
        }

        // A size that rounds to 0 makes createBitmap throw; that is caught and the request is
        // dropped with null.
        int w = Math.round(renderRequest.pageWidth);
        int h = Math.round(renderRequest.pageHeight);
        Bitmap render;
        try {
            // RGB_565 uses half the memory but has no alpha, so it is used only when annotationsOn
            // is false.
            render = Bitmap.createBitmap(w, h, renderRequest.annotationsOn ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        calculateMatrix(w, h, renderRequest.textBounds);
        // Uses the field renderBounds just filled by calculateMatrix, not the request's fractional
        // bounds.
        pdfiumCore.renderPageBitmap(pdfDocument, render, renderRequest.docPage, renderBounds.left, renderBounds.top,renderBounds.width(), renderBounds.height(), renderRequest.isDoublePageView);
        return new PagePart(renderRequest.userPage, renderRequest.docPage, render, renderRequest.pageWidth, renderRequest.pageHeight, renderRequest.textBounds, renderRequest.bestQuality, renderRequest.cacheOrder);
    }

    public void startRendering() {
        running = true;
    }

    public void stopRendering() {
        running = false;
    }

    @Override
    public void handleMessage(Message message) {
        RenderRequest request = (RenderRequest)message.obj;
        final PagePart part = renderPage(request);
        if (part != null) {
            // Parts finished after stopRendering are recycled at once, since nothing will take
            // them.
            if (running) {
                pdfView.post(new Runnable() {
                    @Override
                    public void run() {
                        PdfRenderHandler.getPdfView(PdfRenderHandler.this).onBitmapRendered(part);
                    }
                });
            } else {
                part.getRenderedBitmap().recycle();
            }
        }
    }

    public static PDFView getPdfView(PdfRenderHandler pdfRenderHandler) {
        return pdfRenderHandler.pdfView;
    }

    public class RenderRequest {
        public float pageWidth;
        public float pageHeight;
        public int userPage;
        public int docPage;
        public boolean bestQuality;
        public int cacheOrder;
        public RectF textBounds;
        public boolean annotationsOn;
        public boolean isDoublePageView;

        public RenderRequest(float pageWidth, float pageHeight, RectF textBounds, int userPage, int docPage, boolean invalidOk, int cacheOrder, boolean annotationsOn, boolean isDoublePageView) {
            this.docPage = docPage;
            this.pageWidth = pageWidth;
            this.pageHeight = pageHeight;
            this.textBounds = textBounds;
            this.userPage = userPage;
            // bestQuality is filled from invalidOk.
            this.bestQuality = invalidOk;
            this.cacheOrder = cacheOrder;
            this.annotationsOn = annotationsOn;
            this.isDoublePageView = isDoublePageView;
        }
    }
}
