/*
 * Unchecked exception that carries, besides its message and optional cause, the ErrorStatusType
 * given at construction. The field is final, so getStatus always returns that same value.
 */
package com.nv.platform.base.service;

import com.nv.platform.base.exception.ErrorStatusType;

/**
 * Unchecked service failure carrying its ErrorStatusType.
 */
public class BaseServiceException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	private final ErrorStatusType status;

	public BaseServiceException(ErrorStatusType status, String message) {
		super(message);
		this.status = status;
	}

	public BaseServiceException(ErrorStatusType status, String message, Throwable cause) {
		super(message, cause);
		this.status = status;
	}

	public ErrorStatusType getStatus() {
		return status;
	}
}
