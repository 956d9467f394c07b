/*
 * Envelope for a request reply with an id and a result or error kept as Object. Callers must check
 * and cast these themselves; ErrorInfo gives a shape for error details.
 */
package com.sollazo.business.bean;

import java.io.Serializable;

public class FirstRequest implements Serializable {

    public String id;
    public Object result;
    public Object error;

    public static class ErrorInfo implements Serializable {
    	final FirstRequest owner;
        public ErrorInfo(FirstRequest owner) {
    		this.owner = owner;
		}
		/**
		 * Object rather than a number or string, so a code of either kind fits.
		 */
		public Object code;
        public String message;
        public String method;
        public Object params[];
        public String extra;
    }

}
