package com.klg.jclass.util.formulae;

/**
 * A one-dimensional array of numbers.
 */
public class MathVector extends MathValue {
    protected Number[] values;

    public MathVector(Number[] values) {
        // The array is kept as given; ExpressionList takes it directly as a matrix row.
        this.values = values;
    }

    /**
     * A vector is not a single number, so this throws ArithmeticException.
     */
    public Number numberValue() {
        throw new ArithmeticException("A vector has no single number value");
    }
}
