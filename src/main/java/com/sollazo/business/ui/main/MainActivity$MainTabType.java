/*
 * Defines two enum constants, DYNAMIC and MESSAGE, whose ordinals are 0 and 1.
 */
package com.sollazo.business.ui.main;

public enum MainActivity$MainTabType {
    DYNAMIC,
    MESSAGE
}
