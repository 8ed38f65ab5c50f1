package com.velvedex.ncoweb.nova;

import com.velvedex.ncoweb.nova.xml.XMLToNovaContentHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * The XMLDataParser parses a Nova structure from a text stream in XML format.
 *
 */

public class XMLDataParser extends DataParser
{
   /**
    * The name of the class to be used for parsing the XML
    */
   protected String _XMLParserClass = null;

   /**
    * The parser configured to parse XML.
    */
   protected XMLReader _parser = null;

   /**
    * Create the new XMLDataParser.  The argument is the name of a SAX2
    * XML Parser class compatible with the JAXP APIs.  Any JAXP compatible
    * SAX2 XML Parser may be used.
    */
   public XMLDataParser(String parserClass)
      throws SAXException
   {
      super();
      _XMLParserClass = parserClass;
      // Makes the named SAX2 driver class; a bad name throws SAXException here.
      _parser = XMLReaderFactory.createXMLReader(_XMLParserClass);

      /* do not resolve external entities, where the parser allows it */
      try
      {
         _parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
         _parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      }
      catch (SAXNotRecognizedException | SAXNotSupportedException e)
      {
      }
   }

   /**
    * This method parses a String in XML format into a Nova structure.
    *
    * @param data String containing Nova to be parsed.
    * @throws ParseException if there was an error during parsing process.
    * @return Nova structure parsed.
    */

   public Nova parseString(String data)
      throws ParseException
   {
      return parseReader(new StringReader(data));
   }

   /**
    * This method parses the text read from a stream in Nova format.
    *
    * @param reader Reader to parse.
    * @throws ParseException if there was an error during parsing process.
    */

   public Nova parseReader(Reader reader)
      throws ParseException
   {
      XMLToNovaContentHandler handler = new XMLToNovaContentHandler();
      return getNova(new InputSource(reader), handler);
   }

   public Nova parseInputStream(InputStream stream)
      throws ParseException
   {
      XMLToNovaContentHandler handler = new XMLToNovaContentHandler();
      return getNova(new InputSource(stream), handler);
   }

   /**
    * Synchronized because all calls share one XMLReader, and it is configured with a new handler
    * for each parse.
    */
   protected synchronized Nova getNova(InputSource in,
                                       XMLToNovaContentHandler handler)
      throws ParseException
   {
      _parser.setContentHandler(handler);
      try
      {
         _parser.parse(in);
      }
      catch (IOException e)
      {
         throw new ParseException();
      }
      catch (SAXException e)
      {
         throw new ParseException();
      }
      return handler.getNova();
   }

}
