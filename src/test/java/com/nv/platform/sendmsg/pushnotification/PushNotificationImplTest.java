/*
 * Checks the push sender against a local GCM stub whose URL is set in gcm.url. The stub keeps only
 * the bodies of requests whose key it accepts, so each test reads from the list size it noted
 * first.
 */
package com.nv.platform.sendmsg.pushnotification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nv.platform.sendmsg.SendMsgExample;
import com.nv.platform.sendmsg.common.MessagingException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.GcmStub;

class PushNotificationImplTest {
	static GcmStub gcm;

	@BeforeAll
	static void startGcm() throws Exception {
		gcm = new GcmStub(0);
		System.setProperty("gcm.url", "http://localhost:" + gcm.getPort() + "/gcm/send");
	}

	@AfterAll
	static void stopGcm() {
		gcm.stop();
	}

	@Test
	void twoArgumentFormPostsWithTitleYnw() {
		int before = gcm.requests.size();
		// The two-argument form carries no title, and the test expects the sender to supply "YNW".
		new SendMsgExample.Push("test-key").sendPushMsg("reg-1", "Your table is ready");

		String request = gcm.requests.get(before);
		assertTrue(request.contains("\"registration_ids\":[\"reg-1\"]"), request);
		assertTrue(request.contains("\"title\":\"YNW\""), request);
		assertTrue(request.contains("\"message\":\"Your table is ready\""), request);
	}

	@Test
	void refusedPostThrowsFromBothForms() {
		int before = gcm.requests.size();
		// An empty key makes the header "key=" with nothing after it, which the stub answers with
		// 401.
		SendMsgExample.Push push = new SendMsgExample.Push("");

		assertThrows(MessagingException.class, () -> push.sendPushMsg("reg-1", "Hello"));
		assertThrows(MessagingException.class, () -> push.sendPushMsg("reg-1", "Title", "Hello"));
		// The stub stores no rejected request, so the list size stays the same while both forms
		// must still throw.
		assertEquals(before, gcm.requests.size());
	}
}
