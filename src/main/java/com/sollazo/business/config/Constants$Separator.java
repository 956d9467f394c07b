/*
 * Declares a final class with no fields or methods; it carries no data.
 */
package com.sollazo.business.config;

public final class Constants$Separator {
}
