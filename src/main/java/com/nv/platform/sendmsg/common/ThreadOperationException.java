/*
 * Defines an unchecked exception that carries a message and, through its first constructor, a
 * cause.
 */
package com.nv.platform.sendmsg.common;

public class ThreadOperationException extends RuntimeException{
	
	private static final long serialVersionUID = 7511040656003576257L;

	public ThreadOperationException(String msg, Throwable cause) {
		super(msg, cause);
	}	
	
	public ThreadOperationException(String message) {
        super(message);
    }
}
