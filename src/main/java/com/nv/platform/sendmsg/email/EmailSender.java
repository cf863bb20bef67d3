/*
 * Builds a MimeMessage with one shared helper and delivers it by one of two routes. The two
 * sendAmazonEmail overloads serialize the whole message and pass the raw bytes to an SES client,
 * while sendEmailAttachment sends through an authenticated STARTTLS SMTP session. The overloads
 * differ only in the body: an HTML string or a prepared Multipart. Each SES call builds its own
 * client and shuts it down, so no client is shared between calls.
 */
package com.nv.platform.sendmsg.email;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.simpleemail.AmazonSimpleEmailService;
import com.amazonaws.services.simpleemail.AmazonSimpleEmailServiceClientBuilder;
import com.amazonaws.services.simpleemail.model.RawMessage;
import com.amazonaws.services.simpleemail.model.SendRawEmailRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends mail through Amazon SES with the caller's keys, or by SMTP with MailSettings. The system
 * property ses.endpoint points the SES client at another endpoint; mail.smtp.host and
 * mail.smtp.port point the SMTP form at another server.
 */
public class EmailSender {

	public static void sendAmazonEmail(String accessKey, String secretKey, String to, String from,
			String subject, String body) throws MessagingException, IOException {
		// A session with empty properties is enough, because this message is only written to bytes
		// and never sent through Transport.
		MimeMessage message = createMessage(Session.getInstance(new Properties()), to, from, subject);
		// The body is declared as UTF-8 HTML, so plain text is shown as HTML too.
		message.setContent(body, "text/html; charset=UTF-8");
		sendRawEmail(accessKey, secretKey, message);
	}

	public static void sendAmazonEmail(String accessKey, String secretKey, String to, String from,
			String subject, Multipart body) throws MessagingException, IOException {
		MimeMessage message = createMessage(Session.getInstance(new Properties()), to, from, subject);
		// The Multipart's own parts set the content types.
		message.setContent(body);
		sendRawEmail(accessKey, secretKey, message);
	}

	/**
	 * Sends the body with the file at path attachment attached, from MailSettings.EMAIL_SEND_FROM.
	 */
	public static void sendEmailAttachment(String to, String subject, String body, String attachment)
			throws MessagingException, IOException {
		Properties props = new Properties();
		// The host defaults to MailSettings.SMTP_HOST_NAME and the port to 587 unless the system
		// properties are set; the tests point both at a local SMTP server.
		props.put("mail.smtp.host", System.getProperty("mail.smtp.host", MailSettings.SMTP_HOST_NAME));
		props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "587"));
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.starttls.enable", "true");
		// mail.smtp.auth is on, so the server's login request is answered with the MailSettings
		// user and password.
		Session session = Session.getInstance(props, new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(MailSettings.SMTP_AUTH_USER, MailSettings.SMTP_AUTH_PWD);
			}
		});
		MimeMessage message = createMessage(session, to, MailSettings.EMAIL_SEND_FROM, subject);
		MimeBodyPart text = new MimeBodyPart();
		text.setContent(body, "text/html; charset=UTF-8");
		MimeBodyPart file = new MimeBodyPart();
		// Reads the file from the path; a missing file raises IOException here, before anything is
		// sent. The part's file name is the last path element, for example report.txt.
		file.attachFile(attachment);
		// Text comes first and the file second, so the tests read the attachment as body part 1.
		message.setContent(new MimeMultipart(text, file));
		Transport.send(message);
	}

	private static MimeMessage createMessage(Session session, String to, String from, String subject)
			throws MessagingException {
		MimeMessage message = new MimeMessage(session);
		// Strict parsing: a malformed from address throws AddressException, which is a
		// MessagingException.
		message.setFrom(new InternetAddress(from, true));
		// to may hold several comma-separated addresses; any malformed one makes strict parsing
		// throw AddressException.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to, true));
		message.setSubject(subject, "UTF-8");
		return message;
	}

	private static void sendRawEmail(String accessKey, String secretKey, MimeMessage message)
			throws MessagingException, IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		// writeTo saves changes first, which fills in headers such as Message-ID, and then writes
		// the raw form that SES takes.
		message.writeTo(raw);
		AmazonSimpleEmailServiceClientBuilder builder = AmazonSimpleEmailServiceClientBuilder.standard()
				.withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(accessKey, secretKey)));
		String endpoint = System.getProperty("ses.endpoint");
		// The AWS builder accepts an endpoint or a region but not both, hence the branch. With
		// ses.endpoint set, the client goes to that URL and signs for US_EAST_1.
		if (endpoint != null) {
			builder.setEndpointConfiguration(new EndpointConfiguration(endpoint, Regions.US_EAST_1.getName()));
		} else {
			builder.setRegion(Regions.US_EAST_1.getName());
		}
		AmazonSimpleEmailService client = builder.build();
		try {
			client.sendRawEmail(new SendRawEmailRequest(new RawMessage(ByteBuffer.wrap(raw.toByteArray()))));
		} finally {
			client.shutdown();
		}
	}
}
