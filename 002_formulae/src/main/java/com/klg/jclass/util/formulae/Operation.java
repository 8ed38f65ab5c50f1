package com.klg.jclass.util.formulae;

/**
 * An Operation object represents an generic mathematical operation.
 */
abstract public class Operation implements Expression, Cloneable {
    /**
     * Both operands are public and may be null; an operation built with no operands, or with one,
     * leaves the rest null.
     */
    public Expression leftOperand = null, rightOperand = null;
    
    /**
     * Creates an operation with no operands
     */
    public Operation() {}

    /**
     * Creates an operation with a single Expression operand
     */
    public Operation(Expression left) {
        leftOperand = left;
    }

    /**
     * Creates an operation with Expression operands
     */
    public Operation(Expression left, Expression right) {
        leftOperand = left;
        rightOperand = right;
    }
    /**
     * Creates an operation with an Expression operand and a numeric operand
     */
    public Operation(Expression left, Number right) {
        // A Number operand is wrapped in a MathScalar, so evaluation only ever sees Expression
        // operands.
        this(left,new MathScalar(right));
    }
    /**
     * Creates an operation with a single numeric operand
     */
    public Operation(Number left) {
        this(new MathScalar(left));
    }
    /**
     * Creates an operation with a numeric operand and an Expression operand
     */
    public Operation(Number left, Expression right) {
        this(new MathScalar(left), right);
    }
    /**
     * Creates an operation with numeric operands
     */
    public Operation(Number left, Number right) {
        this(new MathScalar(left), new MathScalar(right));
    }

    /**
     * Returns a clone of this Operation, cloning its operands as well.
     */
    public Object clone() {
        Operation newOperation;
        try {
            newOperation = (Operation)super.clone();
        } catch (CloneNotSupportedException e) {
            // Returns null instead of throwing, so callers must check the result.
            return null;
        }
        if(leftOperand != null) {
            try {newOperation.leftOperand = (Expression)leftOperand.clone();}
            catch (CloneNotSupportedException e){newOperation.leftOperand = null;}
        }
        if(rightOperand != null) {
            try {newOperation.rightOperand = (Expression)rightOperand.clone();}
            catch (CloneNotSupportedException e){newOperation.rightOperand = null;}
        }
        return newOperation;
    }

    /**
     * Evaluate method inherited from the Expression Interface.
     * Returns the result of this operation.
     */
    public abstract Result evaluate();
}
