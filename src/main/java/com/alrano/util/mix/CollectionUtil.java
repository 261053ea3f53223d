package com.alrano.util.mix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CollectionUtil {
	public interface Func<T, R> {
		R apply(T t);
	}

	/**
	 * A new list of the items the function accepts, in their order.
	 */
	public static <T> ArrayList<T> subArrayList(ArrayList<T> list, Func<T, Boolean> func) {
		ArrayList<T> result = new ArrayList<T>();
		for (T item : list) {
			if (func.apply(item)) {
				result.add(item);
			}
		}
		return result;
	}

	public static <T> void addArrayToList(List<T> list, T[] array) {
		Collections.addAll(list, array);
	}
}
