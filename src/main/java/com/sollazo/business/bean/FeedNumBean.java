/*
 * Holds four int values, prise, scan, isprise and position, with no behaviour.
 */
package com.sollazo.business.bean;

public class FeedNumBean{

	public int prise;
	public int scan;
	public int isprise;
	public int position;
}
