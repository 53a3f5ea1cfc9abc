// Stand-in for the PDF view library's scroll callback (the library is not served).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageScrollListener {
    void onPageScrolled(int page, float positionOffset);
}
