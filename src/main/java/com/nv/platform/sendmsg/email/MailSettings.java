/*
 * Holds fixed mail constants: an SMTP host with its login, a default sender, sample body and
 * subject text, and the proxy mailbox that SendEmailMsgmpl's sendProxyMail methods address.
 */
package com.nv.platform.sendmsg.email;

public class MailSettings {

	public static final String SMTP_HOST_NAME = "smtp.gmail.com";
	public static final String SMTP_AUTH_USER = "sender@mailer.example";
	public static final String SMTP_AUTH_PWD = "<SMTP_PASSWORD>";

	public static final String EMAIL_SEND_FROM = "noreply@mailer.example";

	public static final String emailMsgTxt = "Please visit my project ";

	public static final String emailSubjectTxt = "portal.example Registration.";

	public static final String PROXY_MAIL = "proxy@mailer.example";

}
