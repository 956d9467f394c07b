package com.sollazo.business.adapter;

/**
 * checked and selectable drive getItemViewType; selectable false overrides checked.
 */
public class SelectContactAdapter$UserBean {
    public String uid;
    public String name;
    public boolean checked = false;
    public boolean selectable = true;
}
