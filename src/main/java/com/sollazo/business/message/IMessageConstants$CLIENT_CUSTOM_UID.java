/*
 * Declares an empty final class with no fields or methods.
 */
package com.sollazo.business.message;

public final class IMessageConstants$CLIENT_CUSTOM_UID {
}
