/*
 * Holds a single message string and nothing else.
 */
package com.sollazo.business.bean;

/**
 * 是否可以认识界面刷新
 *
 */
public class OttoBeanForMaybeKnowRefresh{

	public String message;
	
}
