/*
 * An empty holder type with no fields or methods.
 */
package com.sollazo.business.ui.tryst;

class PeriodDialog$ItemHolder {
}
