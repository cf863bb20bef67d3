/*
 * Defines an unchecked exception that SendEmailMsgWorkerThread.addToQueue throws when saving a
 * message or adding it to the in-memory queue fails.
 */
package com.nv.platform.sendmsg.common;

public class QueueOperationException extends RuntimeException {
	
	private static final long serialVersionUID = 2228174316107490202L;

	public QueueOperationException(String msg, Throwable cause) {
		super(msg, cause);
	}	
	
	public QueueOperationException(String message) {
        super(message);
    }
}
