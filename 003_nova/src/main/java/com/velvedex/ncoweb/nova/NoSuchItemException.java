package com.velvedex.ncoweb.nova;

/**
 * Raised when a property or child Nova does not exist.
 */
public class NoSuchItemException extends Exception
{
    public NoSuchItemException( String message )
    {
       // The message is the only detail; no cause is attached.
       super( message );
    }
}
