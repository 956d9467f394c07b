/*
 * Holds the privacy settings in its options field.
 */
package com.sollazo.business.bean;

public class PrivacyStatusResult {
	public PrivacyBean options;
}
