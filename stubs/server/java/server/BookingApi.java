/*
 * Server replacement: the booking area's calls. Cities, hospitals, departments and experts
 * (hosindex.gl); experts, schedules, visit-number slots and registration orders (orderindex.gl,
 * cellindex.gl op=3 submit and op=k doctor search); the pickers' lists (askindex.gl); consultation
 * hospitals, departments and booking (mdtwebindex.gl op=1/2/9, into the "mdtorders" table that
 * RecordsApi's op=10/11 list and change); the check-booking page (geneindex.gl) and the
 * smart-hospital page (handhospital/index.do).
 */
package server;

import com.google.gson.Gson;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BookingApi {
	static final int DEPT_PAGE = 6, EXPERT_PAGE = 10;

	static void register(final Server s) {
		// 城市
		s.route("hosindex.gl", "1", req -> Reply.json(CoreApi.fields(s.store.table("cities"), "id", "name")));
		// 城市的医院: cid (没有 cid 时 "-1")
		s.route("hosindex.gl", "2", req -> {
			if (req.param("cid") == null || req.param("cid").isEmpty()) {
				return Reply.text("-1");
			}
			return Reply.json(CoreApi.fields(rows(s.store, "hospitals", "cityid", req.param("cid")), "id", "name", "levelName"));
		});
		// 医院详情: hid
		s.route("hosindex.gl", "3", req -> {
			Map<String, Object> h = s.store.find("hospitals", "id", req.param("hid"));
			return h == null ? Reply.text("0该医院不存在") : Reply.json(h);
		});
		// 医院图片、医生照片: 占位图
		s.route("hosindex.gl", "4", req -> Reply.image(Store.png(0x3a7fc1)));
		s.route("hosindex.gl", "9", req -> Reply.image(Store.png(0x5aa05a)));
		// 医院科室, 分页: p, hid; 超出最后一页 "-1"
		s.route("hosindex.gl", "5", req -> CoreApi.list(CoreApi.page(rows(s.store, "hosdepts", "hid", req.param("hid")), req.param("p"), DEPT_PAGE), "-1", "id", "name"));
		// 科室详情: did
		s.route("hosindex.gl", "6", req -> {
			Map<String, Object> d = s.store.find("hosdepts", "id", req.param("did"));
			return d == null ? Reply.text("0该科室不存在") : Reply.json(d);
		});
		// 科室的专家: did
		s.route("hosindex.gl", "7", req -> CoreApi.list(rows(s.store, "experts", "did", req.param("did")), "-1", "id", "name", "zhichName", "goodat"));
		// 专家详情: eid
		s.route("hosindex.gl", "8", req -> {
			Map<String, Object> e = s.store.find("experts", "id", req.param("eid"));
			return e == null ? Reply.text("0该专家不存在") : Reply.json(CoreApi.fields(e, "id",
					"name", "gender", "age", "zhichName", "xueli", "workyear", "guahaofei", "voicecode", "goodat", "introduce"));
		});

		// 可预约的专家: did
		s.route("orderindex.gl", "1", req -> experts(s.store, rows(s.store, "experts", "did", req.param("did")), "1", 1000));
		// 按疾病找专家, 分页: ill, p
		s.route("orderindex.gl", "8", req -> experts(s.store, expertsWith(s.store, "goodat", req.param("ill")), req.param("p"), EXPERT_PAGE));
		// 按姓名找专家, 分页: docname, p
		s.route("cellindex.gl", "k", req -> experts(s.store, expertsWith(s.store, "name", req.param("docname")), req.param("p"), EXPERT_PAGE));
		// 专家今天起的排班: eid
		s.route("orderindex.gl", "2", req -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> sch : schedules(s.store)) {
				if (CoreApi.str(sch, "eid").equals(req.param("eid")) && CoreApi.str(sch, "thedate").compareTo(LocalDate.now().toString()) >= 0) {
					list.add(sch);
				}
			}
			return CoreApi.list(list, "-1", "id", "thedate", "week", "stime", "etime", "state", "ptrem", "fee", "seeaddr", "islack");
		});
		// 排班的就诊时段: schid, eid -> {result:"-1"} 不分时段, {result:"0"} 已约满, {result:"1", list:[{id, time}]}
		s.route("orderindex.gl", "3", req -> {
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			List<Map<String, Object>> free = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> all = rows(s.store, "sorts", "schid", req.param("schid"));
			for (Map<String, Object> sort : all) {
				if (takenBy(s.store, req.param("schid"), CoreApi.str(sort, "id")) == null) {
					free.add(sort);
				}
			}
			r.put("result", all.isEmpty() ? "-1" : free.isEmpty() ? "0" : "1");
			r.put("list", CoreApi.fields(free, "id", "time"));
			return Reply.json(r);
		});
		// 提交预约: paras = DES(专家id,排班id,1,就诊人id(0本人),时段("null" 或 "时段id,时间")) 用会话密钥
		s.route("cellindex.gl", "3", req -> {
			if (req.user() == null) {
				return Reply.text("0");
			}
			String data = Crypto.decrypt(String.valueOf(req.param("paras")), req.session.key);
			String[] f = data == null ? new String[0] : data.split(",");
			if (f.length < 5) {
				return Reply.text("0预约信息有误");
			}
			schedules(s.store);
			Map<String, Object> sch = s.store.find("schedules", "id", f[1]);
			if (sch == null || !f[0].equals(CoreApi.str(sch, "eid"))) {
				return Reply.text("0该排班不存在");
			}
			if (!"0".equals(CoreApi.str(sch, "state"))) {
				return Reply.text("0该排班已停止预约");
			}
			int ptrem = Integer.parseInt(CoreApi.str(sch, "ptrem"));
			if (ptrem <= 0) {
				return Reply.text("0该排班已约满");
			}
			for (Map<String, Object> o : s.store.table("orders")) {
				if (req.user().get("id").equals(CoreApi.str(o, "userid")) && f[1].equals(CoreApi.str(o, "schid")) && open(o)) {
					return Reply.text("0您已预约过该排班，请勿重复预约");
				}
			}
			Map<String, Object> p = patient(s.store, req.user(), f[3]);
			if (p == null) {
				return Reply.text("0就诊人信息有误");
			}
			String sortId = "null".equals(f[4]) ? "" : f[4];
			Map<String, Object> sort = s.store.find("sorts", "id", sortId);
			if (!sortId.isEmpty() && (sort == null || !f[1].equals(CoreApi.str(sort, "schid")) || takenBy(s.store, f[1], sortId) != null)) {
				return Reply.text("0该时段已被预约，请重新选择");
			}
			Map<String, Object> e = s.store.find("experts", "id", f[0]);
			Map<String, Object> d = s.store.find("hosdepts", "id", CoreApi.str(e, "did"));
			Map<String, Object> o = new LinkedHashMap<String, Object>();
			o.put("id", s.store.newId());
			o.put("userid", req.user().get("id"));
			o.put("eid", f[0]);
			o.put("schid", f[1]);
			o.put("sortid", sortId);
			for (String k : new String[] { "thedate", "stime", "etime" }) {
				o.put(k, sch.get(k));
			}
			o.put("expert", e.get("name"));
			o.put("hospital", s.store.find("hospitals", "id", CoreApi.str(d, "hid")).get("name"));
			o.put("hosdept", d.get("name"));
			o.put("state", 1);
			o.put("ts", CoreApi.now());
			o.put("qhtime", sortId.isEmpty() ? CoreApi.str(d, "qhtime") : f[5]);
			o.put("qhmode", d.get("qhmode"));
			o.put("jzxh", String.valueOf(rows(s.store, "orders", "schid", f[1]).size() + 1));
			o.put("name", p.get("name"));
			o.put("idctype", Integer.parseInt(CoreApi.str(p, "idctype")));
			o.put("idno", CoreApi.str(p, "idno"));
			o.put("gender", Integer.parseInt(CoreApi.str(p, "gender")));
			o.put("phone", req.user().get("phone"));
			for (String k : new String[] { "remind", "content", "illinfo", "press", "sugar", "temper", "highw" }) {
				o.put(k, "");
			}
			o.put("flag", "0");
			s.store.table("orders").add(o);
			sch.put("ptrem", String.valueOf(ptrem - 1));
			return Reply.text("1");
		});
		// 当前订单 "1"+列表, 历史订单 "2"+列表; 没有时 '0'+提示
		s.route("orderindex.gl", "4", CoreApi.loggedIn(req -> orders(s.store, req.user(), true)));
		s.route("orderindex.gl", "5", CoreApi.loggedIn(req -> orders(s.store, req.user(), false)));
		// 订单详情: flag, oid
		s.route("orderindex.gl", "6", req -> {
			Map<String, Object> o = CoreApi.owned(s.store, "orders", req.param("oid"), req);
			if (o == null) {
				return Reply.text("0没有找到该订单");
			}
			return Reply.json(CoreApi.fields(o, "id", "ts", "thedate", "stime", "etime",
					"hospital", "hosdept", "expert", "qhtime", "qhmode", "jzxh", "name", "idctype", "idno", "gender", "phone", "state"));
		});
		// 取消订单: key = {orderid, cancleReason, source} -> {result, msg}
		s.route("orderindex.gl", "7", req -> {
			Map<?, ?> key = new Gson().fromJson(String.valueOf(req.param("key")), Map.class);
			Map<String, Object> o = key == null ? null : CoreApi.owned(s.store, "orders", String.valueOf(key.get("orderid")), req);
			if (o == null) {
				return Reply.json(ConsultApi.result("0", "没有找到该订单"));
			}
			if (!open(o)) {
				return Reply.json(ConsultApi.result("0", "该订单已不能取消"));
			}
			o.put("state", 7);
			o.put("cancleReason", key.get("cancleReason"));
			Map<String, Object> sch = s.store.find("schedules", "id", CoreApi.str(o, "schid"));
			if (sch != null) {
				sch.put("ptrem", String.valueOf(Integer.parseInt(CoreApi.str(sch, "ptrem")) + 1));
			}
			return Reply.json(ConsultApi.result("1", "订单已取消"));
		});

		// 选择器: 城市的医院 cid, 医院的科室 id, 区县的医院 id, 城市的区县 id, 科室的医生 did
		s.route("askindex.gl", "1", req -> CoreApi.list(rows(s.store, "hospitals", "cityid", req.param("cid")), "0该城市暂无医院", "id", "name", "levelName"));
		s.route("askindex.gl", "2", req -> CoreApi.list(rows(s.store, "hosdepts", "hid", req.param("id")), "0该医院暂无科室", "id", "name", "phone"));
		s.route("askindex.gl", "3", req -> CoreApi.list(rows(s.store, "hospitals", "disid", req.param("id")), "0该区县暂无医院", "id", "name", "levelName"));
		s.route("askindex.gl", "4", req -> CoreApi.list(rows(s.store, "districts", "cityid", req.param("id")), "0该城市暂无区县", "id", "name"));
		s.route("askindex.gl", "5", req -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> e : rows(s.store, "experts", "did", req.param("did"))) {
				Map<String, Object> m = CoreApi.fields(e, "id", "name", "phone", "goodat", "istxt",
						"isphone", "ismedia");
				m.put("zhich", e.get("zhichName"));
				m.put("ksname", s.store.find("hosdepts", "id", CoreApi.str(e, "did")).get("name"));
				list.add(m);
			}
			return CoreApi.list(list, "0该科室暂无医生");
		});

		// 会诊医院: cityid
		s.route("mdtwebindex.gl", "1", req -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> h : rows(s.store, "hospitals", "cityid", req.param("cityid"))) {
				if (s.store.find("mdtdepts", "hid", CoreApi.str(h, "id")) != null) {
					list.add(h);
				}
			}
			return CoreApi.list(list, "0该城市暂无会诊医院", "id", "name", "levelName");
		});
		// 会诊科室: hosid
		s.route("mdtwebindex.gl", "2", req -> CoreApi.list(rows(s.store, "mdtdepts", "hid", req.param("hosid")), "-1", "id", "name", "seetime",
				"fee", "phone", "introduce"));
		// 预约会诊: key = {userid 就诊人, isself, mdtid, appzjtime, recordid} -> 订单号
		s.route("mdtwebindex.gl", "9", CoreApi.loggedIn(req -> {
			Map<?, ?> key = new Gson().fromJson(String.valueOf(req.param("key")), Map.class);
			Map<String, Object> md = key == null ? null : s.store.find("mdtdepts", "id", String.valueOf(key.get("mdtid")));
			if (md == null) {
				return Reply.text("0没有找到该会诊科室");
			}
			Map<String, Object> p = patient(s.store, req.user(), "1".equals(key.get("isself")) ? "0" : String.valueOf(key.get("userid")));
			if (p == null) {
				return Reply.text("0就诊人信息有误");
			}
			if (CoreApi.str(p, "idno").length() < 6) {
				return Reply.text("0请先完善就诊人的证件号码");
			}
			String day = key.get("appzjtime") == null ? "" : String.valueOf(key.get("appzjtime"));
			if (day.isEmpty()) {
				return Reply.text("0请选择就诊日期");
			}
			Map<String, Object> o = new LinkedHashMap<String, Object>();
			o.put("id", s.store.newId());
			o.put("userid", req.user().get("id"));
			o.put("name", p.get("name"));
			o.put("sex", Integer.parseInt(CoreApi.str(p, "gender")));
			o.put("cardtype", Integer.parseInt(CoreApi.str(p, "idctype")));
			o.put("phone", req.user().get("phone"));
			o.put("cardno", p.get("idno"));
			o.put("mdtid", md.get("id"));
			o.put("mdtname", md.get("name"));
			o.put("mdthosid", md.get("hid"));
			o.put("mdthosname", s.store.find("hospitals", "id", CoreApi.str(md, "hid")).get("name"));
			o.put("appzjtime", day);
			o.put("state", 1);
			o.put("source", 3);
			o.put("ip", "");
			o.put("ts", CoreApi.now());
			o.put("remark", "");
			o.put("paytime", "");
			o.put("recordid", key.get("recordid") == null ? "" : key.get("recordid"));
			o.put("jztime", day);
			s.store.table("mdtorders").add(o);
			return Reply.text(CoreApi.str(o, "id"));
		}));
		// 预约检查页: phone
		s.route("geneindex.gl", null, req -> {
			Store.User u = null;
			for (Store.User x : s.store.users.values()) {
				if (req.param("phone") != null && req.param("phone").equals(x.get("phone"))) {
					u = x;
				}
			}
			if (u == null) {
				return Reply.html("预约检查", "<p>请先登录</p>");
			}
			StringBuilder b = new StringBuilder("<p>" + u.get("name") + "，请选择检查项目：</p><ul>");
			for (Map<String, Object> c : s.store.table("checks")) {
				b.append("<li>").append(c.get("name")).append(" ").append(s.store.find("hospitals", "id", CoreApi.str(c, "hid")).get("name"))
						.append(" ").append(c.get("place")).append(" ").append(c.get("fee")).append("</li>");
			}
			return Reply.html("预约检查", b.append("</ul>").toString());
		});
		// 掌上医院页: hosid, sid (会话)
		s.route("index.do", null, req -> {
			Map<String, Object> h = s.store.find("hospitals", "id", req.param("hosid"));
			if (h == null || !s.store.sessions.containsKey(req.param("sid"))) {
				return Reply.html("掌上医院", "<p>" + (h == null ? "没有找到该医院" : "请先登录") + "</p>");
			}
			StringBuilder b = new StringBuilder("<p>" + h.get("levelName") + " " + h.get("address") + " " + h.get("phone") + "</p><ul>");
			for (Map<String, Object> d : rows(s.store, "hosdepts", "hid", CoreApi.str(h, "id"))) {
				b.append("<li>").append(d.get("name")).append(" 取号：").append(d.get("qhmode")).append("</li>");
			}
			b.append("</ul><button onclick=\"WebAlert.showToast('").append(h.get("phone")).append("')\">咨询电话</button>");
			return Reply.html(CoreApi.str(h, "name"), b.toString());
		});
	}

	/** The rows of the table whose field equals the value. */
	static List<Map<String, Object>> rows(Store st, String table, String field, String value) {
		return CoreApi.where(st.table(table), field, value);
	}

	/** The schedules with the week day of their date; one with visit-number slots has its free slots as its numbers left. */
	static List<Map<String, Object>> schedules(Store st) {
		for (Map<String, Object> sch : st.table("schedules")) {
			if (CoreApi.str(sch, "week").isEmpty()) {
				sch.put("week", "星期" + "一二三四五六日".charAt(LocalDate.parse(CoreApi.str(sch, "thedate")).getDayOfWeek().getValue() - 1));
			}
			List<Map<String, Object>> sorts = rows(st, "sorts", "schid", CoreApi.str(sch, "id"));
			int free = 0;
			for (Map<String, Object> sort : sorts) {
				free += takenBy(st, CoreApi.str(sch, "id"), CoreApi.str(sort, "id")) == null ? 1 : 0;
			}
			if (!sorts.isEmpty()) {
				sch.put("ptrem", String.valueOf(free));
			}
		}
		return st.table("schedules");
	}

	/** The experts whose field (goodat, name) contains the text; none when it is absent. */
	static List<Map<String, Object>> expertsWith(Store st, String field, String text) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : st.table("experts")) {
			if (text != null && CoreApi.str(e, field).contains(text)) {
				found.add(e);
			}
		}
		return found;
	}

	/** A page of experts as SelectExpertBean (hashao "1" while one of their schedules has numbers left), or "-1". */
	static Reply experts(Store st, List<Map<String, Object>> found, String p, int size) {
		List<Map<String, Object>> page = CoreApi.page(found, p, size);
		if (page.isEmpty()) {
			return Reply.text("-1");
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(), all = schedules(st);
		for (Map<String, Object> e : page) {
			String hao = "0";
			for (Map<String, Object> sch : CoreApi.where(all, "eid", CoreApi.str(e, "id"))) {
				if ("0".equals(CoreApi.str(sch, "state")) && !"0".equals(CoreApi.str(sch, "ptrem"))) {
					hao = "1";
				}
			}
			Map<String, Object> m = CoreApi.fields(e, "id", "name", "goodat", "introduce", "score");
			m.put("hashao", hao);
			m.put("ksname", st.find("hosdepts", "id", CoreApi.str(e, "did")).get("name"));
			m.put("zhich", e.get("zhichName"));
			m.put("introduce", CoreApi.str(e, "introduce").replaceAll("<[^>]*>", ""));
			m.put("ghnum", rows(st, "orders", "eid", CoreApi.str(e, "id")).size());
			out.add(m);
		}
		return Reply.json(out);
	}

	/** Whether a registration order is still open (已预约, 已确认, 待就诊). */
	static boolean open(Map<String, Object> o) {
		int state = Integer.parseInt(CoreApi.str(o, "state"));
		return state >= 1 && state <= 3;
	}

	/** The open order that holds the slot of the schedule, or null. */
	static Map<String, Object> takenBy(Store st, String schid, String sortId) {
		for (Map<String, Object> o : rows(st, "orders", "schid", schid)) {
			if (sortId.equals(CoreApi.str(o, "sortid")) && open(o)) {
				return o;
			}
		}
		return null;
	}

	/** The patient: the user for "0" (or the user's own id), else one of the user's family members (table "family"). */
	static Map<String, Object> patient(Store st, Store.User u, String id) {
		if ("0".equals(id) || u.get("id").equals(id)) {
			return u.row;
		}
		Map<String, Object> p = st.find("family", "id", id);
		return p != null && u.get("id").equals(CoreApi.str(p, "userid")) ? p : null;
	}

	/** The user's open (current) or other (history) orders: "1"/"2" + list, or '0' + message. */
	static Reply orders(Store st, Store.User u, boolean current) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : rows(st, "orders", "userid", u.get("id"))) {
			if (open(o) == current) {
				list.add(0, o);
			}
		}
		if (list.isEmpty()) {
			return Reply.text(current ? "0您目前没有预约订单" : "0暂无历史订单");
		}
		return Reply.text((current ? "1" : "2")
				+ new Gson().toJson(CoreApi.fields(list, "id", "thedate", "stime", "etime", "expert", "hospital", "hosdept", "state")));
	}
}
