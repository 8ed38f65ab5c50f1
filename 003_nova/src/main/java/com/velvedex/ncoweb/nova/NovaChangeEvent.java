package com.velvedex.ncoweb.nova;

import java.util.EventObject;

/**
 * A change to the children of a Nova.
 */
public class NovaChangeEvent extends EventObject
{
    /**
     * The index of the child that changed.
     */
    private int row = -1;


    /**
     * @param source the Nova whose children changed
     * @param row the index of the child
     * @param type 0 insert, 1 remove, 2 change; the listener method called tells it too
     * @param item what the change carries; the Nova fire methods pass null
     */
    public NovaChangeEvent( Nova source, int row, int type, Object item )
    {
       // type and item are not stored, so listeners learn the kind of change from the method
       // called.
       super( source );

       this.row = row;
    }


    public int getRow()
    {
       return row;
    }
}
