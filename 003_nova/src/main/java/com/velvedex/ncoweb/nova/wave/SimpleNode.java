package com.velvedex.ncoweb.nova.wave;

/**
 * A node of the tree that RawParser builds from WAVE text.
 * Its type is the JJTree node id, and its value is the text of the token it was built from.
 */
public class SimpleNode implements Node
{
   protected Node parent;
   protected Node[] children;
   protected int id;
   protected Object value;

   public SimpleNode(int i)
   {
      id = i;
   }

   public void jjtOpen()
   {
   }

   public void jjtClose()
   {
   }

   public void jjtSetParent(Node n)
   {
      parent = n;
   }

   public Node jjtGetParent()
   {
      return parent;
   }

   public void jjtAddChild(Node n, int i)
   {
      if (children == null)
      {
         // The array is sized to just fit index i, so lower slots stay null until their children
         // are added.
         children = new Node[i + 1];
      }
      else if (i >= children.length)
      {
         // Grows to exactly i + 1: adding at 4 to two slots gives five, with 2 and 3 null.
         Node c[] = new Node[i + 1];
         System.arraycopy(children, 0, c, 0, children.length);
         children = c;
      }
      children[i] = n;
   }

   public Node jjtGetChild(int i)
   {
      // With no children added, children is null and this throws NullPointerException.
      return children[i];
   }

   public int jjtGetNumChildren()
   {
      // Counts slots, including null ones left by adding out of order.
      return (children == null) ? 0 : children.length;
   }

   public int getId()
   {
      return id;
   }

   /**
    * Returns the node type: 0 file, 1 statement, 2 node, 3 argument list,
    * 4 argument, 5 name, 6 string, 7 value.
    */
   public int getNodeType()
   {
      return id;
   }

   public Object getValue()
   {
      return value;
   }

   public void setValue(Object value)
   {
      this.value = value;
   }
}
