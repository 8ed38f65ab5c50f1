package com.velvedex.ncoweb.nova;

/**
 * Raised when a child Nova is already attached.
 */
public class ValueExistsException extends Exception
{
    public ValueExistsException( String message )
    {
       // The message is the only detail; no cause is attached.
       super( message );
    }
}
