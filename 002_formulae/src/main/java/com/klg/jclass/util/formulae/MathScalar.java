/*
 * Wraps one Number, which numberValue returns unchanged; evaluate, inherited from MathValue,
 * returns the scalar itself.
 */
package com.klg.jclass.util.formulae;

/**
 * A single number.
 */
public class MathScalar extends MathValue {
    protected Number value;

    public MathScalar(Number value) {
        this.value = value;
    }

    public Number numberValue() {
        return value;
    }
}
