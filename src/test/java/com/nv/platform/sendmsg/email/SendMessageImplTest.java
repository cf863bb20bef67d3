/*
 * Checks SendMessageImpl against a local SES stub that is started once for the class, with the
 * ses.endpoint property pointed at it and the stub stopped after the last test. The stub's message
 * list is shared by every test and the test order is not fixed, so each test first notes the list
 * size and only inspects what it added. The success and failure counts are read through check(new
 * Date()).getDetail().
 */
package com.nv.platform.sendmsg.email;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.nv.platform.sendmsg.SendMsgExample;
import com.nv.platform.sendmsg.email.SendEmailMsg.MailType;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.util.Date;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.SesStub;

class SendMessageImplTest {
	static SesStub ses;
	/**
	 * JUnit makes a new test instance for each test method by default, so this field is set again
	 * for every test.
	 */
	SendMessageImpl mail = SendMsgExample.createDirectMail();

	@BeforeAll
	static void startSes() throws Exception {
		// Port 0 lets the system pick a free port, and getPort() gives the one actually bound.
		ses = new SesStub(0);
		System.setProperty("ses.endpoint", "http://localhost:" + ses.getPort());
	}

	@AfterAll
	static void stopSes() {
		ses.stop();
	}

	/**
	 * Builds the exact detail string the checks must equal; counts(1, 0) gives Success count "1"
	 * and Failure count "0".
	 */
	private String counts(int success, int failure) {
		return "[{\"key\":\"Success count\",\"value\":\"" + success + "\"},{\"key\":\"Failure count\",\"value\":\"" + failure + "\"}]";
	}

	@Test
	void sendReachesSesAndIsCountedOnce() throws Exception {
		int before = ses.messages.size();
		mail.send(MailType.signUp, "user@example.org", 7);

		// Parses the raw MIME text the stub stored first for this test.
		MimeMessage sent = new MimeMessage(null, new ByteArrayInputStream(ses.messages.get(before).getBytes()));
		assertEquals("Welcome to YNW", sent.getSubject());
		assertEquals(SendMsgExample.MAIL_FROM, sent.getFrom()[0].toString());
		assertEquals("user@example.org", sent.getAllRecipients()[0].toString());
		assertEquals(new SendMsgExample.Template().createDefaultEmailBody(7, "user@example.org"), sent.getContent());
		assertEquals(counts(1, 0), mail.check(new Date()).getDetail());
		// A second check with nothing sent in between is expected to show zeros, so reported
		// counts must be cleared.
		assertEquals(counts(0, 0), mail.check(new Date()).getDetail());
	}

	@Test
	void badAddressIsNotRetried() throws Exception {
		int before = ses.messages.size();
		mail.send(MailType.signUp, "not an address", 7);

		// The list size is unchanged, so the bad address never reached SES, and the single failure
		// shows it was not retried.
		assertEquals(before, ses.messages.size());
		assertEquals(counts(0, 1), mail.check(new Date()).getDetail());
	}

	@Test
	void unreachableSesIsTriedFourTimes() throws Exception {
		int closedPort;
		// Binding and then closing the socket yields a known port with nothing listening, so
		// connections to it are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty("ses.endpoint", "http://localhost:" + closedPort);
		try {
			mail.send(MailType.signUp, "user@example.org", 7, "Your order is ready");
		} finally {
			// Restored in finally so that later tests still reach the stub if send throws.
			System.setProperty("ses.endpoint", "http://localhost:" + ses.getPort());
		}
		// One send is expected to record four failed attempts against the unreachable endpoint.
		assertEquals(counts(0, 4), mail.check(new Date()).getDetail());
	}
}
