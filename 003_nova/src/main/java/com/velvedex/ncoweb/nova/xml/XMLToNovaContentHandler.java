package com.velvedex.ncoweb.nova.xml;

import com.velvedex.ncoweb.nova.Nova;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds a Nova tree from SAX2 events: each element becomes a Nova of
 * the element's name, its attributes String properties, and the nested
 * elements its children.
 */
public class XMLToNovaContentHandler extends DefaultHandler
{
   /**
    * The Nova of the elements open so far, the innermost last.
    */
   private ArrayList open = new ArrayList();

   private Nova root = null;

   public void startElement(String uri, String localName, String qName,
                            Attributes attributes)
   {
      // The qualified name is used, so a prefix stays part of the Nova's name.
      Nova nova = new Nova(qName);

      // Attributes are set in the order SAX reports them.
      for (int i = 0; i < attributes.getLength(); i++)
         nova.setProperty(attributes.getQName(i), attributes.getValue(i));

      // The first element becomes the root; every later one is added to the innermost open Nova.
      if (open.isEmpty())
         root = nova;
      else
         ((Nova) open.get(open.size() - 1)).addNova(nova);

      open.add(nova);
   }

   public void endElement(String uri, String localName, String qName)
   {
      // Pops the innermost open Nova without checking its name; the parser's nesting keeps the
      // stack right.
      open.remove(open.size() - 1);
   }

   /**
    * Returns the Nova of the root element.
    */
   public Nova getNova()
   {
      // null until the first element has started.
      return root;
   }
}
