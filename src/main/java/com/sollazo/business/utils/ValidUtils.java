/*
 * Checks phone numbers and emails against fixed patterns after trimming; null gives false.
 */
package com.sollazo.business.utils;

import java.util.regex.Pattern;

public class ValidUtils {

	/**
	 * Needs a leading 1 followed by exactly ten more digits.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** 11位手机号 */
	public static boolean isValidMobiNumber(String mobile) {
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

}
