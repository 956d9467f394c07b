/*
 * Carries the message of an error reply in one field.
 */
package com.sollazo.business.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ErrorInfo implements Serializable {
	public String msg;
}
