// Stand-in for the PDF view library's scroll callback (the library is not served; its renderer pdfium is).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageScrollListener {
    void onPageScrolled(int page, float positionOffset);
}
