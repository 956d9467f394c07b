/*
 * Gson target for the apply reply read in submitApply: success flag, error, and the new join
 * state.
 */
package com.sollazo.business.ui.huodong;

import com.sollazo.business.bean.ErrorBean;

import java.io.Serializable;

public class DynamicArticlescrapDetailActivity$BMResult implements Serializable {
    public ErrorBean error;
    public int join_state;
    public String join_state_tips;
    public int success;
}
