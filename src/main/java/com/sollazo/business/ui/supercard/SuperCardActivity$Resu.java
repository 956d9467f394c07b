package com.sollazo.business.ui.supercard;

import com.sollazo.business.bean.ErrorBean;

import java.io.Serializable;

/**
 * Gson target for a failure body. error stays null when the body has none.
 */
public class SuperCardActivity$Resu implements Serializable {
    public ErrorBean error;

}
