package com.velvedex.ncoweb.nova;

import java.io.InputStream;
import java.io.Reader;

/**
 * Reads a Nova structure from data in some format.
 */
public abstract class DataParser
{
    /**
     * Three sources for the same format; each returns a Nova or throws ParseException.
     */
    public abstract Nova parseString( String data )
      throws ParseException;

    public abstract Nova parseReader( Reader reader )
      throws ParseException;

    public abstract Nova parseInputStream( InputStream stream )
      throws ParseException;
}
