/*
 * Declares an empty generic interface with no members to implement.
 */
package com.sollazo.business.ui.main;

public interface BaseActivity$DataLocal<String> {
}
