// Stand-in for the game server at base_url (not rebuilt here), on the JDK's HTTP server on
// 127.0.0.1: it serves the files of a folder, and answers a request with the query
// ?action_NAME=... with that folder's file action_NAME.json.
// Run: java -cp target/classes gameserver.GameServer FOLDER [PORT]
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class GameServer {
	public static HttpServer start(String folder, int port) throws IOException {
		final Path root = Paths.get(folder).toAbsolutePath().normalize();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> answer(exchange, root));
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, Path root) throws IOException {
		// the raw target, as "//a.png" would otherwise read as an authority
		String target = exchange.getRequestURI().toString().replaceFirst("\\?.*", "");
		String name = URLDecoder.decode(target, "UTF-8").replaceFirst("^/+", "");
		String query = exchange.getRequestURI().getQuery();
		if (query != null && query.startsWith("action_")) {
			name = query.split("[=&]")[0] + ".json";
		}
		Path file = root.resolve(name).normalize();
		byte[] body = null;
		if (file.startsWith(root) && Files.isRegularFile(file)) {
			body = Files.readAllBytes(file);
			String type = URLConnection.guessContentTypeFromName(file.toString());
			exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		}
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + (body == null ? 404 : 200));
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (body != null) {
				out.write(body);
			}
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
		start(args[0], port);
		System.out.println("game server on http://127.0.0.1:" + port + "/ serving " + args[0]);
	}
}
