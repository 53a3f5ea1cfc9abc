package grid;

/**
 * The window of rows a quote table asks for and what the server reported: start row, row count,
 * rows per request, the total and the paging mode.
 */
public class PageInfo {
    public int start;
    public int count;
    public int pageSize;
    public int total;
    public int mode;

    public PageInfo(int pageSize) {
        this.pageSize = pageSize;
        this.count = pageSize;
    }

    public PageInfo(int start, int count, int mode, int total) {
        this.start = start;
        this.count = count;
        this.pageSize = count;
        this.mode = mode;
        this.total = total;
    }
}
