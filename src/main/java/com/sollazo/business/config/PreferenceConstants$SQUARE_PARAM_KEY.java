/*
 * Holds one non-final static string, "square_is_first_come_in", which any code may reassign.
 */
package com.sollazo.business.config;

public class PreferenceConstants$SQUARE_PARAM_KEY {

    public static String squareFirstComeInKey = "square_is_first_come_in";
}
