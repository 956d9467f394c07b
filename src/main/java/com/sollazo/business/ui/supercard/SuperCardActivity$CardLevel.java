package com.sollazo.business.ui.supercard;

import java.io.Serializable;

/**
 * Plain Serializable holder. Both ints stay 0 until set.
 */
public class SuperCardActivity$CardLevel implements Serializable {
    public int level;
    public int min_level;

}
