/*
 * Sends templated emails through EmailSender using the stored access and secret keys, and reports
 * delivery health. Each public send method looks up a template by MailType and takes the subject
 * from it. It builds or takes the body and hands both to performsendMsg with a fresh CallBack that
 * counts retries. performsendMsg catches every send failure, logs it and reports a CRITICAL health
 * record, and for retryable kinds it calls itself again, so delivery failures never reach the
 * caller. Success and failure counters are shared across calls and drained by check.
 */
package com.nv.platform.sendmsg.email;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.simpleemail.model.MessageRejectedException;
import com.amazonaws.services.sns.model.NotFoundException;
import com.nv.platform.base.dao.PersistenceException;
import com.nv.platform.base.exception.ErrorStatusType;
import com.nv.platform.base.health.HealthListener;
import com.nv.platform.base.health.HealthMonitor;
import com.nv.platform.base.health.HealthStatusType;
import com.nv.platform.log.api.NVLogFormatter;
import com.nv.platform.log.api.NVLogger;
import com.nv.platform.log.impl.NVLoggerAPIFactory;
import com.nv.platform.sendmsg.common.MessagingException;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.mail.SendFailedException;
import javax.mail.internet.AddressException;

public class SendMessageImpl extends HealthListener implements SendEmailMsg {
	NVLogger logger = NVLoggerAPIFactory.getLogger(SendMessageImpl.class);
	private List<EmailTemplate> templates;
	private String mailFrom;
	protected String accessKey;
	protected String secretKey;
	/**
	 * Atomic so that concurrent sends and check calls do not lose updates; it rises once per
	 * successful attempt and is reset by check.
	 */
	private AtomicInteger successMailcount = new AtomicInteger(0);
	/**
	 * Incremented in reportHealth once per failed attempt, so a single send that fails four times
	 * adds four.
	 */
	private AtomicInteger failureMailcount = new AtomicInteger(0);

	@Override
	public void send(MailType type, String email, long userId) throws MessagingException, PersistenceException, IOException {
		String messageBody;

		EmailTemplate currentTemplate = null;
		// Requires setTemplates to have been called first; the first template whose uniqueId
		// matches wins, so later duplicates are ignored.
		for (EmailTemplate template : templates) {
			if (template.uniqueId() == type) {
				currentTemplate = template;
				break;
			}
		}

		if (currentTemplate == null) {
			// NotFoundException is an unchecked Amazon SDK exception, so it escapes without being
			// declared or wrapped.
			throw new NotFoundException("Email Template does not match");
		}

		String subject = currentTemplate.getSubject();

		try {
			messageBody = currentTemplate.createDefaultEmailBody(userId, email);
			performsendMsg(subject, messageBody, email, new CallBack());
		} catch (IOException e) {
			throw new MessagingException(ErrorStatusType.INTERNALSERVERERROR, "Email sending failed" , e);

		}catch(PersistenceException e1){
			throw new MessagingException(ErrorStatusType.INTERNALSERVERERROR, "Email sending failed" , e1);

		}
	}

	@Override
	public void send(MailType type, String email, long userId, String messageBody) throws MessagingException, IOException, PersistenceException {

		EmailTemplate currentTemplate = null;
		for (EmailTemplate template : templates) {
			if (template.uniqueId() == type) {
				currentTemplate = template;
				break;
			}
		}

		if (currentTemplate == null) {
			throw new NotFoundException("Email Template does not match");
		}

		String subject = currentTemplate.getSubject();
		// Wraps the caller's body with the template; unlike the other overload, IOException and
		// PersistenceException from here propagate unwrapped.
		String message = currentTemplate.createEmailBody(userId,email,messageBody);
		performsendMsg(subject, message, email, new CallBack());
	}

	/**
	 * The attempt count lives in callback across recursive calls. The first attempt runs at
	 * repeatCount 0, and each retryable failure below 3 increments it and recurses. Counts 0, 1, 2
	 * and 3 give at most four attempts, after which the last failure is only logged and reported.
	 */
	private void performsendMsg(String subject, String messageBody, String to, CallBack callback) {
		try {
			System.out.println("repeatCount in email:" + callback.getRepeatCount());
			EmailSender.sendAmazonEmail(accessKey, secretKey, to, mailFrom, subject, messageBody);
			successMailcount.getAndIncrement();
		} catch (AddressException e) {
			logger.error(new NVLogFormatter("AddressException ", e));
			reportHealth(e,to,mailFrom);
		} catch (MessageRejectedException e) {
			logger.error(new NVLogFormatter("MessageRejectedException", e));
			reportHealth(e,to,mailFrom);
		} catch (SendFailedException | AmazonClientException e) {
			logger.error(new NVLogFormatter("Unable to execute HTTP request by AWS/Send Failed Exception", e));
			reportHealth(e,to,mailFrom);
			if (callback.getRepeatCount() < 3) {
				callback.incrementRepeatCount();
				performsendMsg(subject, messageBody, to, callback);
			}
		} catch (javax.mail.MessagingException e) {
			logger.error(new NVLogFormatter("Email send operation failed", e));
			reportHealth(e,to,mailFrom);
			if (callback.getRepeatCount() < 3) {
				callback.incrementRepeatCount();
				performsendMsg(subject, messageBody, to, callback);
			}
		} catch (Exception e) {
			logger.error(new NVLogFormatter("Email sending failed", e));
			reportHealth(e,to,mailFrom);
			if (callback.getRepeatCount() < 3) {
				callback.incrementRepeatCount();
				performsendMsg(subject, messageBody, to, callback);
			}
		}
	}

	/**
	 * The failure is counted before anything else, so the counter rises even when saving the
	 * health record fails; the record carries the exception message plus recipient and sender as
	 * key/value JSON.
	 */
	private void reportHealth(Exception e, String emailTo, String emailFrom) {
		failureMailcount.getAndIncrement();
		logger.info("In report health");
		try {
			HealthMonitor healthMonitor = new HealthMonitor(HealthStatusType.CRITICAL, e.getMessage(), "","[{\"key\":\"Email to\",\"value\":\""+emailTo+"\"},{\"key\":\"Email from\",\"value\":\""+emailFrom+"\"}]");
			reportHealth(healthMonitor);
		} catch (PersistenceException e1) {
			logger.error(new NVLogFormatter("Error while saving health of email", e1));
		}
	}

	/**
	 * Drains both counters with getAndSet(0), so each report covers the sends since the previous
	 * check; the status is NORMAL whatever the failure count.
	 */
	public HealthMonitor check(Date lastPollTime) {
		return new HealthMonitor(HealthStatusType.NORMAL,"[{\"key\":\"Success count\",\"value\":\""+successMailcount.getAndSet(0)+"\"},{\"key\":\"Failure count\",\"value\":\""+failureMailcount.getAndSet(0)+"\"}]");
	}

	public int getComponentId() {
		return 0;
	}
	/**
	 * Created fresh for each send so that retry counts never carry over from one message to
	 * another.
	 */
	public static class CallBack {
		int repeatCount = 0;

		public int getRepeatCount() {
			return repeatCount;
		}

		public void incrementRepeatCount() {
			this.repeatCount++;
		}
	}

	@Override
	public void sendProxyMail(MailType type, String email, long userId)
	    throws MessagingException {
		EmailTemplate currentTemplate = null;
		for (EmailTemplate template : templates) {
			if (template.uniqueId() == type) {
				currentTemplate = template;
				break;
			}
		}

		if (currentTemplate == null) {
			throw new NotFoundException("Email Template does not match");
		}
		String subject = currentTemplate.getSubject();

		try {
			String messageBody = currentTemplate.createDefaultEmailBody(
			    userId, email);
			// Delivers to a fixed proxy recipient rather than email; email is used only to build
			// the body.
			performsendMsg(subject, messageBody, "proxytest@mail.example", new CallBack());
		} catch (IOException e) {
			throw new MessagingException(
			    ErrorStatusType.INTERNALSERVERERROR,
			    "Email sending failed", e);

		} catch (PersistenceException e1) {
			throw new MessagingException(
			    ErrorStatusType.INTERNALSERVERERROR,
			    "Email sending failed", e1);

		}
	}

	@Override
	public void sendProxyMail(MailType type, String email, long userId,
	                           String msgBody) throws MessagingException,
	    PersistenceException, IOException {
		EmailTemplate currentTemplate = null;
		for (EmailTemplate template : templates) {
			if (template.uniqueId() == type) {
				currentTemplate = template;
				break;
			}
		}

		if (currentTemplate == null) {
			throw new NotFoundException("Email Template does not match");
		}
		String subject = currentTemplate.getSubject();
		// msgBody goes out as given, and the template supplies only the subject, unlike send,
		// which wraps the body with createEmailBody.
		performsendMsg(subject, msgBody, "proxytest@mail.example", new CallBack());
	}
	public List<EmailTemplate> getTemplates() {
		return templates;
	}

	public void setTemplates(List<EmailTemplate> templates) {
		this.templates = templates;
	}

	public String getMailFrom() {
		return mailFrom;
	}

	public void setMailFrom(String mailFrom) {
		this.mailFrom = mailFrom;
	}

	public String getAccessKey() {
		return accessKey;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}
}
