/* Server replacement: the health area's calls (diseaseindex.gl, articleindex.gl). */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HealthApi {
	/** 疾病搜索每页条数 */
	static final int PAGE = 5;

	static void register(final Server s) {
		// 疾病搜索: p 页码(从1起), name 病名或症状中的字; 无匹配或超出末页 "0"+提示
		s.route("diseaseindex.gl", "1", new Server.Handler() {
			public Reply handle(Req req) {
				String name = req.param("name") == null ? "" : req.param("name").trim();
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> d : s.store.table("diseases")) {
					if (CoreApi.str(d, "name").contains(name) || CoreApi.str(d, "symptom").contains(name)) {
						found.add(d);
					}
				}
				if (found.isEmpty()) {
					return Reply.text("0没有找到相关的疾病");
				}
				return CoreApi.list(CoreApi.page(found, req.param("p"), PAGE), "0没有更多的疾病了");
			}
		});
		// 疾病详情: id -> DiseaseBean
		s.route("diseaseindex.gl", "2", new Server.Handler() {
			public Reply handle(Req req) {
				Map<String, Object> d = s.store.find("diseases", "id", req.param("id"));
				return d == null ? Reply.text("0没有这种疾病的资料") : Reply.json(d);
			}
		});
		// 常见病列表: [{id, name}]
		s.route("diseaseindex.gl", "3", new Server.Handler() {
			public Reply handle(Req req) {
				return Reply.json(CoreApi.fields(s.store.table("commondiseases"), "id", "name"));
			}
		});
		// 常见病详情: id -> CommonDiseaseDetail(basic 为 HTML)
		s.route("diseaseindex.gl", "4", new Server.Handler() {
			public Reply handle(Req req) {
				Map<String, Object> d = s.store.find("commondiseases", "id", req.param("id"));
				return d == null ? Reply.text("0没有这种常见病的资料") : Reply.json(d);
			}
		});
		// 健康文章: op=1 某栏目(lm 1新闻 2课堂 3贴士)的文章 [{id, title, ts}], 新的在前; op=2 文章页
		s.route("articleindex.gl", "1", new Server.Handler() {
			public Reply handle(Req req) {
				return Reply.json(CoreApi.fields(CoreApi.column(s.store, "articles", req.param("lm")), "id", "title", "ts"));
			}
		});
		s.route("articleindex.gl", "2", new Server.Handler() {
			public Reply handle(Req req) {
				Map<String, Object> a = s.store.find("articles", "id", req.param("id"));
				return a == null ? Reply.status(404, "no article")
						: Reply.html(CoreApi.str(a, "title"), "<p>" + CoreApi.str(a, "ts") + "</p>" + CoreApi.str(a, "content"));
			}
		});
	}
}
