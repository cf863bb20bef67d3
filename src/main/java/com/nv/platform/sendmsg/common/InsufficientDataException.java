/*
 * Defines an unchecked exception that MailMsgObj's constructors throw when setting or validating a
 * mail object's data fails.
 */
package com.nv.platform.sendmsg.common;

public class InsufficientDataException extends RuntimeException {
	
	private static final long serialVersionUID = 4581700910687555677L;

	public InsufficientDataException(String msg, Throwable cause) {
		super(msg, cause);
	}	
	
	public InsufficientDataException(String message) {
        super(message);
    }
}
