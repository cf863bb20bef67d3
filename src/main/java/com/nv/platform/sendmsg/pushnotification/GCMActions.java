/*
 * Sends one GCM request per call. It opens a fresh HTTP connection, writes the MessageContent as
 * JSON with the key in the Authorization header, and treats any status other than 200 as failure.
 */
package com.nv.platform.sendmsg.pushnotification;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Posts a MessageContent to GCM. The system property gcm.url points it at another server.
 */
public class GCMActions {
	private static final String GCM_URL = "https://gcm-http.googleapis.com/gcm/send";

	public static void post(String authKey, MessageContent content) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("gcm.url", GCM_URL)).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json");
		conn.setRequestProperty("Authorization", "key=" + authKey);
		try (OutputStream out = conn.getOutputStream()) {
			new ObjectMapper().writeValue(out, content);
		}
		// getResponseCode completes the request, and the connection is dropped before the status
		// is checked. For example, a 401 throws IOException "GCM answered 401".
		int code = conn.getResponseCode();
		conn.disconnect();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IOException("GCM answered " + code);
		}
	}
}
