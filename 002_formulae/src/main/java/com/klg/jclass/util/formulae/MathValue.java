package com.klg.jclass.util.formulae;

/**
 * A mathematical value. It is both a Result and an Expression whose
 * evaluation gives the value itself.
 */
public abstract class MathValue implements Result, Expression, Cloneable {
    /**
     * Returns this value
     */
    public Result evaluate() {
        // A value evaluates to itself, so it can stand wherever an Expression is expected.
        return this;
    }

    /**
     * Returns a copy of this value
     */
    public Object clone() throws CloneNotSupportedException {
        // The copy is shallow: a vector or matrix copy shares its array.
        return super.clone();
    }

    /**
     * Returns the single number this value stands for.
     * Throws ArithmeticException when the value is not a single number.
     */
    public abstract Number numberValue();
}
