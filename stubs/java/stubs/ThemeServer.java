/*
 * Stand-in for the theme server that the app calls (themes.example and theme-site.example), which
 * can't be had here: plain http on port 80 of this machine, started once per JVM.
 *   GET  /download.php?id=ID        a zip of the theme folder ID (entries ID/<file>); 404 if unknown
 *                                   (the site's https downloads reach it through AuthServer)
 *   POST /include/NewThemeChecker.php  "1" while there is a theme to offer, else "0"
 * The themes are the folders under stubs/themes (system property stubs.themes).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ThemeServer {
	private static HttpServer server;
	private static File themesDir = new File(System.getProperty("stubs.themes", "stubs/themes"));

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/download.php", ThemeServer::download);
		server.createContext("/include/NewThemeChecker.php", ThemeServer::newThemeCheck);
		server.start();
	}

	/** Where the offered themes are; a folder without themes offers none. */
	public static void setThemesDir(File dir) {
		themesDir = dir;
	}

	private static void newThemeCheck(HttpExchange exchange) throws IOException {
		File[] themes = themesDir.listFiles(File::isDirectory);
		send(exchange, 200, (themes != null && themes.length > 0 ? "1" : "0").getBytes());
	}

	static void download(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		String id = query != null && query.startsWith("id=") ? query.substring(3) : "";
		File dir = new File(themesDir, id);
		File[] files = dir.listFiles(File::isFile);
		if (id.isEmpty() || files == null) {
			send(exchange, 404, "no such theme".getBytes());
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (File file : files) {
				zip.putNextEntry(new ZipEntry(id + "/" + file.getName()));
				zip.write(Files.readAllBytes(file.toPath()));
				zip.closeEntry();
			}
		}
		exchange.getResponseHeaders().set("Content-Type", "application/zip");
		send(exchange, 200, bytes.toByteArray());
	}

	static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
