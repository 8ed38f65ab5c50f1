package com.klg.jclass.util.formulae;

/**
 * A two-dimensional array of numbers, one array per row.
 */
public class MathMatrix extends MathValue {
    protected Number[][] values;

    public MathMatrix(Number[][] values) {
        // The array is kept as given, so later changes to it show in this matrix.
        this.values = values;
    }

    /**
     * A matrix is not a single number, so this throws ArithmeticException.
     */
    public Number numberValue() {
        throw new ArithmeticException("A matrix has no single number value");
    }
}
