/*
 * Fills every hook of SendMsgBaseWorkerThread for PushMsgObj with fixed values. Objects, names and
 * the callback are null, and the queue length is zero. Every boolean hook returns false, and both
 * log hooks are empty.
 */
package com.nv.platform.sendmsg.pushnotification;

import com.nv.platform.base.dao.PersistenceException;
import com.nv.platform.sendmsg.SendMsgBaseObj;
import com.nv.platform.sendmsg.SendMsgBaseWorkerThread;
import com.nv.platform.sendmsg.SendMsgResultNotifier;

public class SendPushMsgWorkerThread extends SendMsgBaseWorkerThread<PushMsgObj> {

	@Override
	public SendMsgBaseObj getObjectFromXml(Integer objId) throws InterruptedException, PersistenceException {
		return null;
	}

	@Override
	public int getMaxQueueLength() {
		return 0;
	}

	/**
	 * Returns false without sending anything, whatever msgObj holds.
	 */
	@Override
	protected boolean performsendMsg(PushMsgObj msgObj) {
		return false;
	}

	// ------------------------IMPLEMENTATION------------------------------
	@Override
	protected SendMsgResultNotifier<PushMsgObj> getCallbackObj(PushMsgObj msgObj) {
		return null;
	}

	@Override
	protected void logSuccess(PushMsgObj msgObj) {
	}

	@Override
	protected void logFailure(PushMsgObj msgObj) {

	}

	@Override
	protected String getCommunicationType() {
		return null;
	}

	@Override
	protected boolean isInjectable() {
		return false;
	}

	/**
	 * Returns false and stores nothing, so this class adds no push message to any queue.
	 */
	@Override
	protected boolean addToQueue(PushMsgObj msgObj) throws PersistenceException {

		return false;
	}

	// ----------------------------GETTER------------------------------
	@Override
	public String getThreadName() {
		return null;
	}
}
