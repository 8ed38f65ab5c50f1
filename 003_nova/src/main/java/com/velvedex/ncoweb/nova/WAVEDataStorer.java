package com.velvedex.ncoweb.nova;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.Writer;
import java.util.Enumeration;

/**
 * The WAVEDataStorer stores a Nova structure in WAVE format.
 *
 */

public class WAVEDataStorer extends DataStorer
{
   /**
    * This method stores a Nova structure to a string in WAVE format.
    *
    * @param nova Nova structure to store.
    * @return String containing the stored Nova structure.
    */

   public String storeString(Nova nova)
   {
      // Starts at the root with no indent; each nesting level adds two spaces.
      StringBuffer out = new StringBuffer();

      buildString(nova,out,"");
      return out.toString();
   }

   /**
    * This method stores a Nova structure to a writer in WAVE format.
    *
    * @param nova Nova structure to store.
    * @param writer File/stream to store to.
    * @throws IOException if an error occurred while storing the Nova.
    */

   public void storeWriter(Nova nova, Writer writer)
      throws IOException
   {
      writer.write(storeString(nova));
   }

   /**
    * This method stores a Nova structure to an output stream.
    *
    * @param nova Nova structure to store.
    * @param stream Output stream to store to.
    * @throws IOException if an error occurred while storing the Nova.
    */

   public void storeOutputStream(Nova nova, OutputStream stream)
      throws IOException
   {
      // Uses the platform default charset, so non-ASCII output depends on the JVM settings.
      stream.write(storeString(nova).getBytes());
   }

   /**
    * Writes the type, then properties as "(a=1,b=x)", then the children inside braces, one Nova
    * per line.
    */
   private synchronized void buildString(Nova nova, StringBuffer buffer, 
                                         String indent)
   {
      buffer.append(indent);
      buffer.append(nova.getType());

      /* handle properties */
      if (nova.getPropertyCount() > 0)
      {
         buffer.append("(");
         Enumeration names = nova.getPropertyNames();
         Enumeration values = nova.getPropertyValues();

         // The first pair is written without a leading comma, and each later pair is preceded by
         // one. The names and values enumerations are assumed to run in the same order.
         if(names.hasMoreElements())
         {
            String property = (String)names.nextElement();
            Object value = values.nextElement();

            buffer.append(property);
            buffer.append("=");

            // Only Strings are escaped; other values, such as Integers, are written with toString.
            if (value instanceof String)
               buffer.append(checkString((String)value));
            else
               buffer.append(value);
         }

         while (names.hasMoreElements())
         {
            String property = (String)names.nextElement();
            Object value = values.nextElement();

            buffer.append(",");
            buffer.append(property);
            buffer.append("=");

            if (value instanceof String)
               buffer.append(checkString((String)value));
            else
               buffer.append(value);
         }

         buffer.append(")");
      }

      buffer.append("\n");

      /* handle contained nova */
      if (nova.getNovaCount() > 0)
      {
         buffer.append(indent);
         buffer.append("{\n");
         String nextIndent = indent + "  ";
         Enumeration novae = nova.getNova();

         while (novae.hasMoreElements())
         {
            Nova nextNova = (Nova)novae.nextElement();
            buildString(nextNova, buffer, nextIndent);
         }

         buffer.append(indent);
         buffer.append("}\n");
      }
   }

   private String checkString(String string)
   {
      StringBuffer buffer = new StringBuffer(string.length()+15);
      StringReader reader = new StringReader(string);
      int c;
      // Quote starts true, so the flags set below never change the result and every string is
      // quoted.
      boolean quote = true; /* strings are always quoted in WAVE */

      try
      {
         while ((c = reader.read()) != -1)
         {
            switch (c)
            {
               case ' ':
                  quote = true;
                  buffer.append(' ');
                  break;

               case '\\':
                  quote = true;
                  buffer.append("\\\\");
                  break;

               case '\n':
                  quote = true;
                  buffer.append("\\n");
                  break;

               case '"':
                  quote = true;
                  buffer.append("\\\"");
                  break;

               default:

                  /* plain letters and '_' pass as they are; control
                   * characters become unicode escapes
                   */

                  if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') ||
                        (c == '_'))
                  {
                     buffer.append((char)c);
                  }
                  else
                  {
                     quote = true;

                     if (!charSanityCheck((char)c))
                     {
                        String hex = fourCharHex(c);
                        buffer.append("\\u"+hex);
                     }
                     else
                        buffer.append((char)c);
                  }
            }
         }
      }
      catch (IOException e)
      {
         return string;
      }

      // Quoting an empty string keeps it visible as a value, for example name="".
      if (quote || buffer.length() == 0)
      {
         buffer.insert(0,'"');
         buffer.append('"');
      }

      return buffer.toString();
   }

   private String fourCharHex(int c)
   {
      String hex = Integer.toString(c,16);

      // Pads to four digits, so 10 gives "000a", matching the four digits the parser reads.
      switch (4 - hex.length()) /* 4-char hex with leading zeros if nec. */
      {
         case 3:
            hex = "000" + hex;
            break;

         case 2:
            hex = "00" + hex;
            break;

         case 1:
            hex = "0" + hex;
            break;

         case 0: 
         default:
            break;
      }

      return hex;
   }

   private boolean charSanityCheck(char c)
   {
      if (Character.isISOControl(c))
         return false;

      return true;
   }
}
