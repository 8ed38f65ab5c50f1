package com.velvedex.ncoweb.nova;

/**
 * Raised when data cannot be parsed into a Nova.
 */
public class ParseException extends Exception
{
    public ParseException()
    {
       // Carries no message and no cause.
       super();
    }
}
