/*
 * Wires the module the way a container would and drives it from main. createWorker configures a
 * SendEmailMsgWorkerThread and startWorker runs it, while createQueuedMail and createDirectMail
 * give the two SendEmailMsg routes, both with Template. main builds a callback that prints each
 * result and hands it to a one-slot queue, then runs one command. For queued mail it waits for
 * that callback, and it finally calls System.exit, which ends the worker thread too.
 */
package com.nv.platform.sendmsg;

import com.nv.platform.sendmsg.common.SendMsgBaseDAOImpl;
import com.nv.platform.sendmsg.email.EmailTemplate;
import com.nv.platform.sendmsg.email.MailMsgObj;
import com.nv.platform.sendmsg.email.SendEmailMsg;
import com.nv.platform.sendmsg.email.SendEmailMsg.MailType;
import com.nv.platform.sendmsg.email.SendEmailMsgWorkerThread;
import com.nv.platform.sendmsg.email.SendEmailMsgmpl;
import com.nv.platform.sendmsg.email.SendMessageImpl;
import com.nv.platform.sendmsg.pushnotification.PushNotificationImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Does a caller's part for each job of the module: a template, a result callback, a push
 * subclass, and the wiring a container would do. The data source is the test JNDI and H2 setup.
 * Commands: queue send|proxy TO USERID [TEXT], direct send|proxy TO USERID [TEXT],
 * attach TO FILE, push REGISTRATIONID TEXT [TITLE].
 */
public class SendMsgExample {
	public static final String MAIL_FROM = "noreply@mailer.example";

	/**
	 * The only template, for MailType.signUp; init does nothing because it holds no state.
	 */
	public static class Template implements EmailTemplate {
		public MailType uniqueId() {
			return MailType.signUp;
		}

		public void init() {
		}

		/**
		 * For example, userId 7 gives a body starting "<p>Welcome, user 7 (" followed by the
		 * email.
		 */
		public String createDefaultEmailBody(long userId, String email) {
			return "<p>Welcome, user " + userId + " (" + email + ").</p>";
		}

		/**
		 * The caller's text is inserted as raw HTML, without escaping.
		 */
		public String createEmailBody(long userId, String email, String messageBody) {
			return "<p>Dear user " + userId + " (" + email + "),</p><p>" + messageBody + "</p>";
		}

		public SendMsgCallbackEnum getMsgCallBack() {
			return SendMsgCallbackEnum.MailCallback;
		}

		public String getSubject() {
			return "Welcome to YNW";
		}
	}

	/**
	 * Supplies getComponentId as 1; everything else comes from PushNotificationImpl.
	 */
	public static class Push extends PushNotificationImpl {
		public Push(String googleAuthKey) {
			super(googleAuthKey);
		}

		public int getComponentId() {
			return 1;
		}
	}

	/**
	 * The queue worker as the container wires it; the caller starts it with init().
	 */
	public static SendEmailMsgWorkerThread createWorker(SendMsgResultNotifier<MailMsgObj> callback) {
		return createWorker(new SendEmailMsgWorkerThread(10), callback);
	}

	public static SendEmailMsgWorkerThread createWorker(SendEmailMsgWorkerThread worker, SendMsgResultNotifier<MailMsgObj> callback) {
		// Each worker gets a fresh DAO.
		worker.setCommonDao(new SendMsgBaseDAOImpl());
		HashMap<String, SendMsgResultNotifier<MailMsgObj>> callbacks = new HashMap<>();
		// The key is "1", the decimal id of MailCallback, matching the callbackId the messages
		// carry.
		callbacks.put(String.valueOf(SendMsgCallbackEnum.MailCallback.getId()), callback);
		worker.setCallbacks(callbacks);
		// YNW is the context under which the tests seed and count rows.
		worker.setContext(ApplicationSpecifier.YNW.toString());
		worker.setCompanyType("example");
		worker.setJndiName("jdbc/sendmsg");
		worker.setAccessKey("example-access-key");
		worker.setSecretKey("example-secret-key");
		worker.setScalable("scalable");
		worker.setMailFrom(MAIL_FROM);
		return worker;
	}

	/**
	 * Starts the worker and waits until it sleeps on its empty queue: a message added while it
	 * still reads the table could be loaded from there a second time.
	 */
	public static void startWorker(SendEmailMsgWorkerThread worker) throws InterruptedException {
		worker.init();
		// Polls the worker thread's stack every 10 ms; there is no timeout, so this returns only
		// once a sleepThread frame is seen.
		while (!Arrays.stream(worker.thread.getStackTrace()).anyMatch(e -> e.getMethodName().equals("sleepThread"))) {
			Thread.sleep(10);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static SendEmailMsgmpl createQueuedMail(SendEmailMsgWorkerThread worker) {
		SendEmailMsgmpl mail = new SendEmailMsgmpl();
		// The queued form hands each mail to this worker.
		mail.setMailThread((SendMsgBaseWorkerThread) worker);
		mail.setTemplates(List.of(new Template()));
		return mail;
	}

	public static SendMessageImpl createDirectMail() {
		SendMessageImpl mail = new SendMessageImpl();
		mail.setTemplates(List.of(new Template()));
		// Unlike the queued form, it is given the from address and keys directly and uses no
		// worker.
		mail.setMailFrom(MAIL_FROM);
		mail.setAccessKey("example-access-key");
		mail.setSecretKey("example-secret-key");
		return mail;
	}

	public static void main(String[] args) throws Exception {
		// A capacity of 1 is enough, because each command waits for at most one callback.
		BlockingQueue<MailMsgObj> results = new ArrayBlockingQueue<>(1);
		SendEmailMsgWorkerThread worker = createWorker(obj -> {
			System.out.println("Callback: status " + obj.getStatus() + ", attempts " + obj.getAttemptsMade()
					+ ", error code " + obj.getErrorCode());
			results.add(obj);
		});
		// args[4] is the optional TEXT; for example, "queue send TO 7 Hi" sets text to "Hi".
		String text = args.length > 4 ? args[4] : null;
		switch (args[0]) {
		case "queue":
		case "direct":
			// Only the queued form needs a running worker; the direct form never uses it.
			boolean queue = args[0].equals("queue");
			if (queue) {
				startWorker(worker);
			}
			SendEmailMsg mail = queue ? createQueuedMail(worker) : createDirectMail();
			// The four branches choose proxy or not, and default body or custom text.
			if (args[1].equals("proxy") && text != null) {
				mail.sendProxyMail(MailType.signUp, args[2], Long.parseLong(args[3]), text);
			} else if (args[1].equals("proxy")) {
				mail.sendProxyMail(MailType.signUp, args[2], Long.parseLong(args[3]));
			} else if (text != null) {
				mail.send(MailType.signUp, args[2], Long.parseLong(args[3]), text);
			} else {
				mail.send(MailType.signUp, args[2], Long.parseLong(args[3]));
			}
			if (queue) {
				// Blocks until the worker's callback reports the message.
				results.take();
			} else {
				// The direct form has no callback, so its health check detail is printed instead.
				System.out.println("check(): " + ((SendMessageImpl) mail).check(new Date()).getDetail());
			}
			break;
		case "attach":
			startWorker(worker);
			worker.addSendMsgObj(new MailMsgObj("Your file", "<p>The file is attached.</p>", args[1], "", 0, 0, null,
					SendMsgCallbackEnum.MailCallback.getId(), args[2]));
			results.take();
			break;
		case "push":
			Push push = new Push("example-gcm-key");
			// With a TITLE, args[3] is passed second and args[2] third; for example, "push ID Hi
			// Hello" calls sendPushMsg(ID, Hello, Hi).
			if (args.length > 3) {
				push.sendPushMsg(args[1], args[3], args[2]);
			} else {
				push.sendPushMsg(args[1], args[2]);
			}
			System.out.println("sendPushMsg returned for " + args[1]);
			break;
		default:
			System.out.println("Commands: queue|direct send|proxy TO USERID [TEXT], attach TO FILE, push ID TEXT [TITLE]");
		}
		// Ends the JVM, including any worker thread started above.
		System.exit(0);
	}
}
