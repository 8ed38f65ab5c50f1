package com.klg.jclass.util.formulae;

import java.util.AbstractList;

/**
 * A read-only List of Expressions that is itself an Expression.
 * Its elements are single values, or rows that are ExpressionLists themselves.
 */
public abstract class ExpressionList extends AbstractList implements Expression, Cloneable {
    /**
     * Returns a copy of this list
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields one by one; objects they refer to are shared with the
        // original.
        return super.clone();
    }

    /**
     * Evaluates every element. A list of single values gives a MathVector of
     * their numbers, and a list of rows gives a MathMatrix.
     */
    public Result evaluate() {
        int n = size();
        // Only the first element decides the shape; a list mixing rows and single values fails
        // with ClassCastException. An empty list gives an empty MathVector.
        if (n > 0 && get(0) instanceof ExpressionList) {
            Number[][] rows = new Number[n][];
            for (int i = 0; i < n; i++) {
                // Each row must evaluate to a MathVector; rows may differ in length.
                rows[i] = ((MathVector)((ExpressionList)get(i)).evaluate()).values;
            }
            return new MathMatrix(rows);
        }
        Number[] values = new Number[n];
        for (int i = 0; i < n; i++) {
            // An element that evaluates to a vector or matrix throws ArithmeticException from
            // numberValue.
            values[i] = ((MathValue)((Expression)get(i)).evaluate()).numberValue();
        }
        return new MathVector(values);
    }
}
