/*
 * Builds a growable ArrayList from varargs, unlike Arrays.asList, whose list is fixed-size.
 */
package com.sollazo.business.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListUtils {

	@SafeVarargs
	public static <E> List<E> newArrayList(E... elements) {
		return new ArrayList<E>(Arrays.asList(elements));
	}

}
