/*
 * Walks a TableExpressionList with a cursor that sits between elements. next reads at the cursor
 * and then advances, and previous steps back and then reads, both through list.get. hasNext checks
 * list.size on each call. The three mutators throw.
 */
package com.klg.jclass.util.formulae;

import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * A ListIterator over a TableExpressionList. The range is read-only, so
 * add, set and remove are not supported.
 */
public class TableExpressionListIterator implements ListIterator {
    protected TableExpressionList list;
    protected int index;

    public TableExpressionListIterator(TableExpressionList list, int index) {
        this.list = list;
        this.index = index;
    }

    public boolean hasNext() {
        return index < list.size();
    }

    public Object next() {
        if (!hasNext()) throw new NoSuchElementException();
        // Post-increment: from index 0 this returns element 0 and leaves the cursor at 1, so
        // nextIndex then reports 1.
        return list.get(index++);
    }

    public boolean hasPrevious() {
        return index > 0;
    }

    public Object previous() {
        if (!hasPrevious()) throw new NoSuchElementException();
        // Pre-decrement mirrors next: after next returned element 0 and left the cursor at 1,
        // previous returns element 0 again and leaves it at 0.
        return list.get(--index);
    }

    public int nextIndex() {
        return index;
    }

    public int previousIndex() {
        return index - 1;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public void set(Object o) {
        throw new UnsupportedOperationException();
    }

    public void add(Object o) {
        throw new UnsupportedOperationException();
    }
}
