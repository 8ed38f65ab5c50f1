package com.klg.jclass.table.data;

/**
 * Stand-in: told what changed in an AbstractDataSource.
 */
public interface DataSourceListener
{
    /**
     * @param command AbstractDataSource.RESET, ROWS_ADDED, ROWS_DELETED or ROW_CHANGED
     * @param row the first row that changed (-1 for a reset)
     * @param count how many rows changed
     */
    void dataChanged( int command, int row, int count );
}
