/*
 * Defines the service exception that pairs an ErrorStatusType with its message; SendEmailMsgmpl's
 * three-argument sendProxyMail wraps template body failures in it with UNPROCESSABLENTITY.
 */
package com.nv.platform.sendmsg.common;

import com.nv.platform.base.exception.ErrorStatusType;
import com.nv.platform.base.service.BaseServiceException;

public class MessagingException extends BaseServiceException{
	
	private static final long serialVersionUID = 1L;
	public MessagingException(ErrorStatusType status, String message) {
        super(status, message);
    }
    
    public MessagingException(ErrorStatusType status, String message, Throwable e) {
        super(status, message, e);
    }
}
