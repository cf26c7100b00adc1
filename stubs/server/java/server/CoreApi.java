/*
 * Server replacement: start, home, pages and notices, feedback and system replies, new-message poll, report images (phoneindex.gl, newsindex.gl, zxindex.gl op=a/g, ntfindex.gl, login.gl op=0, the open order).
 * Also the helpers every area's routes share: the login check, rows by field or user, pages, fields.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CoreApi {
	/** Rows by time "ts", newest first. */
	static final Comparator<Map<String, Object>> NEWEST = new Comparator<Map<String, Object>>() {
		public int compare(Map<String, Object> x, Map<String, Object> y) {
			return str(y, "ts").compareTo(str(x, "ts"));
		}
	};

	static void register(final Server s) {
		// 版本检查: {id: 最新版本, name: 新特性}
		s.route("phoneindex.gl", "h", new Server.Handler() {
			public Reply handle(Req req) {
				return Reply.json(s.store.table("version").get(0));
			}
		});
		// 下载最新版本: 这里没有安装包
		s.route("phoneindex.gl", "j", new Server.Handler() {
			public Reply handle(Req req) {
				return Reply.status(404, "no build");
			}
		});
		// 网页: 会员福利 1001, 套餐 1002, 咨询指南 1003, 软件介绍 1004
		s.route("phoneindex.gl", "2", new Server.Handler() {
			public Reply handle(Req req) {
				Map<String, Object> page = s.store.find("pages", "id", req.param("id"));
				return page == null ? Reply.status(404, "no page") : Reply.html(str(page, "title"), str(page, "content"));
			}
		});
		// 资讯、公告 (栏目 lm: 1 新闻, 2 大讲堂(健康课堂), 3 微健康(健康贴士), 10 公告): 无 op 为文章栏目 1、2、3 各最新一条
		// (首页, 与 articleindex.gl 的列表同表), op=0 为最新公告、栏目 1 最新文章 (消息中心前两行), op=1 为公告栏目 lm 的列表 (新的在前), op=2 详情页
		s.route("newsindex.gl", null, new Server.Handler() {
			public Reply handle(Req req) {
				if ("2".equals(req.op)) {
					Map<String, Object> n = s.store.find("news", "id", req.param("id"));
					return n == null ? Reply.status(404, "no notice") : Reply.html(str(n, "title"), str(n, "content"));
				}
				if ("1".equals(req.op)) {
					return Reply.json(fields(column(s.store, "news", req.param("lm")), "id", "title", "ts"));
				}
				List<Map<String, Object>> latest = new ArrayList<Map<String, Object>>();
				for (String lm : req.op == null ? new String[] { "1", "2", "3" } : new String[] { "10", "1" }) {
					List<Map<String, Object>> col = column(s.store, "10".equals(lm) ? "news" : "articles", lm);
					if (!col.isEmpty()) {
						latest.add(col.get(0));
					}
				}
				return Reply.json(fields(latest, "id", "title", "ts"));
			}
		});
		// 未完成的订单 (就诊提醒): 第一个已预约、已确认或待就诊的订单, 无则 "0"
		s.route("cellindex.gl", "8", new Server.Handler() {
			public Reply handle(Req req) {
				Store.User u = req.user();
				for (Map<String, Object> o : s.store.table("orders")) {
					int state = Integer.parseInt(str(o, "state"));
					if (u != null && u.get("id").equals(str(o, "userid")) && state >= 1 && state <= 3) {
						Map<String, Object> bean = new java.util.LinkedHashMap<String, Object>();
						for (String f : new String[] { "id", "expert", "hospital", "hosdept", "state", "remind", "content",
								"illinfo", "press", "sugar", "temper", "highw", "flag" }) {
							bean.put(f, str(o, f));
						}
						bean.put("state", String.valueOf(state));
						bean.put("jzhsj", str(o, "thedate") + " " + str(o, "stime"));
						bean.put("time", str(o, "qhtime"));
						bean.put("place", str(o, "qhmode"));
						bean.put("xuhao", str(o, "jzxh"));
						return Reply.json(bean);
					}
				}
				return Reply.text("0没有未完成的订单");
			}
		});
		// 意见反馈: title, advice -> "1"; 未登录或空内容 '0'+原因
		s.route("phoneindex.gl", "k", loggedIn(new Server.Handler() {
			public Reply handle(Req req) {
				Store.User u = req.user();
				String title = req.param("title"), advice = req.param("advice");
				if (empty(title) || empty(advice)) {
					return Reply.text("0标题和内容不能为空");
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("id", s.store.newId());
				row.put("appid", req.param("id"));
				row.put("title", title);
				row.put("advise", advice);
				row.put("answer", "");
				row.put("userid", u.get("id"));
				row.put("state", 0L);
				row.put("ts", now());
				row.put("sts", "");
				s.store.table("advise").add(row);
				return Reply.text("1");
			}
		}));
		// 系统回复: 无 p 为最新一条反馈 (AppAdvise), p=页 为反馈列表 (每页10条, 新的在前); 没有则 '0'
		s.route("zxindex.gl", "a", loggedIn(new Server.Handler() {
			public Reply handle(Req req) {
				List<Map<String, Object>> mine = mine(s.store, "advise", req);
				Collections.sort(mine, NEWEST);
				if (req.param("p") == null) {
					return mine.isEmpty() ? Reply.text("0您还没有系统回复") : Reply.json(mine.get(0));
				}
				return list(page(mine, req.param("p"), 10), "0您还没有系统回复");
			}
		}));
		// 新消息: id = 登录名 -> 未取过的消息 ["类型+内容", ...] (取后不再给), 没有 "[]"
		s.route("ntfindex.gl", "6", new Server.Handler() {
			public Reply handle(Req req) {
				Store.User u = s.store.users.get(req.param("id"));
				if (u == null) {
					return Reply.text("0用户不存在");
				}
				List<String> fresh = new ArrayList<String>();
				for (Map<String, Object> m : s.store.table("messages")) {
					if (u.get("id").equals(str(m, "userid")) && !"1".equals(str(m, "sent"))) {
						fresh.add(str(m, "type") + str(m, "text"));
						m.put("sent", "1");
					}
				}
				return Reply.json(fresh);
			}
		});
		// 注销: 结束会话
		s.route("login.gl", "0", new Server.Handler() {
			public Reply handle(Req req) {
				if (req.session != null) {
					s.store.sessions.remove(req.session.id);
				}
				return Reply.text("1");
			}
		});
	}

	/** Test call (the staff's side): answers a feedback and queues the user's new-message type 5 (系统回复). */
	public static void answerAdvise(Store store, String id, String answer) {
		Map<String, Object> a = store.find("advise", "id", id);
		a.put("answer", answer);
		a.put("state", 1L);
		a.put("sts", now());
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", store.newId());
		m.put("userid", str(a, "userid"));
		m.put("type", "5");
		m.put("text", "您的意见反馈有了回复：" + str(a, "title"));
		m.put("sent", "0");
		store.table("messages").add(m);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String str(Map<String, Object> row, String field) {
		Object v = row.get(field);
		return v == null ? "" : String.valueOf(v);
	}

	/** The news or articles (table) of one column (lm), newest first. */
	static List<Map<String, Object>> column(Store store, String table, String lm) {
		List<Map<String, Object>> col = where(store.table(table), "lm", lm);
		Collections.sort(col, NEWEST);
		return col;
	}

	/** A copy of the row with just the given fields. */
	static Map<String, Object> fields(Map<String, Object> row, String... names) {
		return fields(Collections.singletonList(row), names).get(0);
	}

	/** Copies of the rows with just the given fields. */
	static List<Map<String, Object>> fields(List<Map<String, Object>> rows, String... names) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			Map<String, Object> m = new java.util.LinkedHashMap<String, Object>();
			for (String n : names) {
				if (row.containsKey(n)) {
					m.put(n, row.get(n));
				}
			}
			out.add(m);
		}
		return out;
	}

	/** The list as JSON with the given fields (all when none), or the refusal when it is empty. */
	static Reply list(List<Map<String, Object>> rows, String empty, String... fields) {
		return rows.isEmpty() ? Reply.text(empty) : Reply.json(fields.length == 0 ? rows : fields(rows, fields));
	}

	/** The handler, refusing with "0请先登录" a request that has no logged-in user. */
	static Server.Handler loggedIn(Server.Handler h) {
		return loggedIn(Reply.text("0请先登录"), h);
	}

	/** The handler, answering the refusal to a request that has no logged-in user. */
	static Server.Handler loggedIn(final Reply refusal, final Server.Handler h) {
		return new Server.Handler() {
			public Reply handle(Req req) throws Exception {
				return req.user() == null ? refusal : h.handle(req);
			}
		};
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** The rows whose field equals the value. */
	static List<Map<String, Object>> where(List<Map<String, Object>> rows, String field, String value) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : rows) {
			if (str(r, field).equals(value)) {
				list.add(r);
			}
		}
		return list;
	}

	/** The user's rows of the table, newest first. */
	static List<Map<String, Object>> mine(Store store, String table, Req req) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : store.table(table)) {
			if (req.user() != null && req.user().get("id").equals(str(row, "userid"))) {
				list.add(0, row);
			}
		}
		return list;
	}

	/** The row of the table with this id that belongs to the request's user, or null. */
	static Map<String, Object> owned(Store store, String table, String id, Req req) {
		Map<String, Object> row = store.find(table, "id", id);
		return row != null && req.user() != null && req.user().get("id").equals(str(row, "userid")) ? row : null;
	}

	/** Page p (from 1; 1 when absent) of the rows; empty before the first page and past the last. */
	static List<Map<String, Object>> page(List<Map<String, Object>> rows, String p, int size) {
		int from = (Integer.parseInt(p == null ? "1" : p) - 1) * size;
		return from < 0 || from >= rows.size() ? new ArrayList<Map<String, Object>>() : rows.subList(from, Math.min(from + size, rows.size()));
	}
}
