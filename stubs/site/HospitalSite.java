package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the hospital's site (3g.hospital.example, 3g.example, media.example; stubs/hosts
 * points them at this machine). It serves the app's appjson addresses from stubs/data, where
 * ...?m=appjson&a=A&typeid=N (or id=N) is the file A_N.json and any other path the file of that
 * path, and it takes the bookings. It listens on 127.0.0.1 port 80.
 */
public class HospitalSite {
	public static final File DATA = new File("stubs/data");
	/** The bookings taken, each its form fields. */
	public static final List<Map<String, String>> bookings = new ArrayList<>();
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", HospitalSite::handle);
			server.start();
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		if ("addAppYuyueGuaHaoData".equals(query.get("a"))) {
			Map<String, String> booking = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			answer(exchange, 200, ("{\"res\":\"" + book(booking) + "\"}").getBytes(StandardCharsets.UTF_8));
			return;
		}
		String path = exchange.getRequestURI().getPath();
		if (query.containsKey("a")) {
			path = query.get("a") + "_" + query.getOrDefault("typeid", query.get("id")) + ".json";
		}
		File file = new File(DATA, path);
		if (file.isFile()) {
			answer(exchange, 200, Files.readAllBytes(file.toPath()));
		} else {
			answer(exchange, 404, new byte[0]);
		}
	}

	/** Records a booking that has every field and an 11-digit phone number. */
	private static synchronized boolean book(Map<String, String> booking) {
		for (String field : new String[] { "username", "age", "phone", "app_time", "description" }) {
			if (booking.getOrDefault(field, "").isEmpty()) {
				return false;
			}
		}
		if (!booking.get("phone").matches("\\d{11}")) {
			return false;
		}
		bookings.add(booking);
		System.out.println("booking taken: " + booking);
		return true;
	}

	private static Map<String, String> form(String text) {
		Map<String, String> fields = new HashMap<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				String[] parts = pair.split("=", 2);
				fields.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
						parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
			}
		}
		return fields;
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
