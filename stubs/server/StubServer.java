/*
 * STAND-IN: a small replacement for the traffic index server that the app names (203.0.113.10),
 * which can't be had here. It runs on the JDK's own HTTP server on loopback; the app reaches it
 * through its proxy settings (vehiclemanage.http.proxyHost / proxyPort), so the request lines it
 * reads carry the addresses the app names and nothing ever goes to them.
 *
 * POST: the app's form (xlh, jkid, xmlDoc) answered as {"head":{code,message},"body":[rows]},
 * row values URL-encoded UTF-8, code 1 for OK. GET: files under the data file's folder, and
 * /update/NAME for the update package.
 *
 * Settings (system properties): stub.port (8090), stub.data (stubs/data/traffic.tsv), and for the
 * update check stub.versionCode (0) and stub.apk (the file served, none by default).
 * The data file is read on every request, one tab-separated row a line:
 *   time <time>   road|street|area <name> <index> [<speed>]   reply <suggestion id> <text> <time>
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class StubServer implements HttpHandler {

	private final File data;
	/** Submitted suggestions, oldest first. */
	private final List<Map<String, String>> suggestions = new ArrayList<>();

	public StubServer(File data) {
		this.data = data;
	}

	public static HttpServer start(int port, File data) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new StubServer(data));
		server.start();
		return server;
	}

	/** Starts on the port and data file that stub.port and stub.data give. */
	public static HttpServer start() throws IOException {
		return start(Integer.getInteger("stub.port", 8090),
				new File(System.getProperty("stub.data", "stubs/data/traffic.tsv")));
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start();
		System.out.println("Stub server on " + server.getAddress());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if ("POST".equals(exchange.getRequestMethod())) {
				String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				send(exchange, 200, "application/json; charset=UTF-8",
						answer(decodeForm(form), exchange.getRequestHeaders().getFirst("Host"))
								.getBytes(StandardCharsets.UTF_8));
				return;
			}
			String apk = System.getProperty("stub.apk");
			File file = apk != null && path.equals("/update/" + new File(apk).getName())
					? new File(apk) : new File(data.getParentFile(), path);
			if (file.isFile()) {
				String type = URLConnection.guessContentTypeFromName(file.getName());
				send(exchange, 200, type == null ? "application/octet-stream" : type,
						Files.readAllBytes(file.toPath()));
			} else {
				send(exchange, 404, "text/plain", ("No file " + path).getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}

	/** The reply to one interface call. */
	String answer(Map<String, String> form, String host) throws IOException {
		Map<String, String> query;
		try {
			query = query(form.get("xmlDoc"));
		} catch (Exception e) {
			return reply("2", "xmlDoc 无法解析：" + e, null);
		}
		String jkid = String.valueOf(form.get("jkid"));
		switch (jkid) {
		case "A001610":
			return cityIndex();
		case "A001611":
			return ranked("road", query.get("count"));
		case "A001612":
			return ranked("street", query.get("count"));
		case "A001613":
			return ranked("area", null);
		case "A001620":
			return suggest(query);
		case "A001621":
			return readSuggestions(query.get("type"));
		case "A001630":
			String apk = System.getProperty("stub.apk");
			String url = apk == null ? "" : "http://" + host + "/update/" + new File(apk).getName();
			return reply("1", "成功", List.of(row("code", System.getProperty("stub.versionCode", "0"), "url", url)));
		case "A001665":
			return isEmpty(query.get("loginid")) || isEmpty(query.get("pass"))
					? reply("2", "用户名和密码不能为空", null) : reply("1", "登录成功", null);
		case "A001690":
			return isEmpty(query.get("loginid"))
					? reply("2", "用户名不能为空", null) : reply("1", "已退出登录", null);
		default:
			return reply("2", "未知接口：" + jkid, null);
		}
	}

	private String cityIndex() throws IOException {
		List<String[]> roads = rows("road");
		if (roads.isEmpty()) {
			return reply("2", "没有道路指数数据", null);
		}
		double sum = 0;
		for (String[] road : roads) {
			sum += Double.parseDouble(road[2]);
		}
		List<String[]> time = rows("time");
		return reply("1", "成功", List.of(row("pjzs", String.valueOf(sum / roads.size()),
				"txsj", time.isEmpty() ? "" : time.get(0)[1])));
	}

	/** Rows of one kind, highest index first, cut to count (all when count is null). */
	private String ranked(String kind, String count) throws IOException {
		int limit;
		try {
			limit = count == null ? Integer.MAX_VALUE : Integer.parseInt(count);
		} catch (NumberFormatException e) {
			return reply("2", "条数不是数字：" + count, null);
		}
		List<String[]> rows = rows(kind);
		rows.sort((a, b) -> Double.compare(Double.parseDouble(b[2]), Double.parseDouble(a[2])));
		List<Map<String, String>> body = new ArrayList<>();
		for (String[] r : rows.subList(0, Math.min(limit, rows.size()))) {
			int level = (int) Math.max(0, Math.min(4, Math.floor(Double.parseDouble(r[2]) / 2)));
			body.add(row("name", r[1], "tpi", r[2], "yddj", String.valueOf(level),
					"speed", r.length > 3 ? r[3] : ""));
		}
		return reply("1", "成功", body);
	}

	private String suggest(Map<String, String> query) {
		if (isEmpty(query.get("title")) || isEmpty(query.get("content"))) {
			return reply("2", "标题和内容不能为空", null);
		}
		Map<String, String> suggestion = new HashMap<>(query);
		suggestion.put("id", String.valueOf(suggestions.size() + 1));
		suggestion.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		suggestions.add(suggestion);
		return reply("1", "提交成功，谢谢您的建议", null);
	}

	/** The suggestions of one type, newest first, with the replies the data file gives. */
	private String readSuggestions(String type) throws IOException {
		Map<String, String[]> replies = new HashMap<>();
		for (String[] r : rows("reply")) {
			replies.put(r[1], r);
		}
		List<Map<String, String>> body = new ArrayList<>();
		for (Map<String, String> s : suggestions) {
			if (s.get("type").equals(type)) {
				String[] reply = replies.getOrDefault(s.get("id"), new String[] {"", "", "", ""});
				body.add(row("id", s.get("id"), "title", s.get("title"), "addtime", s.get("addtime"),
						"content", s.get("content"), "reply", reply[2], "replytime", reply[3]));
			}
		}
		Collections.reverse(body);
		return reply("1", "成功", body);
	}

	private List<String[]> rows(String kind) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			String[] fields = line.split("\t");
			if (fields[0].equals(kind)) {
				rows.add(fields);
			}
		}
		return rows;
	}

	/** A body row, its values URL-encoded. */
	private static Map<String, String> row(String... namesAndValues) {
		Map<String, String> row = new LinkedHashMap<>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			row.put(namesAndValues[i], URLEncoder.encode(namesAndValues[i + 1], StandardCharsets.UTF_8));
		}
		return row;
	}

	private static String reply(String code, String message, List<Map<String, String>> body) {
		StringBuilder json = new StringBuilder("{\"head\":{\"code\":\"" + code + "\",\"message\":\""
				+ message.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"},\"body\":[");
		for (int i = 0; body != null && i < body.size(); i++) {
			json.append(i == 0 ? "{" : ",{");
			String separator = "";
			for (Map.Entry<String, String> field : body.get(i).entrySet()) {
				json.append(separator).append('"').append(field.getKey()).append("\":\"")
						.append(field.getValue()).append('"');
				separator = ",";
			}
			json.append('}');
		}
		return json.append("]}").toString();
	}

	private static Map<String, String> decodeForm(String form) {
		Map<String, String> fields = new HashMap<>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	/** The query condition's fields, as the app's getXmlDoc writes them (values URL-encoded). */
	private static Map<String, String> query(String xmlDoc) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xmlDoc))).getDocumentElement();
		Map<String, String> query = new HashMap<>();
		for (Node condition = root.getFirstChild(); condition != null; condition = condition.getNextSibling()) {
			for (Node field = condition.getFirstChild(); field != null; field = field.getNextSibling()) {
				if (field.getNodeType() == Node.ELEMENT_NODE) {
					query.put(field.getNodeName(),
							URLDecoder.decode(field.getTextContent(), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}
}
