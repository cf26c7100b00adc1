/* Server replacement: start, home, pages and notices (phoneindex.gl, newsindex.gl, login.gl op=0, the open order). */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CoreApi {
	static void register(final Server s) {
		// 版本检查: {id: 最新版本, name: 新特性}
		s.route("phoneindex.gl", "h", new Server.Handler() {
			public Reply handle(Req req) {
				return Reply.json(s.store.table("version").get(0));
			}
		});
		// 下载最新版本
		s.route("phoneindex.gl", "j", new Server.Handler() {
			public Reply handle(Req req) {
				return new Reply(200, "application/vnd.android.package-archive", new byte[] { 'P', 'K' });
			}
		});
		// 网页: 会员福利 1001, 套餐 1002, 咨询指南 1003, 软件介绍 1004
		s.route("phoneindex.gl", "2", new Server.Handler() {
			public Reply handle(Req req) {
				Map<String, Object> page = s.store.find("pages", "id", req.param("id"));
				return page == null ? Reply.status(404, "no page") : Reply.html(str(page, "title"), str(page, "content"));
			}
		});
		// 资讯、公告: 无 op 最新3条, op=0 最新7条, op=1 公告列表(lm 条), op=2 详情页
		s.route("newsindex.gl", null, new Server.Handler() {
			public Reply handle(Req req) {
				List<Map<String, Object>> news = s.store.table("news");
				if ("2".equals(req.op)) {
					Map<String, Object> n = s.store.find("news", "id", req.param("id"));
					return n == null ? Reply.status(404, "no notice") : Reply.html(str(n, "title"), str(n, "content"));
				}
				int limit = req.op == null ? 3 : "0".equals(req.op) ? 7 : Integer.parseInt(req.param("lm") == null ? "10" : req.param("lm"));
				return Reply.json(fields(news.subList(0, Math.min(limit, news.size())), "id", "title", "ts"));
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

	static String str(Map<String, Object> row, String field) {
		Object v = row.get(field);
		return v == null ? "" : String.valueOf(v);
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
}
