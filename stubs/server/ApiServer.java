// Stand-in replacement for the app's server (the HTTP API the app calls); run it from the README, the tests start it themselves.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Small in-memory server answering the app's api/... calls. State starts from seed.json (next to
 * this class on the classpath) and lives as long as the server instance.
 */
public class ApiServer {
	public static final int DEFAULT_PORT = 8086;
	static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
	static final int PAGE = 10;

	static class User {
		int id;
		String username;
		long facebook_id;
		String first_name;
		String last_name;
		String email;
		String about;
		String adress;
		String currency;
		String picture;
	}

	static class Category {
		int id;
		String title;
	}

	/** A stored product; user and category are ids, expanded to objects in answers. */
	static class Item {
		int id;
		String title;
		double price;
		String currency;
		String by;
		String adress;
		double latitude;
		double longitude;
		Date date;
		String description;
		String photo;
		int quality;
		int visiblity;
		int views;
		int user;
		int category;
	}

	static class Seed {
		List<Category> categories;
		List<User> users;
		List<Item> products;
	}

	/** Thrown to answer with a status code and a plain body. */
	static class Failure extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Failure(int code) {
			super("error");
			this.code = code;
		}
	}

	private final Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).disableHtmlEscaping().create();
	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final Map<Integer, Category> categories = new LinkedHashMap<>();
	private final List<Item> products = new ArrayList<>();
	private final Map<Integer, Set<Integer>> userCategories = new HashMap<>();
	/** Key "user:product:action" of each action set; value the price sent with it (or null). */
	private final Map<String, Double> actions = new HashMap<>();
	private HttpServer server;
	private ExecutorService executor;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		start(port);
		System.out.println("ApiServer listening on http://localhost:" + port + "/");
	}

	/** Starts a fresh server on localhost:port with state loaded from the seed. */
	public static ApiServer start(int port) throws IOException {
		ApiServer api = new ApiServer();
		api.loadSeed();
		api.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		api.server.createContext("/", api::handle);
		api.executor = Executors.newFixedThreadPool(4);
		api.server.setExecutor(api.executor);
		api.server.start();
		return api;
	}

	/** Stops the server at once. */
	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void loadSeed() throws IOException {
		InputStream in = ApiServer.class.getResourceAsStream("seed.json");
		if (in == null) throw new IOException("seed.json not found next to ApiServer.class");
		try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			Seed seed = gson.fromJson(reader, Seed.class);
			for (Category c : seed.categories) categories.put(c.id, c);
			for (User u : seed.users) users.put(u.id, u);
			products.addAll(seed.products);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String body;
		try {
			String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			synchronized (this) {
				body = route(path, q);
			}
		} catch (Failure f) {
			code = f.code;
			body = "error";
		} catch (RuntimeException e) {
			code = 400;
			body = "error";
		}
		boolean json = body.startsWith("{") || body.startsWith("[");
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", (json ? "application/json" : "text/plain") + "; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
		Map<String, String> q = new HashMap<>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			q.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return q;
	}

	private String route(String path, Map<String, String> q) {
		switch (path) {
		case "api/user/new":
			return gson.toJson(saveUser(gson.fromJson(q.get("json"), User.class)));
		case "api/usercategory":
			return setCategories(num(q, "user", 0), q.get("json"));
		case "api/product/action":
			return action(num(q, "user", 0), num(q, "product", 0), num(q, "action", 0), q);
		case "api/product/stream":
			return stream(num(q, "user", 0), q);
		case "api/product/streamload": {
			int user = num(q, "user", 0);
			Date before = date(q.get("date"));
			List<Item> list = new ArrayList<>();
			for (Item p : stream(user)) if (p.date != null && p.date.before(before)) list.add(p);
			return answer(list, user);
		}
		case "api/product/streamuser": {
			int user = num(q, "id", 0);
			List<Item> list = new ArrayList<>();
			for (Item p : sorted()) if (p.user == user) list.add(p);
			return answer(list, user);
		}
		case "api/product/streamuseraction": {
			int user = num(q, "id", 0), action = num(q, "action", 0);
			List<Item> list = new ArrayList<>();
			for (Item p : sorted()) if (has(user, p.id, action)) list.add(p);
			return answer(list, user);
		}
		case "api/product/nbruseraction": {
			int user = num(q, "id", 0), good = 0, have = 0;
			for (Item p : products) {
				if (has(user, p.id, 0)) good++;
				if (has(user, p.id, 1)) have++;
			}
			return good + "_" + have;
		}
		case "api/product/streamdiscover": {
			int cat = num(q, "cat", 0);
			List<Item> list = new ArrayList<>();
			for (Item p : sorted()) if (p.category == cat) list.add(p);
			return answer(page(list, num(q, "offset", 0)), num(q, "user", 0));
		}
		case "api/product/getbyid": {
			int id = num(q, "id", 0);
			for (Item p : products) if (p.id == id) return gson.toJson(view(p, num(q, "user", 0)));
			throw new Failure(404);
		}
		default:
			throw new Failure(404);
		}
	}

	private User saveUser(User in) {
		if (in == null) throw new Failure(400);
		User stored = null;
		for (User u : users.values()) if (in.facebook_id != 0 && u.facebook_id == in.facebook_id) stored = u;
		if (stored == null) {
			int next = 1;
			for (int id : users.keySet()) next = Math.max(next, id + 1);
			in.id = next;
			users.put(next, in);
			return in;
		}
		if (in.username != null) stored.username = in.username;
		if (in.first_name != null) stored.first_name = in.first_name;
		if (in.last_name != null) stored.last_name = in.last_name;
		if (in.email != null) stored.email = in.email;
		if (in.about != null) stored.about = in.about;
		if (in.adress != null) stored.adress = in.adress;
		if (in.currency != null) stored.currency = in.currency;
		if (in.picture != null) stored.picture = in.picture;
		return stored;
	}

	private String setCategories(int user, String json) {
		List<Category> chosen = gson.fromJson(json, new TypeToken<List<Category>>() {}.getType());
		Set<Integer> ids = new HashSet<>();
		if (chosen != null) for (Category c : chosen) ids.add(c.id);
		userCategories.put(user, ids);
		return "ok";
	}

	private String action(int user, int product, int action, Map<String, String> q) {
		String key = user + ":" + product + ":" + action;
		if ("true".equalsIgnoreCase(q.get("flag"))) {
			String price = q.get("price");
			actions.put(key, price == null || price.isEmpty() ? null : Double.valueOf(price));
		} else {
			actions.remove(key);
		}
		return "ok";
	}

	private String stream(int user, Map<String, String> q) {
		List<Item> list = stream(user);
		String last = q.get("last");
		if (last != null && !last.equals("new")) {
			if (!users.containsKey(user)) return "error";
			if (!list.isEmpty() && String.valueOf(list.get(0).id).equals(last.trim())) return "uptodate";
		} else if (last == null && q.containsKey("offset")) {
			list = page(list, num(q, "offset", 0));
		}
		return answer(list, user);
	}

	/** The user's stream: products in the user's categories (all when none chosen), newest first. */
	private List<Item> stream(int user) {
		Set<Integer> cats = userCategories.get(user);
		List<Item> list = new ArrayList<>();
		for (Item p : sorted()) if (cats == null || cats.isEmpty() || cats.contains(p.category)) list.add(p);
		return list;
	}

	/** All products, newest first (by date, then by id descending). */
	private List<Item> sorted() {
		List<Item> list = new ArrayList<>(products);
		Comparator<Item> byDate = Comparator.comparing(p -> p.date, Comparator.nullsFirst(Comparator.<Date>naturalOrder()));
		list.sort(byDate.thenComparingInt(p -> p.id).reversed());
		return list;
	}

	private static List<Item> page(List<Item> list, int offset) {
		int from = Math.max(0, Math.min(offset, list.size()));
		return new ArrayList<>(list.subList(from, Math.min(from + PAGE, list.size())));
	}

	private boolean has(int user, int product, int action) {
		return actions.containsKey(user + ":" + product + ":" + action);
	}

	private int count(int product, int action) {
		int n = 0;
		for (String key : actions.keySet()) if (key.endsWith(":" + product + ":" + action)) n++;
		return n;
	}

	private String answer(List<Item> list, int user) {
		JsonArray array = new JsonArray();
		for (Item p : list) array.add(view(p, user));
		return gson.toJson(array);
	}

	/** The product as the app reads it, with seller, category and the flags for the asking user. */
	private JsonObject view(Item p, int user) {
		JsonObject o = gson.toJsonTree(p).getAsJsonObject();
		o.add("user", gson.toJsonTree(users.get(p.user)));
		Category c = categories.get(p.category);
		if (c == null) {
			c = new Category();
			c.id = p.category;
		}
		o.add("category", gson.toJsonTree(c));
		o.addProperty("owner", p.user == user);
		o.addProperty("bonneaffaire", has(user, p.id, 0));
		o.addProperty("jelai", has(user, p.id, 1));
		o.addProperty("nbrbonneaffaire", count(p.id, 0));
		o.addProperty("nbrjelai", count(p.id, 1));
		return o;
	}

	private static int num(Map<String, String> q, String key, int fallback) {
		String v = q.get(key);
		return v == null || v.trim().isEmpty() ? fallback : Integer.parseInt(v.trim());
	}

	private static Date date(String v) {
		if (v == null) throw new Failure(400);
		try {
			return new SimpleDateFormat(DATE_FORMAT).parse(v.trim().replace(' ', '+'));
		} catch (ParseException e) {
			throw new Failure(400);
		}
	}
}
