package com.velvedex.ncoweb.nova;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The XMLDataStorer stores a Nova structure in XML format.
 *
 */

public class XMLDataStorer extends DataStorer implements NCOWebXMLConstants
{
   /**
    * Holds the attributes of the XML declaration, such as encoding. It is synchronized for single
    * calls, and the header loop holds its lock. Its keys are sorted, so encoding comes before
    * standalone.
    */
   protected Map _XMLParameters = Collections
      .synchronizedMap(new TreeMap());

   /**
    * This method stores a Nova structure to a string in XML format.
    * 
    * @param nova
    *            Nova structure to store.
    * @return String containing the stored Nova structure.
    */

   public String storeString(Nova nova)
   {
      StringBuffer out = new StringBuffer();

      // The header is passed as the indent, so it is written just before the root element.
      buildString(nova, out, getBaseXMLHeader());
      return out.toString();
   }

   public String putXMLParameter(String key, String value)
   {
      return (String) _XMLParameters.put(key, value);
   }

   public String getXMLParameter(String key)
   {
      return (String) _XMLParameters.get(key);
   }

   public void putAllXMLParameters(Map map)
   {
      _XMLParameters.putAll(map);
   }

   public String removeXMLParameter(String key)
   {
      return (String) _XMLParameters.remove(key);
   }

   public Set XMLParametersKeySet()
   {
      return _XMLParameters.keySet();
   }

   /**
    * This method stores a Nova structure to a writer in XML format.
    * 
    * @param nova
    *            Nova structure to store.
    * @param writer
    *            Writer to store Nova to.
    * @throws IOException
    *             if an error occurred while storing the Nova.
    */

   public void storeWriter(Nova nova, Writer writer) throws IOException
   {
      writer.write(storeString(nova));
   }

   /**
    * This method stores a Nova structure to an output stream.
    * 
    * @param nova
    *            Nova structure to store.
    * @param stream
    *            Output stream to store to.
    * @throws IOException
    *             if an error occurred while storing the Nova.
    */

   public void storeOutputStream(Nova nova, OutputStream stream)
      throws IOException, UnsupportedEncodingException
   {
      String string = storeString(nova);
      
      // The stream bytes need the "encoding" parameter, which should also match the header written
      // into the document.
      String encoding = (String) _XMLParameters.get("encoding");
      if (encoding == null) {
         throw new UnsupportedEncodingException("No encoding specified");
      }
      
      stream.write(string.getBytes(encoding));
   }

   public String getBaseXMLHeader()
   {
      StringBuffer out = new StringBuffer();

      out.append("<?xml version=\"");
      // Always writes version 1.0.
      out.append(1).append(".").append(0);
      out.append("\" ");

      synchronized (_XMLParameters)
      {
         for (Iterator it = _XMLParameters.keySet().iterator(); it.hasNext();)
         {
            String key = (String) it.next();
            String value = (String) _XMLParameters.get(key);
            // Keys and values are written without escaping, in the keys' sorted order.
            out.append(key).append("=\"").append(value).append("\" ");
         }
      }
      out.append("?>\n");
      return out.toString();
   }

   private synchronized void buildString(Nova nova, StringBuffer out,
                                         String indent)
   {
      out.append(indent);
      String nodeType = nova.getType();
      out.append("<").append(nodeType);

      // handle properties, turn to attributes
      if (nova.getPropertyCount() > 0)
      {
         addAttributesToElement(out, nova);
      }

      // handle contained nova
      if (nova.getNovaCount() > 0)
      {
         // A Nova with children becomes an open and close element pair; one without children
         // becomes a self-closing element.
         out.append(">\n");

         addChildNodes(nova, out);

         out.append("</").append(nodeType).append(">\n");
      }
      else
      {
         out.append("/>\n");
      }

   }

   private void addChildNodes(Nova nova, StringBuffer out)
   {
      Enumeration novae = nova.getNova();
      while (novae.hasMoreElements())
      {
         Nova nextNova = (Nova) novae.nextElement();
         // Children get no indent, so only the root carries the header.
         buildString(nextNova, out, "");
      }
   }

   private void addAttributesToElement(StringBuffer out, Nova nova)
   {
      Enumeration names = nova.getPropertyNames();
      Enumeration values = nova.getPropertyValues();

      while (names.hasMoreElements())
      {
         String name = (String) names.nextElement();
         Object value = values.nextElement();

         addAttribute(out, name, value);
      }
   }

   private void addAttribute(StringBuffer out, String name, Object value)
   {
      out.append(" ");
      out.append(name);
      out.append("=\"");
      // Values are written with String.valueOf, so a null becomes "null" and numbers are written
      // as their text.
      appendAttributeValue(out, String.valueOf(value));
      out.append("\"");
   }

   /**
    * Escapes the five predefined XML entities, so the result is valid inside a double-quoted
    * attribute.
    */
   private void appendAttributeValue(StringBuffer out, String value)
   {
      for (int i = 0; i < value.length(); i++)
      {
         char c = value.charAt(i);
         switch (c)
         {
            case '&':
               out.append("&amp;");
               break;
            case '<':
               out.append("&lt;");
               break;
            case '>':
               out.append("&gt;");
               break;
            case '"':
               out.append("&quot;");
               break;
            case '\'':
               out.append("&apos;");
               break;
            default:
               out.append(c);
               break;
         }
      }
   }
}
