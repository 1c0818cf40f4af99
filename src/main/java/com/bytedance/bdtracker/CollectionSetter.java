/*
 * A fastjson FieldDeserializer that stores a parsed value into a container rather than into a bean
 * field. Each constructor fills exactly one target (a list slot, a map key or a collection), and
 * setValue checks the map, then the collection, then falls back to the list. parseField is empty,
 * so this object does its work through setValue.
 */
package com.bytedance.bdtracker;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.deserializer.FieldDeserializer;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class CollectionSetter extends FieldDeserializer {
	public final DefaultJSONParser context;
	public final int              index;

	public final List       list;
	public final Object     key;
	public final Map        map;
	public final Collection collection;

	public CollectionSetter(DefaultJSONParser context, List list, int index) {
		// The superclass gets null class and field info because no real field is written.
		super(null, null, 0);

		this.context = context;
		this.index = index;
		this.list = list;

		this.key = null;
		this.map = null;
		this.collection = null;
	}

	@Override
	public void parseField(DefaultJSONParser context, Object object, Type type, Map<String, Object> fieldValues) {

	}

	@Override
	public void setValue(Object object, Object value) {
		if (map != null) {
			map.put(key, value);
		} else if (collection != null) {
			collection.add(value);
		} else {
			// In the list case, index must lie within the list's bounds, or List.set throws.
			list.set(index, value);

			// keep the backing array of a typed JsonArray in step with the list
			if (list instanceof JsonArray) {
				JsonArray jsonArray = (JsonArray) list;
				Object    inner     = jsonArray.getInnerObject();
				if (inner != null) {
					int length = Array.getLength(inner);
					// The backing array is updated only when it is long enough; for example, with
					// an inner array of length 2 and index 3, the list changes but the array does
					// not.
					if (length > index) {
						if (jsonArray.getComponentType() != null) {
							// The value is converted to the array's component type with the
							// parser's config so that Array.set receives an element of that type;
							// this path reads context, which only the list constructor sets.
							value = TypeUtils.cast(value, jsonArray.getComponentType(), context.config);
						}

						Array.set(inner, index, value);
					}
				}
			}
		}
	}

	public CollectionSetter(Map map, Object key) {
		super(null, null, 0);

		this.context = null;
		this.index = -1;
		this.list = null;

		this.key = key;
		this.map = map;
		this.collection = null;

	}

	public CollectionSetter(Collection collection) {
		super(null, null, 0);

		this.context = null;
		this.index = -1;
		this.list = null;

		this.key = null;
		this.map = null;
		this.collection = collection;
	}
}
