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

	/**
	 * Template lookup is linear over templates; the first match by MailType wins.
	 */
	@Override
	public void send(MailType type, String to, long userId)
			throws MessagingException, PersistenceException, IOException {
		EmailTemplate currentTemplate = null;
		for (EmailTemplate template : templates) {
			if (template.uniqueId() == type) {
				currentTemplate = template;
				break;
			}
		}
		if (currentTemplate == null) {
			throw new NotFoundException("Email Template doe's not match");
		}

		String subject = currentTemplate.getSubject();
		SendMsgCallbackEnum msgCallBack = currentTemplate.getMsgCallBack();
		// From is left empty because the worker thread replaces it with mailFrom. The body is
		// filled in after template rendering.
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

	/**
	 * The given address only feeds the template body; the mail itself goes to
	 * MailSettings.PROXY_MAIL.
	 */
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
			throw new NotFoundException("Email Template doe's not match");
		}
		String subject = currentTemplate.getSubject();
		SendMsgCallbackEnum msgCallBack = currentTemplate.getMsgCallBack();
		SendMsgBaseObj obj = new MailMsgObj(subject, "", MailSettings.PROXY_MAIL,
				"", 0, 0, null, msgCallBack.getId(), null);

		try {
			String messageBody = currentTemplate.createDefaultEmailBody(userId,
					email);
			obj.setBody(messageBody);
			mailThread.addSendMsgObj(obj);
			
		} catch (PersistenceException | IOException e) {
			throw new MessagingException(ErrorStatusType.UNPROCESSABLENTITY,
					"Email sending failed", e);
		} 
	}

	@Override
	public void send(MailType type, String emailAddress, long id,
			String messageBody) throws MessagingException, IOException {
		
	}

	@Override
	public void sendProxyMail(MailType type, String emailAddress, long id,
			String messageBody) throws MessagingException,
			PersistenceException, IOException {
		
	}
	
}
