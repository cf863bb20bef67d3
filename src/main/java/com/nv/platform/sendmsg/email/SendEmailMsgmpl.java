/*
 * Builds template-based email messages and hands them to the mail worker. Each method finds the
 * template for the MailType, takes its subject and callback id, sets the body and passes a
 * MailMsgObj to mailThread.addSendMsgObj. The sender is an empty string, which validate accepts
 * and the email worker replaces with its own mailFrom. The proxy variants address
 * MailSettings.PROXY_MAIL instead of the given address.
 */
package com.nv.platform.sendmsg.email;

import com.amazonaws.services.sns.model.NotFoundException;
import com.nv.platform.base.dao.PersistenceException;
import com.nv.platform.base.exception.ErrorStatusType;
import com.nv.platform.sendmsg.SendMsgBaseObj;
import com.nv.platform.sendmsg.SendMsgBaseWorkerThread;
import com.nv.platform.sendmsg.SendMsgCallbackEnum;
import com.nv.platform.sendmsg.common.MessagingException;

import java.io.IOException;
import java.util.List;

public final class SendEmailMsgmpl implements SendEmailMsg {

	private SendMsgBaseWorkerThread<SendMsgBaseObj> mailThread;
	private List<EmailTemplate> templates;

	@Override
	public void send(MailType type, String to, long userId)
			throws MessagingException, PersistenceException, IOException {
		EmailTemplate currentTemplate = getTemplate(type);

		String subject = currentTemplate.getSubject();
		SendMsgCallbackEnum msgCallBack = currentTemplate.getMsgCallBack();
		// Company and chain ids are 0, and store and attachment are null; the empty body is
		// replaced by the template body before queuing.
		SendMsgBaseObj obj = new MailMsgObj(subject, "", to, "", 0, 0, null,
				msgCallBack.getId(), null);

		String messageBody = currentTemplate.createDefaultEmailBody(userId, to);
		obj.setBody(messageBody);
		mailThread.addSendMsgObj(obj);		
	}

	public SendMsgBaseWorkerThread<SendMsgBaseObj> getMailThread() {
		return mailThread;
	}

	public void setMailThread(SendMsgBaseWorkerThread<SendMsgBaseObj> mailThread) {
		this.mailThread = mailThread;
	}

	public List<EmailTemplate> getTemplates() {
		return templates;
	}

	public void setTemplates(List<EmailTemplate> templates) {
		this.templates = templates;
	}

	@Override
	public void sendProxyMail(MailType type, String email, long userId)
			throws MessagingException {
		EmailTemplate currentTemplate = getTemplate(type);
		String subject = currentTemplate.getSubject();
		SendMsgCallbackEnum msgCallBack = currentTemplate.getMsgCallBack();
		SendMsgBaseObj obj = new MailMsgObj(subject, "", MailSettings.PROXY_MAIL,
				"", 0, 0, null, msgCallBack.getId(), null);

		try {
			// The body is built for the given address and id, but the message goes to the proxy
			// mailbox.
			String messageBody = currentTemplate.createDefaultEmailBody(userId,
					email);
			obj.setBody(messageBody);
			mailThread.addSendMsgObj(obj);
			
		} catch (PersistenceException | IOException e) {
			throw new MessagingException(ErrorStatusType.UNPROCESSABLENTITY,
					"Email sending failed", e);
		} 
	}

	/**
	 * The caller's text is merged into the template body.
	 */
	@Override
	public void send(MailType type, String emailAddress, long id,
			String messageBody) throws MessagingException, IOException, PersistenceException {
		EmailTemplate currentTemplate = getTemplate(type);
		SendMsgBaseObj obj = new MailMsgObj(currentTemplate.getSubject(), "", emailAddress, "", 0, 0, null,
				currentTemplate.getMsgCallBack().getId(), null);
		obj.setBody(currentTemplate.createEmailBody(id, emailAddress, messageBody));
		mailThread.addSendMsgObj(obj);
	}

	/**
	 * The body is sent as given, with the template's subject, to MailSettings.PROXY_MAIL.
	 */
	@Override
	public void sendProxyMail(MailType type, String emailAddress, long id,
			String messageBody) throws MessagingException,
			PersistenceException, IOException {
		EmailTemplate currentTemplate = getTemplate(type);
		mailThread.addSendMsgObj(new MailMsgObj(currentTemplate.getSubject(), messageBody, MailSettings.PROXY_MAIL,
				"", 0, 0, null, currentTemplate.getMsgCallBack().getId(), null));
	}

	/**
	 * Searches the list in order and returns the first template whose uniqueId equals the type;
	 * for example, reset returns the first reset template.
	 */
	private EmailTemplate getTemplate(MailType type) {
		for (EmailTemplate template : templates) {
			if (template.uniqueId() == type) {
				return template;
			}
		}
		throw new NotFoundException("Email Template doe's not match");
	}
	
}
