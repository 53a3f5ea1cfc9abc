// Stand-in for the PDF renderer's document (com.github.barteksc:pdfium-android, whose native library does not
// load on a host JVM; see PdfiumCore): the pages counted from the file with their sizes; no meta data or outline.
package com.shockwave.pdfium;

import java.util.ArrayList;
import java.util.List;

public class PdfDocument {
    /** Width and height in points of each page, in order. */
    final List<int[]> pageSizes = new ArrayList<>();

    /** The document's information dictionary: the stand-in reads none, so every entry is empty. */
    public static class Meta {
        public String getTitle() {
            return "";
        }

        public String getAuthor() {
            return "";
        }

        public String getSubject() {
            return "";
        }

        public String getKeywords() {
            return "";
        }

        public String getCreator() {
            return "";
        }

        public String getProducer() {
            return "";
        }

        public String getCreationDate() {
            return "";
        }

        public String getModDate() {
            return "";
        }
    }

    /** An outline entry; the stand-in reads no outline, so there are none. */
    public static class Bookmark {
        public String getTitle() {
            return "";
        }

        public long getPageIdx() {
            return 0;
        }

        public boolean hasChildren() {
            return false;
        }

        public List<Bookmark> getChildren() {
            return new ArrayList<>();
        }
    }
}
