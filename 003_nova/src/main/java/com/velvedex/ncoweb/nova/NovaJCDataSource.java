package com.velvedex.ncoweb.nova;

import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.data.AbstractDataSource;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A JClass JCDataSource.
 *
 * @stereotype Adapter
*/
public class NovaJCDataSource extends AbstractDataSource
  implements NovaChangeListener
{
    /*
    * Define the column field type constants.
    */
    public static final int F_UNKNOWN = -1,
    F_INT = 0,
	F_LONG = 1,
	F_STRING = 2,
	F_TEXT = 3,
	F_TIMESTAMP = 4,
	F_INCR = 5,
	F_UINCR = 6,
	F_STIME = 7,
	F_LTIME = 8,
	F_GETDATE = 9,
	F_CHAR = 10;


    /**
     * Only direct child changes of this Nova produce events. setProperty on a row fires nothing.
     */
    Nova _data = null;


    List _columnTitles = null;


    List _columnNames = null;


    /**
     * Maps each field name to its raw fieldType value. getColumnType parses that value into one of
     * the F_ constants.
     */
    Hashtable _columnTypes = null;


    JCTable _table = null;


    public NovaJCDataSource ()
    {
        super();
    }



    public NovaJCDataSource ( Nova columns, Nova data, JCTable table )
      throws IllegalArgumentException
    {
        super();

        _table = table;

        // Columns are set before rows. A null columns Nova throws NullPointerException.
        setColumnNames( columns );
        setRowData( data );
    }



    public NovaJCDataSource ( Nova columns, Nova data )
      throws IllegalArgumentException
    {
        super();

        setColumnNames( columns );
        setRowData( data );
    }




    public synchronized void setRowData( Nova data )
      throws IllegalArgumentException
    {
        // Detaches from the previous Nova so its later changes stop reaching this table. Null data
        // is allowed.
        if ( _data != null )
          _data.removeChangeListener( this );

        _data = data;

        /* Rows added, removed or replaced reach the listeners */
        if ( _data != null )
          _data.addChangeListener( this );

        fireDataReset ();
    }




    public Nova getRowData()
    {
        return _data;
    }




    public synchronized void setColumnNames( Nova columns )
      throws IllegalArgumentException
    {
        /* Total number of columns in Nova */
        int ncols = columns.getNovaCount();


        /* Create the arrays */
        List titles   = new ArrayList( ncols );
        List names    = new ArrayList( ncols );
        Hashtable hashtable = new Hashtable();

        // Nothing is committed until every column reads cleanly. On failure the previous columns
        // stay in place.
        try
        {
            /** Fill up the arrays with everything in the given list */
            for ( int count = 0; count < ncols; count++ )
            {
                /** Grab the individual column Nova */
                Nova col = columns.getNovaAt( count );


                /** Extract the keys from the JavaBean properties */
                String name    = (String) col.getProperty( "fieldName" );

                names.add( name );

                titles.add( col.getProperty( "fieldTitle" ) );


                // fieldType is optional. fieldName and fieldTitle are required and raise
                // IllegalArgumentException when absent.
                try{hashtable.put( name, col.getProperty( "fieldType" ) );}catch (NoSuchItemException nex){};
            }


            /** Commit the new data */
            _columnTitles = titles;
            _columnNames  = names;
            _columnTypes  = hashtable;


            /** Inform the JClass Table object that something has changed */
            fireDataReset();
        }
        catch ( NoSuchItemException ex )
        {
            /* Cannot set column data because of */
            throw new IllegalArgumentException( "Invalid column data" );
        }
    }




    public String[] getColumnNames()
    {
        String[] buob = new String[ _columnNames.size() ];
        return( String[] ) _columnNames.toArray( buob );
    }




    public String getColumnName( int index )
      throws ArrayIndexOutOfBoundsException
    {
        /* Fetch the name */
        String[] names = getColumnNames();

        // An index past the end gives "". A negative index still throws.
        if ( index < names.length )
          return names[ index ];

        return "";     /* Empty string */
    }




    public String[] getColumnTitles()
    {
        String[] buob = new String[ _columnTitles.size() ];
        return( String[] ) _columnTitles.toArray( buob );
    }




    public int getNumColumns()
    {
        return _columnTitles == null ? 0 : _columnTitles.size();
    }




    public int getNumRows()
    {
        /* Number of rows in Nova */
        int rows = ( _data == null ) ? 0 : _data.getNovaCount();

        // An empty or missing Nova still reports one row. getTableDataItem returns "" for any row
        // beyond the data.
        return rows == 0 ? 1 : rows;
    }




    public Object getTableColumnLabel( int column )
    {
        /* Column label is the column title */
        return _columnTitles.get( column );
    }




    public synchronized Object getTableDataItem( int row, int column )
    {
        /* Check that the Nova is valid */
        if ( _data == null )
          return "";


        /* Check we have that many rows */
        if ( _data.getNovaCount() <= row )
          return "";


        /* Fetch the row Nova */
        Nova rowNova = _data.getNovaAt( row );
        if ( rowNova == null )
          return "";


        /* Extract the key for the column */
        String key = ( String ) _columnNames.get( column );


        /* Return the contents of the Nova */
        try
        {
            return rowNova.getProperty( key );
        }
        catch ( NoSuchItemException ex )
        {
            // A row without this column's property shows "".
            return "";
        }
    }




    public Nova getRowNova( int row )
      throws ArrayIndexOutOfBoundsException
    {
        return _data.getNovaAt( row );
    }




    public Object getTableRowLabel( int row )
    {
        // Every row has the same label.
        return "Alert";
    }




    public int getColumnType( int column )
    {
        int type = F_UNKNOWN;


        if ( _columnTypes != null )
        try
        {
            // An out-of-range column looks up "", which normally gives F_UNKNOWN.
            Object value = _columnTypes.get( getColumnName( column ) );

            /* Columns without a field type stay unknown */
            if ( value != null )
              type = Integer.parseInt( value.toString() );
        }
        catch ( NumberFormatException ex )
        {
            // A fieldType that is not an integer also gives F_UNKNOWN.
            type = F_UNKNOWN;
        }


        return type;
    }




    /*
    * Translate the NovaEvent and
    * transport to JClass Table updates
    */

    public void novaRemoveUpdate( NovaChangeEvent evt )
    {
        int row = evt.getRow();

        // Negative rows are not forwarded to the table.
        if ( row >= 0 )
          fireRowDeleted( row, row );
    }




    public void novaInsertUpdate( NovaChangeEvent evt )
    {
        int row = evt.getRow();

        if ( row >= 0 )
          fireRowsAdded( row, 1 );
    }




    public void novaChangeUpdate( NovaChangeEvent evt )
    {
        int row = evt.getRow();

        if ( row >= 0 )
          fireRowChanged( row );
    }
}
