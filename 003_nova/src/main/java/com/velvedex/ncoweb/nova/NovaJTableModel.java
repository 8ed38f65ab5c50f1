package com.velvedex.ncoweb.nova;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A Swing TableModel backed by a Nova.
 *
 * @stereotype Adapter
*/
public class NovaJTableModel extends AbstractTableModel
{
    Nova _data = null;

    List _columnTitles = null;

    List _columnNames = null;
    


    public NovaJTableModel ()
    {
        /* Construct null */
        super();
    }



    public NovaJTableModel ( Nova columns, Nova data )
      throws IllegalArgumentException
    {
        super();
        setColumnNames( columns );
        setRowData( data );
    }



    public synchronized void setRowData( Nova data )
      throws IllegalArgumentException
    {
        // No change listener is registered, so later changes to the Nova reach table listeners
        // only through another setRowData call.
        _data = data;
        fireTableDataChanged();
    }




    public Nova getRowData()
    {
        return _data;
    }




    /**
     * Nothing is committed until every column has both fieldName and fieldTitle. On failure the
     * previous columns stay.
     */
    public synchronized void setColumnNames( Nova columns )
      throws IllegalArgumentException
    {
        /* Total number of columns in Nova */
        int ncols = columns.getNovaCount();

        /* Create the arrays */
        List titles   = new ArrayList( ncols );
        List names    = new ArrayList( ncols );

        try
        {
            /** Fill up the arrays with everything in the given list */
            for ( int count = 0; count < ncols; count++ )
            {
                /** Grab the individual column Nova */
                Nova col = columns.getNovaAt( count );


                /** Extract the keys from the JavaBean properties */
                names.add( col.getProperty( "fieldName" ) );
                titles.add( col.getProperty( "fieldTitle" ) );
            }


            /** Commit the new data */
            _columnTitles = titles;
            _columnNames  = names;


            /** Inform the table listeners that the structure has changed */
            fireTableStructureChanged();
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




    public String[] getColumnTitles()
    {
        String[] buob = new String[ _columnTitles.size() ];
        return( String[] ) _columnTitles.toArray( buob );
    }




    public int getColumnCount()
    {
        /* Number of columns */
        return _columnTitles == null ? 0 : _columnTitles.size();
    }




    public int getRowCount()
    {
        /* Number of rows in Nova */
        return ( _data == null ) ? 0 : _data.getNovaCount();
    }




    /**
     * The header shows the fieldTitle. fieldName is used only to look up cell values.
     */
    public String getColumnName( int col )
    {
        /* Column label is the column title */
        return ( String ) _columnTitles.get( col );
    }

    public Class getColumnClass(int columnIndex)
    {
        // Every column reports String, whatever the property values hold.
        return String.class;
    }


    public synchronized Object getValueAt( int row, int col )
    {
        /* Check that the Nova is valid */
        if ( _data == null )
          return "";


        /* Check the Nova has any rows */
        if ( _data.getNovaCount() == 0 )
          return "";


        /* Fetch the row Nova */
        Nova rowNova = _data.getNovaAt( row );


        /* Extract the key for the column */
        String key = ( String ) _columnNames.get( col );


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
        /* Define the row labels */
        return "Alert";
    }
}
