/*
 * A replacement for the app's TextServer, for runs and tests here. It answers the app's calls on
 * port 8080 (/TextServer/<call>) and serves its pictures on port 8090 (/upload/...), from data kept
 * in memory and seeded from stubs/data.json, with the pictures in stubs/upload/.
 */
package textserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class TextServer {
	/** Lists are answered a page of this many rows from the offset tops. */
	private static final int PAGE = 8;

	private final File dir;
	private final ObjectMapper mapper = new ObjectMapper();
	private Map<String, List<Map<String, Object>>> data;
	private HttpServer api;
	private HttpServer pictures;

	public TextServer(File dir) throws IOException {
		this.dir = dir;
		reset();
	}

	/** Puts the data back to what data.json holds. */
	public synchronized void reset() throws IOException {
		data = mapper.readValue(new File(dir, "data.json"),
				new TypeReference<LinkedHashMap<String, List<Map<String, Object>>>>() {
				});
	}

	/** The rows of one table: users, addresses, goods, cart, coupons, orders, items, applications. */
	public synchronized List<Map<String, Object>> table(String name) {
		return data.get(name);
	}

	public void start(String host) throws IOException {
		api = HttpServer.create(new InetSocketAddress(host, 8080), 0);
		api.createContext("/TextServer/", this::serveCall);
		api.start();
		pictures = HttpServer.create(new InetSocketAddress(host, 8090), 0);
		pictures.createContext("/upload/", this::servePicture);
		pictures.start();
	}

	public void stop() {
		api.stop(0);
		pictures.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new TextServer(new File(System.getProperty("stubs.dir", "stubs"))).start("127.0.0.1");
		System.out.println("TextServer replacement on 127.0.0.1:8080, pictures on 127.0.0.1:8090");
	}

	private void serveCall(HttpExchange exchange) throws IOException {
		Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
		p.putAll(params(new String(readAll(exchange.getRequestBody()), "UTF-8")));
		String call = exchange.getRequestURI().getPath().substring("/TextServer/".length());
		Object answer;
		synchronized (this) {
			answer = answer(call, p);
		}
		if (answer == null) {
			send(exchange, 404, "text/plain", new byte[0]);
		} else {
			send(exchange, 200, "application/json; charset=utf-8", mapper.writeValueAsBytes(answer));
		}
	}

	private void servePicture(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = new File(dir, path.substring(1));
		if (path.contains("..") || !file.isFile()) {
			send(exchange, 404, "text/plain", new byte[0]);
		} else {
			send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
		}
	}

	/** What a call answers: a row, a page of rows or a status; null for not found. */
	private Object answer(String call, Map<String, String> p) {
		switch (call) {
		case "GetMyUserses":
			return find("users", "id", p.get("userid"));
		case "GetGouWuChes":
			return page(select("cart", "guserid", p.get("userid")), p);
		case "UpdateJia":
			return changeNumber(p.get("gid"), 1);
		case "UpdateJian":
			return changeNumber(p.get("gid"), -1);
		case "UpdateNumber":
			return setNumber(p.get("gid"), p.get("number"));
		case "DeleteGouWuche":
			return status(table("cart").remove(find("cart", "id", p.get("gid"))));
		case "GetXiaoyiCommditys":
			return page(goods(p.get("ctype"), p.get("fenleiid")), p);
		case "InsertGouWuches":
			return addToCart(p);
		case "GetXiaoyiDingdans":
			return page(without(select("items", "zid", p.get("zid")), "zid"), p);
		case "GetMoneyJuans":
			return page(select("coupons", "guserid", p.get("guserid")), p);
		case "GetXiaoyiShouhuo":
			return address(p.get("userid"));
		case "GetZongdingdans":
			return page(without(select("orders", "guserid", p.get("guserid")), "guserid"), p);
		case "InsertDianZhangs":
			return insert("applications", p, "Cityname", "Schoolname", "House", "phone", "username");
		case "InserXianjinjuans":
			Map<String, Object> coupon = new LinkedHashMap<String, Object>();
			coupon.put("addtime", System.currentTimeMillis());
			return insert("coupons", p, coupon, "guserid", "price");
		default:
			return null;
		}
	}

	/** The goods of a place; category 99 stands for all of them. */
	private List<Map<String, Object>> goods(String place, String category) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : select("goods", "ctype", place)) {
			if ("99".equals(category) || String.valueOf(row.get("fenleiid")).equals(category)) {
				rows.add(row);
			}
		}
		return without(rows, "fenleiid");
	}

	private Object changeNumber(String gid, int by) {
		Map<String, Object> row = find("cart", "id", gid);
		if (row == null) {
			return status(false);
		}
		row.put("number", Math.max(0, ((Number) row.get("number")).intValue() + by));
		return status(true);
	}

	private Object setNumber(String gid, String number) {
		Map<String, Object> row = find("cart", "id", gid);
		if (row == null || !isNumber(number)) {
			return status(false);
		}
		row.put("number", Integer.parseInt(number));
		return status(true);
	}

	private Object addToCart(Map<String, String> p) {
		if (!isPrice(p.get("price"))) {
			return status(false);
		}
		Map<String, Object> goods = find("goods", "id", p.get("commdityid"));
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("number", 1);
		row.put("price", Double.parseDouble(p.get("price")));
		row.put("imageurl", goods == null ? "" : goods.get("imageurl"));
		return insert("cart", p, row, "huserid", "guserid", "commdityid", "commdityname");
	}

	private Object address(String userid) {
		Map<String, Object> found = null;
		for (Map<String, Object> row : select("addresses", "userid", userid)) {
			if (found == null || "1".equals(row.get("isdefault"))) {
				found = row;
			}
		}
		return found != null ? found : Collections.singletonMap("id", "0");
	}

	private Map<String, Object> insert(String table, Map<String, String> p, String... fields) {
		return insert(table, p, new LinkedHashMap<String, Object>(), fields);
	}

	/** Adds row, with the named request fields, to table; none of them may be empty. */
	private Map<String, Object> insert(String table, Map<String, String> p, Map<String, Object> row,
			String... fields) {
		for (String field : fields) {
			String value = p.get(field);
			if (value == null || value.trim().isEmpty()) {
				return status(false);
			}
			row.put(field, value);
		}
		int id = 0;
		for (Map<String, Object> other : table(table)) {
			id = Math.max(id, Integer.parseInt(String.valueOf(other.get("id"))));
		}
		row.put("id", String.valueOf(id + 1));
		table(table).add(row);
		return status(true);
	}

	private Map<String, Object> find(String table, String field, String value) {
		List<Map<String, Object>> rows = select(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private List<Map<String, Object>> select(String table, String field, String value) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : table(table)) {
			if (String.valueOf(row.get(field)).equals(value)) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** Copies of rows without a field that the app's models do not hold. */
	private static List<Map<String, Object>> without(List<Map<String, Object>> rows, String field) {
		List<Map<String, Object>> copies = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			Map<String, Object> copy = new LinkedHashMap<String, Object>(row);
			copy.remove(field);
			copies.add(copy);
		}
		return copies;
	}

	private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Map<String, String> p) {
		int tops = isNumber(p.get("tops")) ? Integer.parseInt(p.get("tops")) : 0;
		return rows.subList(Math.min(tops, rows.size()), Math.min(tops + PAGE, rows.size()));
	}

	private static Map<String, Object> status(boolean done) {
		return Collections.<String, Object>singletonMap("statustype", done ? "1" : "0");
	}

	private static boolean isNumber(String value) {
		return value != null && value.matches("\\d+");
	}

	private static boolean isPrice(String value) {
		return value != null && value.matches("\\d+(\\.\\d+)?");
	}

	private static Map<String, String> params(String form) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		if (form == null || form.isEmpty()) {
			return p;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				value = URLDecoder.decode(value, "UTF-8");
			} catch (IllegalArgumentException e) {
				// a raw '%' stays as sent
			}
			p.put(name, value);
		}
		return p;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
