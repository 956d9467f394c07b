package com.sollazo.business.config;

public class Constants$From {

    /**
     * 0 marks self and 1 the other side, for both source and target.
     */
    public static int sourceOther = 1;
    public static int sourceSelf = 0;
    public static int targetOther = 1;
    public static int targetSelf = 0;

}
