/*
 * Creates an empty HashMap whose key and value types are inferred from the assignment target.
 */
package com.sollazo.business.utils;

import java.util.HashMap;

public class MapUtils {

	public static <K, V> HashMap<K, V> newHashMap() {
		return new HashMap<K, V>();
	}

}
