package redirect;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the maker's redirect server behind
 * https://android.vendor.example/android/ad/noads_redirect.pl, which can't be had here. It answers
 * a POSTed form with a redirect to the form's "market" value. It serves HTTPS on this machine with
 * the certificate in redirect.p12 (password "changeit"); runs reach it through the JVM's hosts
 * file (hosts beside this file) and that certificate as trust store, set outside the app's code.
 */
public class RedirectServer implements HttpHandler {
	public static final String PATH = "/android/ad/noads_redirect.pl";

	public static HttpsServer start(String keyStore, int port) throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(keyStore);
		keys.load(in, password);
		in.close();
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext(PATH, new RedirectServer());
		server.start();
		return server;
	}

	/** Arguments: the key store and the port (443, as the app's address names none). */
	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? args[0] : "stubs/redirect/redirect.p12", args.length > 1 ? Integer.parseInt(args[1]) : 443);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String market = null;
		if ("POST".equals(exchange.getRequestMethod())) {
			String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			for (String pair : form.split("&")) {
				if (pair.startsWith("market=")) {
					market = URLDecoder.decode(pair.substring("market=".length()), "UTF-8");
				}
			}
		}
		if (market == null) {
			exchange.sendResponseHeaders(400, -1);
		} else {
			exchange.getResponseHeaders().set("Location", market);
			exchange.sendResponseHeaders(302, -1);
		}
		exchange.close();
	}
}
