package com.nv.platform.sendmsg;

/**
 * 
 * This enum says about the status of the message.
 *
 */
public enum SendMsgStatus {
	/**
	 * Names are stored as text in PendingMsgPojo.status, so renaming one changes the stored
	 * values.
	 */
	NEW, INQUEUE, FAILED, SUCCESS;
}
