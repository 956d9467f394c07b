/*
 * Declares an empty final class with no fields or methods.
 */
package com.sollazo.business.common;

public final class IStatisticsConstants$HomeButton {
  }
