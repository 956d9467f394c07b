/*
 * Holds an error reply as a code string and a message string, both public with no defaults.
 */
package com.sollazo.business.bean;

import java.io.Serializable;

/**
 * 
 * <p> * 错误信息 * </p> 
 *
 * 
 */

public class ErrorBean implements Serializable {

	public String code;
	public String message;
}
