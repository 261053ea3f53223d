package com.alrano.util.mix;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class JavaUtil {

	/**
	 * A new instance (no-arg constructor) of the class given as type argument index of the first
	 * generic interface or generic superclass found on the object's class or its superclasses. A
	 * generic argument such as AsyncResult&lt;String&gt; gives its raw class.
	 */
	public static Object createGenericArgumentObject(Object obj, int index) {
		for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
			for (Type type : c.getGenericInterfaces()) {
				if (type instanceof ParameterizedType) {
					return newInstance(((ParameterizedType) type).getActualTypeArguments()[index]);
				}
			}
			if (c.getGenericSuperclass() instanceof ParameterizedType) {
				return newInstance(((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[index]);
			}
		}
		throw new RuntimeException("no generic argument on " + obj.getClass().getName());
	}

	static Object newInstance(Type type) {
		if (type instanceof ParameterizedType) {
			type = ((ParameterizedType) type).getRawType();
		}
		try {
			return ((Class<?>) type).newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
