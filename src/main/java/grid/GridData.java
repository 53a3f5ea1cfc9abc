package grid;

/**
 * One page of a quote table as the server answered it: the cells (row 0 the header, the code in
 * the last column), their colours, the per-row market type, StockProp and CommMode lists, and the
 * column widths the table lays out.
 */
public class GridData {
    public String[][] cells;
    public int[] cellColors;
    public int[][] colorMatrix;
    public int[] columnWidths;
    public int totalWidth;
    public int compareColumn;
    public String[] deviceTypes;
    public String[] tagValues;
    public String[] commModes;
    public PageInfo pageInfo;

    public GridData(int pageSize) {
        pageInfo = new PageInfo(pageSize);
    }
}
