/*
 * Declares an empty public class with no fields or methods.
 */
package com.sollazo.business.message;

public class IMessage$RecommendType {
}
