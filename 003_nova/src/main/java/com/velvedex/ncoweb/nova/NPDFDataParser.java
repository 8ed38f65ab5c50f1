package com.velvedex.ncoweb.nova;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Parses a data stream in the NPDF binary
 * format into a Nova.
 *@see Nova
 *
 */
public class NPDFDataParser extends DataParser
{

    /**
     * Per-parser scratch state. Strings are decoded from the front of a byte buffer that is kept
     * and reused between reads.
     */
    private class _ParseState
    {
        /**
         * Reusable buffer the parsed strings are read into.
         */
        byte[] buffer = null;


        _ParseState( int size )
        {
            buffer = new byte[ size ];
        }


        /**
         * Replaces the buffer only when it is smaller than size. The old contents are not kept.
         */
        void checkSize( int size )
        {
            if ( buffer.length < size )
            {
              buffer = null;
              buffer = new byte[ size ];
            }
        }
    }




/*
* The  _magic_number stores
* the magic number used to
* identify the doc as nova
* binary format.
*/
static final byte[] MAGIC_NUMBER =
{ (byte)'N',(byte)'P',(byte)'D',(byte)'F'};

/**
* The version number of this NPDF format
*/
static final int NPDF_VERSION = 1;

/**
 * Shared by every parse on this instance. Its buffer keeps the largest size any string has needed
 * so far.
 */
_ParseState  _parser = null;

public static final String DUMMY_STRING = "dummmmmmmmmmmmmy";




public NPDFDataParser()
{
    super();

    // Starting size only. readBytes enlarges the buffer as longer strings arrive.
    _parser = new _ParseState( 1024 );


}




/**
 * Reads a Nova tree from an NPDF stream.
 */
public Nova parseInputStream( InputStream str )
  throws ParseException
{
    DataInputStream bformat = null;
    Nova temp = null;

    /* Get a data input stream */
    if ( str instanceof DataInputStream )
      bformat = ( DataInputStream ) str;
    else
      bformat = new DataInputStream( str );

    // The header must be read in this order: 4-byte magic, int version, charset, then the node
    // tree.
    try
    {
      /* Check the magic number */
      checkMagicNumber( bformat );

      /* Check the version number */
      checkVersionNumber( bformat );

      /** Fetch the IANA character set encoding */
      String charset = getCharset( bformat );

      /* Read in the Nova */
      temp = parseNovaTree( bformat
                          , charset
                          , _parser
                          );


    }catch( IOException ioex )
    {
      // Any IOException becomes a ParseException with no message, including an EOF partway through
      // or an unknown charset name. The stream is not closed here.
      throw new ParseException();
    }

    return temp;
}




/**
 * Parses the root node and checks the end-of-tree marker.
 *
 * @exception ParseException - If the tree cannot be parsed.
 */
private Nova parseNovaTree( DataInputStream bformat
                          , String          charset
                          , _ParseState     parser
                          ) throws ParseException
                                 , IOException
{
    Nova temp = null;
    int  res  = -1;

    /**
     * Parse the tree by creating subsequent levels of the tree.
     */
    temp = parseNode( bformat
                    , parser
                    , charset 
                    );

    /* The the end tree */
    res = bformat.readInt();
    // The root node must be followed by an int -1 end marker. Any other value rejects the whole
    // tree.
    if ( res != -1 )
      throw new ParseException();

    return temp;
}




/**
 * Parses a node with its properties and children.
 */
private Nova parseNode( DataInputStream bformat
                      , _ParseState     parser
                      , String          charset 
                      ) throws ParseException
                             , IOException
{

    // Node layout: int type length and type bytes, int property count, then that many name/value
    // pairs (each an int length plus bytes), then int child count and that many nodes, read
    // recursively.
    Nova    temp    = null;
    int     childCount    = -1;
    int     propertyCount = -1;
    int     length  = -1;

    length  = bformat.readInt();

    // -1 is rejected here as a type length. Other negative lengths are rejected in parseString.
    if ( length == -1 )
      throw new ParseException();


    /* Create a new type node */
    temp = new Nova
    ( parseString( bformat
                 , parser
                 , length
                 , charset
                 )
    );

    /* The number of properties */
    propertyCount = bformat.readInt();
    // A count of zero or below means no properties. A repeated name replaces the earlier value.
    while ( propertyCount > 0 )
    {
        String property = null;
        String value    = null;
        int    len      = -1;

        /* Read the property name and :value: */
        len = bformat.readInt();
        property = parseString( bformat
                              , parser
                              , len
                              , charset 
                              );

        len = bformat.readInt();
        value = parseString( bformat
                           , parser
                           , len
                           , charset
                           );

        /* Set the property */
        temp.setProperty( property, value );

        propertyCount--;
    }


    /* Create all the children */
    childCount = bformat.readInt();
    // A count of zero or below means no children. Nesting depth sets the recursion depth.
    while ( childCount > 0 )
    {
      Nova attatch = parseNode( bformat
                              , parser
                              , charset
                              );

      // Each parsed child is a new instance, so addNova's duplicate check never skips one.
      temp.addNova( attatch );

      childCount--;
    }

    return temp;
}




/**
 * Not supported; always raises ParseException.
 */
public Nova parseReader( java.io.Reader reader) throws ParseException
{

    throw new ParseException();
}




/**
 * Not supported; always raises ParseException.
 */
public Nova parseString( String string) throws ParseException
{
    throw new ParseException();
}




/**
 * Reads a string of the given length from the stream.
 *
 * @exception IOException - If the next string cannot be read.
 * @exception ParseException - If the string cannot be Parsed.
 */
private String parseString( DataInputStream bformat
                         , _ParseState parser
                         , int len
                         , String charset 
                         ) throws IOException                       
                                , ParseException
{
    // A length of 0 yields an empty string.
    if ( len < 0 )
      throw new ParseException();

    /* Read the string into the buffer, growing it as the data arrives */
    parser.buffer = readBytes( bformat, parser.buffer, len );

    /* Build a String from it, in the declared character set if there is one */
    if ( charset == null )
      return new String( parser.buffer, 0, len );

    // An unsupported charset name throws UnsupportedEncodingException, which is an IOException.
    return new String( parser.buffer, 0, len, charset );
}




/**
 * Reads the character set name from the stream.
 * @return java.lang.String
 */
private String getCharset( DataInputStream bformat )
  throws IOException
{
    String charsetname = null;
    byte[] charset     = null;

    int len = bformat.readInt();

    // A negative length means no charset is declared, so the result is null and strings use the
    // platform default.
    if ( len >= 0 )
    {
       charset = readBytes( bformat, new byte[ 0 ], len );
       try
       {
           charsetname = new String( charset, 0, len, "UTF-8" );           
       }
       catch ( UnsupportedEncodingException ex )
       {;}
    }

    // Surrounding whitespace in the declared name is dropped before it is used as a charset.
    if ( charsetname != null )
      charsetname = charsetname.trim();
      
    return charsetname;
}




/**
 * Reads len bytes into the buffer, enlarging it only as the
 * bytes are actually received from the stream.
 */
private static byte[] readBytes( DataInputStream bformat
                               , byte[]          buffer
                               , int             len
                               ) throws IOException
{
    // Reads exactly len bytes or throws EOFException. The buffer grows only after it is full, so a
    // large declared length alone allocates at most 1024 bytes until data arrives.
    int filled = 0;

    while ( filled < len )
    {
        if ( filled == buffer.length )
        {
            // Doubles the buffer, with at least 1024 bytes and never more than len. The long math
            // keeps the doubling from overflowing. Example: len 5000 from a 1024 buffer grows to
            // 2048, then 4096, then 5000.
            byte[] larger = new byte[ (int) Math.min( len
                                    , Math.max( buffer.length * 2L, 1024L ) ) ];
            System.arraycopy( buffer, 0, larger, 0, filled );
            buffer = larger;
        }

        // Asks only for the bytes still missing up to len. The count is always positive here.
        int n = bformat.read( buffer, filled, Math.min( len, buffer.length ) - filled );
        if ( n < 0 )
          throw new EOFException();

        filled += n;
    }

    return buffer;
}




/**
 * Checks the format version number.
 * @param bformat java.io.DataInputStream
 * @exception ParseException If the version does not match.
 */
private void checkVersionNumber( DataInputStream bformat )
  throws IOException
        ,ParseException
{
    /* See if we have the correct version number */
    if ( NPDF_VERSION == bformat.readInt() )
      return;

    // The version must equal NPDF_VERSION exactly.
    throw new ParseException();
}




/**
 * Checks the magic number at the start of the stream.
 */
private void checkMagicNumber( DataInputStream bformat )
  throws IOException
       , ParseException
{
    /* Ensure the first four bytes match */
    if ( MAGIC_NUMBER[ 0 ] == bformat.read() &&
         MAGIC_NUMBER[ 1 ] == bformat.read() &&
         MAGIC_NUMBER[ 2 ] == bformat.read() &&
         MAGIC_NUMBER[ 3 ] == bformat.read()
       )
    {
        /* If this is a match ok */
        return;
    }


    /* Not ok, raise the parse exception */
    throw new ParseException();
}
}
