package com.klg.jclass.table.data;

import com.klg.jclass.util.JCTableDataModel;

import java.util.Vector;

/**
 * Stand-in for the table library's data source base: a table model that
 * tells its listeners what changed. Subclasses give the rows and columns.
 */
public abstract class AbstractDataSource implements JCTableDataModel
{
    public static final int RESET = 0, ROWS_ADDED = 1, ROWS_DELETED = 2, ROW_CHANGED = 3;

    private Vector listeners = new Vector();


    public void addDataSourceListener( DataSourceListener l )
    {
        listeners.add( l );
    }


    public void removeDataSourceListener( DataSourceListener l )
    {
        listeners.remove( l );
    }


    protected void fireDataChanged( int command, int row, int count )
    {
        Object[] all = listeners.toArray();
        for ( int i = 0; i < all.length; i++ )
          ( ( DataSourceListener ) all[ i ] ).dataChanged( command, row, count );
    }


    /** Everything changed. */
    public void fireDataReset()
    {
        fireDataChanged( RESET, -1, 0 );
    }


    /** count rows were added from row on. */
    public void fireRowsAdded( int row, int count )
    {
        fireDataChanged( ROWS_ADDED, row, count );
    }


    /** The rows first to last were deleted. */
    public void fireRowDeleted( int first, int last )
    {
        fireDataChanged( ROWS_DELETED, first, last - first + 1 );
    }


    /** One row changed. */
    public void fireRowChanged( int row )
    {
        fireDataChanged( ROW_CHANGED, row, 1 );
    }
}
