// Replacement for the app's backend, which can't be had (api, log, app, ad, photoapi and notice
// hosts). The app's URLs stay as they are: the JVM's http.proxyHost/http.proxyPort point at this
// server, which takes the absolute-form requests and dispatches on host and path. Content comes
// from plain files in a content folder; "{base}" in them becomes this server's own address, where
// it serves its images and counts the ad tracking hits it gets. Log records are decrypted with the
// app's CryptoUtils and kept in order.
package server;

import com.brilavik.myscreen.utils.CryptoUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReplacementServer {

	private final Path content;
	private final HttpServer http;
	private final String base;
	private volatile boolean running = true;
	private final List<Map<String, String>> logs = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	private final Map<String, Integer> trackingHits = new ConcurrentHashMap<String, Integer>();

	public ReplacementServer(int port, Path content) throws IOException {
		this.content = content;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		http.createContext("/", this::handle);
	}

	/** Starts a server; port 0 takes a free one, as tests in the same JVM do. */
	public static ReplacementServer start(int port, Path content) throws IOException {
		ReplacementServer server = new ReplacementServer(port, content);
		server.http.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		ReplacementServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("Replacement server on " + server.base + " serving " + args[1]);
	}

	public int getPort() { return http.getAddress().getPort(); }

	public void stop() {
		http.stop(0);
		running = false;
	}

	public boolean isRunning() { return running; }

	/** The decrypted log records, each with its endpoint under "endpoint". */
	public List<Map<String, String>> getLogs() {
		synchronized (logs) {
			return new ArrayList<Map<String, String>>(logs);
		}
	}

	public Map<String, String> getTokens() { return tokens; }

	public int getTrackingHits(String kindAndId) {
		Integer hits = trackingHits.get(kindAndId);
		return hits == null ? 0 : hits;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":.*", "");
			Map<String, String> query = parseQuery(uri.getRawQuery());
			String path = uri.getPath();
			if (path.startsWith("/img/")) {
				sendFile(ex, "img/" + safe(path.substring(5)), "image/png");
			} else if (path.startsWith("/track/")) {
				trackingHits.merge(path.substring(7), 1, Integer::sum);
				send(ex, 200, "text/plain", "ok");
			} else if (host.equals("api.example")) {
				api(ex, path.substring(1));
			} else if (host.equals("photoapi.example") && path.equals("/starphoto.php")) {
				starPhoto(ex, query.get("i"));
			} else if (host.equals("log.example") && path.equals("/app.php")) {
				appList(ex, query.get("timestamp"));
			} else if ((host.equals("log.example") && path.endsWith(".php")) || (host.equals("app.example") && path.equals("/exec/appexec.php"))) {
				log(ex, host + path, query.get("p"));
			} else if (host.equals("ad.example")) {
				sendContent(ex, "ad/" + safe(path.substring(1).replace('/', '_')) + ".json", false);
			} else if (host.equals("notice.example") && path.equals("/notice.php")) {
				String t = query.get("t");
				sendFile(ex, "notice/" + (t == null ? "all" : safe(t)) + ".html", "text/html; charset=utf-8");
			} else {
				send(ex, 404, "text/plain", "not found");
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	private static final String[] ENVELOPED = { "boxoffice", "movielist", "dispatchman", "dispatchwoman", "ypoll", "todayapp", "recommend" };

	private void api(HttpExchange ex, String name) throws IOException {
		for (String enveloped : ENVELOPED) {
			if (enveloped.equals(name)) {
				sendContent(ex, name + ".json", true);
				return;
			}
		}
		if (name.equals("starlist") || name.equals("mystar")) {
			sendContent(ex, name + ".json", false);
		} else {
			send(ex, 404, "text/plain", "not found");
		}
	}

	/** The stars of i=, in that order; an unknown id is an inactive star with no photos. */
	private void starPhoto(HttpExchange ex, String ids) throws IOException {
		StringBuilder json = new StringBuilder("{\"star\":[");
		String[] list = ids == null ? new String[0] : ids.split(",");
		for (int k = 0; k < list.length; k++) {
			Path star = content.resolve("stars/" + safe(list[k]) + ".json");
			json.append(k > 0 ? "," : "");
			if (Files.isRegularFile(star)) {
				json.append(read(star));
			} else {
				json.append("{\"status\":\"N\",\"starid\":\"").append(safe(list[k])).append("\",\"name\":\"\",\"data\":[]}");
			}
		}
		send(ex, 200, "application/json", json.append("]}").toString());
	}

	/** applist.txt has "timestamp packagename" lines: the packages newer than the given timestamp. */
	private void appList(HttpExchange ex, String since) throws IOException {
		long from = since == null ? 0 : Long.parseLong(since);
		long newest = from;
		StringBuilder items = new StringBuilder();
		for (String line : Files.readAllLines(content.resolve("applist.txt"), StandardCharsets.UTF_8)) {
			String[] cols = line.trim().split("\\s+");
			if (cols.length < 2 || Long.parseLong(cols[0]) <= from) {
				continue;
			}
			newest = Math.max(newest, Long.parseLong(cols[0]));
			items.append(items.length() > 0 ? "," : "").append("{\"packagename\":\"").append(cols[1]).append("\"}");
		}
		envelope(ex, "{\"timestamp\":\"" + newest + "\",\"items\":[" + items + "]}");
	}

	/** p arrives URL-encoded twice: the query parser takes one layer, this the other. */
	private void log(HttpExchange ex, String endpoint, String p) throws Exception {
		String plain = CryptoUtils.aesDecode(URLDecoder.decode(p, "UTF-8"));
		Map<String, String> record = new LinkedHashMap<String, String>();
		record.put("endpoint", endpoint);
		for (String pair : plain.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				record.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		logs.add(record);
		if (endpoint.endsWith("/device.php") && record.get("deviceid") != null && record.get("key") != null) {
			tokens.put(record.get("deviceid"), record.get("key"));
		}
		envelope(ex, "{}");
	}

	private void sendContent(HttpExchange ex, String file, boolean enveloped) throws IOException {
		Path path = content.resolve(file);
		if (!Files.isRegularFile(path)) {
			send(ex, 404, "text/plain", "not found");
		} else if (enveloped) {
			envelope(ex, read(path));
		} else {
			send(ex, 200, "application/json", read(path));
		}
	}

	private void envelope(HttpExchange ex, String data) throws IOException {
		send(ex, 200, "application/json", "{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}");
	}

	private String read(Path path) throws IOException {
		return new String(Files.readAllBytes(path), StandardCharsets.UTF_8).replace("{base}", base).trim();
	}

	private void sendFile(HttpExchange ex, String file, String type) throws IOException {
		Path path = content.resolve(file);
		if (!Files.isRegularFile(path)) {
			send(ex, 404, "text/plain", "not found");
			return;
		}
		byte[] body = type.startsWith("text/") ? read(path).getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(path);
		send(ex, 200, type, body);
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parseQuery(String raw) throws IOException {
		Map<String, String> query = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				query.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return query;
	}

	/** Keeps a name inside its folder. */
	private static String safe(String name) {
		return name.replaceAll("[^A-Za-z0-9_.-]", "_").replace("..", "_");
	}
}
