/*
 * Server replacement: the consultation area's calls: famous doctors and phone-consult orders
 * (fmsindex.gl), text consultations with their messages (zindex.gl), and the text-consultation
 * form, doctor alerts, follow-up visits and phone requests (zxindex.gl; op=a is CoreApi's).
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConsultApi {
	/** Famous doctors per page of fmsindex.gl op=9. */
	static final int PAGE = 3;
	static final String[] DOC_FIELDS = { "id", "name", "zhich", "ksname", "goodat", "hospital", "online" };
	static final String[] STATE_NAMES = { "未支付", "已支付", "已完成" };
	/** The refusal of zindex.gl's JSON calls to a request without a logged-in user. */
	static final Reply LOGIN_JSON = Reply.json(result("0", "请先登录"));

	static void register(final Server s) {
		// 绑定推送通道: userid, channelId, isdoc
		s.route("zindex.gl", "a", CoreApi.loggedIn(LOGIN_JSON, new Server.Handler() {
			public Reply handle(Req req) {
				req.user().set("channelId", req.param("channelId"));
				return Reply.json(result("1", "绑定成功"));
			}
		}));
		// 我的咨询: {result, msg, list:[咨询]}
		s.route("zindex.gl", "7", CoreApi.loggedIn(LOGIN_JSON, new Server.Handler() {
			public Reply handle(Req req) {
				Map<String, Object> r = result("1", "");
				r.put("list", CoreApi.where(s.store.table("zixun"), "userid", req.user().get("id")));
				return Reply.json(r);
			}
		}));
		// 咨询的回复: ids = "id1,id2" -> {result, msg, zx:[回复]}
		s.route("zindex.gl", "5", new Server.Handler() {
			public Reply handle(Req req) {
				List<String> ids = Arrays.asList(String.valueOf(req.param("ids")).split(","));
				List<Map<String, Object>> zx = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> d : s.store.table("zixundetail")) {
					if (ids.contains(CoreApi.str(d, "pid"))) {
						zx.add(d);
					}
				}
				Map<String, Object> r = result("1", "");
				r.put("zx", zx);
				return Reply.json(r);
			}
		});
		// 发起咨询: eid, gender, age, descpt -> {result, msg, zx:咨询}; 描述是第一条消息
		s.route("zindex.gl", "3", CoreApi.loggedIn(LOGIN_JSON, new Server.Handler() {
			public Reply handle(Req req) {
				Map<String, Object> doc = s.store.find("famousdocs", "id", req.param("eid"));
				String descpt = req.param("descpt") == null ? "" : req.param("descpt").trim();
				if (doc == null) {
					return Reply.json(result("0", "该医生不存在"));
				} else if (descpt.isEmpty() || req.param("age") == null || !req.param("age").matches("[0-9]+")) {
					return Reply.json(result("0", "请填写年龄和病情描述"));
				}
				Map<String, Object> zx = new LinkedHashMap<String, Object>();
				zx.put("id", s.store.newId());
				zx.put("userid", req.user().get("id"));
				zx.put("expert", doc.get("id"));
				zx.put("ename", doc.get("name"));
				zx.put("gender", "1".equals(req.param("gender")) ? 1 : 0);
				zx.put("age", Integer.parseInt(req.param("age")));
				zx.put("type", 0);
				zx.put("descpt", descpt);
				zx.put("image", "");
				zx.put("ts", CoreApi.now());
				s.store.table("zixun").add(zx);
				message(s.store, CoreApi.str(zx, "id"), 0, descpt);
				Map<String, Object> r = result("1", "提交成功");
				r.put("zx", zx);
				return Reply.json(r);
			}
		}));
		// 在咨询中提问: pid, type, answer -> {result, msg}
		s.route("zindex.gl", "4", CoreApi.loggedIn(LOGIN_JSON, new Server.Handler() {
			public Reply handle(Req req) {
				Map<String, Object> zx = CoreApi.owned(s.store, "zixun", req.param("pid"), req);
				String text = req.param("answer") == null ? "" : req.param("answer").trim();
				if (zx == null) {
					return Reply.json(result("0", "该咨询不存在"));
				} else if (text.isEmpty()) {
					return Reply.json(result("0", "请输入咨询内容"));
				}
				message(s.store, CoreApi.str(zx, "id"), "1".equals(req.param("type")) ? 1 : 0, text);
				return Reply.json(result("1", "发送成功"));
			}
		}));
		// 删除咨询及其消息: id -> {result, msg}
		s.route("zindex.gl", "6", CoreApi.loggedIn(LOGIN_JSON, new Server.Handler() {
			public Reply handle(Req req) {
				Map<String, Object> zx = CoreApi.owned(s.store, "zixun", req.param("id"), req);
				if (zx == null) {
					return Reply.json(result("0", "该咨询不存在"));
				}
				s.store.table("zixun").remove(zx);
				for (Iterator<Map<String, Object>> it = s.store.table("zixundetail").iterator(); it.hasNext(); ) {
					if (CoreApi.str(zx, "id").equals(CoreApi.str(it.next(), "pid"))) {
						it.remove();
					}
				}
				return Reply.json(result("1", "删除成功"));
			}
		}));
		// 咨询中的图片: id = 图片消息的 answer
		s.route("zindex.gl", "b", new Server.Handler() {
			public Reply handle(Req req) {
				for (Map<String, Object> d : s.store.table("zixundetail")) {
					if (!"0".equals(CoreApi.str(d, "type")) && CoreApi.str(d, "answer").equals(req.param("id"))) {
						return Reply.image(Store.png(0x6699cc));
					}
				}
				return Reply.status(404, "no image");
			}
		});

		// 名医列表: p 页, online=1 只要在线("2")的, city 城市id, ks 科室名
		s.route("fmsindex.gl", "9", new Server.Handler() {
			public Reply handle(Req req) {
				List<Map<String, Object>> docs = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> d : s.store.table("famousdocs")) {
					if (online(req, d) && matches(req.param("city"), d, "city") && matches(req.param("ks"), d, "ksname")) {
						docs.add(d);
					}
				}
				return Reply.json(CoreApi.fields(CoreApi.page(docs, req.param("p"), PAGE), DOC_FIELDS));
			}
		});
		// 按姓名查名医: name, online
		s.route("fmsindex.gl", "h", new Server.Handler() {
			public Reply handle(Req req) {
				String name = req.param("name") == null ? "" : req.param("name").trim();
				List<Map<String, Object>> docs = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> d : s.store.table("famousdocs")) {
					if (online(req, d) && !name.isEmpty() && CoreApi.str(d, "name").contains(name)) {
						docs.add(d);
					}
				}
				return Reply.json(CoreApi.fields(docs, DOC_FIELDS));
			}
		});
		// 名医的科室: 科室名数组
		s.route("fmsindex.gl", "3", new Server.Handler() {
			public Reply handle(Req req) {
				Set<String> names = new LinkedHashSet<String>();
				for (Map<String, Object> d : s.store.table("famousdocs")) {
					names.add(CoreApi.str(d, "ksname"));
				}
				return Reply.json(names);
			}
		});
		// 名医详情: eid -> FamousDocDetailBean, 无则 "[]"
		s.route("fmsindex.gl", "10", new Server.Handler() {
			public Reply handle(Req req) {
				Map<String, Object> d = s.store.find("famousdocs", "id", req.param("eid"));
				if (d == null) {
					return Reply.text("[]");
				}
				Map<String, Object> bean = CoreApi.fields(d, "id", "name", "age", "gender", "goodat", "zixunfei",
						"zxtime", "hospital", "introduce", "voicecode", "online");
				bean.put("zhichName", d.get("zhich"));
				bean.put("hosdept", d.get("ksname"));
				return Reply.json(bean);
			}
		});
		// 预约电话咨询: eid, zxtime -> "1", 订单未支付
		s.route("fmsindex.gl", "a", CoreApi.loggedIn(new Server.Handler() {
			public Reply handle(Req req) {
				Map<String, Object> d = s.store.find("famousdocs", "id", req.param("eid"));
				String time = req.param("zxtime");
				if (d == null || CoreApi.empty(time) || !Arrays.asList(CoreApi.str(d, "zxtime").split(";")).contains(time)) {
					return Reply.text("0该时段不能预约");
				}
				for (Map<String, Object> o : s.store.table("fmsorders")) {
					if (req.user().get("id").equals(CoreApi.str(o, "userid")) && CoreApi.str(o, "eid").equals(d.get("id"))
							&& time.equals(o.get("zxtime")) && "0".equals(CoreApi.str(o, "state"))) {
						return Reply.text("0您已预约该时段，请先支付");
					}
				}
				Map<String, Object> o = new LinkedHashMap<String, Object>();
				o.put("id", s.store.newId());
				o.put("userid", req.user().get("id"));
				o.put("eid", d.get("id"));
				o.put("zxtime", time);
				o.put("state", "0");
				o.put("payts", "");
				o.put("telts", "");
				o.put("uphone", "");
				o.put("minutes", 0);
				s.store.table("fmsorders").add(o);
				return Reply.text("1");
			}
		}));
		// 我的电话咨询订单: FmsOrderBean 数组, 新的在前
		s.route("fmsindex.gl", "b", CoreApi.loggedIn(new Server.Handler() {
			public Reply handle(Req req) {
				return Reply.json(orderBeans(s.store, req));
			}
		}));
		// 开始电话咨询: id -> 已支付的订单 "1"(记下通话时间和号码), 否则 '0'+原因
		s.route("fmsindex.gl", "c", CoreApi.loggedIn(new Server.Handler() {
			public Reply handle(Req req) {
				Map<String, Object> o = CoreApi.owned(s.store, "fmsorders", req.param("id"), req);
				if (o == null) {
					return Reply.text("0订单不存在");
				} else if (!"1".equals(CoreApi.str(o, "state"))) {
					return Reply.text("0" + ("0".equals(CoreApi.str(o, "state")) ? "订单尚未支付" : "您已经咨询过了"));
				}
				o.put("telts", CoreApi.now());
				o.put("uphone", req.user().get("phone"));
				return Reply.text("1");
			}
		}));

		// 文字咨询(表单, multipart): eid, title, gender, age, area, sicktime, jz_time, drugused, prob, zxstate, file
		s.route("zxindex.gl", "1", CoreApi.loggedIn(new Server.Handler() {
			public Reply handle(Req req) {
				Map<String, Object> doc = s.store.find("famousdocs", "id", req.param("eid"));
				if (doc == null) {
					doc = s.store.find("experts", "id", req.param("eid"));
				}
				if (doc == null) {
					return Reply.text("0该专家不存在");
				} else if (CoreApi.empty(req.param("title")) || CoreApi.empty(req.param("prob")) || !String.valueOf(req.param("age")).matches("[0-9]+")) {
					return Reply.text("0请填写标题、年龄和咨询问题");
				}
				Map<String, Object> z = new LinkedHashMap<String, Object>();
				z.put("id", s.store.newId());
				z.put("userid", req.user().get("id"));
				z.put("eid", doc.get("id"));
				z.put("expert", doc.get("name"));
				for (String f : new String[] { "title", "area", "sicktime", "jz_time", "drugused", "zxstate" }) {
					z.put(f, req.param(f) == null ? "" : req.param(f));
				}
				z.put("gender", "1".equals(req.param("gender")) ? 1 : 0);
				z.put("age", Integer.parseInt(req.param("age")));
				z.put("problem", req.param("prob"));
				z.put("report", req.files.containsKey("file") ? z.get("id") : "");
				z.put("reportData", req.files.get("file"));
				z.put("answer", "");
				z.put("state", 0);
				z.put("ts", CoreApi.now());
				z.put("ets", "");
				s.store.table("txtzixun").add(z);
				return Reply.text("1提交成功");
			}
		}));
		// 我的文字咨询及医生回复: p 页 -> Txtzixun 数组, 新的在前; 无则 '0'+提示
		s.route("zxindex.gl", "8", CoreApi.loggedIn(new Server.Handler() {
			public Reply handle(Req req) {
				List<Map<String, Object>> list = CoreApi.mine(s.store, "txtzixun", req);
				if (list.isEmpty()) {
					return Reply.text("0您还没有咨询记录");
				}
				return Reply.json(CoreApi.fields(CoreApi.page(list, req.param("p"), 10), "id", "userid", "expert",
						"title", "gender", "age", "area", "sicktime", "drugused", "report", "problem", "answer", "state", "ts", "ets"));
			}
		}));
		// 检查报告图片: report -> 文字咨询上传的图片, 未上传图片的占位图; 没有该 report 则 404
		s.route("zxindex.gl", "g", new Server.Handler() {
			public Reply handle(Req req) {
				String report = req.param("report");
				Map<String, Object> z = CoreApi.empty(report) || "null".equals(report) ? null : s.store.find("txtzixun", "report", report);
				if (z == null) {
					return Reply.status(404, "no report");
				}
				Object data = z.get("reportData");
				return data instanceof byte[] ? new Reply(200, "image/jpeg", (byte[]) data) : Reply.image(Store.png(0xcccccc));
			}
		});
		// 医生提醒: DocAlertBean 数组, 没有则 0+消息
		s.route("zxindex.gl", "b", CoreApi.loggedIn(new Server.Handler() {
			public Reply handle(Req req) {
				return CoreApi.list(CoreApi.mine(s.store, "docalerts", req), "0暂无医生提醒", "expert", "content", "ts");
			}
		}));
		// 医生回访: DocVisitBean 数组, 没有则 0+消息; 未回复的 answer、ts 为 ""
		s.route("zxindex.gl", "c", CoreApi.loggedIn(new Server.Handler() {
			public Reply handle(Req req) {
				return CoreApi.list(CoreApi.mine(s.store, "docvisits", req), "0暂无医生回访", "answer", "ets", "expert", "id", "problem", "state",
						"ts", "userid");
			}
		}));
		// 回复医生回访: id, answer -> "1"
		s.route("zxindex.gl", "d", CoreApi.loggedIn(new Server.Handler() {
			public Reply handle(Req req) {
				Map<String, Object> v = CoreApi.owned(s.store, "docvisits", req.param("id"), req);
				if (v == null) {
					return Reply.text("0回访不存在");
				} else if (!CoreApi.str(v, "ts").isEmpty()) {
					return Reply.text("0您已回复过");
				} else if (CoreApi.empty(req.param("answer"))) {
					return Reply.text("0回复内容为空");
				}
				v.put("answer", req.param("answer"));
				v.put("ts", CoreApi.now());
				v.put("state", "1");
				return Reply.text("1回复成功");
			}
		}));
		// 普通问诊的电话咨询: 专家id(不带键名, 或 eid=) -> 记下请求, "1" 后客户端拨打专家电话
		s.route("zxindex.gl", "f", CoreApi.loggedIn(new Server.Handler() {
			public Reply handle(Req req) {
				String eid = req.param("eid");
				for (String k : req.params.keySet()) {
					if (eid == null && !"op".equals(k) && "".equals(req.param(k))) {
						eid = k;
					}
				}
				if (CoreApi.empty(eid)) {
					return Reply.text("0请选择专家");
				}
				Map<String, Object> call = new LinkedHashMap<String, Object>();
				call.put("id", s.store.newId());
				call.put("userid", req.user().get("id"));
				call.put("eid", eid);
				call.put("ts", CoreApi.now());
				s.store.table("phonecalls").add(call);
				return Reply.text("1");
			}
		}));
	}

	/**
	 * Test call only: marks a phone-consult order paid, as the billing service
	 * would once a payment went through.
	 */
	public static void markPaid(Store store, String orderId) {
		Map<String, Object> o = store.find("fmsorders", "id", orderId);
		o.put("state", "1");
		o.put("payts", CoreApi.now());
	}

	/** The user's phone-consult orders as FmsOrderBean, newest first. */
	static List<Map<String, Object>> orderBeans(Store store, Req req) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : CoreApi.mine(store, "fmsorders", req)) {
			list.add(orderBean(store, o));
		}
		return list;
	}

	/** An order as FmsOrderBean: the doctor's name, hospital, department and fee with it. */
	static Map<String, Object> orderBean(Store store, Map<String, Object> o) {
		Map<String, Object> d = store.find("famousdocs", "id", CoreApi.str(o, "eid"));
		Map<String, Object> bean = CoreApi.fields(o, "id", "zxtime", "payts", "telts", "uphone", "minutes");
		bean.put("expert", d == null ? "" : d.get("name"));
		bean.put("hospital", d == null ? "" : d.get("hospital"));
		bean.put("hosdept", d == null ? "" : d.get("ksname"));
		bean.put("fee", d == null ? 0 : Double.parseDouble(CoreApi.str(d, "zixunfei")));
		bean.put("stateName", STATE_NAMES[Integer.parseInt(CoreApi.str(o, "state"))]);
		return bean;
	}

	static Map<String, Object> result(String result, String msg) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("result", result);
		r.put("msg", msg);
		return r;
	}

	static void message(Store store, String pid, int type, String text) {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("id", store.newId());
		d.put("pid", pid);
		d.put("type", type);
		d.put("fromdoc", 0);
		d.put("answer", text);
		d.put("state", 0);
		d.put("ts", CoreApi.now());
		store.table("zixundetail").add(d);
	}

	static boolean online(Req req, Map<String, Object> doc) {
		return !"1".equals(req.param("online")) || "2".equals(CoreApi.str(doc, "online"));
	}

	static boolean matches(String want, Map<String, Object> row, String field) {
		return CoreApi.empty(want) || want.equals(CoreApi.str(row, field));
	}
}
