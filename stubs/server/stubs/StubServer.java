package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the servers that the app calls and can't reach here. The app's addresses stay as they
 * are; the HTTP proxy setting (http.proxyHost / http.proxyPort) sends its requests here, and they are
 * routed by path:
 * - /adapter2.php?vid=V&type=... (the stream service): the JSON array of V's stream URIs, standard,
 *   high and super quality, as the player reads them at index 0, 1 and 2;
 * - any other path: the file of that path under the feeds folder (the authors' RSS feeds), else 404.
 * Run: java stubs/server/stubs/StubServer.java [port, 8090] [feeds folder, stubs/feeds]
 */
public class StubServer {
	private static final Pattern VID = Pattern.compile("(?:^|&)vid=([^&]+)");
	private static final String[] QUALITIES = { "standard", "high", "super" };

	public static HttpServer start(int port, final File feeds) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				String query = ex.getRequestURI().getQuery();
				Matcher vid = VID.matcher(query == null ? "" : query);
				File file = new File(feeds, path);
				byte[] body = null;
				if (path.equals("/adapter2.php") && vid.find()) {
					StringBuilder uris = new StringBuilder("[");
					for (String q : QUALITIES) {
						uris.append(uris.length() > 1 ? "," : "").append("\"http://")
								.append(ex.getRequestHeaders().getFirst("Host")).append("/stream/")
								.append(vid.group(1)).append('/').append(q).append(".m3u8\"");
					}
					body = uris.append(']').toString().getBytes(StandardCharsets.UTF_8);
				} else if (file.isFile()) {
					body = Files.readAllBytes(file.toPath());
				}
				ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null) {
					OutputStream out = ex.getResponseBody();
					out.write(body);
					out.close();
				}
				ex.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		start(port, new File(args.length > 1 ? args[1] : "stubs/feeds"));
		System.out.println("Stand-in server on 127.0.0.1:" + port);
	}
}
