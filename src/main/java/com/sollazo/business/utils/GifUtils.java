/*
 * Declares GifUtils, a class with no members.
 */
package com.sollazo.business.utils;

public class GifUtils {
}
