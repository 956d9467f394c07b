/*
 * A static empty-string check that delegates to StringUtils.isEmpty.
 */
package com.sollazo.business.component;

import com.sollazo.business.utils.StringUtils;

public class BaseController {

	public static boolean isEmpty(String str) {
		return StringUtils.isEmpty(str);
	}
}
