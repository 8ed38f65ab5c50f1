package com.klg.jclass.util.formulae;

/**
 * An Expression is anything that can be evaluated to a Result.
 */
public interface Expression {
    /**
     * Returns the value of this Expression
     */
    Result evaluate();

    /**
     * Returns a copy of this Expression
     */
    Object clone() throws CloneNotSupportedException;
}
