/*
 * Stand-in for the station API server that the app's API_URL points at: a small HTTP server on
 * 127.0.0.1 that serves the station directory of stations.tsv beside this file (id, name, logo
 * file, stream address) for the one application it knows, records broken-stream reports and
 * serves the logos of logos/.
 * Start: java -cp target/classes stationapi.StationApi PORT APPLICATION_ID
 */
package stationapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StationApi {
	private final HttpServer server;
	private final String applicationId;
	private final File folder;
	private final List<String[]> stations = new ArrayList<String[]>();
	private final Map<String, Integer> reports = new HashMap<String, Integer>();

	public StationApi(int port, String applicationId, File folder) throws IOException {
		this.applicationId = applicationId;
		this.folder = folder;
		for (String line : Files.readAllLines(new File(folder, "stations.tsv").toPath(), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#"))
				stations.add(line.split("\t"));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		new StationApi(Integer.parseInt(args[0]), args[1], new File("stubs/stationapi"));
		System.out.println("Station API on 127.0.0.1:" + args[0] + " for application " + args[1]);
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized int reportsOf(String id) {
		return reports.getOrDefault(id, 0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
		boolean post = exchange.getRequestMethod().equals("POST");
		if (post && path.length == 4 && path[0].equals("applications") && path[1].equals("getStations")) {
			send(exchange, 200, "application/json", stations(path[2]).getBytes(StandardCharsets.UTF_8));
		} else if (post && path.length == 3 && path[0].equals("applications") && path[1].equals("reportBrokenLinks")) {
			send(exchange, 200, "application/json", report(path[2]).getBytes(StandardCharsets.UTF_8));
		} else if (path.length == 2 && path[0].equals("images") && find(2, path[1]) != null) {
			send(exchange, 200, "image/png", Files.readAllBytes(new File(folder, "logos/" + path[1]).toPath()));
		} else {
			send(exchange, 404, "application/json", failure("Not found.").getBytes(StandardCharsets.UTF_8));
		}
	}

	private String stations(String application) {
		if (!application.equals(applicationId))
			return failure("Unknown application.");
		StringBuilder items = new StringBuilder();
		for (String[] station : stations) {
			items.append(items.length() == 0 ? "" : ",").append("{\"id\":").append(quote(station[0]))
					.append(",\"n\":").append(quote(station[1])).append(",\"i\":").append(quote(station[2]))
					.append(",\"u\":").append(quote(station[3])).append("}");
		}
		return "{\"success\":\"true\",\"items\":[" + items + "]}";
	}

	private synchronized String report(String id) {
		String[] station = find(0, id);
		if (station == null)
			return failure("Unknown station.");
		reports.put(id, reportsOf(id) + 1);
		System.out.println("Broken stream reported: " + id + " " + station[1]);
		return "{\"success\":\"true\"}";
	}

	/** The station whose column holds value, or null. */
	private String[] find(int column, String value) {
		for (String[] station : stations) {
			if (station[column].equals(value))
				return station;
		}
		return null;
	}

	private static String failure(String message) {
		return "{\"success\":\"false\",\"Message\":" + quote(message) + "}";
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}
}
