/*
 * Declares a per-type email content source. SendEmailMsgmpl picks the template whose uniqueId
 * matches the requested MailType, then uses its subject, its callback id and one of its two body
 * builders.
 */
package com.nv.platform.sendmsg.email;

import com.nv.platform.base.dao.PersistenceException;
import com.nv.platform.sendmsg.SendMsgCallbackEnum;

import java.io.IOException;
import java.net.MalformedURLException;

public interface EmailTemplate {
	SendEmailMsg.MailType uniqueId();
	
	void init() throws MalformedURLException;
	
	String createDefaultEmailBody(long userId, String email) throws IOException, PersistenceException;
	
	String createEmailBody(long userId,String email,String messageBody) throws IOException, PersistenceException;
	
	SendMsgCallbackEnum getMsgCallBack();
	
	String getSubject();
}
