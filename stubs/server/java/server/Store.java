/*
 * Server replacement: the in-memory state. Every top-level array of data.json becomes a table (a
 * list of rows, each a map of field to value); users and sessions are kept apart. Areas keep any
 * further state in tables of their own.
 */
package server;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class Store {
	/** A user: the login reply's fields (PUserinfo) plus the password. */
	public static class User {
		public final Map<String, Object> row;

		User(Map<String, Object> row) {
			this.row = row;
		}

		public String get(String field) {
			Object v = row.get(field);
			return v == null ? null : String.valueOf(v);
		}

		public void set(String field, String value) {
			row.put(field, value);
		}

		/** The login reply: every field but the password. */
		public Map<String, Object> info() {
			Map<String, Object> info = new LinkedHashMap<String, Object>(row);
			info.remove("password");
			return info;
		}
	}

	public static class Session {
		public final String id;
		public final User user;
		public byte[] key;

		Session(String id, User user, byte[] key) {
			this.id = id;
			this.user = user;
			this.key = key;
		}
	}

	public final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, Session> sessions = new HashMap<String, Session>();
	/** SMS codes and mails the server would send, by phone number or user name. */
	public final Map<String, String> outbox = new HashMap<String, String>();
	private int nextId = 1000;

	Store() {
		Reader in = new InputStreamReader(Store.class.getResourceAsStream("/data.json"), java.nio.charset.StandardCharsets.UTF_8);
		Map<String, List<Map<String, Object>>> data = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(in,
				new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() {
				}.getType());
		tables.putAll(data);
		// Seed dates are written "+N", N days from today, so the seed stays current.
		for (List<Map<String, Object>> t : tables.values()) {
			for (Map<String, Object> row : t) {
				for (Map.Entry<String, Object> f : row.entrySet()) {
					if (String.valueOf(f.getValue()).matches("\\+[0-9]+")) {
						f.setValue(LocalDate.now().plusDays(Long.parseLong(String.valueOf(f.getValue()).substring(1))).toString());
					}
				}
			}
		}
		for (Map<String, Object> row : table("users")) {
			users.put(String.valueOf(row.get("logname")), new User(row));
		}
	}

	/** The named table; an empty one is made when there is none. */
	public List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<Map<String, Object>>();
			tables.put(name, t);
		}
		return t;
	}

	/** The first row of the table whose field equals the value, or null. */
	public Map<String, Object> find(String table, String field, String value) {
		for (Map<String, Object> row : table(table)) {
			if (value != null && value.equals(String.valueOf(row.get(field)))) {
				return row;
			}
		}
		return null;
	}

	public synchronized String newId() {
		return String.valueOf(++nextId);
	}

	public User addUser(Map<String, Object> row) {
		table("users").add(row);
		User u = new User(row);
		users.put(u.get("logname"), u);
		return u;
	}

	/** Test call only: sets the user's plan tier ("0" unpaid, "3" the paid 5元套餐). */
	public void setPack(String logname, String pack) {
		users.get(logname).set("pack", pack);
	}

	/** A placeholder picture: one solid square of the given colour, as PNG. */
	public static byte[] png(int rgb) {
		try {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(rgb));
			g.fillRect(0, 0, 64, 64);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
