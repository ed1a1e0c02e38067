/*
 * Wraps each news-server call in a blocking HTTP request and turns the JSON reply into bean
 * objects with one Gson. Each public method names a path and parameter pairs; get and post put the
 * api root before the path, form encodes the pairs, and request sends them and returns the body.
 * The api root comes from the app config cached in HandApplication.appConfigDao, and the openid
 * comes from HandApplication.user. Replies that only carry a notice go through message, and lists
 * go through list with a TypeToken type.
 */
package com.bralanor.app.tools;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bralanor.app.Const;
import com.bralanor.app.HandApplication;
import com.bralanor.app.fragment.bean.AppConfigDao;
import com.bralanor.app.fragment.bean.ArticleContentDao;
import com.bralanor.app.fragment.bean.ArticleListDao;
import com.bralanor.app.fragment.bean.CommentDao;
import com.bralanor.app.fragment.bean.CountryMoreNewsDao;
import com.bralanor.app.fragment.bean.ImageContentDao;
import com.bralanor.app.fragment.bean.NewArticleListDao;
import com.bralanor.app.fragment.bean.UserDao;
import com.bralanor.app.fragment.bean.VoteDao;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 新闻服务器接口. 每个方法都做网络请求, 须在工作线程调用; 失败时抛出带服务器消息的异常.
 */
public class GlobalTools {
	private Context mContext;
	private Gson gson = new Gson();

	public GlobalTools(Context context) {
		this.mContext = context;
	}

	/** 应用配置 */
	public AppConfigDao getAppConfig() throws Exception {
		// Calls request with the fixed server address instead of going through get, because root()
		// calls this method when no config is cached, and get would call root() again.
		return gson.fromJson(request(Const.SERVER_URL + "/app/config", null), AppConfigDao.class);
	}

	public NewArticleListDao getArticleListNew(String columnId, String list_api, String page, String pageSize) throws Exception {
		// The list path comes from the caller, so each channel can use its own api; page and
		// pageSize are sent as given, and a null one is left out.
		return gson.fromJson(get(list_api, "column", columnId, "page", page, "pagesize", pageSize), NewArticleListDao.class);
	}

	public ArticleContentDao getNewsById(String key, String content_api) throws Exception {
		return gson.fromJson(get(content_api, "key", key), ArticleContentDao.class);
	}

	/** 图集详情, iscollect 为当前用户是否已收藏 */
	public ImageContentDao getImageByKey(String key, String content_api) throws Exception {
		// openid() is null when nobody is logged in, and form then drops that pair, so the server
		// gets only key.
		return gson.fromJson(get(content_api, "key", key, "openid", openid()), ImageContentDao.class);
	}

	/** 县区某栏目的新闻 */
	public List<CountryMoreNewsDao> getMoreNews(String key, String newstype, int page, int pageSize) throws Exception {
		return list(get("/county/news", "key", key, "newstype", newstype, "page", page + "", "pagesize", pageSize + ""),
				new TypeToken<List<CountryMoreNewsDao>>() {}.getType());
	}

	public List<ArticleListDao> Search(String word, int page) throws Exception {
		return list(get("/search", "word", word, "page", page + ""), new TypeToken<List<ArticleListDao>>() {}.getType());
	}

	/** 发表评论, 返回服务器的提示 */
	public String ToComment(String key, String text, String openid) throws Exception {
		// Returns only the reply's message text; a non-200 reply has already thrown in request.
		return message(post("/comment/add", "key", key, "content", text, "openid", openid));
	}

	/** 新闻的评论, 最新的在前 */
	public List<CommentDao> getComments(String id, String type) throws Exception {
		return list(get("/comment/list", "id", id, "type", type), new TypeToken<List<CommentDao>>() {}.getType());
	}

	/** 收藏(COLLECT)或取消收藏(NOCOLLECT) */
	public String collect(String action, String key, String type, String openid) throws Exception {
		return message(post("/collect", "action", action, "key", key, "type", type, "openid", openid));
	}

	public UserDao login(String username, String password) throws Exception {
		return gson.fromJson(post("/user/login", "username", username, "password", password), UserDao.class);
	}

	public UserDao register(String username, String password) throws Exception {
		return gson.fromJson(post("/user/register", "username", username, "password", password), UserDao.class);
	}

	/** 我的收藏 */
	public List<ArticleListDao> getMyCollects(String openid) throws Exception {
		return list(get("/user/collects", "openid", openid), new TypeToken<List<ArticleListDao>>() {}.getType());
	}

	/** 我的评论 */
	public List<CommentDao> getMyComments(String openid) throws Exception {
		return list(get("/user/comments", "openid", openid), new TypeToken<List<CommentDao>>() {}.getType());
	}

	/** 我的爆料 */
	public List<ArticleListDao> getMyBaoliao(String openid) throws Exception {
		return list(get("/user/baoliao", "openid", openid), new TypeToken<List<ArticleListDao>>() {}.getType());
	}

	public VoteDao getVote(String voteId) throws Exception {
		return gson.fromJson(get("/plugin/vote2-api/detail", "id", voteId), VoteDao.class);
	}

	/** 为投票的一个选项投票, 返回服务器的提示 */
	public String vote(String voteId, String optionId, String openid) throws Exception {
		return message(post("/plugin/vote2-api/vote", "id", voteId, "option", optionId, "openid", openid));
	}

	private String openid() {
		return HandApplication.user == null ? null : HandApplication.user.getOpenid();
	}

	/** 接口根地址; 由别的程序直接打开的页面此时才取应用配置 */
	private String root() throws Exception {
		// Fetches the shared config on first need; later calls from any GlobalTools instance reuse
		// the cached value.
		if (HandApplication.appConfigDao == null) {
			HandApplication.appConfigDao = getAppConfig();
		}
		return HandApplication.appConfigDao.getApi_root();
	}

	private <T> List<T> list(String json, Type type) {
		return gson.fromJson(json, type);
	}

	private String message(String json) {
		return JsonParser.parseString(json).getAsJsonObject().get("message").getAsString();
	}

	private String get(String api, String... params) throws Exception {
		// The ? is appended even when form returns nothing, so a call with no kept values gives a
		// url ending in ?.
		return request(root() + api + "?" + form(params), null);
	}

	private String post(String api, String... params) throws Exception {
		return request(root() + api, form(params));
	}

	/** name1, value1, name2, value2 ... 拼成 name1=value1&name2=value2, 空值略去 */
	private String form(String... params) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Steps two at a time over name,value pairs, so params must have an even length; an odd
		// count reads past the end and throws.
		for (int i = 0; i < params.length; i += 2) {
			if (params[i + 1] != null) {
				// The & goes only before the second and later kept pairs, and only the values are
				// URL-encoded as UTF-8. For example, form("key","a b","openid",null) gives
				// key=a+b.
				sb.append(sb.length() == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
		}
		return sb.toString();
	}

	/** body 为空时 GET, 否则以表单 POST. 非 200 的回应以其 message 抛出. */
	private String request(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setRequestProperty("TOKEN", Const.APPTOKEN);
		if (body != null) {
			// setDoOutput and the POST method must be set before getOutputStream opens the
			// connection; the body is sent as UTF-8 form data.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		int code = conn.getResponseCode();
		// On a non-200 status the body is in the error stream, which can be null when the server
		// sent no body.
		InputStream in = code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns -1 at the end of the stream, which ends the loop; a null stream leaves the
		// buffer empty.
		for (int n; in != null && (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		conn.disconnect();
		String text = bytes.toString("UTF-8");
		if (code != HttpURLConnection.HTTP_OK) {
			// A JSON error body yields its message field. Anything else, including an empty body,
			// becomes a status text; for example, an empty 404 reply gives 网络异常(404).
			throw new Exception(text.startsWith("{") ? message(text) : "网络异常(" + code + ")");
		}
		return text;
	}
}
