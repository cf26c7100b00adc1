/*
 * Server replacement: the records area's calls. 健康档案 (fmsindex.gl op=7/8/e/g, cellindex.gl
 * op=9), 报告图片 (cellindex.gl op=a/b), 会诊病历 (mdtwebindex.gl op=3/4/10/11), 智慧药房
 * (fmsindex.gl without op, op=0/1/2, drugindex.gl op=1, showstore.do).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordsApi {
	/** Stores a page of the nearby search holds. */
	static final int STORE_PAGE = 4;

	static void register(final Server s) {
		// 就诊提示(健康档案): p 页 -> Jiuzhentsh 数组, 新的在前
		s.route("fmsindex.gl", "7", CoreApi.loggedIn(new Server.Handler() {
			public Reply handle(Req req) {
				return Reply.json(CoreApi.page(CoreApi.mine(s.store, "jiuzhentsh", req), req.param("p"), 10));
			}
		}));
		// 预约记录: p 页 -> GHRecord 数组(thedate, expert, hospital, hosdept, name, jzlx), 新的在前
		s.route("fmsindex.gl", "8", CoreApi.loggedIn(new Server.Handler() {
			public Reply handle(Req req) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> o : CoreApi.mine(s.store, "orders", req)) {
					Map<String, Object> r = CoreApi.fields(o, "expert", "hospital", "hosdept", "name");
					r.put("thedate", CoreApi.str(o, "thedate") + " " + CoreApi.str(o, "stime"));
					r.put("jzlx", "".equals(CoreApi.str(o, "expert")) ? "普通门诊" : "专家门诊");
					list.add(r);
				}
				return Reply.json(CoreApi.page(list, req.param("p"), 10));
			}
		}));
		// 文字咨询记录: Txtzixun 数组, 新的在前
		s.route("fmsindex.gl", "e", CoreApi.loggedIn(new Server.Handler() {
			public Reply handle(Req req) {
				return Reply.json(CoreApi.fields(CoreApi.mine(s.store, "txtzixun", req), "id", "userid",
						"expert", "title", "gender", "age", "area", "sicktime", "drugused", "report", "problem", "answer", "state", "ts", "ets"));
			}
		}));
		// 语音咨询(名医)记录: FmsOrderBean 数组, 新的在前
		s.route("fmsindex.gl", "g", CoreApi.loggedIn(new Server.Handler() {
			public Reply handle(Req req) {
				return Reply.json(ConsultApi.orderBeans(s.store, req));
			}
		}));
		// 就诊提醒: 订单的提醒和健康信息(id, illinfo, press, sugar, temper, highw, prompt, isprompt, flag);
		// flag 2/3 另存一条就诊提示到健康档案
		s.route("cellindex.gl", "9", CoreApi.loggedIn(new Server.Handler() {
			public Reply handle(Req req) {
				Map<String, Object> o = CoreApi.owned(s.store, "orders", req.param("id"), req);
				if (o == null) {
					return Reply.text("0订单不存在");
				}
				for (String f : new String[] { "illinfo", "press", "sugar", "temper", "highw", "flag" }) {
					o.put(f, val(req, f));
				}
				o.put("remind", val(req, "isprompt"));
				o.put("content", val(req, "prompt"));
				int flag = Integer.parseInt("".equals(val(req, "flag")) ? "0" : val(req, "flag"));
				if ((flag & 2) != 0) {
					Map<String, Object> v = CoreApi.fields(o, "illinfo", "press", "sugar", "temper", "highw", "userid", "name");
					v.put("id", s.store.newId());
					v.put("orderid", o.get("id"));
					v.put("ts", CoreApi.now());
					v.put("isprompt", Integer.parseInt("1".equals(val(req, "isprompt")) ? "1" : "0"));
					v.put("prompt", val(req, "prompt"));
					v.put("flag", flag);
					s.store.table("jiuzhentsh").add(v);
				}
				return Reply.text("1");
			}
		}));
		// 上传报告/心电图图片(multipart): id(就诊提示), name, kind 1 心电图 2 报告, file
		s.route("cellindex.gl", "a", CoreApi.loggedIn(new Server.Handler() {
			public Reply handle(Req req) {
				if (!req.files.containsKey("file") || CoreApi.owned(s.store, "jiuzhentsh", req.param("id"), req) == null) {
					return Reply.text("0上传失败");
				}
				Map<String, Object> p = new LinkedHashMap<String, Object>();
				p.put("id", s.store.newId());
				p.put("recordid", req.param("id"));
				p.put("kind", Integer.parseInt(req.param("kind")));
				p.put("path", "report/" + p.get("id") + "/" + req.param("name") + ".png");
				p.put("data", req.files.get("file"));
				s.store.table("tshpics").add(p);
				return Reply.text("1");
			}
		}));
		// 报告/心电图图片: id, kind -> Tshpic 数组(id, path, kind), 无则 "0"
		s.route("cellindex.gl", "b", new Server.Handler() {
			public Reply handle(Req req) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				if (CoreApi.owned(s.store, "jiuzhentsh", req.param("id"), req) != null) {
					for (Map<String, Object> p : s.store.table("tshpics")) {
						if (CoreApi.str(p, "recordid").equals(req.param("id")) && CoreApi.str(p, "kind").equals(req.param("kind"))) {
							list.add(p);
						}
					}
				}
				return CoreApi.list(list, "0", "id", "path", "kind");
			}
		});

		// 病历: key {"userid": 就诊人} 或 {"id": "id1|id2"} -> MdtSelfrecord 数组, 无则 '0'+提示
		s.route("mdtwebindex.gl", "3", CoreApi.loggedIn(new Server.Handler() {
			public Reply handle(Req req) {
				Map<String, String> key = key(req);
				List<String> ids = key.containsKey("id") ? Arrays.asList(key.get("id").split("\\|")) : null;
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> r : s.store.table("mdtrecords")) {
					if (req.user().get("id").equals(CoreApi.str(r, "owner"))
							&& (ids != null ? ids.contains(CoreApi.str(r, "id")) : CoreApi.str(r, "userid").equals(key.get("userid")))) {
						list.add(r);
					}
				}
				if (list.isEmpty()) {
					return Reply.text(ids != null ? "0没有选择任何病历" : "0还没有病历，请新建");
				}
				return Reply.json(CoreApi.fields(list, "id", "userid", "jztime", "jzhospital", "jzdept", "jzdoctor", "illdesc",
						"checkitems", "checkresult", "ts", "remark"));
			}
		}));
		// 新建病历: key = 病历的 JSON(另有 isself); 就诊时间、就诊医院、诊断结果必填
		s.route("mdtwebindex.gl", "4", CoreApi.loggedIn(new Server.Handler() {
			public Reply handle(Req req) {
				Map<String, String> key = key(req);
				if (CoreApi.empty(key.get("userid")) || CoreApi.empty(key.get("jztime")) || CoreApi.empty(key.get("jzhospital")) || CoreApi.empty(key.get("checkresult"))) {
					return Reply.text("0请填写就诊时间、就诊医院和诊断结果");
				}
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("id", s.store.newId());
				for (String f : new String[] { "userid", "jztime", "jzhospital", "jzdept", "jzdoctor", "illdesc", "checkitems",
						"checkresult", "remark", "isself" }) {
					r.put(f, key.get(f) == null ? "" : key.get(f));
				}
				r.put("ts", CoreApi.now());
				r.put("owner", req.user().get("id"));
				s.store.table("mdtrecords").add(r);
				return Reply.text("1");
			}
		}));
		// 我的会诊订单: key "{}" -> MdtOrder 数组, 新的在前; 无则 '0'+提示
		s.route("mdtwebindex.gl", "10", CoreApi.loggedIn(new Server.Handler() {
			public Reply handle(Req req) {
				return CoreApi.list(CoreApi.mine(s.store, "mdtorders", req), "0您还没有会诊订单");
			}
		}));
		// 修改会诊订单: key = 订单的 JSON(id, state, remark, 可有 recordid "id1,id2" 须是自己的病历)
		s.route("mdtwebindex.gl", "11", CoreApi.loggedIn(new Server.Handler() {
			public Reply handle(Req req) {
				Map<String, String> key = key(req);
				Map<String, Object> o = CoreApi.owned(s.store, "mdtorders", key.get("id"), req);
				if (o == null) {
					return Reply.text("0订单不存在");
				}
				String recordid = key.get("recordid");
				if (!CoreApi.empty(recordid)) {
					for (String id : recordid.split(",")) {
						Map<String, Object> r = s.store.find("mdtrecords", "id", id);
						if (r == null || !req.user().get("id").equals(CoreApi.str(r, "owner"))) {
							return Reply.text("0病历不存在");
						}
					}
				}
				if (recordid != null) {
					o.put("recordid", recordid);
				}
				o.put("state", Integer.parseInt(key.get("state")));
				o.put("remark", key.get("remark") == null ? "" : key.get("remark"));
				return Reply.text("1");
			}
		}));

		// 药品分类: pid=0 系统分类, pid=<系统分类> 药理分类 -> [{id, name}]
		// (the catch-all of fmsindex.gl would take other areas' unrouted ops, so this is the route
		// for a request without op: Server looks such a request up as "fmsindex.gl null")
		s.route("fmsindex.gl", "null", new Server.Handler() {
			public Reply handle(Req req) {
				return CoreApi.list(CoreApi.where(s.store.table("drugtypes"), "pid", req.param("pid")), "0没有该分类", "id", "name");
			}
		});
		// 某药理分类的药品: id -> [{id, name}]
		s.route("fmsindex.gl", "0", new Server.Handler() {
			public Reply handle(Req req) {
				return CoreApi.list(CoreApi.where(s.store.table("drugs"), "typeid", req.param("id")), "0该分类下还没有药品", "id", "name");
			}
		});
		// 药品搜索: name(名称的一部分) -> [{id, name}]
		s.route("fmsindex.gl", "1", new Server.Handler() {
			public Reply handle(Req req) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> d : s.store.table("drugs")) {
					if (!CoreApi.empty(req.param("name")) && CoreApi.str(d, "name").contains(req.param("name").trim())) {
						list.add(d);
					}
				}
				return CoreApi.list(list, "0没有找到相关药品", "id", "name");
			}
		});
		// 药品详情: id -> {name, drugtypeName, ingredient, quetion, useage, memo, price(分, 最低价),
		// storeid, drugstore(最低价的药店)}; 无药店有售时 price 0
		s.route("fmsindex.gl", "2", new Server.Handler() {
			public Reply handle(Req req) {
				Map<String, Object> d = s.store.find("drugs", "id", req.param("id"));
				if (d == null) {
					return Reply.text("0该药品不存在");
				}
				Map<String, Object> r = CoreApi.fields(d, "name", "ingredient", "quetion", "useage", "memo");
				r.put("drugtypeName", CoreApi.str(s.store.find("drugtypes", "id", CoreApi.str(d, "typeid")), "name"));
				Map<String, Object> best = null;
				for (Map<String, Object> k : CoreApi.where(s.store.table("drugstock"), "drugid", req.param("id"))) {
					if (best == null || price(k) < price(best)) {
						best = k;
					}
				}
				r.put("price", best == null ? 0 : price(best));
				r.put("storeid", best == null ? "" : CoreApi.str(best, "storeid"));
				r.put("drugstore", best == null ? "" : CoreApi.str(s.store.find("drugstores", "id", CoreApi.str(best, "storeid")), "name"));
				return Reply.json(r);
			}
		});
		// 附近药店: p, lat, lng, radius(公里, 0 为全部), 可有 drugid(只列有售的, 带 price) -> Drugstore 数组,
		// 由近及远, 每页 STORE_PAGE 家; 没有则 '0'+提示
		s.route("drugindex.gl", "1", new Server.Handler() {
			public Reply handle(Req req) {
				final double lat, lng;
				try {
					lat = Double.parseDouble(req.param("lat"));
					lng = Double.parseDouble(req.param("lng"));
				} catch (RuntimeException e) {
					return Reply.text("0无法获取您的位置");
				}
				int radius = Integer.parseInt(req.param("radius"));
				String drugid = req.param("drugid");
				final Map<Map<String, Object>, Double> dist = new LinkedHashMap<Map<String, Object>, Double>();
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> st : s.store.table("drugstores")) {
					double km = km(lat, lng, Double.parseDouble(CoreApi.str(st, "latitude")), Double.parseDouble(CoreApi.str(st, "longitude")));
					List<Map<String, Object>> stock = CoreApi.where(s.store.table("drugstock"), "storeid", CoreApi.str(st, "id"));
					Map<String, Object> sold = drugid == null ? null : find(CoreApi.where(stock, "drugid", drugid));
					if ((radius == 0 || km <= radius) && (drugid == null || sold != null)) {
						Map<String, Object> r = CoreApi.fields(st, "name", "addr", "tel", "latitude", "longitude");
						r.put("count", stock.size());
						if (sold != null) {
							r.put("price", String.valueOf(price(sold)));
						}
						dist.put(r, km);
						list.add(r);
					}
				}
				Collections.sort(list, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return Double.compare(dist.get(a), dist.get(b));
					}
				});
				list = CoreApi.page(list, req.param("p"), STORE_PAGE);
				if (list.isEmpty()) {
					return Reply.text("1".equals(req.param("p")) ? "0" + (radius == 0 ? "" : radius + "公里范围内") + "没有找到药店" : "0没有更多药店");
				}
				return Reply.json(list);
			}
		});
		// 药店页面(WebView): storeid -> 药店的地址、电话和所售药品
		s.route("showstore.do", null, new Server.Handler() {
			public Reply handle(Req req) {
				Map<String, Object> st = s.store.find("drugstores", "id", req.param("storeid"));
				if (st == null) {
					return Reply.html("智慧药房", "<p>药店不存在</p>");
				}
				StringBuilder b = new StringBuilder("<p>地址：" + st.get("addr") + "</p><p>电话：" + st.get("tel") + "</p><ul>");
				for (Map<String, Object> k : CoreApi.where(s.store.table("drugstock"), "storeid", CoreApi.str(st, "id"))) {
					b.append("<li>").append(CoreApi.str(s.store.find("drugs", "id", CoreApi.str(k, "drugid")), "name")).append(" ")
							.append(String.format("%.2f", price(k) / 100.0)).append(" 元</li>");
				}
				return Reply.html(CoreApi.str(st, "name"), b.append("</ul>").toString());
			}
		});
	}

	/** The form field, "" when absent. */
	static String val(Req req, String name) {
		return req.param(name) == null ? "" : req.param(name);
	}

	/** The form field "key": a JSON object, its values as text. */
	static Map<String, String> key(Req req) {
		Map<String, Object> m = new Gson().fromJson(val(req, "key").isEmpty() ? "{}" : req.param("key"),
				new TypeToken<Map<String, Object>>() {
				}.getType());
		Map<String, String> key = new LinkedHashMap<String, String>();
		for (Map.Entry<String, Object> e : m.entrySet()) {
			Object v = e.getValue();
			key.put(e.getKey(), v == null ? null : v instanceof Double && (Double) v == Math.rint((Double) v) ? String.valueOf(((Double) v).longValue()) : String.valueOf(v));
		}
		return key;
	}

	static Map<String, Object> find(List<Map<String, Object>> rows) {
		return rows.isEmpty() ? null : rows.get(0);
	}

	static int price(Map<String, Object> stock) {
		return Integer.parseInt(CoreApi.str(stock, "price"));
	}

	/** Great-circle distance in kilometres. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
