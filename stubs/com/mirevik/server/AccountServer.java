/*
 * Stand-in for the app's account server, which cannot be had: a small working replacement on
 * 127.0.0.1 (JDK HttpServer) keeping users, SMS codes, sessions, cameras and feedback in memory.
 * It answers the /mobile/*.action form POSTs with the JSON the app reads: Status ("200" when
 * done), Description, Params. The SMS that would carry a code is printed to the console and kept
 * in smsLog. Sign-in also signs the user in to the camera cloud (com.videogo.EZCloud) and hands
 * back its access token. Statuses: 201 wrong account or password, 202 no such session, 206
 * already registered / camera bound to another account, 230 wrong code, 231 not registered.
 * The app reaches it through the system property xiaowei.server (see ConstantNet).
 */
package com.mirevik.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.videogo.EZCloud;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class AccountServer {

	static class User {
		String passwordHash;
		final Set<String> cameras = new LinkedHashSet<String>();
	}

	private final Map<String, User> users = new HashMap<String, User>();
	/** mobile -> the code last sent to it */
	private final Map<String, String> codes = new HashMap<String, String>();
	/** SessionID -> mobile */
	private final Map<String, String> sessions = new HashMap<String, String>();
	/** Every SMS sent, "mobile: text", oldest first. */
	public final List<String> smsLog = new ArrayList<String>();
	/** Every feedback received, "mobile: text", oldest first. */
	public final List<String> feedback = new ArrayList<String>();
	/** The newest version of the app, as getAppInfo tells it. */
	public volatile String appVersion = "1.0";
	private final Random random = new Random();

	/** Starts on 127.0.0.1 at the given port, 0 for any free one; the base URL of the app's calls. */
	public synchronized String start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/mobile/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		http.start();
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/mobile/";
	}

	/** An account that already exists, as if registered before. */
	public synchronized void addUser(String mobile, String password) {
		User user = new User();
		user.passwordHash = md5(password);
		users.put(mobile, user);
	}

	/** Whether the session is live. */
	public synchronized boolean isSession(String sessionID) {
		return sessions.containsKey(sessionID);
	}

	/** Ends every session of the account, as when it expires. */
	public synchronized void endSessionsOf(String mobile) {
		sessions.values().removeAll(java.util.Collections.singleton(mobile));
	}

	/** The serials of the cameras the account holds on this server. */
	public synchronized Set<String> camerasOf(String mobile) {
		return new LinkedHashSet<String>(users.get(mobile).cameras);
	}

	private void serve(HttpExchange exchange) throws IOException {
		Map<String, String> p = form(exchange);
		String path = exchange.getRequestURI().getPath();
		String action = path.substring(path.lastIndexOf('/') + 1);
		JSONObject reply;
		synchronized (this) {
			reply = answer(action, p);
		}
		byte[] body = reply.toJSONString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(reply == NOT_FOUND ? 404 : 200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static final JSONObject NOT_FOUND = status("404", "no such action");

	private JSONObject answer(String action, Map<String, String> p) {
		String mobile = p.get("mobile");
		if ("login.action".equals(action)) {
			User user = users.get(p.get("username"));
			if (user == null || !user.passwordHash.equalsIgnoreCase(p.get("password"))) {
				return status("201", "账号或密码错误");
			}
			String sessionID = Long.toHexString(random.nextLong());
			sessions.put(sessionID, p.get("username"));
			JSONObject params = new JSONObject();
			params.put("SessionID", sessionID);
			params.put("AccessToken", EZCloud.tokenFor(p.get("username")));
			return ok(params);
		} else if ("getRegisterSms.action".equals(action)) {
			if (users.containsKey(mobile)) {
				return status("206", "该手机号已注册");
			}
			return sendCode(mobile);
		} else if ("register.action".equals(action)) {
			if (users.containsKey(mobile)) {
				return status("206", "该手机号已注册");
			}
			if (!checkCode(mobile, p.get("validateCode"))) {
				return status("230", "验证码错误");
			}
			User user = new User();
			user.passwordHash = p.get("password");
			users.put(mobile, user);
			return ok(null);
		} else if ("getResetPassCode.action".equals(action)) {
			if (!users.containsKey(mobile)) {
				return status("231", "该手机号未注册");
			}
			return sendCode(mobile);
		} else if ("resetPassword.action".equals(action)) {
			if (!users.containsKey(mobile)) {
				return status("231", "该手机号未注册");
			}
			if (!checkCode(mobile, p.get("code"))) {
				return status("230", "验证码错误");
			}
			users.get(mobile).passwordHash = p.get("password");
			return ok(null);
		} else if ("getAppInfo.action".equals(action)) {
			JSONObject params = new JSONObject();
			params.put("AppKey", "");
			params.put("Version", appVersion);
			params.put("DownloadUrl", "http://127.0.0.1/xiaowei-" + appVersion + ".apk");
			params.put("MustUpdate", "0");
			params.put("Description", "新版本 " + appVersion);
			return ok(params);
		}
		String account = sessions.get(p.get("sessionID"));
		if (account == null) {
			return status("202", "会话已失效，请重新登录");
		}
		User user = users.get(account);
		String serial = p.get("serialNo");
		if ("logout.action".equals(action)) {
			sessions.remove(p.get("sessionID"));
			return ok(null);
		} else if ("keepLife.action".equals(action) || "getCamera.action".equals(action)) {
			return ok(null);
		} else if ("checkSerialNo.action".equals(action)) {
			return boundElsewhere(account, serial) ? status("206", "该设备已被其他账号添加") : ok(null);
		} else if ("addCamera.action".equals(action)) {
			if (boundElsewhere(account, serial)) {
				return status("206", "该设备已被其他账号添加");
			}
			user.cameras.add(serial);
			return ok(null);
		} else if ("delCamera.action".equals(action)) {
			user.cameras.remove(serial);
			return ok(null);
		} else if ("getMyFavorites.action".equals(action)) {
			JSONObject params = new JSONObject();
			params.put("Cameras", new JSONArray(new ArrayList<Object>(user.cameras)));
			return ok(params);
		} else if ("feedback.action".equals(action)) {
			feedback.add(mobile + ": " + p.get("feedback"));
			return ok(null);
		}
		return NOT_FOUND;
	}

	private boolean boundElsewhere(String account, String serial) {
		for (Map.Entry<String, User> e : users.entrySet()) {
			if (!e.getKey().equals(account) && e.getValue().cameras.contains(serial)) {
				return true;
			}
		}
		return false;
	}

	private JSONObject sendCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		String sms = mobile + ": 您的验证码是" + code + "，请勿告诉他人。";
		smsLog.add(sms);
		System.out.println("SMS " + sms);
		return ok(null);
	}

	private boolean checkCode(String mobile, String code) {
		return code != null && code.equals(codes.get(mobile));
	}

	private static JSONObject ok(JSONObject params) {
		JSONObject reply = status("200", "成功");
		if (params != null) {
			reply.put("Params", params);
		}
		return reply;
	}

	private static JSONObject status(String status, String description) {
		JSONObject reply = new JSONObject();
		reply.put("Status", status);
		reply.put("Description", description);
		return reply;
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : buf.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the server alone: java com.mirevik.server.AccountServer [port]. */
	public static void main(String[] args) throws IOException {
		String base = new AccountServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("account server at " + base);
	}
}
