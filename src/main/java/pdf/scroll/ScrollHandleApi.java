/*
 * Contract for a page scroll handle on a PDFView: attach it, show or hide it, and set its page
 * number and position.
 */
package pdf.scroll;

import com.github.barteksc.pdfviewer.PDFView;

public interface ScrollHandleApi {

    public boolean isHandleShown();

    public void show();

    public void hide();

    public void setPageNum(int pageNum);

    public void setScroll(float position);

    void setupLayout(PDFView pdfView);

    void scheduleHide();

    void removeFromParent();
}
