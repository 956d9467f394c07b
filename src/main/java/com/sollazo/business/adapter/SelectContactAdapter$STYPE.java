package com.sollazo.business.adapter;

/**
 * The operation the picker serves; it decides which symbol checked rows show.
 */
public enum SelectContactAdapter$STYPE {
    DEL,SETM,ADD
}
