/*
 * Produces random identifiers: UUID strings with or without dashes, and numbers passed through
 * Math.abs from one shared SecureRandom.
 */
package com.sollazo.business.utils;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * 生成各种唯一id
 */
public class Identities {

	private static final SecureRandom random = new SecureRandom();

	/** 带-的uuid */
	public static String uuid() {
		return UUID.randomUUID().toString();
	}

	/** 不带-的uuid */
	public static String randomId() {
		// Removing the four dashes leaves 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static long randomLong() {
		return Math.abs(random.nextLong());
	}

	public static int randomInt() {
		return Math.abs(random.nextInt());
	}
}
