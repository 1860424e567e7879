package com.ku6.xmsy.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's servers: one HTTP server on port 80 of the address that the hosts in
 * stubs/hosts resolve to, answering by Host header and path from the data in stubs/data. Comments
 * and votes that the app posts are kept in memory while the JVM runs. Each endpoint is named by
 * the Parse action id of its request.
 */
public class StubServer {

	/** JVM-wide mark: Robolectric may load this class in more than one sandbox class loader. */
	private static final String STARTED = "xmsy.stubserver";
	private static final String COOKIE = "sid";
	private static final String SEPARATOR = "\r\n###\r\n";
	private static final String BLOCK_SEPARATOR = "\r\n\r\n####\r\n\r\n";
	private static final File DATA = new File("stubs/data");

	private static JSONArray users;
	private static JSONArray videos;
	private static JSONObject photos;
	private static JSONObject comic;
	private static JSONObject dialogue;
	private static JSONObject pk;
	private static JSONArray ads;
	private static JSONObject release;
	/** uid of each user who has voted in the PK */
	private static final Set<String> voters = new HashSet<String>();

	/**
	 * Starts the server once per JVM, from the working directory (the project root); later calls
	 * from any class loader do nothing.
	 */
	public static synchronized void start() throws Exception {
		if (System.getProperty(STARTED) != null) {
			return;
		}
		users = new JSONArray(read("users.json"));
		videos = new JSONArray(read("videos.json"));
		photos = new JSONObject(read("photos.json"));
		comic = new JSONObject(read("comic.json"));
		dialogue = new JSONObject(read("dialogue.json"));
		pk = new JSONObject(read("pk.json"));
		ads = new JSONArray(read("ads.json"));
		release = new JSONObject(read("release.json"));
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.mediaportal.example"), 80), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				answer(ex);
			}
		});
		// The dispatcher thread takes the daemon flag of the thread that starts it, so the server
		// never keeps the JVM alive.
		Thread starter = new Thread() {
			@Override
			public void run() {
				server.start();
			}
		};
		starter.setDaemon(true);
		starter.start();
		starter.join();
		System.setProperty(STARTED, server.getAddress().toString());
	}

	/** Requests are answered one at a time on the dispatcher thread, so the kept data needs no lock. */
	private static void answer(HttpExchange ex) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String path = ex.getRequestURI().getPath();
		try {
			Map<String, String> p = params(ex);
			JSONObject json;
			switch (host + path) {
			case "login.example/mobile/loginwoa":
				json = login(ex, p);
				break;
			case "www.photostage.example/photo.htm":
				json = photos(p);
				break;
			case "app.comics.example/videoapp/comic.php":
				json = comic();
				break;
			case "app.comic.example/partner/chapter.php":
				json = chapter(p);
				break;
			case "api.mediaportal.example/xmsy/nvideolists":
				json = videoList();
				break;
			case "mapi.video.example/xmsy/listvideo":
				json = episodes(p);
				break;
			case "mapi.video.example/xmsy/comment":
				json = "addComment".equals(p.get("method")) ? addComment(user(ex), p) : comments(p);
				break;
			case "mapi.video.example/xmsy/videolistsinfo":
				json = chapters();
				break;
			case "hd.video.example/huodong/xmsy.htm":
				json = vote(user(ex), p);
				break;
			case "my.videosite.example/android/indexnew":
				json = version(p);
				break;
			case "m.video.example/wapinfo2.0/comment.htm":
				json = "addComment".equals(p.get("method")) ? addPKComment(user(ex), p) : pkComments(p);
				break;
			case "api.videoapp.example/xmsy/ads":
				json = ads(p);
				break;
			case "track.example/":
				json = statistics(ex);
				break;
			default:
				if (host.equals("v.video.example") && path.startsWith("/fetchFrag/") && path.endsWith(".html")) {
					json = dialogue(path.substring(11, path.length() - 5));
				} else if (host.equals("v.video.example") && path.startsWith("/fetchwebm/") && path.endsWith(".m3u8")) {
					file(ex, episode(path.substring(11, path.length() - 5)) ? new File(DATA, "clip.webm") : null);
					return;
				} else {
					file(ex, new File(DATA, "www/" + host + path));
					return;
				}
			}
			send(ex, 200, "application/json; charset=UTF-8", json.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	/** 1: the user that the session id belongs to; on success the session cookie is set. */
	private static JSONObject login(HttpExchange ex, Map<String, String> p) throws JSONException {
		JSONObject user = userBySession(p.get("sessionid"));
		JSONObject json = new JSONObject().put("time", String.valueOf(System.currentTimeMillis() / 1000));
		if (user == null) {
			return json.put("result", "failed").put("data", new JSONObject().put("code", "-1").put("msg", "用户不存在或登录已失效"));
		}
		ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + p.get("sessionid") + "; Path=/");
		JSONObject data = new JSONObject(user.toString());
		data.remove("sessions");
		return json.put("result", "ok").put("data", data.put("code", "0").put("token", p.get("sessionid")));
	}

	/** 2: one page (page, size; default 1, 20) of photo category phototypeid. */
	private static JSONObject photos(Map<String, String> p) throws JSONException {
		if (!"photoListJson".equals(p.get("t"))) {
			return new JSONObject().put("status", "0");
		}
		JSONArray all = photos.optJSONArray(String.valueOf(p.get("phototypeid")));
		if (all == null) {
			all = new JSONArray();
		}
		int page = num(p, "page", 1);
		int size = num(p, "size", 20);
		return new JSONObject().put("status", "1").put("data", new JSONObject().put("count", all.length())
				.put("page", page).put("size", size).put("list", page(all, page, size)));
	}

	/** 3: the comic and its chapter list, each chapter with its page count. */
	private static JSONObject comic() throws JSONException {
		JSONArray chapters = comic.getJSONArray("chapters");
		JSONArray list = new JSONArray();
		JSONObject info = new JSONObject(comic.getJSONObject("comic").toString());
		for (int i = 0; i < chapters.length(); i++) {
			JSONObject c = chapters.getJSONObject(i);
			list.put(new JSONObject(c, new String[] {"chapter_id", "name", "release_time"})
					.put("image_total", c.getJSONArray("pages").length()));
			info.put("last_update_chapter_id", c.get("chapter_id")).put("last_update_chapter_name", c.get("name"));
		}
		return new JSONObject().put("comic", info).put("chapter_list", list);
	}

	/** 4: the pages of chapter chapter_id; an unknown chapter has none. */
	private static JSONObject chapter(Map<String, String> p) throws JSONException {
		JSONObject c = find(comic.getJSONArray("chapters"), "chapter_id", p.get("chapter_id"));
		return new JSONObject().put("data", c == null ? new JSONArray() : c.getJSONArray("pages"));
	}

	/** 5: every video; one can play once it has episodes. */
	private static JSONObject videoList() throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < videos.length(); i++) {
			JSONObject v = videos.getJSONObject(i);
			int episodes = v.getJSONArray("episodes").length();
			list.put(new JSONObject(v, new String[] {"id", "title", "desc", "coverUrl", "createTime"})
					.put("videoCount", episodes).put("commentCount", v.getJSONArray("comments").length())
					.put("can_play", episodes > 0 ? "1" : "0"));
		}
		return meta("0", "ok").put("data", list);
	}

	/** 6: the episodes of video lid. */
	private static JSONObject episodes(Map<String, String> p) throws JSONException {
		JSONObject v = find(videos, "id", p.get("lid"));
		if (v == null) {
			return meta("1", "视频不存在");
		}
		JSONArray episodes = v.getJSONArray("episodes");
		JSONArray list = new JSONArray();
		for (int i = 0; i < episodes.length(); i++) {
			list.put(new JSONObject().put("id", episodes.getJSONObject(i).get("vid")).put("video", episodes.get(i)));
		}
		return meta("0", "ok").put("data", new JSONObject().put("count", episodes.length()).put("page", 1)
				.put("size", episodes.length()).put("commentCount", v.getJSONArray("comments").length()).put("list", list));
	}

	/** 7: page pn (rn a page) of the comments on video lid, newest first, with the topic to post to. */
	private static JSONObject comments(Map<String, String> p) throws JSONException {
		JSONObject v = find(videos, "id", p.get("lid"));
		if (v == null) {
			return meta("1", "视频不存在");
		}
		JSONArray all = newestFirst(v.getJSONArray("comments"));
		int pn = num(p, "pn", 1);
		int rn = num(p, "rn", 20);
		return meta("0", "ok").put("data", new JSONObject().put("count", all.length()).put("page", pn).put("size", rn)
				.put("commentTopicid", v.get("topicid")).put("commentVideoid", v.get("id")).put("list", page(all, pn, rn)));
	}

	/** 12: the signed-in user's comment on the video of topicid. */
	private static JSONObject addComment(JSONObject user, Map<String, String> p) throws JSONException {
		JSONObject v = find(videos, "topicid", p.get("topicid"));
		String content = p.containsKey("content") ? p.get("content") : "";
		String refused = user == null ? "请先登录" : v == null ? "评论的视频不存在" : refusal(content);
		if (refused != null) {
			return meta("1", refused).put("data", new JSONObject().put("success", "false"));
		}
		v.getJSONArray("comments").put(new JSONObject().put("author", user.get("nick")).put("content", content).put("ctime", now()));
		return meta("0", "ok").put("data", new JSONObject().put("success", "true"));
	}

	/** 8: every video as a chapter with its episodes, in the order of 5 and 6 (PlayerPage indexes both alike). */
	private static JSONObject chapters() throws JSONException {
		JSONArray data = new JSONArray();
		for (int i = 0; i < videos.length(); i++) {
			JSONObject v = videos.getJSONObject(i);
			JSONArray episodes = v.getJSONArray("episodes");
			data.put(new JSONObject(v, new String[] {"id", "title", "desc", "createTime"}).put("order", i + 1)
					.put("videoCount", episodes.length()).put("videos", episodes));
		}
		return meta("0", "ok").put("data", data);
	}

	/** 9 (t=saveXmsy): one vote per signed-in user for side name; 10 (t=getVoteResult): each side's count. */
	private static JSONObject vote(JSONObject user, Map<String, String> p) throws JSONException {
		JSONArray sides = pk.getJSONArray("sides");
		if ("getVoteResult".equals(p.get("t"))) {
			return new JSONObject().put("status", "1").put("data", sides);
		}
		JSONObject side = find(sides, "name", p.get("name"));
		String refused = !"saveXmsy".equals(p.get("t")) ? "未知操作" : user == null ? "请先登录"
				: side == null ? "投票对象不存在" : voters.contains(user.getString("uid")) ? "您已经投过票了" : null;
		if (refused != null) {
			return new JSONObject().put("status", "-1").put("data", refused);
		}
		voters.add(user.getString("uid"));
		side.put("count", side.getInt("count") + 1);
		return new JSONObject().put("status", "1").put("data", "投票成功");
	}

	/** 11: fragment id's two quote lists as one text in the separator format of DialogueHandler. */
	private static JSONObject dialogue(String id) throws JSONException {
		JSONArray lists = dialogue.optJSONArray(id);
		if (lists == null) {
			return new JSONObject().put("status", "0");
		}
		String content = join(lists.getJSONArray(0)) + BLOCK_SEPARATOR + join(lists.getJSONArray(1));
		return new JSONObject().put("status", "1").put("data", new JSONObject().put("count", 1).put("page", 1).put("size", 1)
				.put("list", new JSONArray().put(new JSONObject().put("id", id).put("content", content))));
	}

	/**
	 * 13: how far the client's version lags the latest release: -1 not at all, 0 minor, 1 major
	 * (another major number), 2 critical (below minVersion, the oldest release still allowed).
	 */
	private static JSONObject version(Map<String, String> p) throws JSONException {
		String version = String.valueOf(p.get("version"));
		String latest = release.getString("versionName");
		int level = compare(version, latest) >= 0 ? -1 : compare(version, release.getString("minVersion")) < 0 ? 2
				: part(version, 0) != part(latest, 0) ? 1 : 0;
		return new JSONObject().put("result", "ok").put("data", new JSONObject(release,
				new String[] {"versionName", "build", "log", "downloadUrl"}).put("upgradeLevel", String.valueOf(level)));
	}

	/** 15: page pn (rn a page) of PK thread vid, newest first, with its topic id. */
	private static JSONObject pkComments(Map<String, String> p) throws JSONException {
		JSONObject thread = find(pk.getJSONArray("threads"), "vid", p.get("vid"));
		if (thread == null) {
			return new JSONObject().put("status", "0");
		}
		JSONArray all = newestFirst(thread.getJSONArray("comments"));
		int pn = num(p, "pn", 1);
		int rn = num(p, "rn", 20);
		return new JSONObject().put("status", "1").put("time", now()).put("data", new JSONObject().put("topicid", thread.get("topicid"))
				.put("count", all.length()).put("page", pn).put("size", rn).put("list", page(all, pn, rn)));
	}

	/** 16: a comment on PK thread commentTopicid, by the signed-in user when commentIsregister is 1, else by a guest. */
	private static JSONObject addPKComment(JSONObject user, Map<String, String> p) throws JSONException {
		JSONObject thread = find(pk.getJSONArray("threads"), "topicid", p.get("commentTopicid"));
		boolean registered = "1".equals(p.get("commentIsregister"));
		String content = p.containsKey("commentContent") ? p.get("commentContent") : "";
		String refused = thread == null ? "评论主题不存在" : registered && user == null ? "请先登录" : refusal(content);
		if (refused != null) {
			return new JSONObject().put("status", "0").put("result", "failed").put("msgText", refused);
		}
		thread.getJSONArray("comments").put(new JSONObject().put("commentAuthor", registered ? user.get("nick") : "游客")
				.put("commentContent", content).put("commentCtime", now()));
		return new JSONObject().put("status", "1").put("result", "ok").put("msgText", "评论成功");
	}

	/** 17: the ads for device type dev. */
	private static JSONObject ads(Map<String, String> p) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < ads.length(); i++) {
			JSONObject ad = ads.getJSONObject(i);
			JSONArray dev = ad.getJSONArray("dev");
			for (int j = 0; j < dev.length(); j++) {
				if (dev.getString(j).equals(p.get("dev"))) {
					list.put(new JSONObject(ad, new String[] {"id", "title", "url", "pic", "pic_small", "pic_detail"}));
				}
			}
		}
		return new JSONObject().put("data", list);
	}

	/**
	 * 18: gunzips multipart part d, a JSON array of {"dt": seconds, key: value} entries sent with a
	 * guid, and says whether it all parsed.
	 */
	private static JSONObject statistics(HttpExchange ex) throws IOException, JSONException {
		Map<String, byte[]> parts = multipart(ex);
		String problem = null;
		try {
			if (parts.get("guid") == null || parts.get("guid").length == 0) {
				problem = "no guid";
			} else {
				JSONArray events = new JSONArray(new String(readAll(new GZIPInputStream(new ByteArrayInputStream(parts.get("d")))), "UTF-8"));
				for (int i = 0; i < events.length() && problem == null; i++) {
					JSONObject event = events.getJSONObject(i);
					Long.parseLong(event.getString("dt"));
					if (event.length() != 2) {
						problem = "entry " + i + " is not one time and one value";
					}
				}
			}
		} catch (Exception e) {
			problem = "unreadable data: " + e;
		}
		return problem == null ? new JSONObject().put("status", "true").put("msg", "ok")
				: new JSONObject().put("status", "false").put("msg", problem);
	}

	/** Whether some video has episode vid. */
	private static boolean episode(String vid) throws JSONException {
		for (int i = 0; i < videos.length(); i++) {
			if (find(videos.getJSONObject(i).getJSONArray("episodes"), "vid", vid) != null) {
				return true;
			}
		}
		return false;
	}

	/** The user of the session id in the request's cookie, or null. */
	private static JSONObject user(HttpExchange ex) throws JSONException {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		Matcher m = Pattern.compile("(?:^|;)\\s*" + COOKIE + "=([^;]*)").matcher(cookie == null ? "" : cookie);
		return m.find() ? userBySession(m.group(1)) : null;
	}

	private static JSONObject userBySession(String sessionId) throws JSONException {
		for (int i = 0; i < users.length(); i++) {
			JSONArray sessions = users.getJSONObject(i).getJSONArray("sessions");
			for (int j = 0; j < sessions.length(); j++) {
				if (sessions.getString(j).equals(sessionId)) {
					return users.getJSONObject(i);
				}
			}
		}
		return null;
	}

	/** Why a comment text is refused, or null. */
	private static String refusal(String content) {
		return content.trim().length() == 0 ? "评论内容不能为空" : content.length() > 140 ? "评论不能超过140字" : null;
	}

	private static JSONObject meta(String err, String msg) throws JSONException {
		return new JSONObject().put("meta", new JSONObject().put("err", err).put("msg", msg));
	}

	/** The first object of the array whose key has the given value, or null. */
	private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i).getString(key).equals(value)) {
				return array.getJSONObject(i);
			}
		}
		return null;
	}

	/** Kept lists grow at the end, so newest first is the reverse. */
	private static JSONArray newestFirst(JSONArray array) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = array.length() - 1; i >= 0; i--) {
			out.put(array.get(i));
		}
		return out;
	}

	/** Page n (counted from 1) of the array, size items a page. */
	private static JSONArray page(JSONArray array, int n, int size) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = Math.max(0, (n - 1) * size); i < Math.min(array.length(), n * size); i++) {
			out.put(array.get(i));
		}
		return out;
	}

	private static String join(JSONArray lines) throws JSONException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lines.length(); i++) {
			sb.append(i > 0 ? SEPARATOR : "").append(lines.getString(i));
		}
		return sb.toString();
	}

	/** Compares dotted version names part by part as numbers. */
	private static int compare(String a, String b) {
		for (int i = 0; i < Math.max(a.split("\\.").length, b.split("\\.").length); i++) {
			if (part(a, i) != part(b, i)) {
				return part(a, i) - part(b, i);
			}
		}
		return 0;
	}

	/** Part i of a dotted version name; a missing or non-numeric part counts as 0. */
	private static int part(String version, int i) {
		try {
			return Integer.parseInt(version.split("\\.")[i]);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis());
	}

	private static int num(Map<String, String> p, String key, int absent) {
		return p.containsKey(key) ? Integer.parseInt(p.get(key)) : absent;
	}

	/** Query parameters, and those of a form body. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		decode(p, ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			decode(p, new String(readAll(ex.getRequestBody()), "UTF-8"));
		}
		return p;
	}

	private static void decode(Map<String, String> p, String form) throws IOException {
		if (form == null || form.length() == 0) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), value);
		}
	}

	/** The parts of a multipart/form-data body by name; ISO-8859-1 keeps the bytes as they are. */
	private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String delimiter = "\r\n--" + type.substring(type.indexOf("boundary=") + 9);
		String body = "\r\n" + new String(readAll(ex.getRequestBody()), "ISO-8859-1");
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		for (String part : body.split(Pattern.quote(delimiter))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
			if (head >= 0 && name.find() && name.start() < head) {
				parts.put(name.group(1), part.substring(head + 4).getBytes("ISO-8859-1"));
			}
		}
		return parts;
	}

	/** A file from stubs/data, or 404 when there is none. */
	private static void file(HttpExchange ex, File f) throws IOException {
		if (f == null || !f.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			return;
		}
		String name = f.getName();
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=UTF-8"
				: name.endsWith(".apk") ? "application/vnd.android.package-archive" : "video/webm";
		send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	/** Gzips the body when the request accepts it. */
	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		if (String.valueOf(ex.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(zipped);
			gzip.write(body);
			gzip.close();
			body = zipped.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(DATA, name).toPath()), "UTF-8");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
