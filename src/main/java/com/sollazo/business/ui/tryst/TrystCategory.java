/*
 * Plain data holder for an integer id and a name, with public fields and no behaviour.
 */
package com.sollazo.business.ui.tryst;

public class TrystCategory {
	public int id;
	public String name;
}
