package com.klg.jclass.util.formulae;

/**
 * An Expression that refers to a value held elsewhere, such as a table cell.
 */
public interface ExpressionReference extends Expression {
}
