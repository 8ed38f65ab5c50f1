/*
 * Checks table-backed references, ranges and operations against a two-row table. References and
 * ranges are expected to read cells at evaluation time, refuse positions past the table and turn
 * numeric text into numbers. An operation's clone is expected to copy its operands.
 */
package com.klg.jclass.util.formulae;

import static org.junit.Assert.*;

import com.klg.jclass.util.JCTableDataModel;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class FormulaeTest {
    /** A table as a library caller hands one in. */
    static class Table implements JCTableDataModel {
        /**
         * Cell (1, 1) holds the text 5, to check that numeric text still evaluates to a number.
         */
        Object[][] cells = {{1, 2, 3}, {4, "5", 6}};
        public int getNumRows() { return cells.length; }
        public int getNumColumns() { return cells[0].length; }
        public Object getTableDataItem(int row, int column) { return cells[row][column]; }
    }

    /** A concrete operation, as the library's caller writes one. */
    static class Sum extends Operation {
        Sum(Expression left, Number right) { super(left, right); }
        /**
         * Both operands are evaluated on every call, so the sum follows later cell changes.
         */
        public Result evaluate() {
            return new MathScalar(((MathValue)leftOperand.evaluate()).numberValue().doubleValue()
                + ((MathValue)rightOperand.evaluate()).numberValue().doubleValue());
        }
    }

    /** An index whose evaluation fails. */
    static class Failing extends MathScalar {
        Failing() { super(0); }
        /**
         * Used as a row index, so the reference's evaluation must let this exception out.
         */
        public Result evaluate() { throw new ArithmeticException("no index"); }
    }

    static double number(Object value) {
        return ((MathValue)value).numberValue().doubleValue();
    }

    @Test public void referenceReadsItsCellLive() {
        Table table = new Table();
        TableReference reference = new TableReference(table, 1, 2);
        // Cell (1, 2) holds 6; after it is set to the text 7.5, the same reference reads 7.5, so
        // nothing is cached.
        assertEquals(6, number(reference.evaluate()), 0);
        table.cells[1][2] = "7.5";
        assertEquals(7.5, number(reference.evaluate()), 0);
        reference.setRow(new MathScalar(0));
        assertEquals(3, number(reference.evaluate()), 0);
        // The text 5 comes back as exactly Integer 5, not as a double.
        assertEquals(Integer.valueOf(5), ((MathValue)new TableReference(table, 1, 1).evaluate()).numberValue());

        // A copy keeps a live row: here the row index is read from cell (0, 0).
        TableReference byCell = new TableReference(table, new TableReference(table, 0, 0), new MathScalar(2));
        // The row index is an expression on cell (0, 0), which holds 1. Once that cell becomes 0
        // after cloning, the copy reads cell (0, 2), which is 3.
        TableReference copy = (TableReference)byCell.clone();
        table.cells[0][0] = 0;
        assertEquals(3, number(copy.evaluate()), 0);
    }

    @Test public void referenceRefusesACellPastTheTable() {
        Table table = new Table();
        // Three columns and two rows: column 3 and row 2 each lie one past the end.
        try { new TableReference(table, 0, 3); fail(); } catch (IllegalArgumentException e) {}
        try { new TableReference(table, 2, 0); fail(); } catch (IllegalArgumentException e) {}
    }

    @Test(expected = ArithmeticException.class)
    public void referenceLetsTheIndexFailureOut() {
        new TableReference(new Table(), new Failing(), new MathScalar(0)).evaluate();
    }

    @Test public void expressionListOverColumnAndRows() {
        Table table = new Table();
        // Rectangle(1, 0, 1, 2) is column 1 over both rows, the cells 2 and the text 5.
        TableExpressionList column = new TableExpressionList(table, new Rectangle(1, 0, 1, 2));
        assertEquals(2, column.size());
        assertEquals(5, number(column.get(1)), 0);
        Iterator it = column.iterator();
        assertEquals(2, number(it.next()), 0);
        assertTrue(column.evaluate() instanceof MathVector);
        // toArray gives the raw cell objects, with 5 still a String.
        assertEquals(Arrays.asList(2, "5"), Arrays.asList(column.toArray(new Object[0])));

        // With these four scalars the range spans both rows, so each element is a row list and
        // evaluate gives a matrix.
        TableExpressionList rows = new TableExpressionList(table, new MathScalar(0), new MathScalar(1),
                                                           new MathScalar(0), new MathScalar(2));
        assertEquals(2, rows.size());
        assertEquals(4, number(((List)rows.get(1)).get(0)), 0);
        assertTrue(rows.evaluate() instanceof MathMatrix);
        // Changing cell (1, 0) from 4 to 9 shows through the row list already taken.
        table.cells[1][0] = 9;
        assertEquals(9, number(((List)rows.get(1)).get(0)), 0);
    }

    @Test public void subListTakesAnExclusiveEnd() {
        // Rectangle(0, 1, 3, 1) is all of row 1: 4, the text 5, and 6.
        TableExpressionList row = new TableExpressionList(new Table(), new Rectangle(0, 1, 3, 1));
        List all = row.subList(0, row.size());
        assertEquals(3, all.size());
        assertEquals(6, number(all.get(2)), 0);
        // The end is exclusive, so subList(1, 2) holds one element.
        assertEquals(1, row.subList(1, 2).size());
        try { row.subList(0, 4); fail(); } catch (ArrayIndexOutOfBoundsException e) {}
    }

    @Test public void operationEvaluatesAndClonesDeep() {
        TableReference cell = new TableReference(new Table(), 0, 1);
        Sum sum = new Sum(cell, 10);
        // Cell (0, 1) holds 2, and 2 plus 10 gives 12.
        assertEquals(12, number(sum.evaluate()), 0);
        Sum copy = (Sum)sum.clone();
        // The copy holds new operand objects, yet its left operand equals the original reference
        // and the copy still evaluates to 12.
        assertNotSame(sum.leftOperand, copy.leftOperand);
        assertNotSame(sum.rightOperand, copy.rightOperand);
        assertEquals(cell, copy.leftOperand);
        assertEquals(12, number(copy.evaluate()), 0);
    }
}
