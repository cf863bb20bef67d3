package com.nv.platform.base.exception;

/**
 * Kind of failure a BaseServiceException reports to the service's caller.
 */
public enum ErrorStatusType {
	UNPROCESSABLENTITY, INTERNALSERVERERROR, SERVICEUNAVAILABLE
}
