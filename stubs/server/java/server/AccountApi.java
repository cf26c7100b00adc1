/* Server replacement: login and the user's account (login.gl, cellindex.gl account ops). */
package server;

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
	}
}
