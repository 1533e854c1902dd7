package com.fenreren.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the maker's server, which can't be had here: a JDK HttpServer on loopback serving
 * GET /apps and GET /apps/{appid}/version from a data file (stubs/atwserver.json), and keeping
 * every POST /feedback form it receives in {@link #feedback}.
 */
public class AtwServer {

	private static final Pattern VERSION = Pattern.compile("/apps/(\\w+)/version");

	public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
	private final JSONObject data;
	private final HttpServer server;

	public AtwServer(File dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The base address to give the app as atw.server. */
	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Makes versionCode the newest version of app appid. */
	public void setVersion(String appid, int versionCode) throws JSONException {
		data.getJSONObject("versions").getJSONObject(appid).put("versionCode", versionCode);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		Matcher version = VERSION.matcher(path);
		String body = null;
		try {
			if (method.equals("GET") && path.equals("/apps")) {
				body = data.getJSONArray("apps").toString();
			} else if (method.equals("GET") && version.matches()) {
				JSONObject app = data.getJSONObject("versions").optJSONObject(version.group(1));
				body = app == null ? null : app.toString();
			} else if (method.equals("POST") && path.equals("/feedback")) {
				Map<String, String> form = new HashMap<>();
				String sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				for (String field : sent.split("&")) {
					String[] pair = field.split("=", 2);
					form.put(URLDecoder.decode(pair[0], "UTF-8"),
							pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
				}
				feedback.add(form);
				body = "{}";
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
