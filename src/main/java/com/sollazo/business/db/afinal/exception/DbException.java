/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.sollazo.business.db.afinal.exception;

public class DbException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public DbException(String msg) {
		super(msg);
	}
}
