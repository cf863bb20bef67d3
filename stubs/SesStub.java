// Stand-in for Amazon SES, for tests and local runs: not the real service. It answers the
// SendRawEmail action of SES's query API: decodes the raw MIME message, prints it, keeps it in
// messages and answers with a fresh MessageId. Run: java stubs/SesStub.java PORT
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class SesStub {
	public final List<String> messages = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	public SesStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String raw = null;
			for (String pair : form.split("&")) {
				String[] kv = pair.split("=", 2);
				// Any request that carries RawMessage.Data is handled as a send. The Action
				// parameter and the request signature are ignored here, while SES rejects unsigned
				// requests.
				if (kv.length == 2 && URLDecoder.decode(kv[0], StandardCharsets.UTF_8).equals("RawMessage.Data")) {
					raw = new String(Base64.getMimeDecoder().decode(URLDecoder.decode(kv[1], StandardCharsets.UTF_8)),
							StandardCharsets.UTF_8);
				}
			}
			String answer;
			int code = 200;
			// Other SES actions, such as SendEmail, get this 400 here.
			if (raw == null) {
				code = 400;
				answer = "<ErrorResponse><Error><Type>Sender</Type><Code>InvalidParameterValue</Code>"
						+ "<Message>Only SendRawEmail with RawMessage.Data is served</Message></Error></ErrorResponse>";
			} else {
				System.out.println("SES SendRawEmail:\n" + raw);
				messages.add(raw);
				answer = "<SendRawEmailResponse xmlns=\"http://ses.amazonaws.com/doc/2010-12-01/\">"
						+ "<SendRawEmailResult><MessageId>" + UUID.randomUUID() + "</MessageId></SendRawEmailResult>"
						+ "<ResponseMetadata><RequestId>" + UUID.randomUUID() + "</RequestId></ResponseMetadata>"
						+ "</SendRawEmailResponse>";
			}
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml");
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
		SesStub stub = new SesStub(Integer.parseInt(args[0]));
		System.out.println("SES stand-in on http://localhost:" + stub.getPort());
	}
}
