/*
 * A JSON array that delegates every List operation to its wrapped list field and adds typed
 * getters that convert an element on read through fastjson's TypeUtils. The primitive getters
 * return zero or false for a null element, while most boxed and object getters pass null on to
 * TypeUtils. equals and hashCode come from the wrapped list, and clone copies the element
 * references into a new ArrayList. toJavaList converts each element with the global ParserConfig
 * into a new list.
 */
package com.bytedance.bdtracker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public class JsonArray
  extends JSON
  implements List<Object>, Cloneable, RandomAccess, Serializable
{
  /**
   * Every List method below forwards here, so a JsonArray holds no elements of its own.
   */
  public final List<Object> list;
  /**
   * Transient, so neither this nor innerObject is kept by Java serialization; both are only stored
   * and returned here.
   */
  public transient Type componentType;
  public transient Object innerObject;
  
  public JsonArray()
  {
    this.list = new ArrayList(10);
  }
  
  public JsonArray(int initialCapacity)
  {
    this.list = new ArrayList(initialCapacity);
  }
  
  public JsonArray(List<Object> list)
  {
    // Keeps the given list itself rather than a copy, so changes made through either reference
    // show in both.
    this.list = list;
  }
  
  public void setComponentType(Type componentType)
  {
    this.componentType = componentType;
  }

@Override
public void add(int index, Object element) {
	this.list.add(index, element);
}

@Override
public boolean add(Object e) {
	return this.list.add(e);
}

@Override
public boolean addAll(int index, Collection<? extends Object> c) {
	return this.list.addAll(index, c);
}

@Override
public boolean addAll(Collection<? extends Object> c) {
	return this.list.addAll(c);
}

@Override
public void clear() {
	this.list.clear();
}

@Override
public boolean contains(Object o) {
	return this.list.contains(o);
}

@Override
public boolean containsAll(Collection<?> c) {
	return list.containsAll(c);
}

@Override
public Object get(int index) {
	return this.list.get(index);
}

@Override
public int indexOf(Object o) {
	return list.indexOf(o);
}

@Override
public boolean isEmpty() {
	return this.list.isEmpty();
}

@Override
public Iterator<Object> iterator() {
	return this.list.iterator();
}

@Override
public int lastIndexOf(Object o) {
	return this.list.lastIndexOf(o);
}

@Override
public ListIterator<Object> listIterator() {
	return this.list.listIterator();
}

@Override
public ListIterator<Object> listIterator(int index) {
	return this.list.listIterator(index);
}

@Override
public Object remove(int index) {
	return this.list.remove(index);
}

@Override
public boolean remove(Object o) {
	return this.list.remove(o);
}

@Override
public boolean removeAll(Collection<?> c) {
	return this.list.removeAll(c);
}

@Override
public boolean retainAll(Collection<?> c) {
	return this.list.retainAll(c);
}

@Override
public Object set(int index, Object element) {
	return this.list.set(index,element);
}

@Override
public int size() {
	return this.list.size();
}

@Override
public List<Object> subList(int fromIndex, int toIndex) {
	return list.subList(fromIndex, toIndex);
}

@Override
public Object[] toArray() {
	return list.toArray();
}

@Override
public <T> T[] toArray(T[] a) {
	return list.toArray(a);
}
  
  public Type getComponentType()
  {
    return this.componentType;
  }
  
  public Object getInnerObject()
  {
    return this.innerObject;
  }
  
  public void setInnerObject(Object o)
  {
    this.innerObject = o;
  }
  
  public JSONObject getJsonObject(int index)
  {
    // An element that is not yet a JsonObject is converted by toJSON and cast. The converted value
    // is not stored back, and a different result type throws ClassCastException.
    Object obj = this.list.get(index);
    if (obj instanceof JSONObject) {
      return (JSONObject)obj;
    }
    return (JSONObject)toJSON(obj);
  }
  
  /**
   * Works like getJsonObject but expects toJSON to return a JsonArray; any other result type makes
   * the cast throw ClassCastException.
   */
  public JsonArray getJsonArray(int index)
  {
    Object obj = this.list.get(index);
    if (obj instanceof JsonArray) {
      return (JsonArray)obj;
    }
    return (JsonArray)toJSON(obj);
  }
  
  public boolean getBoolean(int index)
  {
    // get delegates to the list, so an index outside 0..size()-1 throws IndexOutOfBoundsException
    // before any conversion.
    Object obj = get(index);
    if (obj == null) {
      return false;
    }
    return TypeUtils.castToBoolean(obj);
  }
  
  public Boolean getBooleanBox(int index)
  {
    // Unlike the other boxed getters, a null element returns null here without calling
    // TypeUtils.
    Object obj = get(index);
    if (obj == null) {
      return null;
    }
    return TypeUtils.castToBoolean(obj);
  }
  
  public byte getByte(int index)
  {
    Object obj = get(index);
    if (obj == null) {
      return 0;
    }
    return TypeUtils.castToByte(obj);
  }
  
  public Byte getByteBox(int index)
  {
    // The boxed getters pass a null element straight to TypeUtils, so their result for null
    // depends on it.
    return TypeUtils.castToByte(get(index));
  }
  
  public short getShort(int index)
  {
    Object obj = get(index);
    if (obj == null) {
      return 0;
    }
    return TypeUtils.castToShort(obj);
  }
  
  public Short getShortBox(int index)
  {
    return TypeUtils.castToShort(get(index));
  }
  
  /**
   * A null element and a stored 0 both give 0, so this getter cannot tell a missing value from a
   * zero.
   */
  public int getInt(int index)
  {
    Object obj = get(index);
    if (obj == null) {
      return 0;
    }
    return TypeUtils.castToInt(obj);
  }
  
  public Integer getIntegerBox(int index)
  {
    return TypeUtils.castToInt(get(index));
  }
  
  public float getFloat(int index)
  {
    Object obj = get(index);
    if (obj == null) {
      return 0.0F;
    }
    return TypeUtils.castToFloat(obj);
  }
  
  public Float getFloatBox(int index)
  {
    return TypeUtils.castToFloat(get(index));
  }
  
  public double getDouble(int index)
  {
    Object obj = get(index);
    if (obj == null) {
      return 0.0D;
    }
    return TypeUtils.castToDouble(obj);
  }
  
  public Double getDoubleBox(int index)
  {
    return TypeUtils.castToDouble(get(index));
  }
  
  public long getLong(int index)
  {
    Object obj = get(index);
    if (obj == null) {
      return 0L;
    }
    return TypeUtils.castToLong(obj);
  }
  
  public Long getLongBox(int index)
  {
    return TypeUtils.castToLong(get(index));
  }
  
  /**
   * No null check here: a null element goes to TypeUtils as is, the same as in the BigDecimal,
   * BigInteger and String getters.
   */
  public Date getDate(int index)
  {
    return TypeUtils.castToDate(get(index));
  }
  
  public BigDecimal getBigDecimal(int index)
  {
    return TypeUtils.castToBigDecimal(get(index));
  }
  
  public BigInteger getBigInteger(int index)
  {
    return TypeUtils.castToBigInteger(get(index));
  }
  
  public String getString(int index)
  {
    return TypeUtils.castToString(get(index));
  }
  
  public <T> T getObject(int index, Class<T> cls)
  {
    // Reads the list directly and lets TypeUtils build an instance of cls from the element.
    Object value = this.list.get(index);
    return TypeUtils.castToJavaBean(value, cls);
  }

@Override
public Object clone() {
	// Shallow: the new list is a separate ArrayList, but nested arrays and objects are shared, and
	// componentType and innerObject are not carried over.
	return new JsonArray(new ArrayList(this.list));
}

@Override
public boolean equals(Object obj) {
	// Compares the wrapped list with obj, so a JsonArray equals any List that holds equal elements
	// in the same order.
	return list.equals(obj);
}

@Override
public int hashCode() {
	return list.hashCode();
}

public <T> List<T> toJavaList(Class<T> type)
  {
    // This local list shadows the field; the result is a new ArrayList, and the JsonArray itself
    // is left unchanged.
    List<T> list = new ArrayList(size());
    ParserConfig config = ParserConfig.getGlobalInstance();
    // Iterates through this object's iterator, which is the wrapped list's, converting each
    // element to type with the global config.
    for (Object item : this) {
      list.add(TypeUtils.cast(item, type, config));
    }
    return list;
  }
}
