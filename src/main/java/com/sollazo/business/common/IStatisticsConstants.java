/*
 * Declares an empty public class with no fields or methods.
 */
package com.sollazo.business.common;

public class IStatisticsConstants {

}
