package com.nv.platform.sendmsg;

/**
 * Called once the message's row is deleted and it has left the queue.
 */
public interface SendMsgResultNotifier<T extends SendMsgBaseObj> {
	/**
	 * The callback function that will be called by the Mailer once email sending
	 * is complete with success or failure.
	 * 
	 * 
	 * @param obj
	 *            This is the same object which was sent to Mailer queue.
	 */
	public void sendMsgPerformed(T obj);

}
