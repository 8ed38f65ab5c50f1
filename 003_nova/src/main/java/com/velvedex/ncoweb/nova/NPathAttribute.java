/*
 * Holds a mutable name and value pair. Both are null until set by the two-argument constructor or
 * the setters, and the value may be any Object.
 */
package com.velvedex.ncoweb.nova;

/**
 * A name and value pair: one property of a Nova.
 */
public class NPathAttribute
{
    private String name = null;

    private Object value = null;


    public NPathAttribute()
    {
    }


    public NPathAttribute( String name, Object value )
    {
       this.name  = name;
       this.value = value;
    }


    public String getName()
    {
       return name;
    }


    public void setName( String name )
    {
       this.name = name;
    }


    public Object getValue()
    {
       return value;
    }


    public void setValue( Object value )
    {
       this.value = value;
    }
}
