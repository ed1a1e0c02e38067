/*
 * 新闻服务器的替身: 应用的新闻服务器无从获得. 它按 stubs/news.json 答复应用调用的各个地址,
 * 应用提交的内容(评论、收藏、投票、注册)只保存在内存中.
 */
package newsserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers the app's endpoints from stubs/news.json, with every ${root} in it replaced by the local
 * base URL, and answers any path under /pic/ with the single placeholder PNG. start binds only
 * once per process and treats a port already in use as another instance that is serving. handle is
 * synchronized, so one request at a time reads and changes the shared data tree. answer dispatches
 * on the exact path, using query and form parameters merged into one map. Comments, collects,
 * registered users and vote counts change only in memory. Failures become JSON bodies with a
 * message field: Err carries its own status, and any other runtime error, such as a missing
 * parameter or a non-numeric page, gives 400. Lists are paged by page and pagesize, with 12 items
 * per page by default.
 */
public class NewsServer implements HttpHandler {
	private static boolean started;
	private static String root;
	private static JsonObject data;
	private static byte[] png;

	/** 在 port 上启动一次; 端口已有实例在服务时什么也不做 */
	public static synchronized void start(int port) {
		if (started) {
			return;
		}
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
			root = "http://localhost:" + port;
			String text = new String(Files.readAllBytes(Paths.get("stubs/news.json")), UTF_8);
			data = JsonParser.parseString(text.replace("${root}", root)).getAsJsonObject();
			png = Files.readAllBytes(Paths.get("stubs/placeholder.png"));
			server.createContext("/", new NewsServer());
			server.start();
			started = true;
		} catch (BindException e) {
			// 另一个实例已在服务
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18086;
		start(port);
		System.out.println("新闻服务器替身监听 http://localhost:" + port);
	}

	/** 答复时出错: HTTP 状态和消息 */
	private static class Err extends RuntimeException {
		final int code;

		Err(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String type = "application/json;charset=utf-8";
		byte[] body;
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/pic/")) {
				type = "image/png";
				body = png;
			} else {
				body = new Gson().toJson(answer(path, params(ex))).getBytes(UTF_8);
			}
		} catch (Err e) {
			code = e.code;
			body = new Gson().toJson(msg(e.getMessage())).getBytes(UTF_8);
		} catch (RuntimeException e) {
			code = 400;
			body = new Gson().toJson(msg("请求参数错误")).getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** 查询串和表单的参数 */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		String form = new String(ex.getRequestBody().readAllBytes(), UTF_8);
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				q.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
			}
		}
		return q;
	}

	private static JsonElement answer(String path, Map<String, String> q) {
		JsonArray items = data.getAsJsonArray("items");
		JsonArray users = data.getAsJsonArray("users");
		JsonArray result = new JsonArray();
		switch (path) {
		case "/app/config":
			return data.get("config");
		case "/article/list": {
			JsonArray orders = new JsonArray();
			for (JsonElement e : items) {
				JsonObject o = e.getAsJsonObject();
				if (o.get("channel").getAsString().equals(q.get("column"))) {
					(o.has("top") ? orders : result).add(brief(o));
				}
			}
			// 每个栏目都有新闻, 没有新闻即栏目不存在
			if (orders.size() + result.size() == 0) {
				throw new Err(404, "栏目不存在");
			}
			JsonObject list = new JsonObject();
			list.add("orders", num(q, "page", 1) == 1 ? orders : new JsonArray());
			list.add("normal", page(result, q, 12));
			return list;
		}
		case "/article/content":
		case "/images/content":
		case "/video/content":
		case "/activity/content": {
			JsonObject o = item(q.get("key"));
			JsonObject content = pick(o, "key", "title", "content", "videopath", "createtime", "source", "info_class", "gallery");
			content.addProperty("comment", comments("key", o.get("key").getAsString()).size() + "");
			JsonObject user = find(users, "openid", q.get("openid"));
			content.addProperty("iscollect", user != null && user.getAsJsonArray("collects").contains(o.get("key")) ? 1 : 0);
			return content;
		}
		case "/county/news": {
			JsonElement county = data.getAsJsonObject("counties").get(q.get("key"));
			for (JsonElement e : county == null ? new JsonArray() : county.getAsJsonArray()) {
				if (e.getAsJsonObject().get("newstype").getAsString().equals(q.get("newstype"))) {
					result.add(pick(e.getAsJsonObject(), "newsid", "newstype", "nwstime", "newstitle"));
				}
			}
			return page(result, q, 12);
		}
		case "/county/content":
			for (Map.Entry<String, JsonElement> county : data.getAsJsonObject("counties").entrySet()) {
				JsonObject n = find(county.getValue().getAsJsonArray(), "newsid", q.get("key"));
				if (n != null) {
					JsonObject content = pick(n, "content", "source");
					content.add("key", n.get("newsid"));
					content.add("title", n.get("newstitle"));
					content.add("createtime", n.get("nwstime"));
					return content;
				}
			}
			throw new Err(404, "新闻不存在");
		case "/search":
			for (JsonElement e : items) {
				if (e.getAsJsonObject().get("title").getAsString().contains(q.get("word"))) {
					result.add(brief(e.getAsJsonObject()));
				}
			}
			return page(result, q, 12);
		case "/comment/add": {
			JsonObject user = user(q.get("openid"));
			if (q.get("content") == null || q.get("content").isEmpty()) {
				throw new Err(400, "评论内容不能为空");
			}
			JsonObject o = item(q.get("key"));
			JsonObject c = pick(o, "key", "title");
			c.addProperty("content", q.get("content"));
			c.add("likename", user.get("likename"));
			c.add("openid", user.get("openid"));
			c.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			data.getAsJsonArray("comments").asList().add(0, c);
			return msg("评论成功");
		}
		case "/comment/list":
			return comments("key", q.get("id"));
		case "/collect": {
			JsonArray collects = user(q.get("openid")).getAsJsonArray("collects");
			JsonElement key = item(q.get("key")).get("key");
			collects.remove(key);
			if ("COLLECT".equals(q.get("action"))) {
				collects.asList().add(0, key);
				return msg("收藏成功");
			}
			return msg("已取消收藏");
		}
		case "/user/login": {
			JsonObject user = find(users, "username", q.get("username"));
			if (user == null || !user.get("password").getAsString().equals(q.get("password"))) {
				throw new Err(401, "用户名或密码错误");
			}
			return pick(user, "openid", "likename", "facepic");
		}
		case "/user/register": {
			String name = q.get("username");
			if (name == null || name.isEmpty() || q.get("password") == null || q.get("password").isEmpty()) {
				throw new Err(400, "用户名和密码不能为空");
			}
			if (find(users, "username", name) != null) {
				throw new Err(400, "用户名已存在");
			}
			JsonObject user = new JsonObject();
			user.addProperty("username", name);
			user.addProperty("password", q.get("password"));
			user.addProperty("openid", UUID.randomUUID().toString());
			user.addProperty("likename", name);
			user.addProperty("facepic", root + "/pic/face.png");
			user.add("collects", new JsonArray());
			user.add("baoliao", new JsonArray());
			users.add(user);
			return pick(user, "openid", "likename", "facepic");
		}
		case "/user/collects":
		case "/user/baoliao":
			for (JsonElement key : user(q.get("openid")).getAsJsonArray(path.substring(6))) {
				result.add(brief(item(key.getAsString())));
			}
			return result;
		case "/user/comments":
			return comments("openid", q.get("openid"));
		case "/plugin/vote2-api/list":
			for (JsonElement e : data.getAsJsonArray("votes")) {
				result.add(pick(e.getAsJsonObject(), "key", "title", "indexpic"));
			}
			return page(result, q, 12);
		case "/plugin/vote2-api/detail":
			return vote(q.get("id"));
		case "/plugin/vote2-api/vote": {
			user(q.get("openid"));
			JsonObject option = find(vote(q.get("id")).getAsJsonArray("options"), "id", q.get("option"));
			if (option == null) {
				throw new Err(404, "选项不存在");
			}
			option.addProperty("count", option.get("count").getAsInt() + 1);
			return msg("投票成功");
		}
		default:
			throw new Err(404, "接口不存在");
		}
	}

	private static JsonObject msg(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("message", message);
		return o;
	}

	/** a 中 field 等于 value 的第一项, 没有则 null */
	private static JsonObject find(JsonArray a, String field, String value) {
		for (JsonElement e : a) {
			JsonElement v = e.getAsJsonObject().get(field);
			if (v != null && v.getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject item(String key) {
		JsonObject o = find(data.getAsJsonArray("items"), "key", key);
		if (o == null) {
			throw new Err(404, "新闻不存在");
		}
		return o;
	}

	private static JsonObject user(String openid) {
		JsonObject o = find(data.getAsJsonArray("users"), "openid", openid);
		if (o == null) {
			throw new Err(401, "请先登录");
		}
		return o;
	}

	private static JsonObject vote(String id) {
		JsonObject o = find(data.getAsJsonArray("votes"), "key", id);
		if (o == null) {
			throw new Err(404, "投票不存在");
		}
		return o;
	}

	/** field 等于 value 的评论, 最新的在前 */
	private static JsonArray comments(String field, String value) {
		JsonArray result = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("comments")) {
			if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
				result.add(pick(e.getAsJsonObject(), "key", "title", "content", "likename", "createtime"));
			}
		}
		return result;
	}

	/** 列表中的一条新闻 */
	private static JsonObject brief(JsonObject o) {
		return pick(o, "key", "title", "indexpic", "info_class", "createtime");
	}

	private static JsonObject pick(JsonObject o, String... fields) {
		JsonObject r = new JsonObject();
		for (String f : fields) {
			if (o.has(f)) {
				r.add(f, o.get(f));
			}
		}
		return r;
	}

	private static int num(Map<String, String> q, String name, int def) {
		return q.get(name) == null ? def : Integer.parseInt(q.get(name));
	}

	/** 第 page 页, 每页 pagesize 条 */
	private static JsonArray page(JsonArray all, Map<String, String> q, int size) {
		int page = num(q, "page", 1);
		int n = num(q, "pagesize", size);
		JsonArray r = new JsonArray();
		for (int i = Math.max(0, (page - 1) * n); i < all.size() && i < page * n; i++) {
			r.add(all.get(i));
		}
		return r;
	}
}
