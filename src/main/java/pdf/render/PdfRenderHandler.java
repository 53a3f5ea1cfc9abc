/*
 * Renders PDF page regions into bitmaps on a Handler's looper thread and hands them back to the
 * PDFView. requestRender wraps the parameters in a RenderRequest message, and handleMessage runs
 * renderPage. renderPage opens the page once, sizes a bitmap, maps the requested region with
 * calculateMatrix and asks PdfiumCore to draw. Results reach PDFView.onBitmapRendered on the
 * view's thread only while running is true and are recycled otherwise, so startRendering must be
 * called first. matrix, pageBounds and renderBounds are reused by each render, which relies on
 * messages being handled one at a time.
 */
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

    /**
     * Queued as message code 1; the bounds object is kept by reference, so changing it afterwards
     * changes the pending request.
     */
    public void requestRender(int userPage, int docPage, float pageWidth, float pageHeight, RectF bounds, boolean thumbnail, int cacheOrder, boolean bestQuality, boolean annotationRendering) {
        RenderRequest request = new RenderRequest(pageWidth, pageHeight, bounds, userPage, docPage, thumbnail, cacheOrder, bestQuality, annotationRendering);
        final Message msg = obtainMessage(1, request);
        sendMessage(msg);
    }

    /**
     * Calculate matrix for rendering and store the rounded result in renderBounds
     */
    public final void calculateMatrix(int canvasWidth, int canvasHeight, RectF renderBounds) {
        // Bounds are fractions of the page. For a 100x200 bitmap and bounds (0.5, 0, 1, 0.5), the
        // translate gives (-50, 0, 50, 200) and the 2x scale gives (-100, 0, 100, 400). The whole
        // page is thus drawn at 200x400 shifted left by 100, and its top-right quarter fills the
        // bitmap.
        matrix.reset();
        matrix.postTranslate(-renderBounds.left * canvasWidth, -renderBounds.top * canvasHeight);
        matrix.postScale(1f / renderBounds.width(), 1f / renderBounds.height());
        pageBounds.set(0, 0, canvasWidth, canvasHeight);
        matrix.mapRect(pageBounds);
        // The result goes to the field; the parameter of the same name shadows it inside this
        // method.
        pageBounds.round(this.renderBounds);
    }

    public final PagePart renderPage(RenderRequest renderRequest) {
        // Each document page is opened at most once per handler, before its first render.
        if (!renderedPages.contains(renderRequest.docPage)) {
            renderedPages.add(renderRequest.docPage);
            pdfiumCore.openPage(pdfDocument, renderRequest.docPage);
        }

        int w = Math.round(renderRequest.pageWidth);
        int h = Math.round(renderRequest.pageHeight);
        Bitmap render;
        try {
            // RGB_565 uses half the memory but has no alpha, so it is used only when bestQuality
            // is false.
            render = Bitmap.createBitmap(w, h, renderRequest.bestQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        } catch (IllegalArgumentException e) {
            // createBitmap rejects zero sizes, so a page width under 0.5 rounds to 0 and the
            // request yields null, which handleMessage ignores.
            e.printStackTrace();
            return null;
        }
        calculateMatrix(w, h, renderRequest.bounds);
        pdfiumCore.renderPageBitmap(pdfDocument, render, renderRequest.docPage, renderBounds.left, renderBounds.top,renderBounds.width(), renderBounds.height(), renderRequest.annotationRendering);
        return new PagePart(renderRequest.userPage, renderRequest.docPage, render, renderRequest.pageWidth, renderRequest.pageHeight, renderRequest.bounds, renderRequest.thumbnail, renderRequest.cacheOrder);
    }

    public void startRendering() {
        running = true;
    }

    public void stopRendering() {
        running = false;
    }

    @Override
    public void handleMessage(Message message) {
        // Every message is cast to RenderRequest, so messages must come from requestRender.
        RenderRequest request = (RenderRequest)message.obj;
        final PagePart part = renderPage(request);
        if (part != null) {
            if (running) {
                pdfView.post(new Runnable() {
                    @Override
                    public void run() {
                        PdfRenderHandler.getPdfView(PdfRenderHandler.this).onBitmapRendered(part);
                    }
                });
            } else {
                // When rendering is stopped the bitmap is freed at once instead of being
                // delivered.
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
        public boolean thumbnail;
        public int cacheOrder;
        public RectF bounds;
        public boolean bestQuality;
        public boolean annotationRendering;

        public RenderRequest(float pageWidth, float pageHeight, RectF bounds, int userPage, int docPage, boolean thumbnail, int cacheOrder, boolean bestQuality, boolean annotationRendering) {
            this.docPage = docPage;
            this.pageWidth = pageWidth;
            this.pageHeight = pageHeight;
            this.bounds = bounds;
            this.userPage = userPage;
            this.thumbnail = thumbnail;
            this.cacheOrder = cacheOrder;
            this.bestQuality = bestQuality;
            this.annotationRendering = annotationRendering;
        }
    }
}
