/*
 * Server replacement: login and the user's account (login.gl, cellindex.gl account ops, phone
 * numbers, forgotten password, plan requests, family members). SMS codes and mails are not sent:
 * they are kept in Store.outbox (by phone number or user name) and printed.
 */
package server;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AccountApi {
	static void register(final Server s) {
		// 登录: logname, pwd = DES(密码, makeskey(logname, 密码, rd)) Base64, rd
		s.route("login.gl", "1", new Server.Handler() {
			public Reply handle(Req req) throws Exception {
				String name = req.param("logname"), rd = req.param("rd"), pwd = req.param("pwd");
				Store.User u = s.store.users.get(name);
				if (u == null) {
					return Reply.text("0用户不存在");
				}
				byte[] key = Crypto.key(name, u.get("password"), rd);
				if (pwd == null || !u.get("password").equals(Crypto.decrypt(pwd, key))) {
					return Reply.text("0用户名或密码错误");
				}
				req.login(u, key);
				return Reply.json(u.info());
			}
		});
		// 修改密码: paras = DES("旧密码,新密码") 用会话密钥; 会话密钥不变
		s.route("login.gl", "2", CoreApi.loggedIn(new Server.Handler() {
			public Reply handle(Req req) {
				Store.User u = req.user();
				String paras = Crypto.decrypt(req.param("paras") == null ? "" : req.param("paras"), req.session.key);
				if (paras == null || paras.indexOf(',') < 0) {
					return Reply.text("0参数错误");
				}
				String old = paras.substring(0, paras.indexOf(',')), pwd = paras.substring(paras.indexOf(',') + 1);
				if (!old.equals(u.get("password"))) {
					return Reply.text("0原密码错误");
				}
				if (!pwd.matches("[A-Za-z0-9]{6,12}")) {
					return Reply.text("0密码为6-12位字母数字");
				}
				u.set("password", pwd);
				return Reply.text("1");
			}
		}));
		// 短信验证码: rs=1 注册发码, rs=2 电话回访发码 (需登录), rs=3/rs=4 校验 -> {result, msg}
		s.route("cellindex.gl", "m", new Server.Handler() {
			public Reply handle(Req req) {
				String rs = req.param("rs"), phone = req.param("phone");
				if ("2".equals(rs) || "4".equals(rs)) {
					if (req.user() == null) {
						return result("0", "请先登录");
					}
					if (!req.user().get("phone").equals(phone)) {
						return result("0", "手机号码与账户不符");
					}
				}
				if ("1".equals(rs) || "2".equals(rs)) {
					if (phone == null || !phone.matches("1\\d{10}")) {
						return result("0", "手机号码有误");
					}
					String code = String.format("%06d", new Random().nextInt(1000000));
					s.store.outbox.put(phone, code);
					System.out.println("SMS to " + phone + ": " + code);
					return result("1", "验证码已发送");
				}
				String code = s.store.outbox.get(phone);
				if (code == null || !code.equals(req.param("code"))) {
					return result("0", "验证码错误");
				}
				s.store.outbox.remove(phone);
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("phone", phone);
				row.put("rs", rs);
				s.store.table("verified").add(row);
				return result("1", "验证成功");
			}
		});
		// 手机号是否可注册: "0" 未注册, "1" 已注册
		s.route("phoneindex.gl", "f", new Server.Handler() {
			public Reply handle(Req req) {
				return Reply.text(s.store.users.containsKey(req.param("id")) ? "1" : "0");
			}
		});
		// 注册: loginname (已通过 rs=3 校验的手机号), loginpwd
		s.route("cellindex.gl", "j", new Server.Handler() {
			public Reply handle(Req req) {
				String phone = req.param("loginname"), pwd = req.param("loginpwd");
				if (phone == null || !verified(s, phone, "3")) {
					return Reply.text("0请先验证手机号码");
				}
				if (s.store.users.containsKey(phone)) {
					return Reply.text("0手机号码已注册");
				}
				if (pwd == null || pwd.length() < 6 || pwd.length() > 12) {
					return Reply.text("0密码为6-12位");
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				String[] fields = { "id", s.store.newId(), "logname", phone, "password", pwd, "name", "", "phone", phone,
						"email", "", "gender", "1", "age", "", "idctype", "1", "idno", "", "active", "0", "pack", "0" };
				for (int i = 0; i < fields.length; i += 2) {
					row.put(fields[i], fields[i + 1]);
				}
				s.store.addUser(row);
				return Reply.text("1");
			}
		});
		// 找回密码: id = 用户名; 密码发往绑定邮箱
		s.route("fmsindex.gl", "6", new Server.Handler() {
			public Reply handle(Req req) {
				Store.User u = s.store.users.get(req.param("id"));
				if (u == null) {
					return Reply.text("0用户不存在");
				}
				if (u.get("email") == null || u.get("email").isEmpty()) {
					return Reply.text("0该用户没有绑定邮箱");
				}
				String mail = "To: " + u.get("email") + "\n您的密码是：" + u.get("password");
				s.store.outbox.put(u.get("logname"), mail);
				System.out.println("mail " + mail);
				return Reply.text("1");
			}
		});
		// 完善资料 op=6, 修改资料 op=7 (multipart): realname, cardtype, idcard, sex, age, email
		Server.Handler profile = CoreApi.loggedIn(new Server.Handler() {
			public Reply handle(Req req) {
				Store.User u = req.user();
				String age = req.param("age");
				if (age == null || !age.matches("\\d{1,3}") || Integer.parseInt(age) < 1 || Integer.parseInt(age) > 200) {
					return Reply.text("0年龄须在1至200岁之间");
				}
				if (CoreApi.empty(req.param("realname")) || CoreApi.empty(req.param("idcard")) || CoreApi.empty(req.param("cardtype"))) {
					return Reply.text("0资料不完整");
				}
				String[] map = { "name", "realname", "idctype", "cardtype", "idno", "idcard", "gender", "sex", "age", "age",
						"email", "email" };
				for (int i = 0; i < map.length; i += 2) {
					u.set(map[i], req.param(map[i + 1]) == null ? "" : req.param(map[i + 1]));
				}
				return Reply.text("1");
			}
		});
		s.route("cellindex.gl", "6", profile);
		s.route("cellindex.gl", "7", profile);
		// 电话回访校验: 会话用户的手机号已通过 rs=4 校验后, active 置 "2"
		s.route("cellindex.gl", "n", CoreApi.loggedIn(result("0", "请先登录"), new Server.Handler() {
			public Reply handle(Req req) {
				Store.User u = req.user();
				if (!verified(s, u.get("phone"), "4")) {
					return result("0", "请先输入短信校验码");
				}
				u.set("active", "2");
				return result("1", "校验成功");
			}
		}));
		// 套餐变更申请: suit 0/1/3; 申请被记下, 计费不在此处, 套餐不变
		s.route("cellindex.gl", "v", CoreApi.loggedIn(new Server.Handler() {
			public Reply handle(Req req) {
				Store.User u = req.user();
				String suit = req.param("suit");
				if (!"0".equals(suit) && !"1".equals(suit) && !"3".equals(suit)) {
					return Reply.text("0没有该套餐");
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("userid", u.get("id"));
				row.put("suit", suit);
				s.store.table("packrequests").add(row);
				return Reply.text("1");
			}
		}));
		// 家庭成员列表 (5元套餐)
		s.route("cellindex.gl", "d", new Server.Handler() {
			public Reply handle(Req req) {
				String refused = family(req);
				if (refused != null) {
					return Reply.text(refused);
				}
				return CoreApi.list(CoreApi.where(s.store.table("family"), "userid", req.user().get("id")), "0您还没有添加家庭成员", "id", "name",
						"age", "gender", "idctype", "idno", "state", "addr");
			}
		});
		// 添加家庭成员: idtype, gender, name, age, addr, idno
		s.route("cellindex.gl", "e", new Server.Handler() {
			public Reply handle(Req req) {
				String refused = family(req);
				if (refused != null) {
					return Reply.text(refused);
				}
				if (CoreApi.empty(req.param("name")) || CoreApi.empty(req.param("idno")) || CoreApi.empty(req.param("age"))) {
					return Reply.text("0资料不完整");
				}
				String uid = req.user().get("id");
				for (Map<String, Object> m : s.store.table("family")) {
					if (uid.equals(CoreApi.str(m, "userid")) && req.param("idno").equals(CoreApi.str(m, "idno"))) {
						return Reply.text("0该家庭成员已存在");
					}
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("id", s.store.newId());
				row.put("userid", uid);
				row.put("name", req.param("name"));
				row.put("age", req.param("age"));
				row.put("gender", "0".equals(req.param("gender")) ? 0 : 1);
				row.put("idctype", req.param("idtype") == null ? "1" : req.param("idtype"));
				row.put("idno", req.param("idno"));
				row.put("state", "正常");
				row.put("addr", req.param("addr") == null ? "" : req.param("addr"));
				s.store.table("family").add(row);
				return Reply.text("1添加成功");
			}
		});
		// 删除家庭成员: userid = 成员 id
		s.route("cellindex.gl", "f", new Server.Handler() {
			public Reply handle(Req req) {
				String refused = family(req);
				if (refused != null) {
					return Reply.text(refused);
				}
				for (Iterator<Map<String, Object>> it = s.store.table("family").iterator(); it.hasNext(); ) {
					Map<String, Object> m = it.next();
					if (CoreApi.str(m, "id").equals(req.param("userid")) && req.user().get("id").equals(CoreApi.str(m, "userid"))) {
						it.remove();
						return Reply.text("1删除成功");
					}
				}
				return Reply.text("0该家庭成员不存在");
			}
		});
	}

	static Reply result(String result, String msg) {
		return Reply.json(ConsultApi.result(result, msg));
	}

	/** Whether the phone passed the code check of the given kind (rs 3 register, 4 phone check). */
	static boolean verified(Server s, String phone, String rs) {
		for (Map<String, Object> m : s.store.table("verified")) {
			if (CoreApi.str(m, "phone").equals(phone) && CoreApi.str(m, "rs").equals(rs)) {
				return true;
			}
		}
		return false;
	}

	/** Family accounts need a session and the paid 5元套餐 (pack > 2); the refusal, or null. */
	static String family(Req req) {
		Store.User u = req.user();
		if (u == null) {
			return "0请先登录";
		}
		return Integer.parseInt(u.get("pack")) > 2 ? null : "0家庭账户为5元套餐，请更新套餐后使用";
	}
}
