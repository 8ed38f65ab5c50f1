package com.klg.jclass.util.formulae;

/**
 * The value returned by the evaluation of an Expression.
 */
public interface Result {
    /**
     * Returns a copy of this Result
     */
    Object clone() throws CloneNotSupportedException;
}
