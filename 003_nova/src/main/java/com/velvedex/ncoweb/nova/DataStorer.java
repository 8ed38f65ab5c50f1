package com.velvedex.ncoweb.nova;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Writes a Nova structure as data in some format.
 */
public abstract class DataStorer
{
    /**
     * storeString returns the data; the other two write it and pass on IOException from the
     * destination.
     */
    public abstract String storeString( Nova nova );

    public abstract void storeWriter( Nova nova, Writer writer )
      throws IOException;

    public abstract void storeOutputStream( Nova nova, OutputStream stream )
      throws IOException;
}
