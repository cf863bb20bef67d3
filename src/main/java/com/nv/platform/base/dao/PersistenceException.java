package com.nv.platform.base.dao;

/**
 * Checked failure of a storage operation.
 */
public class PersistenceException extends Exception {

	private static final long serialVersionUID = 1L;

	public PersistenceException(String message, Throwable cause) {
		super(message, cause);
	}
}
