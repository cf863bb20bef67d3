/*
 * End-to-end tests of the queued mail path. A worker wired by SendMsgExample takes MailMsgObjs,
 * stores them in pending_message_tbl, sends them through an SES stub or a GreenMail SMTP server,
 * removes their rows and reports through the callback, which puts each result in a blocking queue.
 * The SES stub and the inspection DAO are set up once, SES traffic reaches the stub through
 * ses.endpoint, and every test starts from an empty table. Tests wait on result() instead of
 * sleeping, so each check runs only after the worker has reported the message.
 */
package com.nv.platform.sendmsg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.nv.platform.base.dao.PersistenceException;
import com.nv.platform.sendmsg.common.InsufficientDataException;
import com.nv.platform.sendmsg.common.QueueOperationException;
import com.nv.platform.sendmsg.common.SendMsgBaseDAOImpl;
import com.nv.platform.sendmsg.email.MailMsgObj;
import com.nv.platform.sendmsg.email.MailSettings;
import com.nv.platform.sendmsg.email.SendEmailMsg.MailType;
import com.nv.platform.sendmsg.email.SendEmailMsgWorkerThread;
import com.nv.platform.sendmsg.email.SendEmailMsgmpl;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import stubs.SesStub;

class QueuedMailTest {
	/**
	 * GreenMail gets the same user and password as MailSettings, so the SMTP login in
	 * sendEmailAttachment succeeds.
	 */
	@RegisterExtension
	static GreenMailExtension smtp = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort())
			.withConfiguration(GreenMailConfiguration.aConfig().withUser(MailSettings.SMTP_AUTH_USER, MailSettings.SMTP_AUTH_PWD));
	/**
	 * Created with 0 and read back through getPort to build ses.endpoint.
	 */
	static SesStub ses;
	/**
	 * Used only to seed and inspect rows, through the same jdbc/sendmsg data source the workers
	 * use.
	 */
	static SendMsgBaseDAOImpl dao = new SendMsgBaseDAOImpl();
	static final String USER = "user@example.org";
	static final int CALLBACK = SendMsgCallbackEnum.MailCallback.getId();
	/**
	 * JUnit makes a new instance for each test, so every test gets a fresh queue and worker.
	 */
	BlockingQueue<MailMsgObj> results = new LinkedBlockingQueue<>();
	SendEmailMsgWorkerThread worker = SendMsgExample.createWorker(results::add);

	@BeforeAll
	static void startSes() throws Exception {
		ses = new SesStub(0);
		// Must be set before any send, because EmailSender reads it each time it builds an SES
		// client.
		System.setProperty("ses.endpoint", "http://localhost:" + ses.getPort());
		dao.setCompanyType("test", "jdbc/sendmsg");
	}

	@AfterAll
	static void stopSes() {
		ses.stop();
	}

	@BeforeEach
	void emptyTable() throws Exception {
		try (Connection con = ((DataSource) new InitialContext().lookup("jdbc/sendmsg")).getConnection()) {
			// Rows left by one test would otherwise be found by the next worker's startup scan.
			con.createStatement().execute("DELETE FROM pending_message_tbl");
		}
	}

	private MailMsgObj result() throws InterruptedException {
		// Waits up to 30 seconds; null means the callback never fired, and the assertion says so.
		MailMsgObj obj = results.poll(30, TimeUnit.SECONDS);
		assertNotNull(obj, "no callback");
		return obj;
	}

	private MimeMessage lastSes() throws Exception {
		// Parses the stub's last raw message back into a MimeMessage; a null session is enough for
		// reading.
		return new MimeMessage(null, new ByteArrayInputStream(ses.messages.get(ses.messages.size() - 1).getBytes()));
	}

	@Test
	void eachFormIsSentFromMailFromAndItsRowRemoved() throws Exception {
		// Started before sending, so this mail is handled live rather than by the startup scan.
		SendMsgExample.startWorker(worker);
		SendEmailMsgmpl mail = SendMsgExample.createQueuedMail(worker);
		SendMsgExample.Template template = new SendMsgExample.Template();

		// Default form: the body comes from createDefaultEmailBody(7, USER), and the mail is sent
		// from MAIL_FROM.
		mail.send(MailType.signUp, USER, 7);
		MailMsgObj done = result();
		assertEquals(SendMsgStatus.SUCCESS, done.getStatus());
		// The row is removed after success, so a lookup by its id gives null.
		assertNull(dao.getPendingMsgTblById(done.getId()));
		MimeMessage sent = lastSes();
		assertEquals(SendMsgExample.MAIL_FROM, sent.getFrom()[0].toString());
		assertEquals(USER, sent.getAllRecipients()[0].toString());
		assertEquals(template.getSubject(), sent.getSubject());
		assertEquals(template.createDefaultEmailBody(7, USER), sent.getContent());

		// With text, the template's createEmailBody wraps it.
		mail.send(MailType.signUp, USER, 7, "Your order is ready");
		assertEquals(SendMsgStatus.SUCCESS, result().getStatus());
		assertEquals(template.createEmailBody(7, USER, "Your order is ready"), lastSes().getContent());

		// The proxy form goes to MailSettings.PROXY_MAIL instead of the user, with the same
		// default body.
		mail.sendProxyMail(MailType.signUp, USER, 7);
		result();
		assertEquals(MailSettings.PROXY_MAIL, lastSes().getAllRecipients()[0].toString());
		assertEquals(template.createDefaultEmailBody(7, USER), lastSes().getContent());

		// With text, the proxy form sends it as the body unchanged, not wrapped by the template.
		mail.sendProxyMail(MailType.signUp, USER, 7, "<p>As written</p>");
		result();
		assertEquals(MailSettings.PROXY_MAIL, lastSes().getAllRecipients()[0].toString());
		assertEquals("<p>As written</p>", lastSes().getContent());
	}

	@Test
	void inqueueThenNewBacklogIsSentInOrderWithItsObjId() throws Exception {
		// Another worker's pass over its own rows must not stop this one from reloading its own.
		SendEmailMsgWorkerThread other = SendMsgExample.createWorker(results::add);
		// Its rows are those with application_specifier "other", so the YNW rows seeded below are
		// not its own.
		other.setContext("other");
		SendMsgExample.startWorker(other);
		// An INQUEUE row left from before; the startup scan must send it ahead of any NEW row.
		String kept = new MailMsgObj("Kept", "<p>kept</p>", USER, "", 0, 0, null, CALLBACK, null).convertToXml();
		dao.saveMsg(new PendingMsgPojo(kept, "EMAIL", null, 0, "INQUEUE", null, new Date(), "YNW"));
		// The trailing 42 is the objId, which must survive the XML round trip through the row's
		// content.
		String earlier = new MailMsgObj("Earlier", "<p>first</p>", USER, "", 0, 0, null, CALLBACK, null, 42).convertToXml();
		dao.saveMsg(new PendingMsgPojo(earlier, "EMAIL", null, 0, "NEW", null, new Date(), "YNW"));
		// Added before init, while the worker is not running; the count of 2 below shows that this
		// call already stored a NEW row.
		worker.addSendMsgObj(new MailMsgObj("Later", "<p>second</p>", USER, "", 0, 0, null, CALLBACK, null));
		assertEquals(2L, dao.getNewMsgCount("EMAIL", "YNW"));

		// Only init, without startWorker, so the test can watch the startup scan's order.
		worker.init();
		assertEquals("Kept", result().getSubject());
		MailMsgObj first = result();
		MailMsgObj second = result();
		assertEquals("Earlier", first.getSubject());
		assertEquals(42, first.getObjId());
		// Later comes after Earlier because NEW rows are read in id order.
		assertEquals("Later", second.getSubject());
		assertEquals(SendMsgStatus.SUCCESS, second.getStatus());
		assertEquals(0L, dao.getNewMsgCount("EMAIL", "YNW"));
		assertTrue(dao.getInqueueMsg("EMAIL", "YNW").isEmpty());
	}

	@Test
	void databaseErrorsReachTheCallerAndSentMailIsNotSentAgain() throws Exception {
		// With a JNDI name that has no binding, adding fails at once with QueueOperationException
		// instead of being queued.
		worker.setJndiName("jdbc/missing");
		assertThrows(QueueOperationException.class, () -> worker.addSendMsgObj(new MailMsgObj("Hello", "<p>hello</p>", USER, "", 0, 0, null, CALLBACK, null)));

		List<String> dbErrors = new CopyOnWriteArrayList<>();
		// Overriding dbErrorNotification records each database error message for the assertion
		// below.
		SendEmailMsgWorkerThread noPause = SendMsgExample.createWorker(new SendEmailMsgWorkerThread(10) {
			@Override
			protected void dbErrorNotification(String message) {
				dbErrors.add(message);
			}
		}, results::add);
		// The first deleteMsg throws, so the row stays after the mail has gone; later deletes go
		// through.
		noPause.setCommonDao(new SendMsgBaseDAOImpl() {
			boolean failed;

			@Override
			public void deleteMsg(PendingMsgPojo row) throws PersistenceException {
				if (!failed) {
					failed = true;
					throw new PersistenceException("Database down", null);
				}
				super.deleteMsg(row);
			}
		});
		SendMsgExample.startWorker(noPause);
		// The message count before sending, used to prove the mail goes out exactly once despite
		// the failed delete.
		int sent = ses.messages.size();
		noPause.addSendMsgObj(new MailMsgObj("Hello", "<p>hello</p>", USER, "", 0, 0, null, CALLBACK, null));
		MailMsgObj done = result();
		assertEquals(SendMsgStatus.SUCCESS, done.getStatus());
		// The delete failure reached dbErrorNotification once, with the exception's message.
		assertEquals(List.of("Database down"), dbErrors);
		assertEquals(sent + 1, ses.messages.size());
		// A later delete removed the row, which is why the mail was not sent a second time.
		assertNull(dao.getPendingMsgTblById(done.getId()));
	}

	@Test
	void badAddressFailsAfterSixAttempts() throws Exception {
		SendMsgExample.startWorker(worker);
		// An address that cannot be parsed, so every attempt fails the same way.
		worker.addSendMsgObj(new MailMsgObj("Hello", "<p>hello</p>", "not an address", "", 0, 0, null, CALLBACK, null));

		MailMsgObj failed = result();
		assertEquals(SendMsgStatus.FAILED, failed.getStatus());
		assertEquals(SendMsgErrorCode.AddressException, failed.getErrorCode());
		assertEquals(5, failed.getAttemptsMade());
		// The failed row is removed as well.
		assertNull(dao.getPendingMsgTblById(failed.getId()));
	}

	@Test
	void attachmentGoesBySmtpAndMultipartBySes(@TempDir Path dir) throws Exception {
		// Points the SMTP route at GreenMail's dynamic port; these properties stay set for the
		// rest of the JVM.
		System.setProperty("mail.smtp.host", "localhost");
		System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
		Path file = Files.writeString(dir.resolve("report.txt"), "report content");
		SendMsgExample.startWorker(worker);

		// A non-null attachment path goes through SMTP from MailSettings.EMAIL_SEND_FROM, not
		// through SES.
		worker.addSendMsgObj(new MailMsgObj("Report", "<p>attached</p>", USER, "", 0, 0, null, CALLBACK, file.toString()));
		assertEquals(SendMsgStatus.SUCCESS, result().getStatus());
		// GreenMail returns jakarta.mail types, while the code under test uses javax.mail.
		jakarta.mail.internet.MimeMessage received = smtp.getReceivedMessages()[0];
		assertEquals(MailSettings.EMAIL_SEND_FROM, received.getFrom()[0].toString());
		jakarta.mail.Multipart parts = (jakarta.mail.Multipart) received.getContent();
		// Part 1 is the file, because EmailSender puts the text first.
		assertEquals("report.txt", parts.getBodyPart(1).getFileName());
		assertEquals("report content", parts.getBodyPart(1).getContent());

		MimeBodyPart text = new MimeBodyPart();
		text.setText("multipart text");
		// The Multipart constructor; lastSes below shows that this message goes through SES.
		worker.addSendMsgObj(new MailMsgObj("Multi", "", USER, new MimeMultipart(text), CALLBACK));
		assertEquals(SendMsgStatus.SUCCESS, result().getStatus());
		MimeMessage sent = lastSes();
		assertEquals("Multi", sent.getSubject());
		assertEquals("multipart text", ((MimeMultipart) sent.getContent()).getBodyPart(0).getContent());
	}

	@Test
	void mailWithoutSubjectOrFromIsRefused() {
		// The constructor refuses a null subject before any queue or table is touched.
		assertThrows(InsufficientDataException.class, () -> new MailMsgObj(null, "<p>body</p>", USER, "", 0, 0, null, CALLBACK, null));
		// The Multipart form is checked too: a null second argument throws
		// InsufficientDataException.
		assertThrows(InsufficientDataException.class, () -> new MailMsgObj("Subject", null, USER, new MimeMultipart(), CALLBACK));
	}
}
