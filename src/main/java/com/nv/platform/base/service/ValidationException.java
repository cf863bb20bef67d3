/*
 * BaseServiceException for refused input. The caller chooses the ErrorStatusType, and no cause is
 * attached.
 */
package com.nv.platform.base.service;

import com.nv.platform.base.exception.ErrorStatusType;

/**
 * Input that a service refuses.
 */
public class ValidationException extends BaseServiceException {

	private static final long serialVersionUID = 1L;

	public ValidationException(ErrorStatusType status, String message) {
		super(status, message);
	}
}
