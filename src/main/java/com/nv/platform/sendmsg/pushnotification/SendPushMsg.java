package com.nv.platform.sendmsg.pushnotification;

import com.nv.platform.sendmsg.common.MessagingException;

/**
 * Push sending contract. The two-argument form leaves the title to the implementation.
 */
public interface SendPushMsg {
	// ---------------------------PUSH NOTIFICATION METHODS-------------------
	/**
	 * Sending push notifications
	 * 
	 * @param uniqueId
	 * @param messageBody
	 * @throws MessagingException
	 */
	public void sendPushMsg(String uniqueId, String messageBody) throws MessagingException;

	/**
	 * Sending push notifications
	 * 
	 * @param uniqueId
	 * @param title
	 * @param messageBody
	 * @throws MessagingException
	 */
	public void sendPushMsg(String uniqueId, String title, String messageBody) throws MessagingException;
}
