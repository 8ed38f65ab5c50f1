package com.klg.jclass.util.formulae;

import com.klg.jclass.util.JCTableDataModel;

import java.awt.Point;

/**
 * <code>TableReference</code> is a reference to a single cell in a table
 * that can be used as an Expression.
 *
 * TableReference is "live". That is, each evaluate
 * method pulls data from the table specified by the
 * <code>rowData</code> data model. If this data model has been
 * modified, the changes will be reflected in the TableReference.
 */
public class TableReference implements ExpressionReference, Cloneable
{
    /**
     * The column maps to Point x and the row maps to Point y.
     */
    protected JCTableDataModel tableData;
    protected Expression row;
    protected Expression column;
    /**
     * This is the last evaluated cell. It is null when the row or column could not be evaluated.
     */
    protected Point location;
    

    /**
     * Constructs a TableReference for the specified table
     * and cell row and column.
     */
    public TableReference(JCTableDataModel rowData, int row, int column)
    {
        tableData = rowData;
        // Point takes the column first, since x is the column.
        this.location = new Point (column, row);
        checkLocation (location);

        this.row = new MathScalar(row);
        this.column = new MathScalar(column);
    }

    /**
     * Constructs a TableReference for the specified table and the
     * row and column Expressions.
     */
    public TableReference(JCTableDataModel rowData, Expression row, Expression column) {
        tableData = rowData;
        location = computeLocation (row, column);
               
        this.row = row;
        this.column = column;
    }

    /**
     * Constructs a TableReference for the specified table and location.
     * The row and column will each be associated with a MathScalar.
     */
    public TableReference(JCTableDataModel rowData, Point location) {
        tableData = rowData;
        checkLocation (location);
        this.location = location;
        row = new MathScalar(location.y);
        column = new MathScalar (location.x);
    }

    /**
     * An index equal to the column or row count is refused, as in the range check of
     * TableExpressionList.
     */
    private void checkLocation (Point location) {
        // Location must be within table
        if (location.x < 0 || location.x >= tableData.getNumColumns())
        {
            throw new IllegalArgumentException
                ("Column selection is out of range");
        }
        if (location.y < 0 || location.y >= tableData.getNumRows())
        {
            throw new IllegalArgumentException
                ("Row selection is out of range");
        }
    }

    /**
     * Returns a copy of this Expression (deep)
     */
    public Object clone() {
        TableReference newObject;
        try {
            newObject = (TableReference) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
        if (row != null) {
            try {
                newObject.row = (Expression)row.clone();
            } catch (CloneNotSupportedException e) {
                newObject.row = new MathScalar(0);
            }
        }
        if (column != null) {
            try {
                newObject.column = (Expression)column.clone();
            } catch (CloneNotSupportedException e) {
                newObject.column = new MathScalar(0);
            }
        }
        if (location != null) {
            newObject.location = new Point (location.x, location.y);
        }
        return newObject;
    }

    /**
     * Returns null on ArithmeticException. Non-integral values are truncated by intValue().
     */
    private Point computeLocation (Expression row, Expression column) {
        try {
            int r = ((MathValue)row.evaluate()).numberValue().intValue();
            int col = ((MathValue)column.evaluate()).numberValue().intValue();
            Point l = new Point(col, r);
            checkLocation (l);
            return l;
        } catch (ArithmeticException e) {
            return null;
        }
    }

    /**
     * When true, the copy points at the fixed cell just computed. Otherwise it shares the live row
     * and column Expressions.
     */
    protected Expression copy (boolean computeLocation) {
        if (computeLocation)
            location = computeLocation (row, column);
        if (computeLocation && location != null)
            return new TableReference (tableData, location.y, location.x);
        else
            return new TableReference (tableData, row, column);
    }

    private Object encapsulateValue(Object value) {
        // Unlike TableExpressionList, an Expression held in a cell is evaluated here, so callers
        // always get a Result.
        if(value instanceof Expression) return ((Expression) value).evaluate();
        if(value instanceof Number) return new MathScalar((Number)value);
        if(value instanceof Number[]) return new MathVector((Number[])value);
        if(value instanceof Number[][]) return new MathMatrix((Number[][])value);
        if(value instanceof String) {
            String str = (String)value;
            if(str.indexOf('.') != -1) {
                return new MathScalar(Double.valueOf(str));
            } else {
                return new MathScalar(Integer.valueOf(str));
            }
        }
        
        throw new ClassCastException("Can't convert " +
                                (value==null?"null":value.toString()) +
                                " to type MathValue");
    }

    /**
     * Tests for equality. To be equal: <br>
     * The other object must be a TableReference <br>
     * The TableDataModel from the two TableReferences must be the same
     * (using the <b>==</b> operator), and the references must refer to the
     * same cell.
     */
    public boolean equals (Object obj) {
        if(obj instanceof TableReference == false) return false;
        TableReference reference = (TableReference) obj;

        if(reference.tableData != tableData) return false;

        if (this.location != null) {
            return this.location.equals (reference.location);
        } else {
            // Without a location, the row and column must be the identical Expression objects.
            return this.column == reference.column &&
                   this.row == reference.row;
        }
    }

    /**
     * Equal references give the same hash code.
     */
    public int hashCode() {
        return System.identityHashCode(tableData) ^ (location == null ? 0 : location.hashCode());
    }

    /**
     * Evaluates the Expression and returns its value.
     */
    public Result evaluate () {
        // The location is recomputed on every call so the reference follows its row and column
        // Expressions. If they cannot be evaluated, their own exception is thrown.
        updateLocation();
        Object cellText = tableData.getTableDataItem(location.y, location.x);
        // A cell that already holds a Result is returned as it is, without conversion.
        if (cellText instanceof Result) {
            return (Result)cellText;
        } else if (cellText instanceof Expression) {
            return ((Expression)cellText).evaluate();
        } else {
            return (Result)encapsulateValue(cellText);
        }
    }

    /**
     * Returns the column of the referenced cell. An Expression is used
     * to make the reference "live." In other words, the column can specify
     * an expression such as "maximum value of row 9" and the column is
     * recalculated every time the reference is evaluated.
     */
    public Expression getColumn() {
        return column;
    }

    /**
     * Returns the location of the referenced cell
     */
    public Point getLocation() {
        // When no location is cached, it is evaluated without storing it and may be null. When
        // cached, a copy is returned so callers cannot move the reference.
        if (location == null)
            return computeLocation (row, column);
        else
            return new Point(location);
    }

    /**
     * Returns the row of the referenced cell. An Expression is used
     * to make the reference "live." In other words, the row can specify
     * an expression such as "index of last changed column" and the row
     * is recalculated every time the reference is evaluated.
     */
    public Expression getRow() {
       return row;
    }

    /**
     * Sets a new column for the reference. An Expression is used
     * to make the reference "live." In other words, the column can specify
     * an expression such as "maximum value of row 9" and the column is
     * recalculated every time the reference is evaluated.
     */
    public void setColumn (Expression column) {
        // The location is checked with the new column before the field changes, so a rejected
        // value leaves the reference unchanged.
        location = computeLocation (row, column);
        this.column = column;
    }

    /**
     * Sets a new location for the referenced cell
     */
    public void setLocation(Point location) {
        checkLocation (location);
        // The argument is copied, and the row and column become fixed MathScalars.
        this.location = new Point (location);
        this.row = new MathScalar(location.y);
        this.column = new MathScalar (location.x);
    }

    /**
     * Sets a new row for the reference. An Expression is used
     * to make the reference "live." In other words, the row can specify
     * an expression such as "index of last changed column" and the row
     * is recalculated every time the reference is evaluated.
     */
    public void setRow (Expression row) {
        // The location is checked with the new row before the field changes.
        location = computeLocation (row, column);
        this.row = row;
    }

    private void updateLocation() {
        // Compute the location
        location = computeLocation (row, column);
    
        // If it's null, force the row and column to be dereferenced so that an
        // exception will be thrown
        if (location == null) {
            row.evaluate();
            column.evaluate();
        }
    }
}
