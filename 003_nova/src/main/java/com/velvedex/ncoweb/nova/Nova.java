package com.velvedex.ncoweb.nova;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * A node in a tree, holding a type, a set
 * of named properties and a list of child
 * Nova objects.
 */

public  class Nova 
  implements Serializable
            ,Cloneable
{
    /**
     * Holds the type of this Nova.
     */
    private String novaType = null;


    /**
     * A list of references to the
     * children of this Nova.
     */
    private ArrayList children = null;


    /**
     * A hashtable indexed by properties
     */
    private HashMap propertiesHash = null;

  
    /**
     * The list of NovaChangeListeners.
     */
    private Vector _listeners = null;
 


    public Nova()
    {
       /* Construct an empty Nova */
       novaType = new String();
       children = new ArrayList();
       propertiesHash = new HashMap();       
    }



    public Nova( String type )
    {
       // A null type throws NullPointerException here.
       novaType = new String( type );       
       children = new ArrayList();
       propertiesHash = new HashMap();       
    }





    public int getChildrenCount()
    {
       return children.size();
    }


    public List getChildrenSet()
    {
       // Shallow copy: reordering it leaves this Nova alone, but the child objects are shared.
       return (List) children.clone();
    }




    public NPathAttribute getAttributeByName( String name )
    {
      Object value = null;    
      NPathAttribute attrib = new NPathAttribute();

      // A null name gives an attribute with neither name nor value set. A missing property gives a
      // null value.
      if ( name != null )
      {
         value = propertiesHash.get( name );
         attrib.setName( name );
         attrib.setValue( value );
      } 
             
      return attrib;
    }



    

    public List getAttributeSet()
      throws ConcurrentModificationException
    {
      List returnList = new ArrayList();

      String name = null;
      Object value = null;

      /* build the list using the name and value of each kvpair */
      for ( Iterator i = propertiesHash.keySet().iterator(); i.hasNext(); )
      {
          name   = (  String )i.next();         
          value =  propertiesHash.get( name );                                 
          returnList.add( new NPathAttribute(  name, value ));                     
      }    

      return returnList;
    }



    public Object getAttributeValueByName( String name )
    {
      Object value = null;
      
      if ( name != null )
         value = propertiesHash.get( name );

      return value;
    }



    
    public int getAttributeCount()
    {
      return propertiesHash.size();
    }



    /**
     * Make a copy of this Nova.
     * The properties are copied by
     * reference and the child Nova
     * objects are copied recursively.
     *
     * @return com.velvedex.ncoweb.nova.Nova
     * @exception CloneNotSupportedException If the copy fails.
     */
    public Nova copy()
      throws CloneNotSupportedException
    {
        // Copies the type and property references, then copies each child recursively. Listeners
        // are not copied.
        super.clone();

        try
        {             
           Nova clone = new Nova( novaType );
           
           /* Run through the properties */
           Enumeration sourceName = getPropertyNames();
           while ( sourceName.hasMoreElements() )
           {
               String name = ( String ) sourceName.nextElement();

               /* Clone each property */
               clone.setProperty( name, getProperty( name ) );
           }
           
           /* Run through all the child Nova objects */
           for ( int count = 0; count < getNovaCount(); count++ )
           {
               Nova c = getNovaAt( count ).copy();
               clone.addNova( c );
           }

           return clone;
        }
        catch (  Exception ex  )
        {
            // Failures while copying a child surface as CloneNotSupportedException carrying the
            // original message.
            throw new CloneNotSupportedException ( ex.getMessage() );
        }
    }




    /**
     * Returns the Nova type.
     *
     * @return java.lang.String
     */
    public String getType()
    {
       return novaType;
    }



  
    /**
     * Sets the Nova type.
     * The new type MUST not be
     * null or an exception will
     * be raised.
     *
     * @param type java.lang.String
     * @exception NullPointerException If the type is null.
     */
    public void setType( String type )
    {
       if ( type == null )
         throw new NullPointerException();

       novaType = type;
    }




    /**
     * Returns the value of
     * a property. If a property
     * named 'key' does not
     * exist, an exception is raised.
     *
     * @param key java.lang.String
     * @return java.lang.Object
     * @exception NoSuchItemException If a property named 'key' doesn't exist.
     */
    public Object getProperty( String key )
      throws NoSuchItemException
    {
      // Throws NullPointerException for a null key and NoSuchItemException for an absent one.
      validatePropertyKey( key );

      return propertiesHash.get( key );
    }




    /**
     * Returns the the value of
     * a property named 'key'.
     * If the property query
     * is unsuccessful, the 
     * default value is returned.
     *
     * @param key java.lang.String
     * @param defaultValue java.lang.Object
     * @return java.lang.Object
     */
    public Object getProperty( String key, Object defaultValue )
    {
      Object value = null;

      value = propertiesHash.get( key );
      // setProperty refuses null values, so null here can only mean the key is absent.
      if ( value == null )
        return defaultValue;

      return value;
    }




    /**
     * Sets a property within this
     * Nova, or replaces an existing property
     * with 'key'. This method
     * will raise NullPointerException if
     * either the key or value is null.
     *
     * @param key java.lang.String
     * @param value java.lang.Object
     * @exception NullPointerException If either the key or value are null.
     */
    public void setProperty( String key, Object value )
    {
      if ( key == null || value == null )
        throw new NullPointerException();

      propertiesHash.put ( key, value );
    }




    /**
     * Removes the property reference
     * named 'key'. The method will
     * raise NoSuchItemException if the
     * property does not exist.
     *
     * @param key java.lang.String
     * @exception NoSuchItemException If a property named 'key' cannot be found.
     */
    public void removeProperty( String key )
      throws NoSuchItemException
    {
      validatePropertyKey( key );
      propertiesHash.remove( key );   
    }




    /**
     * Returns a list of property
     * references, ie. names.
     *
     * @return Enumeration
     */
    public Enumeration getPropertyNames()
    {
        // Snapshot of the names, so changing properties during the enumeration does not affect it.
        return( new ArrayEnumerator( propertiesHash.keySet().toArray() ) );
    }




    /**
     * Returns a list of the properies
     * references ie. their values.
     *
     * @return java.util.Enumeration
     */
    public java.util.Enumeration getPropertyValues()
    {
        /* Return a list of Values */
        return( new ArrayEnumerator( propertiesHash.values().toArray() ) );
    }




    /**
     * Returns a list of the Nova 
     * children in this Nova. 
     *
     *
     * @return java.util.Enumeration
     */
    public java.util.Enumeration getNova()
    {
        return( new ArrayEnumerator( children.toArray() ) );
    }




    /**
     * Removes the child reference
     * from the children list. 
     *
     * @param item the child Nova
     * @exception NoSuchItemException If the item is not a child.
     */
    public void removeNova( Nova item )
      throws NoSuchItemException
    {
      int index = -1;

      /* Check the item is valid */
      validateNovaChild( item );


      /* Fetch its index */
      index = getNovaIndex( item );

      /* Remove from child list */
      children.remove( item );
      children.trimToSize();

      /* Inform observers */
      fireNovaRemovedEvent( index );
    }




    /**
     * Informs the listeners that a child was removed.
     * @param index the index of the removed child
     */
    protected void fireNovaRemovedEvent( int index )
    {
        /* Check channel is not unattatched */
        if ( _listeners == null )
          return;


        /* Construct the event */
        NovaChangeEvent evt = 
        new NovaChangeEvent
        ( this
        , index
        , 1
        , null
        );


        /* Inform everyone */
        for ( int count = 0; count < _listeners.size(); count++ )
        {
            NovaChangeListener l = 
            ( NovaChangeListener ) _listeners.get( count );

            l.novaRemoveUpdate( evt );
        }
    }




    /**
     * Inserts a new child Nova
     * into this Nova.
     *
     * @param item the child Nova
     * @exception NullPointerException If the Nova is null.
     */
    public void addNova( Nova item )
    {
      /* Cannot add null child */
      if ( item == null )
        throw new NullPointerException();


      /* Check if the child aready exists */
      if ( children.contains( item ))
        return;
      

      /* Attempt to add */
      if ( children.add( item ))
        fireNovaAddedEvent( children.size()-1 );
    }




    /**
     * Informs the listeners that a child was inserted.
     * @param index the index of the inserted child
     */
    protected void fireNovaAddedEvent( int index )
    {
        /* Check channel is not unattatched */
        if ( _listeners == null )
          return;


        /* Construct the event */
        NovaChangeEvent evt = 
        new NovaChangeEvent
        ( this
        , index
        , 0
        , null
        );


        /* Inform everyone */
        for ( int count = 0; count < _listeners.size(); count++ )
        {
            NovaChangeListener l = 
            ( NovaChangeListener ) _listeners.get( count );

            l.novaInsertUpdate( evt );
        }
    }




    /**
     * Inserts a new child before an existing child.
     * @param item the existing child Nova
     * @param newChild the Nova to insert
     * @exception ValueExistsException If newChild is already a child.
     */
    public void addBeforeNova( Nova item, Nova newChild )
      throws NoSuchItemException
            ,ValueExistsException
    {
        validateNovaChild( item );


        if ( newChild == null )
          throw new NullPointerException();


        // newChild goes at item's current index, moving item and everything after it one place
        // later.
        if ( !children.contains( newChild ) )
        {
            int indexOf = children.indexOf( item );
            children.add( indexOf, newChild );
            fireNovaAddedEvent( indexOf );
            return;
        }

        throw new ValueExistsException( "Child already exists" );
    }




    /**
     * @return int the number of children
     */
    public int getNovaCount()
    {
      return children.size();
    }



 
    public List getChildrenByName( String name )
      throws ConcurrentModificationException
    {
       List returnList = new ArrayList( getNovaCount() );
       String childname = null;
       Nova child = null;
 
       // A null name gives an empty list. Types must match exactly, case included.
       if ( name != null )
       {
           for ( Iterator i = children.iterator(); i.hasNext(); )
           {              
              child = ( Nova )i.next();
              childname = child.getType();
              if ( name.equals( childname ))
                returnList.add( child );              
           }

           return returnList;
       }
      
       return returnList;
    }




    /**
     * @param item the child Nova
     * @return int
     * @exception NoSuchItemException If the item is not a child.
     */
    public int getNovaIndex( Nova item )
      throws NoSuchItemException
    {
      validateNovaChild( item );

      return children.indexOf( item );
    }




    /**
     * @return int the number of properties
     */
    public int getPropertyCount()
    {
      return propertiesHash.size();
    }




    /**
     * @param at int
     * @return Nova
     * @exception ArrayIndexOutOfBoundsException If the index is invalid.
     */
    public Nova getNovaAt( int at )
      throws ArrayIndexOutOfBoundsException
    {
      validateNovaChildIndex( at );

      return( Nova ) children.get( at );
    }



    public Nova setNovaAt( int at, Nova item )
      throws ArrayIndexOutOfBoundsException
    {
      validateNovaChildIndex( at );

      Nova original = ( Nova ) children.set( at, item );
  
      // Returns the replaced child. Listeners get a change event at the same index.
      fireNovaChangedEvent( at );

      return original;
    }
   


    protected void fireNovaChangedEvent( int index )
    {
        /* Check channel is not unattatched */
        if ( _listeners == null )
          return;


        /* Construct the event */
        NovaChangeEvent evt = 
        new NovaChangeEvent
        ( this
        , index
        , 2
        , null
        );


        /* Inform everyone */
        for ( int count = 0; count < _listeners.size(); count++ )
        {
            NovaChangeListener l = 
            ( NovaChangeListener ) _listeners.get( count );

            l.novaChangeUpdate( evt );
        }
    }




    /**
     * @param at int
     * @exception ArrayIndexOutOfBoundsException If the index is invalid.
     */
    public void removeNovaAt( int at )
      throws ArrayIndexOutOfBoundsException
    {
      validateNovaChildIndex( at );

      children.remove( at );

      /* Inform observers */
      fireNovaRemovedEvent( at );
    }




    /**
     * @param item the Nova to insert
     * @param at int
     * @exception ArrayIndexOutOfBoundsException If the index is invalid.
     */
    public void addNovaAt( Nova item, int at )
      throws ArrayIndexOutOfBoundsException
    {
      /* Inserting at the end is valid */
      if ( at != children.size() )
        validateNovaChildIndex( at );

      children.add( at, item );

      /* Inform observers */
      fireNovaAddedEvent( at );
    }




    /**
     * @param key java.lang.String
     * @exception NoSuchItemException If no property named 'key' exists.
     */
    private void validatePropertyKey( String key )
      throws NoSuchItemException
    {
      if ( key == null )
        throw new NullPointerException();


      if ( !propertiesHash.containsKey( key ))
        throw new NoSuchItemException
          ( new StringBuffer()
               .append( "No such property: " )
               .append( key ).toString()
          );
    }




    /**
     * @param item the Nova to check
     * @exception NoSuchItemException If the item is not a child.
     */
    private void validateNovaChild( Nova item )
      throws NoSuchItemException
    {
      if ( item == null )
        throw new NullPointerException();


      if ( !children.contains( item ))
        throw new NoSuchItemException( "No such child Nova attatched" );
    }




    /**
     * @param at int
     * @exception ArrayIndexOutOfBoundsException If the index is out of range.
     */
    private void validateNovaChildIndex( int at )
      throws ArrayIndexOutOfBoundsException
    {
      // Valid range is 0 to count-1. Example: with 3 children, index 3 fails with "Invalid index:
      // 3".
      if ( at < 0 || at >= children.size() )
        throw new ArrayIndexOutOfBoundsException
          ( new StringBuffer()
               .append( "Invalid index: " )
               .append( at )
               .toString() 
         );
    }




    /**
     * @return java.lang.String
     */
    public String toString()
    {
      StringBuffer modelBuob = new StringBuffer();


      modelBuob.append( super.toString() )
               .append( "\n" );

      // One line per node, with each level indented by "| ". Example: a "table" root with one
      // "row" child holding id=7 prints "+-table()" and then "| +-row(id=7,  )". The first line is
      // Object.toString.
      recursiveToString( modelBuob, "", this );

      return modelBuob.toString();
    }




    /**
     * @param buob java.lang.StringBuffer
     */
    private void recursiveToString( StringBuffer buob, String depth, Nova item )
    {
      int nChildren = item.getNovaCount();


      buob.append( depth )
          .append( "+-" )
             .append( item.getType() )
    .append( "(" );


      /* Print all properties out */
      Enumeration propnames  = item.getPropertyNames();
      // Names and values are paired by position. This holds because both come from the same
      // unchanged map.
      Enumeration propvalues = item.getPropertyValues();
      while ( propnames.hasMoreElements() )
      {
          buob.append( propnames.nextElement() )
              .append( "=" )
              .append( propvalues.nextElement() )
              .append( ",  " );
      }


      buob.append( ")" )
          .append( "\n" );


      for ( int count = 0; count < nChildren; count++ )
      {
          recursiveToString( buob
                           , new StringBuffer()
                               .append( depth )
                               .append( "| " )
                               .toString()
                           , item.getNovaAt ( count )
                           );
      }
    }




    /**
     * Walks a fixed array snapshot, so changes to the Nova do not affect an enumeration already
     * taken.
     */
    private class ArrayEnumerator implements Enumeration
    {
        Object[] _array    = null;


        int     _position = 0;
        

   	public ArrayEnumerator ( Object[] array )
        {
            _array = array;
            _position = 0;
        }




	public boolean hasMoreElements ()
        {
            return _position < _array.length;
        }




	public Object nextElement ()
            throws NoSuchElementException
        {
            try{
            // Reading past the end surfaces as NoSuchElementException.
            return _array[ _position++ ];}
            catch ( Exception ex ){ throw new NoSuchElementException (ex.getMessage());}
        }
    }




    /**
     * Add a NovaChangeListener to this Nova.
     *
     * @param l NovaChangeListener
     */
    public void addChangeListener( NovaChangeListener l )
    {
        /* Lazy instantiate the list */
        if ( _listeners == null )
          _listeners = new Vector();

        // Duplicates are kept, so a listener added twice receives each event twice.
        _listeners.add( l );
    }




    /**
     * remove a NovaChangeListener from this
     * Nova. If the listener is not
     * attatched, this operation does nothing.
     *
     * @param l NovaChangeListener
     */
    public void removeChangeListener( NovaChangeListener l )
    {
        // Vector.remove drops only the first occurrence.
        if ( _listeners != null )
          _listeners.remove( l );
    }
}
