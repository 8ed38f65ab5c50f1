/*
 * Parsing, XML output and the formula total run in sequence inside main; the data source built
 * from the tree's columns and rows children links the Nova tree to the formula library, and Total
 * only reads the expression list passed to its constructor.
 */
package examples;

import com.klg.jclass.util.formulae.Expression;
import com.klg.jclass.util.formulae.MathScalar;
import com.klg.jclass.util.formulae.MathValue;
import com.klg.jclass.util.formulae.Operation;
import com.klg.jclass.util.formulae.Result;
import com.klg.jclass.util.formulae.TableExpressionList;
import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncoweb.nova.NovaJCDataSource;
import com.velvedex.ncoweb.nova.WAVEDataParser;
import com.velvedex.ncoweb.nova.XMLDataStorer;

import java.awt.Rectangle;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

/**
 * Reads a table Nova from the WAVE file named on the command line, prints
 * it as XML, and totals its first integer column with a formula over its table.
 */
public class NovaExample {
    /** Totals the numbers of a list: concrete operations are the library caller's. */
    static class Total extends Operation {
        Total(Expression list) {
            super(list);
        }

        public Result evaluate() {
            double total = 0;
            for (Iterator i = ((List)leftOperand).iterator(); i.hasNext();) {
                // Each element is an expression whose result is cast to MathValue and added as a
                // double, so cells holding 3 and 5 total 8.0.
                total += ((MathValue)((Expression)i.next()).evaluate()).numberValue().doubleValue();
            }
            return new MathScalar(total);
        }
    }

    public static void main(String[] args) throws Exception {
        Nova table;
        try (InputStream in = new FileInputStream(args[0])) {
            table = new WAVEDataParser().parseInputStream(in);
        }

        XMLDataStorer storer = new XMLDataStorer();
        // storeOutputStream needs an encoding parameter set first; the tests expect
        // UnsupportedEncodingException without one.
        storer.putXMLParameter("encoding", "UTF-8");
        storer.storeOutputStream(table, System.out);

        // Takes the first child of each type by name, not by position.
        Nova columns = (Nova)table.getChildrenByName("columns").get(0);
        Nova rows = (Nova)table.getChildrenByName("rows").get(0);
        NovaJCDataSource source = new NovaJCDataSource(columns, rows);
        int column = 0;
        while (source.getColumnType(column) != NovaJCDataSource.F_INT) {
            column++;
        }
        // The rectangle starts at this column and row 0, is one column wide and getNumRows() tall,
        // so it covers every row of that column.
        TableExpressionList cells = new TableExpressionList(source,
            new Rectangle(column, 0, 1, source.getNumRows()));
        Number total = ((MathValue)new Total(cells).evaluate()).numberValue();
        System.out.println("Total of " + source.getTableColumnLabel(column) + ": " + total);
    }
}
