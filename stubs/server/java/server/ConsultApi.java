/* Server replacement: the consultation area's calls (zindex.gl, fmsindex.gl, zxindex.gl). */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConsultApi {
	static void register(final Server s) {
		// 绑定推送通道: userid, channelId, isdoc
		s.route("zindex.gl", "a", new Server.Handler() {
			public Reply handle(Req req) {
				if (req.user() == null) {
					return Reply.json(result("0", "请先登录"));
				}
				req.user().set("channelId", req.param("channelId"));
				return Reply.json(result("1", "绑定成功"));
			}
		});
		// 我的咨询: {result, msg, list:[咨询]}
		s.route("zindex.gl", "7", new Server.Handler() {
			public Reply handle(Req req) {
				if (req.user() == null) {
					return Reply.json(result("0", "请先登录"));
				}
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> z : s.store.table("zixun")) {
					if (req.user().get("id").equals(CoreApi.str(z, "userid"))) {
						list.add(z);
					}
				}
				Map<String, Object> r = result("1", "");
				r.put("list", list);
				return Reply.json(r);
			}
		});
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
	}

	static Map<String, Object> result(String result, String msg) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("result", result);
		r.put("msg", msg);
		return r;
	}
}
