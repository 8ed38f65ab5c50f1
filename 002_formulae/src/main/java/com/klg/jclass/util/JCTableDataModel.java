package com.klg.jclass.util;

/**
 * The table that formulae read their cells from.
 */
public interface JCTableDataModel {
    /**
     * Returns the number of rows in the table
     */
    int getNumRows();

    /**
     * Returns the number of columns in the table
     */
    int getNumColumns();

    /**
     * Returns the value held in the cell at the given row and column
     */
    Object getTableDataItem(int row, int column);
}
