package com.klg.jclass.util.formulae;

import com.klg.jclass.util.JCTableDataModel;

import java.awt.Rectangle;
import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * <code>TableExpressionList</code> is a List implementation that represents
 * a rectangular range of cells in a table. For single-row ranges, List indices
 * are mapped to the columns in the specified row. For single-column ranges,
 * List indices are mapped to the rows in the specified single column. For
 * multi-row ranges, each List index is mapped to a single-row
 * TableExpressionList for the corresponding row of the range.
 *
 * TableExpressionList is a "live" range. That is, each List method pulls data
 * from the table specified by the <code>rowData</code> data model. If this data
 * model has been modified, the changes will be reflected in the
 * TableExpressionList.
 */
public class TableExpressionList extends ExpressionList
{
    /**
     * Columns map to Rectangle x and width, and rows map to y and height. Each corner Expression
     * is inclusive, while the Rectangle's width and height are counts.
     */
    protected JCTableDataModel tableData;
    protected Expression startRow;
    protected Expression endRow;
    protected Expression startColumn;
    protected Expression endColumn;
    /**
     * This is a cache of the evaluated corners. It is null when the corners could not be
     * evaluated, and updateRange fills it in on first use.
     */
    protected Rectangle range;
    

    /**
     * Constructs a TableExpressionList for the specified table
     * and corner Expressions.
     */
    public TableExpressionList(JCTableDataModel rowData, Expression startRow,
                               Expression endRow, Expression startColumn,
                               Expression endColumn)
    {
        tableData = rowData;
        // The range is computed and checked before any field is assigned, so a corner outside the
        // table throws before the object is usable.
        range = computeRange (startRow, startColumn, endRow, endColumn);
               
        this.startRow = startRow;
        this.endRow = endRow;
        this.startColumn = startColumn;
        this.endColumn = endColumn;
    }

    /**
     * Constructs a TableExpressionList for the specified table and range
     * Each corner of the range will be associated with a MathScalar.
     */
    public TableExpressionList(JCTableDataModel rowData, Rectangle range) {
        tableData = rowData;
        checkRange(range);
        this.range = range;
        startRow = new MathScalar(range.y);
        // Converts back to inclusive end corners. For y=5 and height=3, the end row is 7.
        endRow = new MathScalar(range.y + range.height - 1);
        startColumn = new MathScalar (range.x);
        endColumn = new MathScalar(range.x + range.width - 1);
    }

    /**
     * The Rectangle is treated as a half-open span of cells. For a table with 10 columns, x=8 with
     * width=2 passes and width=3 fails. An empty span with width or height 0 is allowed.
     */
    private void checkRange (Rectangle range) {
        // Range must be within table
        if (range.x < 0 || range.width < 0 ||
            range.x + range.width > tableData.getNumColumns())
        {
            throw new IllegalArgumentException
                ("Column selection is out of range");
        }
        if (range.y < 0 || range.height < 0 ||
            range.y + range.height > tableData.getNumRows())
        {
            throw new IllegalArgumentException
                ("Row selection is out of range");
        }
    }

    /**
     * Returns a copy of this TableExpressionList (deep)
     */
    public Object clone() {
        TableExpressionList newObject;
        try {
            newObject = (TableExpressionList) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
        if (startRow != null) {
            try {
                newObject.startRow = (Expression)startRow.clone();
            } catch (CloneNotSupportedException e) {
                newObject.startRow = new MathScalar(0);
            }
        }
        if (startColumn != null) {
            try {
                newObject.startColumn = (Expression)startColumn.clone();
            } catch (CloneNotSupportedException e) {
                newObject.startColumn = new MathScalar(0);
            }
        }
        if (endRow != null) {
            try {
                newObject.endRow = (Expression)endRow.clone();
            } catch (CloneNotSupportedException e) {
                newObject.endRow = new MathScalar(0);
            }
        }
        if (endColumn != null) {
            try {
                newObject.endColumn = (Expression)endColumn.clone();
            } catch (CloneNotSupportedException e) {
                newObject.endColumn = new MathScalar(0);
            }
        }
        if (range != null) {
            // A new Rectangle is made so the copy and the original never share a mutable range.
            newObject.range = new Rectangle(range);
        }
        return newObject;
    }

    /**
     * Takes the rows and columns in a different order from the constructors. Non-integral corner
     * values are truncated by intValue().
     */
    private Rectangle computeRange (Expression startRow, Expression startColumn,
                                    Expression endRow, Expression endColumn)
    {
        try {
            int startC = ((MathValue)startColumn.evaluate()).numberValue().intValue();
            int endC = ((MathValue)endColumn.evaluate()).numberValue().intValue();
            int startR = ((MathValue)startRow.evaluate()).numberValue().intValue();
            int endR = ((MathValue)endRow.evaluate()).numberValue().intValue();
            // The ends are inclusive, so columns 2..4 give a width of 3 and rows 5..5 give a
            // height of 1.
            Rectangle r = new Rectangle(startC, startR, endC-startC+1, endR-startR+1);
            checkRange (r);
            return r;
        } catch (ArithmeticException e) {
            // An ArithmeticException during evaluation leaves the range unknown (null) instead of
            // failing here. Out-of-table corners still throw from checkRange.
            return null;
        }
    }

    /**
     * Always returns false.
     */
    public boolean contains(Object element) {
        return false;
    }

    /**
     * When true, the corners are evaluated now and the copy refers to fixed cells. Otherwise the
     * copy shares the same corner Expressions and stays live.
     */
    protected Expression copy (boolean computeRange) {
        if (computeRange)
            range = computeRange (startRow, startColumn, endRow, endColumn);
        if (computeRange && range != null)
            return new TableExpressionList (tableData, range);
        else
            return new TableExpressionList (tableData, startRow, endRow, startColumn, endColumn);
    }

    /**
     * Table cells may hold Expressions, numbers, numeric arrays or numeric strings. Expressions
     * are returned unevaluated. Any other type, including null, throws ClassCastException.
     */
    private Object encapsulateValue(Object value) {
        if(value instanceof Expression) return value;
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

        throw new ClassCastException("Cannot return \"" +
                                (value==null?"null":value.toString()) +
                                "\" as a MathValue");
    }

    /**
     * Tests for equality. To be equal: <br>
     * The other object must be a TableExpressionList <br>
     * The TableDataModel from the two TableExpressionList must be the same
     * (using the <b>==</b> operator), and the ranges must refer to the same
     * cells.
     */
    public boolean equals (Object obj) {
        if(obj instanceof TableExpressionList == false) return false;
        TableExpressionList list = (TableExpressionList) obj;

        if(list.tableData != tableData) return false;

        // With a known range, cells are compared by position. Without one, the corners must be the
        // identical Expression objects.
        if (this.range != null) {
            return this.range.equals (list.range);
        } else {
            return this.startColumn == list.startColumn &&
                this.endColumn == list.endColumn &&
                this.startRow == list.startRow &&
                this.endRow == list.endRow;
        }
    }

    /**
     * Returns the object at the specified index in the list. If the range
     * is a single row or column, this is a one-dimensional range. Otherwise,
     * this is a two-dimensional range, and the TableExpressionList consists
     * of a number of single-row TableExpressionLists.
     */
    public Object get(int index) {
        // The range must be known before the bounds test, because the test reads its width and
        // height.
        updateRange();

        // The index must lie within the range
        if (index < 0 || range.height == 1 && index >= range.width
            || range.height != 1 && index >= range.height)
        {
            throw new ArrayIndexOutOfBoundsException
                ("Index is outside the table Expression's range");
        }

        // One-dimensional range. Return a cell
        if (range.height == 1) {
            // For a single row at x=2, y=5, get(1) reads row 5, column 3.
            return encapsulateValue(tableData.getTableDataItem(range.y, range.x + index));
        } else if (range.width == 1) {
            return encapsulateValue(tableData.getTableDataItem(range.y + index, range.x));
        }
        // Two-dimensional range. Return a one-row range
        else {
            // Each index of a multi-row range yields a one-row list covering the full width of
            // that row.
            return new TableExpressionList(tableData, new Rectangle(
                range.x, range.y + index, range.width, 1));
        }
    }

    /**
     * Returns the end column of the specified range. An Expression is used
     * to make the range "live." In other words, the end column can specify
     * an expression such as "maximum value of row 9" and the end column is
     * recalculated every time the range is evaluated.
     */
    public Expression getEndColumn() {
        return endColumn;
    }

    /**
     * Returns the end row of the specified range. An Expression is used
     * to make the range "live." In other words, the end row can specify
     * an expression such as "index of last changed column" and the end row
     * is recalculated every time the range is evaluated.
     */
    public Expression getEndRow() {
       return endRow;
    }

    /**
     * Returns the range's bounding rectangle
     */
    public Rectangle getRange() {
        // When the range is not cached, it is evaluated afresh each call and not stored, and may
        // be null. When cached, a copy is returned so callers cannot change this list's range.
        if (range == null)
            return computeRange (startRow, startColumn, endRow, endColumn);
        else
            return new Rectangle(range);
    }

    /**
     * Returns the start column of the specified range. An Expression is used
     * to make the range "live." In other words, the start column can specify
     * an expression such as "first visible column" and the start column
     * is recalculated every time the range is evaluated.
     */
    public Expression getStartColumn() {
        return startColumn;
    }

    /**
     * Returns the start row of the specified range. An Expression is used
     * to make the range "live." In other words, the start row can specify
     * an expression such as "index of first changed column" and the start row
     * is recalculated every time the range is evaluated.
     */
    public Expression getStartRow() {
       return startRow;
    }


    public int hashCode() {
        return System.identityHashCode(tableData) ^ (range == null ? 0 : range.hashCode());
    }

    /**
     * Returns -1 - the Expression class does not provide mechanisms
     * to find elements in the range
     */
    public int indexOf(Object element) { return -1; }

    /**
     * Returns an Iterator for the array (doesn't support remove)
     */
    public Iterator iterator() {
        // Forwards to listIterator(0), so iteration starts at the first element and also forces
        // the range to be computed.
        return listIterator(0);
    }

    /**
     * Returns -1 - the Expression class does not provide mechanisms
     * to find elements in the range
     */
    public int lastIndexOf(Object element) { return -1; }

    /**
     * Returns a ListIterator for the range (doesn't support add or remove)
     */
    public ListIterator listIterator(int index) {
        updateRange();
        return new TableExpressionListIterator(this, index);
    }

    /**
     * Sets a new end column for the range. An Expression is used
     * to make the range "live." In other words, the end column can specify
     * an expression such as "maximum value of row 9" and the end column is
     * recalculated every time the range is evaluated.
     */
    public void setEndColumn (Expression endColumn) {
        // The new end column is used with the other current corners. Since this happens before the
        // field is set, a failing check leaves the old value in place.
        range = computeRange (startRow, startColumn, endRow, endColumn);
        this.endColumn = endColumn;
    }

    /**
     * Sets a new end row for the specified range. An Expression is used
     * to make the range "live." In other words, the end row can specify
     * an expression such as "index of last changed column" and the end row
     * is recalculated every time the range is evaluated.
     */
    public void setEndRow (Expression endRow) {
        // The range is recomputed from the new end row and checked before the field changes.
        range = computeRange (startRow, startColumn, endRow, endColumn);
        this.endRow = endRow;
    }

    /**
     * Sets a new bounding rectangle for the range
     */
    public void setRange(Rectangle range) {
        // The argument is copied, so later changes to the caller's Rectangle do not move this
        // range. The corners become fixed MathScalars.
        checkRange (range);
        this.range = new Rectangle(range);
        this.startRow = new MathScalar(range.y);
        this.endRow = new MathScalar(range.y + range.height - 1);
        this.startColumn = new MathScalar (range.x);
        this.endColumn = new MathScalar(range.x + range.width - 1);
    }

    /**
     * Sets a new start column for the specified range. An Expression is used
     * to make the range "live." In other words, the start column can specify
     * an expression such as "first visible column" and the start column
     * is recalculated every time the range is evaluated.
     */
    public void setStartColumn (Expression startColumn) {
        // The range is recomputed from the new start column and checked before the field changes.
        range = computeRange (startRow, startColumn, endRow, endColumn);
        this.startColumn = startColumn;
    }

    /**
     * Sets a new start row for the specified range. An Expression is used
     * to make the range "live." In other words, the start row can specify
     * an expression such as "index of first changed column" and the start row
     * is recalculated every time the range is evaluated.
     */
    public void setStartRow (Expression startRow) {
        // The range is recomputed from the new start row and checked before the field changes.
        range = computeRange (startRow, startColumn, endRow, endColumn);
        this.startRow = startRow;
    }

    /**
     * Returns the number of objects in the range
     */
    public int size() {
        // A multi-row range counts rows, and otherwise it counts columns. For width 4 and height 3
        // the size is 3; for width 4 and height 1 the size is 4.
        updateRange();
        if (range.height > 1)
            return range.height;
        else
            return range.width;
    }

    /**
     * Returns a List of the indicated range. For example,
     * list.subList(1,3).get(0) corresponds to Expression.get(1).
     */
    public List subList(int fromIndex, int toIndex) {
        if (fromIndex < 0 || toIndex < fromIndex) {
            throw new ArrayIndexOutOfBoundsException
                ("start must be non-negative and range must be increasing");
        }
        // The range must be resolved before the indices can be compared with its length.
        updateRange();
        if (range.height > 1) {
            if (toIndex > range.height) {
                throw new ArrayIndexOutOfBoundsException
                    ("end index past the end of the List");
            } else {
                // The result holds toIndex-fromIndex rows starting at fromIndex. Each row spans
                // the full width.
                return new TableExpressionList (tableData,
                                                new Rectangle (range.x,
                                                               range.y+fromIndex,
                                                               range.width,
                                                               toIndex-fromIndex));
            }
        } else {
            if (toIndex > range.width) {
                throw new ArrayIndexOutOfBoundsException
                    ("end index past the end of the List");
            } else {
                // The result holds toIndex-fromIndex columns starting at fromIndex.
                return new TableExpressionList (tableData,
                                                new Rectangle (range.x+fromIndex,
                                                               range.y,
                                                               toIndex-fromIndex,
                                                               range.height));
            }
        }
    }

    /**
     * Fills the given array with the contents of the range and returns it.
     * If the range is one-dimensional, each element of the array will contain
     * the table data item for the corresponding element of the range. If the
     * range is two-dimensional, each element of the array will be a single-row
     * list for the corresponding row of the range.
     */
    public Object[] toArray(Object[] a)
    {
        updateRange();
        // A shorter array is replaced by a new one of the same type and the range's size.
        if (a.length < size())
            a = (Object[])Array.newInstance(a.getClass().getComponentType(), size());
        if(range.width == 1) {
            for(int v=0; v<range.height; v++) {
                a[v] = tableData.getTableDataItem(range.y + v, range.x);
            }
            return a;
        } else if(range.height == 1) {
            for(int v=0; v<range.width; v++) {
                a[v] = tableData.getTableDataItem(range.y, range.x + v);
            }
        } else {
            for(int v=0; v<range.height; v++) {
                a[v] = new TableExpressionList (tableData,
                                                new Rectangle(range.x, range.y+v, range.width, 1));
            }
            return a;
        }
        return a;
    }
    
    /**
     * The range is computed only once. After that, changes to values that the corner Expressions
     * read are not seen until a setter replaces the range.
     */
    private void updateRange() {
        if (range != null) {
            return;
        }
        
        // Compute the range
        range = computeRange (startRow, startColumn, endRow, endColumn);
    
        // If it's null, force the endpoints to be dereferenced so that an
        // exception will be thrown
        if (range == null) {
            startRow.evaluate();
            startColumn.evaluate();
            endRow.evaluate();
            endColumn.evaluate();
        }
    }
}
