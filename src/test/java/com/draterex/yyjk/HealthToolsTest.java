/*
 * Exercises the health tools under Robolectric. These are body-figure and word-list triage that
 * walks question steps to a department, disease search with paging and favourites, saved-disease
 * detail, common diseases behind login, and the three health-reading columns with their hub. They
 * also cover the guide hub's login, plan and network gates and the consultation record with its
 * report image. Screens are chained by tapping a row or button, taking the intent the app starts
 * next and starting that class with it, which the row and answer helpers wrap. One test reads
 * DiseaseDB directly to check every figure and part, while favourites are checked through
 * CollectDB and server content through the test server's store and pages.
 */
package com.draterex.yyjk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.draterex.yyjk.beans.GuidePain;
import com.draterex.yyjk.beans.GuideStep;
import com.draterex.yyjk.db.CollectDB;
import com.draterex.yyjk.db.DiseaseDB;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.ui.BodyPartSelectActivity;
import com.draterex.yyjk.service.ui.CommonDiseaseDetailActivity;
import com.draterex.yyjk.service.ui.CommonDiseaseListActivity;
import com.draterex.yyjk.service.ui.DiseaseDetailActivity;
import com.draterex.yyjk.service.ui.DiseaseDetailCollectActivity;
import com.draterex.yyjk.service.ui.FZDYBodyActivity;
import com.draterex.yyjk.service.ui.GuideDocActivity;
import com.draterex.yyjk.service.ui.GuideDocTriageActivity;
import com.draterex.yyjk.service.ui.GuidePainActivity;
import com.draterex.yyjk.service.ui.GuideResultActivity;
import com.draterex.yyjk.service.ui.GuideStepActivity;
import com.draterex.yyjk.service.ui.HandDrugShopActivity;
import com.draterex.yyjk.service.ui.HandHospitalActivity;
import com.draterex.yyjk.service.ui.HealthClassActivity;
import com.draterex.yyjk.service.ui.HealthInfoActivity;
import com.draterex.yyjk.service.ui.HealthNewsActivity;
import com.draterex.yyjk.service.ui.HealthNewsDetailActivity;
import com.draterex.yyjk.service.ui.HealthTieshiActivity;
import com.draterex.yyjk.service.ui.HealthZxDetailsActivity;
import com.draterex.yyjk.service.ui.LoginActivity;
import com.draterex.yyjk.service.ui.MyCollectActivity;
import com.draterex.yyjk.service.ui.SearchDiseaseActivity;
import com.draterex.yyjk.ui.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/** Health tools: symptom triage, disease search and saved diseases, common diseases, health reading, consultation record. */
public class HealthToolsTest extends AppCase {

	/** Taps a row of the list and returns the screen the app starts next, of the class. */
	private <T extends Activity> T row(Activity a, int listId, int row, Class<T> next) throws Exception {
		// The wait takes the next started intent for the given class and starts that class from
		// it, so the returned screen has the extras the app actually sent.
		tap((ListView) a.findViewById(listId), row);
		return start(next, waitForStart(next));
	}

	/**
	 * Presses an answer button on a step that is expected to conclude, and returns the result
	 * screen started from the app's own intent.
	 */
	private GuideResultActivity answer(GuideStepActivity step, int button) throws Exception {
		click(step, button);
		return start(GuideResultActivity.class, waitForStart(GuideResultActivity.class));
	}

	/**
	 * Runs in Robolectric's native graphics mode, under which the touch on the figure image is
	 * resolved to a body part.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void triageByTouchAsksQuestionsAndRecommendsADepartment() throws Exception {
		GuideDocActivity hub = start(GuideDocActivity.class);
		FZDYBodyActivity body = row(hub, R.id.guide_doc_lisview1, 0, FZDYBodyActivity.class);
		ImageView figure = (ImageView) body.findViewById(R.id.person_body_imageView1);
		// A press near the top of the male front figure at (50, 10) selects part 1. That part is
		// passed on in the "bundle" extra as bodyid "1" and dase "manfront".
		figure.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		Intent toPain = waitForStart(GuidePainActivity.class);
		Bundle part = toPain.getBundleExtra("bundle");
		assertEquals("1", part.getString("bodyid"));
		assertEquals("manfront", part.getString("dase"));

		GuidePainActivity pain = start(GuidePainActivity.class, toPain);
		assertTrue(texts(pain).contains("头部"));
		waitForText(pain, "头痛");
		GuideStepActivity step = row(pain, R.id.guide_pain__lisview, 0, GuideStepActivity.class);
		waitForText(step, "头痛时是否伴有发热、鼻塞或咽痛？");
		// The right button moves on to the next question of the same group.
		click(step, R.id.step_right_button);
		waitForText(step, "头痛时是否伴有颈部僵硬或酸痛？");
		// a "是" that leads to another question group opens that group
		click(step, R.id.step_left_button);
		// The yes answer starts a new step screen for the neck group instead of updating the
		// current one.
		GuideStepActivity neck = start(GuideStepActivity.class, waitForStart(GuideStepActivity.class));
		waitForText(neck, "颈部疼痛是否在低头或转头时加重？");
		GuideResultActivity result = answer(neck, R.id.step_left_button);
		assertTrue(texts(result).contains("可能为颈椎病或颈部肌肉劳损。"));
		assertTrue(texts(result).contains("推荐科室：骨科"));

		// the female front figure sends the abdomen as part 7, like the other figures
		click(body, R.id.body_fmale_button1);
		// A press lower on the figure at (50, 80) selects the abdomen.
		figure.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 80, 0));
		pain = start(GuidePainActivity.class, waitForStart(GuidePainActivity.class));
		waitForText(pain, "下腹痛");
		assertTrue(texts(pain).contains("腹部"));
	}

	@Test
	public void triageByWordListOnTheBackView() throws Exception {
		FZDYBodyActivity body = start(FZDYBodyActivity.class);
		// Turns the figure to its back view before opening the word list of parts.
		click(body, R.id.body_turn_f_button1);
		click(body, R.id.body_view_word_list_button1);
		BodyPartSelectActivity parts = start(BodyPartSelectActivity.class, waitForStart(BodyPartSelectActivity.class));
		assertTrue(texts(parts).contains("腰部"));
		// Row 6 of the back-view list is the waist.
		GuidePainActivity pain = row(parts, R.id.disease_list__lisview, 6, GuidePainActivity.class);
		waitForText(pain, "腰痛");
		GuideStepActivity step = row(pain, R.id.guide_pain__lisview, 0, GuideStepActivity.class);
		waitForText(step, "腰痛是否向臀部或一侧腿部放射？");
		// On this question the right button ends directly in a result.
		GuideResultActivity result = answer(step, R.id.step_right_button);
		assertTrue(texts(result).contains("可能为腰肌劳损，注意休息、避免久坐。"));
		assertTrue(texts(result).contains("推荐科室：康复科"));
	}

	@Test
	public void triageBodyListOpensThePainsOfThePart() throws Exception {
		final GuideDocTriageActivity triage = start(GuideDocTriageActivity.class);
		waitForText(triage, "头部");
		GuidePainActivity pain = row(triage, R.id.disease_list__lisview, 1, GuidePainActivity.class);
		waitForText(pain, "颈部疼痛");
	}

	@Test
	public void everyPartOfEveryFigureHasAPainWhoseAnswersEndInADepartment() {
		DiseaseDB db = new DiseaseDB(app());
		// Covers four figures times parts 1 to 11, so 44 part lists, each of which must have at
		// least one pain.
		for (String dase : new String[] { "manfront", "manback", "womanfront", "womanback" }) {
			for (int part = 1; part <= 11; part++) {
				List<GuidePain> pains = db.getGuidePain(dase, "" + part);
				assertFalse(dase + " " + part, pains.isEmpty());
				// answering "是" from the first question on ends in a diagnosis with its department
				GuideStep step = null;
				// Step ids are the first pain's id plus two digits, starting at "01". The walk
				// follows getYesStep while the step's flag is 0 and stops at the first step with
				// any other flag.
				for (String next = pains.get(0).getId() + "01"; next != null; next = step.getFlag() == 0 ? step.getYesStep() : null) {
					step = null;
					// Keeps the last step whose id equals the wanted one. If none matches, step
					// stays null and the next getFlag call throws, failing the test.
					for (GuideStep s : db.getGuideStep(pains.get(0).getId())) {
						step = s.getId().equals(next) ? s : step;
					}
				}
				// A walk of yes answers must end on a flag-2 step that names a department.
				assertEquals(dase + " " + part, 2, step.getFlag());
				assertNotNull(step.getDepart());
			}
		}
	}

	@Test
	public void diseaseSearchPagesShowsAndCollects() throws Exception {
		GuideDocActivity hub = start(GuideDocActivity.class);
		final SearchDiseaseActivity search = row(hub, R.id.guide_doc_lisview1, 3, SearchDiseaseActivity.class);
		waitForText(search, "慢性胃炎");
		final ListView list = (ListView) search.findViewById(R.id.disease_list__lisview);
		// The first page holds 5 diseases. Scrolling to the end loads a second page for 7 in all,
		// and the next scroll only shows the "no more" toast.
		assertEquals(5, list.getCount());
		scrollToEnd(list);
		waitFor("page 2", new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 7;
			}
		});
		scrollToEnd(list);
		waitFor("end of pages", new Callable<Boolean>() {
			public Boolean call() {
				return "没有更多的疾病了".equals(toast());
			}
		});

		// Searching for the text narrows the list to the single matching disease.
		type(search, R.id.seatch_text, "血压");
		click(search, R.id.seatch_now);
		waitFor("search", new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 1;
			}
		});
		DiseaseDetailActivity detail = row(search, R.id.disease_list__lisview, 0, DiseaseDetailActivity.class);
		String shown = texts(detail);
		assertTrue(shown.contains("高血压"));
		assertTrue(shown.contains("低盐饮食，按医嘱长期服药。"));
		assertTrue(shown.contains("心血管内科"));
		titleRight(detail);
		assertEquals("收藏成功", toast());
		// A favourite disease is stored under its id 2003 with "4".
		assertTrue(new CollectDB(app()).get("2003", "4"));

		type(search, R.id.seatch_text, "骨折");
		click(search, R.id.seatch_now);
		waitFor("no match", new Callable<Boolean>() {
			public Boolean call() {
				return "没有找到相关的疾病".equals(toast());
			}
		});
	}

	@Test
	public void savedDiseaseLoadsAndUncollects() throws Exception {
		// Saves the favourite directly so the collection screen has a disease row without going
		// through search.
		new CollectDB(app()).save("2006", "颈椎病", "4", new Date(), "");
		MyCollectActivity collect = start(MyCollectActivity.class);
		click(collect, R.id.my_collect_disease);
		DiseaseDetailCollectActivity detail = row(collect, R.id.my_collect_content, 0, DiseaseDetailCollectActivity.class);
		waitForText(detail, "颈肩痛、手臂麻木、头晕");
		titleRight(detail);
		assertEquals("取消收藏成功", toast());
		assertFalse(new CollectDB(app()).get("2006", "4"));

		// Id 2999 has no disease data, so the screen answers with a toast.
		Intent gone = new Intent().putExtra("diseaseId", "2999");
		start(DiseaseDetailCollectActivity.class, gone);
		waitFor("refusal", new Callable<Boolean>() {
			public Boolean call() {
				return "没有这种疾病的资料".equals(toast());
			}
		});
	}

	@Test
	public void commonDiseasesNeedLoginThenListAndShow() throws Exception {
		CommonDiseaseListActivity list = start(CommonDiseaseListActivity.class);
		// Without a login the list finishes itself and starts LoginActivity.
		assertTrue(list.isFinishing());
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		login("13800138000", "123456");
		list = start(CommonDiseaseListActivity.class);
		waitForText(list, "失眠");
		CommonDiseaseDetailActivity detail = row(list, R.id.disease_list__lisview, 1, CommonDiseaseDetailActivity.class);
		waitForText(detail, "严重时可致脱水。");
		assertTrue(texts(detail).contains("腹泻"));
		WebView basic = (WebView) detail.findViewById(R.id.common_disease_basic);
		// The basic section is loaded as HTML data with a base URL, not fetched from a URL.
		assertTrue(shadowOf(basic).getLastLoadDataWithBaseURL().data.contains("排便次数增多、粪便稀薄"));
	}

	@Test
	public void healthColumnsListTheirArticlesAndTheArticleOpensAndCollects() throws Exception {
		Class<?>[] screens = { HealthNewsActivity.class, HealthClassActivity.class, HealthTieshiActivity.class };
		String[][] titles = { { "全市医院推行预约诊疗服务", "冬季养生小贴士" }, { "健康课堂：正确测量血压的方法", "我市启动冬季流感疫苗接种" },
				{ "久坐族护腰小贴士", "健康课堂：糖尿病人的饮食" } };
		Activity column = null;
		// Each column shows its own first title and not a title that belongs to another column.
		for (int i = 0; i < 3; i++) {
			column = start(screens[i].asSubclass(Activity.class));
			waitForText(column, titles[i][0]);
			assertFalse(texts(column).contains(titles[i][1]));
		}
		// newest first: 冬季养生小贴士 (4301) is the first row of the tips
		assertTrue(texts(column).indexOf("冬季养生小贴士") < texts(column).indexOf("久坐族护腰小贴士"));

		// The session value from login must reach the WebView's cookie store so the article page
		// is requested within that session.
		String session = login("13800138000", "123456").getCookies();
		HealthNewsDetailActivity article = row(column, R.id.message_news_listview, 0, HealthNewsDetailActivity.class);
		assertTrue(texts(article).contains("冬季养生小贴士"));
		String url = shadowOf((WebView) article.findViewById(R.id.web_source)).getLastLoadedUrl();
		assertTrue(page(url).contains("早睡晚起，注意保暖。"));
		assertTrue(CookieManager.getInstance().getCookie(AppConstants.URL_JK_XW_XX).contains("JSESSIONID=" + session));
		titleRight(article);
		assertEquals("收藏成功", toast());
		// A favourite article is stored under "1," plus its id with "1".
		assertTrue(new CollectDB(app()).get("1,4301", "1"));
	}

	@Test
	public void healthInfoHubShowsTheLatestAndOpensTheColumns() throws Exception {
		HealthInfoActivity hub = start(HealthInfoActivity.class);
		// each row shows the newest article of the column it opens
		waitForText(hub, "全市医院推行预约诊疗服务");
		String shown = texts(hub);
		assertTrue(shown.contains("健康课堂：正确测量血压的方法") && shown.contains("冬季养生小贴士"));
		// The class column's row appears above the tips row.
		assertTrue(shown.indexOf("[大讲堂]") < shown.indexOf("[微健康]"));
		Class<?>[] screens = { HealthNewsActivity.class, HealthClassActivity.class, HealthTieshiActivity.class };
		ListView rows = (ListView) hub.findViewById(R.id.health_info_listview);
		for (int i = 0; i < 3; i++) {
			// Rows 0, 1 and 2 open the news, class and tips columns in that order.
			rows.performItemClick(rows.getChildAt(i), i, i);
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void guideHubRowsKeepTheirLoginAndPlanGates() throws Exception {
		GuideDocActivity hub = start(GuideDocActivity.class);
		ListView rows = (ListView) hub.findViewById(R.id.guide_doc_lisview1);
		// Row 1 needs a login first.
		rows.performItemClick(null, 1, 1);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		login("13800138000", "123456");
		hub = start(GuideDocActivity.class);
		rows = (ListView) hub.findViewById(R.id.guide_doc_lisview1);
		// Once logged in but without the plan, rows 1 and 2 only show a plan toast and start
		// nothing.
		rows.performItemClick(null, 1, 1);
		assertEquals("智慧医院为5元套餐，请更新套餐后使用", toast());
		rows.performItemClick(null, 2, 2);
		assertEquals("智慧药房为5元套餐，请更新套餐后使用", toast());
		assertNull(nextStarted());

		// After payment the same rows open the hospital and drug-shop screens.
		pay();
		hub = start(GuideDocActivity.class);
		rows = (ListView) hub.findViewById(R.id.guide_doc_lisview1);
		rows.performItemClick(null, 1, 1);
		assertEquals(HandHospitalActivity.class.getName(), nextStarted().getComponent().getClassName());
		rows.performItemClick(null, 2, 2);
		assertEquals(HandDrugShopActivity.class.getName(), nextStarted().getComponent().getClassName());

		// without a network the disease search is not opened
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes row 3 refuse with a toast instead of opening the
		// search.
		shadowOf(cm).setActiveNetworkInfo(null);
		hub = start(GuideDocActivity.class);
		rows = (ListView) hub.findViewById(R.id.guide_doc_lisview1);
		rows.performItemClick(null, 3, 3);
		assertEquals("网络未连接，请先设置网络", toast());
		assertNull(nextStarted());
	}

	/** The record as HealthRecordActivity hands it on: title, gender, age, area, sick time, drugs, report, expert, question, answer time. */
	private HealthZxDetailsActivity record(String report) throws Exception {
		// Index 6 holds the report id, which the screen uses to fetch the image rather than
		// display it as text.
		String[] record = { "咳嗽一周", "男", "35 岁", "郑州", "一周", "无", report, "王建国", "咳嗽需要做什么检查？", "2026-12-12 10:00" };
		final HealthZxDetailsActivity detail = start(HealthZxDetailsActivity.class, new Intent().putExtra("id", record));
		waitFor("report", new Callable<Boolean>() {
			public Boolean call() {
				// The screen shows a dialog while it fetches the report, so the test waits until
				// that dialog is closed.
				return !dialog().isShowing();
			}
		});
		return detail;
	}

	private static android.graphics.Bitmap report(Activity detail) {
		return ((android.graphics.drawable.BitmapDrawable) ((ImageView) detail.findViewById(R.id.zx_report)).getDrawable()).getBitmap();
	}

	/** The report image is served by the consultation area's zxindex.gl op=g from its txtzixun table. */
	@Test
	public void consultationRecordShowsTheRecordAndItsReport() throws Exception {
		// Seeds a consultation row for user 1 whose report id 6001 matches the one passed in the
		// record.
		java.util.Map<String, Object> zx = new java.util.HashMap<String, Object>();
		zx.put("id", "6001");
		zx.put("userid", "1");
		zx.put("report", "6001");
		server.store.table("txtzixun").add(zx);
		HealthZxDetailsActivity detail = record("6001");
		String shown = texts(detail);
		for (String s : new String[] { "咳嗽一周", "35 岁", "王建国", "咳嗽需要做什么检查？", "2026-12-12 10:00" }) {
			assertTrue(s, shown.contains(s));
		}
		// The report id is used for the image and must not appear in the shown text.
		assertFalse(shown.contains("6001"));
		assertNotNull(report(detail));

		// An empty report id leaves the report view without an image.
		assertNull("a record without a report shows no image", report(record("")));
	}
}
