/*
 * Declares the email entry points, keyed by MailType. The send methods address the given email,
 * and the sendProxyMail methods address the implementation's proxy mailbox. The overloads that
 * take a messageBody use text from the caller, while the others let the template build the body.
 */
package com.nv.platform.sendmsg.email;

import com.nv.platform.base.dao.PersistenceException;
import com.nv.platform.sendmsg.common.MessagingException;

import java.io.IOException;

public interface SendEmailMsg {
	/**
	 * Each constant selects the EmailTemplate whose uniqueId returns it; if no template matches,
	 * the implementation throws NotFoundException.
	 */
	public enum MailType {
		signUp, reset, providerSignUp, consumerSignUp, addConsumer, reportHealth, LoginIdChange, LoginIdChangeSuccess,serviceDone
	}

	void send(MailType type, String emailAddress, long id) throws MessagingException, PersistenceException, IOException;
	
	void send(MailType type, String emailAddress, long id,String messageBody) throws MessagingException, IOException, PersistenceException;
	
	void sendProxyMail(MailType type, String emailAddress, long id) throws MessagingException;
	
	void sendProxyMail(MailType type, String emailAddress, long id,String messageBody) throws MessagingException, PersistenceException, IOException;
	
}
