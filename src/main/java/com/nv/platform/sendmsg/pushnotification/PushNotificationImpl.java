/*
 * Sends push notifications by posting a MessageContent, addressed to one registration id, to
 * GCMActions with the auth key given at construction. Both sendPushMsg forms build content through
 * createContent, and the two-argument form uses a fixed title. On any failure they record a
 * CRITICAL health report with the key masked, then throw MessagingException with
 * SERVICEUNAVAILABLE. No retry is attempted, and check reports NORMAL whatever happened.
 */
package com.nv.platform.sendmsg.pushnotification;

import com.nv.platform.base.dao.PersistenceException;
import com.nv.platform.base.exception.ErrorStatusType;
import com.nv.platform.base.health.HealthListener;
import com.nv.platform.base.health.HealthMonitor;
import com.nv.platform.base.health.HealthStatusType;
import com.nv.platform.log.api.NVLogFormatter;
import com.nv.platform.log.api.NVLogger;
import com.nv.platform.log.impl.NVLoggerAPIFactory;
import com.nv.platform.sendmsg.common.MessagingException;

import java.util.Date;

public abstract class PushNotificationImpl extends HealthListener implements SendPushMsg {
	NVLogger logger = NVLoggerAPIFactory.getLogger(PushNotificationImpl.class);
	private String googleAuthKey;

	public PushNotificationImpl(String googleAuthKey) {
		this.googleAuthKey = googleAuthKey;
	}


	@Override
	public void sendPushMsg(String uniqueId, String messageBody) throws MessagingException {

		// Content is built before the try, so an exception from createContent propagates directly
		// and is not reported to health.
		MessageContent content = createContent(uniqueId, "YNW", messageBody);
		try {
			GCMActions.post(googleAuthKey, content);
		} catch (Exception e) {
			reportHealth(e, googleAuthKey, uniqueId, "", messageBody);
			// The original exception is not attached as the cause; its message survives only in
			// the health record.
			throw new MessagingException(ErrorStatusType.SERVICEUNAVAILABLE, "Push notification sending failed");
		}
	}

	@Override
	public void sendPushMsg(String uniqueId, String title, String messageBody) throws MessagingException {

		MessageContent content = createContent(uniqueId, title, messageBody);
		try {
			GCMActions.post(googleAuthKey, content);
		} catch (Exception e) {
			// As in the two-argument form, failure is reported to health and then thrown.
			reportHealth(e, googleAuthKey, uniqueId, title, messageBody);
			throw new MessagingException(ErrorStatusType.SERVICEUNAVAILABLE, "Push notification sending failed");
		}
	}

	/**
	 * Static so it can be called without an instance; the content targets exactly one registration
	 * id.
	 */
	public static MessageContent createContent(String uniqueId, String title, String messageBody) {

		MessageContent c = new MessageContent();
		c.addRegId(uniqueId);
		c.createData(title, messageBody);
		return c;
	}

	/**
	 * This will report the health; the auth key itself is not recorded.
	 * 
	 * @param e
	 * @param googleAuthKey
	 * @param uniqueId
	 * @param title
	 * @param messageBody
	 */
	private void reportHealth(Exception e, String googleAuthKey, String uniqueId, String title, String messageBody) {
		try {
			HealthMonitor healthMonitor = new HealthMonitor(HealthStatusType.CRITICAL, e.getMessage(), "","[{\"key\":\"googleAuthKey\",\"value\":\""+"***"+"\"},{\"key\":\"uniqueId\",\"value\":\""+uniqueId+"\"},{\"key\":\"Title\",\"value\":\""+title+"\"},{\"key\":\"Message Body\",\"value\":\""+messageBody+"\"}]");
			reportHealth(healthMonitor);
		} catch (PersistenceException e1) {
			logger.error(new NVLogFormatter("Error while saving health of push notification", e1));
		}
	}

	public HealthMonitor check(Date lastPollTime) {
		// Returns NORMAL with an empty detail string, since this class keeps no success or failure
		// counts.
		return new HealthMonitor(HealthStatusType.NORMAL,"");
	}

}
