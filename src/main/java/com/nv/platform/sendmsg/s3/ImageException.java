/*
 * Service exception for image operations that carries an ErrorStatusType with its message and,
 * optionally, the underlying cause.
 */
package com.nv.platform.sendmsg.s3;

import com.nv.platform.base.exception.ErrorStatusType;
import com.nv.platform.base.service.BaseServiceException;

public class ImageException extends BaseServiceException {

	private static final long serialVersionUID = -3858074760526705563L;

	public ImageException(ErrorStatusType type, String msg) {
		super(type, msg);
	}

	/**
	 * Passes the cause up so the original failure behind an image error remains in the stack
	 * trace.
	 */
	public ImageException(ErrorStatusType type, String msg, Throwable e) {
		super(type, msg, e);
	}

}
