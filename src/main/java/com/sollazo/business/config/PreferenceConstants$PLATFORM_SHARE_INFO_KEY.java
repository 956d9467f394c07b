/*
 * Declares a non-final class with no fields or methods; it holds no values.
 */
package com.sollazo.business.config;

public class PreferenceConstants$PLATFORM_SHARE_INFO_KEY {
}
