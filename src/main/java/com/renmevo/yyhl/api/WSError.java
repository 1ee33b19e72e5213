/*
 * Checked exception that carries only a message, with a fixed serialVersionUID because exceptions
 * are serializable.
 */
package com.renmevo.yyhl.api;

/**
 * 网络服务错误
 */
public class WSError extends Exception {

	private static final long serialVersionUID = 1L;

	public WSError(String message) {
		super(message);
	}
}
