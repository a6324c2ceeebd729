/*
 * Stand-in for the billing and sign-in server that the app calls (auth.example and
 * auth-staging.example), which can't be had here: https on port 443 of this machine with the key
 * store named by the system property stubs.keystore, started once per JVM. It answers as HttpAuth
 * reads it, a result word and then a line:
 *   GET /c/api/settlement/check   "NG\n<member id>" (a new id when none is sent); "OK\n<member id>"
 *                                 only for a member that markPaid was called for
 *   GET /c/api/tranid/get_open_id "OK\n<open id>" for a known member, else "NG"
 * No member is paid unless a test's own call marks it so. The same port serves theme-site.example's
 *   GET /download.php             as ThemeServer does
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AuthServer {
	private static HttpsServer server;
	private static final Set<String> members = new HashSet<>();
	private static final Set<String> paid = new HashSet<>();
	private static final List<String> requests = new ArrayList<>();
	private static int nextId = 1000;

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/c/api/settlement/check", AuthServer::check);
		server.createContext("/c/api/tranid/get_open_id", AuthServer::openId);
		server.createContext("/download.php", ThemeServer::download);
		server.start();
	}

	/** Marks a member as paid: the only way any check answers OK. */
	public static synchronized void markPaid(String memberId) {
		paid.add(memberId);
	}

	/** Each request so far as "host path?query", oldest first. */
	public static synchronized List<String> requests() {
		return new ArrayList<>(requests);
	}

	private static synchronized void check(HttpExchange exchange) throws IOException {
		String member = params(exchange).getOrDefault("member_id", "");
		if (member.isEmpty()) {
			member = Integer.toString(nextId++);
		}
		members.add(member);
		String word = paid.contains(member) ? "OK" : "NG";
		ThemeServer.send(exchange, 200, (word + "\n" + member).getBytes());
	}

	private static synchronized void openId(HttpExchange exchange) throws IOException {
		String member = params(exchange).getOrDefault("member_id", "");
		String answer = members.contains(member) ? "OK\nopen" + member : "NG";
		ThemeServer.send(exchange, 200, answer.getBytes());
	}

	private static Map<String, String> params(HttpExchange exchange) {
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "") + " "
				+ exchange.getRequestURI().getPath() + "?" + query);
		Map<String, String> params = new HashMap<>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}
}
