/*
 * Holds one page of grid text as a two-dimensional string array, together with paging counters,
 * behind public fields that also have plain getters and setters. Nothing here checks that the
 * counters agree with each other or with the array.
 */
package app.data.grid;

public class GridData {
    public int pageNumber;
    /**
     * setCells stores the caller's array reference itself, so later writes to that array show
     * through getCells.
     */
    public String[][] cells;
    public int totalCount;
    public int totalPages;
    public int pageSize;
    public int totalRows;

    public int getPageNumber() {
        return this.pageNumber;
    }

    public String[][] getCells() {
        return this.cells;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public int getTotalPages() {
        return this.totalPages;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public int getTotalRows() {
        return this.totalRows;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setCells(String[][] cells) {
        this.cells = cells;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }


    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }
}
