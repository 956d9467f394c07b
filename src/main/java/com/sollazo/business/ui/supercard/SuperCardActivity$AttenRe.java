package com.sollazo.business.ui.supercard;

import java.io.Serializable;

/**
 * Gson target for a follow response. Only attention is read from it.
 */
public class SuperCardActivity$AttenRe implements Serializable {
    public int attention;
}
