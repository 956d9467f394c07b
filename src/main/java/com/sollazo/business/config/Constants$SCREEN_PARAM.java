/*
 * Holds two mutable static ints, 1280 wide by 720 high until any code reassigns them.
 */
package com.sollazo.business.config;

public class Constants$SCREEN_PARAM {

    public static int screenHeight = 720;
    public static int screenWidth = 1280;

}
