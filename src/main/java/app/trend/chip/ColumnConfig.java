/*
 * Holds text buffers for chart columns. Each inner buffer is a two-row grid of strings plus a
 * widths array with one slot per column of its first row. QuoteColumns starts with fixed labels in
 * its first row and twelve blank cells below them. The other buffers start with five blank cells
 * per row. The boolean constructor allocates optionalBuffer only when the session check passes, so
 * callers must allow for it being null; the no-argument constructor always allocates all four
 * buffers.
 */
package app.trend.chip;

import app.codes.AppContext;

public class ColumnConfig
{
    public QuoteColumns touchHandler;
    public ListBuffer   footerBuffer;
    public GridBuffer   headerBuffer;
    public GridBuffer optionalBuffer;

    public ColumnConfig( boolean includeMetric7 )
    {
        footerBuffer = new ListBuffer();
        touchHandler = new QuoteColumns();
        headerBuffer = new GridBuffer();
        // When this check returns false, optionalBuffer keeps its default of null rather than
        // holding an empty grid.
        if( AppContext.session.viewHelper.chartMetrics.isEnabled( includeMetric7 ) )
        {
            optionalBuffer = new GridBuffer();
        }
    }

    public ColumnConfig()
    {
        touchHandler = new QuoteColumns();
        footerBuffer = new ListBuffer();
        headerBuffer = new GridBuffer();
        optionalBuffer = new GridBuffer();
    }

    public class ListBuffer
    {
        public String[][] cells;
        public int[]      widths;

        public ListBuffer()
        {
            cells = new String[][]{
                    {
                            "" ,"" ,"" ,"" ,"" }, // line1
                    {
                            "" ,"" ,"" ,"" ,"" } // line2
            };
            // The first row has five cells, so widths holds five zeros; both rows are the same
            // length, so the column count agrees for either row.
            widths = new int[cells[0].length];
        }
    }

    public class GridBuffer
    {
        public String[][] cells;
        public int[]      widths;

        public GridBuffer()
        {
            cells = new String[][]{
                    {
                            "" ,"" ,"" ,"" ,"" }, // line1
                    {
                            "" ,"" ,"" ,"" ,"" } // line2
            };
            // As in ListBuffer, five columns give five zero widths until a caller fills them in.
            widths = new int[cells[0].length];
        }
    }

    public class QuoteColumns
    {
        public String[][] cells;
        public int[]      widths;

        public QuoteColumns()
        {
            // 初始化列头数据缓存
            cells = new String[][]{
                    {
                            "时" ,"开" ,"高" ,"低" ,"收" ,"涨" ,"幅" ,"量" ,"额" ,"换" ,"盘后量" ,"盘后额"
                    }, // line1
                    {
                            "" ,"" ,"" ,"" ,"" ,"" ,"" ,"" ,"" ,"" ,"" ,""
                    } // line2
            };
            // Twelve labels give twelve zero widths, matching the twelve blank cells in the second
            // row.
            widths = new int[cells[0].length];
        }
    }

}
