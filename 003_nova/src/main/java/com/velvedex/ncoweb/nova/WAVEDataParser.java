package com.velvedex.ncoweb.nova;

import com.velvedex.ncoweb.nova.wave.RawParser;
import com.velvedex.ncoweb.nova.wave.RawParserTreeConstants;
import com.velvedex.ncoweb.nova.wave.SimpleNode;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

/**
 * The WAVEDataParser parses a Nova structure from a text stream in WAVE format.
 *
 */

public class WAVEDataParser extends DataParser
{

   /**
    * Wraps the string in a reader so string input follows the same path as reader input.
    */
   public Nova parseString(String data) 
      throws ParseException
   {
      return parseReader(new StringReader(data));
   }

   public Nova parseReader(Reader reader)
      throws ParseException
   {
      RawParser parser = new RawParser(reader);
      SimpleNode node = null;
      Nova nova = new Nova();

      try 
      {
         node = parser.parseTree();
         // The root node is expected to be a file node; a node type outside 0 to 5 is ignored by
         // the dispatcher, leaving the Nova empty.
         visitSimpleNode(node,nova); 
      }
      catch (com.velvedex.ncoweb.nova.wave.ParseException e)
      {
         // The wave parser's own exception is replaced by this package's ParseException, so its
         // message and position are not passed on.
         throw new ParseException();
      }

      return nova;
   }
	
   public Nova parseInputStream(InputStream input)
      throws ParseException
   {
      RawParser parser = new RawParser(input);
      SimpleNode node = null;
      Nova nova = new Nova();

      try
      {
         node = parser.parseTree();
         visitSimpleNode(node, nova);
      }
      catch (com.velvedex.ncoweb.nova.wave.ParseException e)
      {
         throw new ParseException();
      }

      return nova;
   }

   /**
    * Dispatches on the node type; an unlisted type, including a value, falls through with nothing
    * done.
    */
   private void visitSimpleNode(SimpleNode node, Nova nova)
   {
      switch (node.getNodeType())
      {
         case RawParserTreeConstants.JJTFILE:
            visitFileNode(node,nova);
            break;

         case RawParserTreeConstants.JJTSTATEMENT:
            visitStatementNode(node,nova);
            break;

         case RawParserTreeConstants.JJTNODE:
            visitNodeNode(node,nova);
            break;

         case RawParserTreeConstants.JJTARGUMENTLIST:
            visitArgumentListNode(node,nova);
            break;

         case RawParserTreeConstants.JJTARGUMENT:
            visitArgumentNode(node,nova);
            break;

         case RawParserTreeConstants.JJTNAME:
            visitNameNode(node,nova);
            break;
      }
   }

   private void visitFileNode(SimpleNode node, Nova nova)
   {
      SimpleNode child;
      int children;

      /* Logically a file is a single node, and is only processed as one.
       * However in practice, say you include a file in the middle of a
       * series of nova which are relative (not inner-hierarchy), then
       * we do need to parse a file as a multiple node. Hence we check
       * how many child nodes a file has.
       */

      children = node.jjtGetNumChildren();
      // A file with no children leaves the Nova untouched. The first child fills the given Nova,
      // and each later child becomes a new Nova added beneath it.
      if (children > 0)
      {
         if (children == 1) /* true in most cases */
         {
            child = (SimpleNode) node.jjtGetChild(0);
            visitSimpleNode(child,nova);
         }
         else 
         {
            child = (SimpleNode) node.jjtGetChild(0);
            visitSimpleNode(child,nova);

            for (int i=1;i<children;i++) /* process the other children */
            {
               Nova next = new Nova();
               child = (SimpleNode) node.jjtGetChild(i);
               visitSimpleNode(child,next);
               nova.addNova(next);
            }
         }
      }
   }

   private void visitStatementNode(SimpleNode node, Nova nova)
   {
      SimpleNode child;
      int children;

      children = node.jjtGetNumChildren();

      // An empty statement leaves the Nova untouched.
      if (children < 1) 
         return;

      child = (SimpleNode) node.jjtGetChild(0);
      visitSimpleNode(child,nova);

      // Statements after the first become contained Nova, so "a b c" gives a with b and c as its
      // children.
      for (int i=1;i<children;i++)
      {
         Nova next = new Nova();
         child = (SimpleNode) node.jjtGetChild(i);
         visitSimpleNode(child,next);
         nova.addNova(next);
      }
   }

   private void visitNodeNode(SimpleNode node, Nova nova)
   {
      SimpleNode child;
      int children;
      
      children = node.jjtGetNumChildren();
      if (children < 1) 
         return;

      // All children of a node write into the same Nova, so a name and an argument list together
      // set its type and properties.
      child = (SimpleNode) node.jjtGetChild(0);
      visitSimpleNode(child,nova);

      for (int i=1;i<children;i++)
      {
         child = (SimpleNode) node.jjtGetChild(i);
         visitSimpleNode(child,nova);
      }
   }

   private void visitNameNode(SimpleNode node, Nova nova)
   {
      nova.setType((String)node.getValue());
   }

   private void visitArgumentListNode(SimpleNode node, Nova nova)
   {
      SimpleNode child;
      int children;

      children = node.jjtGetNumChildren();

      for (int i=0;i<children;i++)
      {
         child = (SimpleNode) node.jjtGetChild(i);
         visitSimpleNode(child,nova);
      }
   }

   /**
    * Only an argument with exactly two children, a name and a value, sets a property; any other
    * shape is skipped without error.
    */
   private void visitArgumentNode(SimpleNode node, Nova nova)
   {
      SimpleNode child;
      int children;
      Object value = null;
      String name = null;

      if (nova == null)
         throw new NullPointerException();

      children = node.jjtGetNumChildren();
      if (children != 2)
         return;

      for (int i=0;i<children;i++)
      {
         child = (SimpleNode) node.jjtGetChild(i);

         switch (child.getNodeType())
         {
            case RawParserTreeConstants.JJTNAME:
               name = (String) child.getValue();
               break;

            // A value such as "42" is stored as an Integer, while "4x" stays a String.
            case RawParserTreeConstants.JJTVALUE: /* an integer if it parses as one */
               try
               {
                  int integer = Integer.parseInt((String)child.getValue());
                  value = new Integer(integer);
               }
               catch (NumberFormatException e)
               {
                  value = child.getValue();
               }
               break;

            // Every other child type is treated as a string literal and has its quotes and escapes
            // decoded.
            default:
               value = processString(child.getValue().toString());
               break;
         }
      }

      // A missing name or value means no property is set.
      if (name == null || value == null)
      {
         return;
      }

      nova.setProperty(name,value);
   }

   /**
    * Returns the text without its surrounding quotes and with escapes decoded. An empty string
    * throws at the first charAt.
    */
   private String processString(String string)
   {
      if (string == null)
         return null;

      int pos1 = 0, pos2 = 0, pos3;
      String original = string;
      StringBuffer buffer = null;
      boolean initialised = false;

      /* First of all, let's strip off the quotes */

      if (string.charAt(0) == '"')
         string = string.substring(1,string.length()-1);

      /* Now we'll go through the escape sequences to check for 
       * foul behaviour.
       */

      while ((pos1 = string.indexOf('\\',pos2)) != -1)
      {
         // The buffer is made only when a backslash is found, so text without escapes is returned
         // as it is.
         if (!initialised)
         {
            initialised = true;
            buffer = new StringBuffer(original.length());
         }

         buffer.append(string.substring(pos2,pos1)); /* append up to '\' */

         try
         {
            pos1++;

            switch(string.charAt(pos1))
            {
               case 'n':
                  buffer.append('\n');
                  break;

               case '"':
                  buffer.append('\"');
                  break;

               case '\\':
                  buffer.append('\\');
                  break;

               case 'u': /* handle unicode chars. */
                  pos3 = pos1 + 1;
                  pos1 += 4;
                  String hex = string.substring(pos3,pos1+1);

                  try
                  {
                     char hexchar = (char)Integer.parseInt(hex,16);
                     buffer.append(hexchar);
                  }
                  catch (NumberFormatException e) { }
                  break;

               default: /* unknown escape: keep the character */
                  buffer.append(string.charAt(pos1));
                  break;
            }
         }
         catch (IndexOutOfBoundsException e)
         {
            /* malformed sequence: stop processing escapes, and keep it from its '\' on */
            pos2 = string.indexOf('\\',pos2);
            break;
         }

         /* now advance the other position */
         pos2 = pos1+1; /* move beyond processed char */
      }

      // Adds the text after the last escape handled, or from a malformed escape on.
      if (initialised == true)
         buffer.append(string.substring(pos2));

      if (buffer != null)
         return buffer.toString();
      else
         return string;
   }
}
