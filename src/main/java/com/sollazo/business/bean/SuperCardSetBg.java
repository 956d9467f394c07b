/*
 * Holds the single url value for a card background.
 */
package com.sollazo.business.bean;

import java.io.Serializable;

public class SuperCardSetBg implements Serializable {

    public String url;

}
