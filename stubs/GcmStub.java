// Stand-in for Google Cloud Messaging's HTTP send endpoint, for tests and local runs: not the real
// service. It answers 401 to a request without "Authorization: key=<key>"; otherwise it reads the
// registration ids from the JSON body, prints and keeps the request, and answers GCM's JSON result
// with one message id per registration id. Run: java stubs/GcmStub.java PORT
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GcmStub {
	private static final Pattern IDS = Pattern.compile("\"registration_ids\"\\s*:\\s*\\[(.*?)\\]", Pattern.DOTALL);
	private static final Pattern STRING = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");

	public final List<String> requests = new CopyOnWriteArrayList<>();
	private final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());
	private final HttpServer server;

	public GcmStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String answer;
			int code = 200;
			if (auth == null || !auth.startsWith("key=") || auth.length() == "key=".length()) {
				code = 401;
				answer = "Unauthorized";
			} else {
				List<String> ids = new ArrayList<>();
				Matcher list = IDS.matcher(body);
				if (list.find()) {
					Matcher id = STRING.matcher(list.group(1));
					while (id.find()) {
						ids.add(id.group(1));
					}
				}
				System.out.println("GCM send: " + body);
				requests.add(body);
				StringBuilder results = new StringBuilder();
				for (String id : ids) {
					results.append(results.length() == 0 ? "" : ",").append("{\"message_id\":\"0:" + nextId.incrementAndGet() + "\"}");
				}
				answer = "{\"multicast_id\":" + nextId.incrementAndGet() + ",\"success\":" + ids.size()
						+ ",\"failure\":0,\"canonical_ids\":0,\"results\":[" + results + "]}";
			}
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(code, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		GcmStub stub = new GcmStub(Integer.parseInt(args[0]));
		System.out.println("GCM stand-in on http://localhost:" + stub.getPort() + "/gcm/send");
	}
}
