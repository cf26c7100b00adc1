/*
 * Server replacement: one request, with its parameters (query, GBK form body or multipart parts),
 * uploaded files, endpoint name, op and the session named by the JSESSIONID cookie.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Req {
	public final String method;
	public final String path;
	public final String endpoint;
	public final String op;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	public final Store.Session session;
	String newSession;
	private final Store store;

	Req(HttpExchange ex, byte[] body, Store store) throws UnsupportedEncodingException {
		this.store = store;
		method = ex.getRequestMethod();
		path = ex.getRequestURI().getRawPath();
		endpoint = path.substring(path.lastIndexOf('/') + 1);
		parse(ex.getRequestURI().getRawQuery());
		String queryOp = params.get("op");
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9));
		} else if (body.length > 0) {
			parse(new String(body, "ISO-8859-1"));
		}
		op = queryOp != null ? queryOp : params.get("op");
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		String id = null;
		if (cookie != null) {
			for (String c : cookie.split(";")) {
				if (c.trim().startsWith("JSESSIONID=")) {
					id = c.trim().substring(11);
				}
			}
		}
		session = id == null ? null : store.sessions.get(id);
	}

	private void parse(String form) throws UnsupportedEncodingException {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "GBK");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "GBK");
			if (!params.containsKey(k)) {
				params.put(k, v);
			}
		}
	}

	private void multipart(byte[] body, String boundary) throws UnsupportedEncodingException {
		String all = new String(body, "ISO-8859-1");
		for (String part : all.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			int n = headers.indexOf("name=\"");
			if (n < 0) {
				continue;
			}
			String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
			if (headers.contains("filename=\"")) {
				files.put(name, content.getBytes("ISO-8859-1"));
			} else {
				params.put(name, new String(content.getBytes("ISO-8859-1"), "GBK"));
			}
		}
	}

	public String param(String name) {
		return params.get(name);
	}

	/** The logged-in user of this request's session, or null. */
	public Store.User user() {
		return session == null ? null : session.user;
	}

	/** Starts a session for the user: the reply sets its JSESSIONID cookie. */
	public Store.Session login(Store.User user, byte[] key) {
		Store.Session s = new Store.Session(UUID.randomUUID().toString().replace("-", ""), user, key);
		store.sessions.put(s.id, s);
		newSession = s.id;
		return s;
	}
}
