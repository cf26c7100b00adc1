/*
 * Drives the consultation screens end to end under Robolectric, against a test server whose store
 * the tests also read and change directly. Robolectric records started intents rather than
 * launching them, so each test starts the next screen itself from the recorded intent and feeds
 * results back with shadow receiveResult calls. Waits on list rows, toasts or dialogs cover the
 * loads that finish later. Tests check what the app wrote through server.store lookups (table,
 * find, last). The nested Gallery provider answers the picture query made when the consultation
 * form picks a picture from the gallery.
 */
package com.draterex.yyjk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.draterex.yyjk.db.ZixunIUDS;
import com.draterex.yyjk.service.PullService;
import com.draterex.yyjk.service.ui.AskFDocKeshiActivity;
import com.draterex.yyjk.service.ui.AskFDocSearchActivity;
import com.draterex.yyjk.service.ui.AskFamousDocActivity;
import com.draterex.yyjk.service.ui.AskGeneralActivity;
import com.draterex.yyjk.service.ui.AskGuideActivity;
import com.draterex.yyjk.service.ui.AskMainActivity;
import com.draterex.yyjk.service.ui.AskTextAdviceActivity;
import com.draterex.yyjk.service.ui.DocAlertDetailsActivity;
import com.draterex.yyjk.service.ui.DocAnswerActivity;
import com.draterex.yyjk.service.ui.DocAnswerDetailActivity;
import com.draterex.yyjk.service.ui.DocAnswerListActivity;
import com.draterex.yyjk.service.ui.DocVisitDetailsActivity;
import com.draterex.yyjk.service.ui.FamousDocDetailActivity;
import com.draterex.yyjk.service.ui.HealthPhoneListActivity;
import com.draterex.yyjk.service.ui.HealthPhoneZxActivity;
import com.draterex.yyjk.service.ui.HealthPhoneZxDetailsActivity;
import com.draterex.yyjk.service.ui.HealthPhoneZxOrderActivity;
import com.draterex.yyjk.service.ui.IndexActivity;
import com.draterex.yyjk.service.ui.LoginActivity;
import com.draterex.yyjk.service.ui.MyCollectActivity;
import com.draterex.yyjk.service.ui.OrderSelectDepartActivity;
import com.draterex.yyjk.service.ui.OrderSelectHospitalActivity;
import com.draterex.yyjk.service.ui.OrderSelectLocalActivity;
import com.draterex.yyjk.service.ui.PhotoActivity;
import com.draterex.yyjk.service.ui.SelectDoctorActivity;
import com.draterex.yyjk.service.ui.SelectPayMethodsActivity;
import com.draterex.yyjk.service.ui.TxtHisActivity;
import com.draterex.yyjk.service.ui.TxtZixunActivity;
import com.draterex.yyjk.service.ui.TxtZixunActivityNew;
import com.draterex.yyjk.service.ui.TxtZixunFirstActivity;
import com.draterex.yyjk.service.utils.FileUtils;
import com.draterex.yyjk.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import server.ConsultApi;
import server.Store;

/** Consultation jobs: ask hub, famous doctors, text chat and forms, doctor reminders, phone consultation. */
public class ConsultTest extends AppCase {

	/** Waits until the list's rows show the text. */
	void waitRows(final ListView list, final String text) throws Exception {
		// The condition re-reads rows(list) on every check, so rows added by a later load are
		// seen; contains matches anywhere in that text, so a fragment of a row is enough.
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).contains(text);
			}
		});
	}

	/** The list a DocAnswerActivity tab shows. */
	static ListView list(DocAnswerActivity a) {
		// The tab's content is the first child of the doc_alert_index_view container; tests call
		// this again after each tab click instead of keeping an earlier ListView, so the lookup
		// follows whatever child is shown at that moment.
		return (ListView) ((ViewGroup) a.findViewById(R.id.doc_alert_index_view)).getChildAt(0).findViewById(R.id.health_record_list);
	}

	/** The newest row of a server table. */
	static Map<String, Object> last(String table) {
		// Rows are taken as kept in insertion order, so index size - 1 is the latest; callers use
		// it only after an action that wrote to that table.
		return server.store.table(table).get(server.store.table(table).size() - 1);
	}

	/** Waits until the app places a phone call and returns its intent. */
	Intent waitForCall() throws Exception {
		// A one-element array lets the anonymous Callable store the intent it finds, since it can
		// only capture effectively final locals.
		final Intent[] call = new Intent[1];
		waitFor("call", new Callable<Boolean>() {
			public Boolean call() {
				// Each check drains every started intent; intents of other actions are dropped,
				// and if several calls were started the last one is kept.
				for (Intent i; (i = nextStarted()) != null; ) {
					if (Intent.ACTION_CALL.equals(i.getAction())) {
						call[0] = i;
					}
				}
				// Stays true once a call intent was seen on any earlier check.
				return call[0] != null;
			}
		});
		return call[0];
	}

	/** Sets the paid tier by the test's own call, then logs out (personal centre menu) and in again. */
	void loginPaid(String name, String pwd) throws Exception {
		// Writing "3" straight into the store is how the tests grant the paid tier; the menus that
		// refused before this call open after it, once the session is renewed by logging out and
		// in.
		server.store.setPack(name, "3");
		logoutAndLogin(name, pwd);
	}

	@Test
	public void askHubOpensFamousDoctorsAndTheGuide() throws Exception {
		IndexActivity home = start(IndexActivity.class);
		GridView menu = (GridView) home.findViewById(R.id.home_view_gridView1);
		// Grid position 3 on the home screen opens the ask hub.
		menu.performItemClick(null, 3, 3);
		AskMainActivity hub = start(AskMainActivity.class, waitForStart(AskMainActivity.class));
		ListView rows = (ListView) hub.findViewById(R.id.ask_main_lisview1);
		// Row 0 leads to the famous doctors and row 1 only shows a not-yet-available toast.
		assertEquals(2, rows.getAdapter().getCount());

		tap(rows, 1);
		assertEquals("出院管理正在开发中，敬请期待！", toast());
		tap(rows, 0);
		// Without a session row 0 sends to the login screen; after the login below the same row
		// opens the famous doctors list.
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		titleRight(hub);
		AskGuideActivity guide = start(AskGuideActivity.class, waitForStart(AskGuideActivity.class));
		WebView web = (WebView) guide.findViewById(R.id.askmain_web);
		// The guide page's URL is the server base taken from the yyjk.server system property
		// followed by the guide path.
		assertEquals(System.getProperty("yyjk.server") + "phoneindex.gl?op=2&id=1003", shadowOf(web).getLastLoadedUrl());

		login("13900139000", "654321");
		tap(rows, 0);
		assertEquals(AskFamousDocActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void famousDoctorsAreGatedThenPagedSearchedAndFiltered() throws Exception {
		login("13800138000", "123456");
		IndexActivity home = start(IndexActivity.class);
		GridView remind = (GridView) home.findViewById(R.id.remind_grids);
		remind.performItemClick(null, 1, 1);
		// Before the paid tier is set, grid item 1 of the reminder grid only toasts that the
		// package must be upgraded and starts nothing.
		assertEquals("名医在线为5元套餐，请更新套餐后使用", toast());
		assertNull(nextStarted());
		loginPaid("13800138000", "123456");
		remind.performItemClick(null, 1, 1);
		// Final because the anonymous conditions below read these views.
		final AskFamousDocActivity docs = start(AskFamousDocActivity.class, waitForStart(AskFamousDocActivity.class));
		final ListView list = (ListView) docs.findViewById(R.id.ask_doc_list);

		// 在线名医: 3 per page, then the last online doctor, then the end
		waitRows(list, "张建国");
		// The online tab's first page holds three doctors; one who appears only on the all-doctors
		// tab is absent here.
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(rows(list).contains("主任医师/心血管内科"));
		assertFalse(rows(list).contains("王淑芬"));
		// Scrolling to the end fetches the next page, adding the last online doctor for four rows;
		// scrolling again with nothing left yields the end-of-list toast.
		scrollToEnd(list);
		waitRows(list, "赵丽");
		assertEquals(4, list.getAdapter().getCount());
		scrollToEnd(list);
		waitFor("end", new Callable<Boolean>() {
			public Boolean call() {
				return "信息已到最后".equals(toast());
			}
		});

		// 全部名医, page 2, then a city filter starts again at page 1 and pages on to page 2
		click(docs, R.id.all_doc);
		waitRows(list, "王淑芬");
		scrollToEnd(list);
		waitRows(list, "刘晓燕");
		titleRight(docs);
		// The request intent is kept because each later filter result must come back to the list
		// under this same request.
		Intent toFilter = waitForStart(AskFDocSearchActivity.class);
		AskFDocSearchActivity filter = start(AskFDocSearchActivity.class, toFilter);
		click(filter, R.id.doc_search_city_relative);
		// The city picker's answer is given as result code 1 with cityName and cityId extras.
		shadowOf(filter).receiveResult(waitForStart(OrderSelectLocalActivity.class), 1,
				new Intent().putExtra("cityName", "郑州").putExtra("cityId", "410100"));
		click(filter, R.id.check_look);
		// The filter's result intent is handed to the list by hand; the list then reloads for the
		// chosen city.
		shadowOf(docs).receiveResult(toFilter, 1, shadowOf(filter).getResultIntent());
		waitFor("郑州 page 1", new Callable<Boolean>() {
			public Boolean call() {
				// A new filter restarts at page 1, so a doctor seen only on the unfiltered second
				// page disappears while a doctor of that city shows.
				return !rows(list).contains("刘晓燕") && rows(list).contains("陈志强");
			}
		});
		scrollToEnd(list);
		waitRows(list, "赵丽");
		assertEquals(4, list.getAdapter().getCount());

		// department picker (op=3) narrows to one department
		click(filter, R.id.doc_search_keshi_relative);
		Intent toKeshi = waitForStart(AskFDocKeshiActivity.class);
		AskFDocKeshiActivity keshi = start(AskFDocKeshiActivity.class, toKeshi);
		ListView depts = (ListView) keshi.findViewById(R.id.disease_list__lisview);
		waitRows(depts, "消化内科");
		// Four departments load; tapping row 0 returns its name, which then shows on the filter
		// screen.
		assertEquals(4, depts.getAdapter().getCount());
		tap(depts, 0);
		shadowOf(filter).receiveResult(toKeshi, 1, shadowOf(keshi).getResultIntent());
		assertTrue(texts(filter).contains("心血管内科"));
		click(filter, R.id.check_look);
		shadowOf(docs).receiveResult(toFilter, 1, shadowOf(filter).getResultIntent());
		waitFor("郑州 心血管内科", new Callable<Boolean>() {
			public Boolean call() {
				// City plus department leaves exactly one doctor.
				return list.getAdapter().getCount() == 1 && rows(list).contains("李明华");
			}
		});

		// name search (online tab), its empty-name check, and a row opens the detail
		click(docs, R.id.online_doc);
		// A name of only a space counts as empty and is refused with a toast.
		type(docs, R.id.seatch_text, " ");
		click(docs, R.id.search_now);
		assertEquals("请输入医生姓名", toast());
		type(docs, R.id.seatch_text, "张");
		click(docs, R.id.search_now);
		waitFor("search", new Callable<Boolean>() {
			public Boolean call() {
				// The name fragment matches a single online doctor.
				return list.getAdapter().getCount() == 1 && rows(list).contains("张建国");
			}
		});
		tap(list, 0);
		Intent detail = waitForStart(FamousDocDetailActivity.class);
		// The detail screen receives an "id" string array whose first element is the doctor id.
		assertEquals("603", detail.getStringArrayExtra("id")[0]);
	}

	@Test
	public void famousDoctorDetailCollectsAndOpensTheChat() throws Exception {
		login("13800138000", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamousDocDetailActivity.class);
		// The "id" extra is an array of doctor id and doctor name.
		FamousDocDetailActivity detail = start(FamousDocDetailActivity.class, intent.putExtra("id", new String[] { "601", "李明华" }));
		waitForText(detail, "冠心病、高血压的诊治");
		String shown = texts(detail);
		// texts gives name, title, hospital and department one per line, in that order.
		assertTrue(shown.contains("李明华\n主任医师\n郑州市第一人民医院\n心血管内科"));
		assertTrue(shown.contains("周一 09:00-10:00;周三 14:00-15:00"));
		// The title bar's right button toggles the collection; the first press collects.
		titleRight(detail);
		assertEquals("收藏成功", toast());

		// My collections lists the doctor; its row opens the detail, now with the collected icon
		MyCollectActivity collect = start(MyCollectActivity.class);
		click(collect, R.id.my_collect_expert);
		ListView collected = (ListView) collect.findViewById(R.id.my_collect_content);
		assertTrue(rows(collected).contains("郑州市第一人民医院李明华"));
		tap(collected, 0);
		Intent again = waitForStart(FamousDocDetailActivity.class);
		assertEquals("601", again.getStringArrayExtra("id")[0]);
		detail = start(FamousDocDetailActivity.class, again);
		// The collect button is child 3 of the title bar; its background resource shows the
		// collected state on reopening.
		View collectButton = ((ViewGroup) detail.findViewById(R.id.title_bar)).getChildAt(3);
		assertEquals(R.drawable.collect_true, shadowOf(collectButton.getBackground()).getCreatedFromResId());
		waitForText(detail, "李明华");
		// Pressing again on a collected doctor removes it from the collection.
		titleRight(detail);
		assertEquals("取消收藏成功", toast());

		// The ask button hands the doctor id and name to the chat screen.
		click(detail, R.id.message_ask_button1);
		Intent chat = waitForStart(TxtZixunActivityNew.class);
		assertEquals("601", chat.getStringExtra("docId"));
		assertEquals("李明华", chat.getCharSequenceExtra("docName").toString());

		// An id the server doesn't know, with a null name, gives a toast and placeholder text in
		// all four fields.
		FamousDocDetailActivity unknown = start(FamousDocDetailActivity.class, intent.putExtra("id", new String[] { "999", null }));
		waitFor("unknown doctor", new Callable<Boolean>() {
			public Boolean call() {
				return "无该医生信息".equals(toast());
			}
		});
		assertTrue(texts(unknown).contains("无\n无\n无\n无"));
	}

	@Test
	public void textChatShowsAnswersSendsAndKeepsConsultations() throws Exception {
		login("13900139000", "654321");
		// Waits until the local store holds one record for load("2", "601"), so the chat has a
		// stored consultation to show.
		final ZixunIUDS local = new ZixunIUDS(app());
		waitFor("push sync", new Callable<Boolean>() {
			public Boolean call() {
				return local.load("2", "601").size() == 1;
			}
		});
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TxtZixunActivityNew.class);
		// The cast makes putExtra store the name as a CharSequence, which the chat reads back with
		// getCharSequenceExtra.
		final TxtZixunActivityNew chat = start(TxtZixunActivityNew.class, intent.putExtra("docId", "601").putExtra("docName", (CharSequence) "李明华"));
		final ListView messages = (ListView) chat.findViewById(R.id.zixun_msg_list);
		waitRows(messages, "建议做心电图和心脏彩超检查。");
		assertTrue(texts(chat).contains("李明华 医生"));
		assertTrue(rows(messages).contains("最近常感到胸闷，活动后加重。"));

		click(chat, R.id.zixun_msg_send);
		// An empty message is refused before anything is sent.
		assertEquals("请输入咨询内容", toast());
		type(chat, R.id.zixun_msg_edit, "需要空腹检查吗？");
		click(chat, R.id.zixun_msg_send);
		waitRows(messages, "需要空腹检查吗？");
		// The sent text lands in the answer column of the newest zixundetail row on the server.
		assertEquals("需要空腹检查吗？", last("zixundetail").get("answer"));

		// the doctor's picture, kept on the device, opens full size
		File kept = new File(FileUtils.SDPATH + "803.JPEG");
		kept.getParentFile().mkdirs();
		Files.write(kept.toPath(), Store.png(0x6699cc));
		// getView builds row 2 directly from the adapter so its report button can be clicked.
		messages.getAdapter().getView(2, null, messages).findViewById(R.id.zixun_answer_report).performClick();
		Intent toPhoto = waitForStart(PhotoActivity.class);
		assertEquals("803", toPhoto.getExtras().getString("img"));
		final PhotoActivity photo = start(PhotoActivity.class, toPhoto);
		waitFor("picture", new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) photo.findViewById(R.id.image_view)).getDrawable() != null;
			}
		});

		// 记录: the history starts a new consultation, which the chat then shows
		titleRight(chat);
		Intent toHistory = waitForStart(TxtHisActivity.class);
		final TxtHisActivity history = start(TxtHisActivity.class, toHistory);
		final ListView past = (ListView) history.findViewById(R.id.msg_list_view);
		assertEquals(1, past.getAdapter().getCount());
		titleRight(history);
		Intent toFirst = waitForStart(TxtZixunFirstActivity.class);
		final TxtZixunFirstActivity first = start(TxtZixunFirstActivity.class, toFirst);
		// A non-numeric age is refused with a toast before anything is sent.
		type(first, R.id.first_age, "三十五");
		click(first, R.id.first_submit);
		assertEquals("请输入年龄（数字）", toast());
		type(first, R.id.first_age, "35");
		type(first, R.id.first_descpt, "心慌，夜里醒来几次。");
		click(first, R.id.first_submit);
		// The form finishes after a successful submit; its result code and intent are passed to
		// the history, which then lists two consultations.
		waitForFinish(first);
		shadowOf(history).receiveResult(toFirst, shadowOf(first).getResultCode(), shadowOf(first).getResultIntent());
		assertEquals(2, past.getAdapter().getCount());
		assertTrue(rows(past).contains("心慌，夜里醒来几次。"));
		tap(past, 0);
		// Tapping a history row and forwarding the history's result to the chat switches the chat
		// to the new consultation, so the doctor's earlier reply is no longer shown.
		shadowOf(chat).receiveResult(toHistory, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
		waitFor("new consultation shown", new Callable<Boolean>() {
			public Boolean call() {
				return rows(messages).contains("心慌，夜里醒来几次。") && !rows(messages).contains("建议做心电图");
			}
		});

		// a long press deletes a consultation on the server and here
		TxtHisActivity history2 = start(TxtHisActivity.class, toHistory);
		ListView past2 = (ListView) history2.findViewById(R.id.msg_list_view);
		// The long-click listener is invoked directly on row 1; confirming the dialog deletes that
		// consultation both locally and on the server, and the history stays open.
		past2.getOnItemLongClickListener().onItemLongClick(past2, null, 1, 1);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("deleted", new Callable<Boolean>() {
			public Boolean call() {
				return local.load("2", "601").size() == 1;
			}
		});
		assertEquals(1, past2.getAdapter().getCount());
		assertNull(server.store.find("zixun", "id", "701"));
		assertFalse(history2.isFinishing());
	}

	@Test
	public void doctorRemindersShowAlertsConsultationsAndVisitsWithReply() throws Exception {
		login("13900139000", "654321");
		IndexActivity home = start(IndexActivity.class);
		GridView remind = (GridView) home.findViewById(R.id.remind_grids);
		// Grid item 6 is the doctor reminders entry, refused the same way until the tier is
		// raised.
		remind.performItemClick(null, 6, 6);
		assertEquals("医生提醒为5元套餐，请更新套餐后使用", toast());
		assertNull(nextStarted());
		loginPaid("13900139000", "654321");
		final ZixunIUDS local = new ZixunIUDS(app());
		waitFor("push sync", new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the consultation of doctor 603 to be synced into the local store,
				// which the 我的咨询 tab lists.
				return local.load("2", "603").size() == 1;
			}
		});
		remind.performItemClick(null, 6, 6);
		// PullService.c and PullService.d are set to 2 and 1 before opening; the checks below
		// expect d at 0 once the reminders tab loads and c at 0 once the visits tab loads.
		PullService.c = 2;
		PullService.d = 1;
		DocAnswerActivity reminders = start(DocAnswerActivity.class, waitForStart(DocAnswerActivity.class));

		// 医生提醒 (op=b) and one alert's page
		waitForText(reminders, "请按时服药，一周后复查血压。");
		assertEquals(0, PullService.d);
		tap(list(reminders), 0);
		DocAlertDetailsActivity alert = start(DocAlertDetailsActivity.class, waitForStart(DocAlertDetailsActivity.class));
		// The alert page shows time, doctor and message one per line.
		assertTrue(texts(alert).contains("2026-12-02 09:00:00\n李明华\n请按时服药，一周后复查血压。"));

		// 我的咨询 (kept locally): a row opens that consultation's chat
		click(reminders, R.id.doc_answer);
		ListView mine = list(reminders);
		assertTrue(rows(mine).contains("经常头痛，晚上睡不好。"));
		tap(mine, 0);
		Intent chat = waitForStart(TxtZixunActivityNew.class);
		// The chat is opened with flag "1", consultation id 702 and the doctor name as a plain
		// String extra.
		assertEquals("1", chat.getStringExtra("flag"));
		assertEquals("702", chat.getStringExtra("id"));
		assertEquals("张建国", chat.getStringExtra("docName"));

		// 医生回访 (op=c): the unanswered visit takes a reply (op=d)
		click(reminders, R.id.doc_visit);
		waitForText(reminders, "服药后胸闷是否缓解？");
		assertEquals(0, PullService.c);
		ListView visits = list(reminders);
		// Row 0 is an answered visit; row 1 is the unanswered one that takes the reply.
		assertTrue(rows(visits).contains("头痛情况如何？\n已回复"));
		tap(visits, 1);
		final DocVisitDetailsActivity visit = start(DocVisitDetailsActivity.class, waitForStart(DocVisitDetailsActivity.class));
		click(visit, R.id.answer_img);
		// An empty reply is refused with a toast.
		assertEquals("您尚未输入任何回复内容", toast());
		type(visit, R.id.answer_message, "已经不闷了。");
		click(visit, R.id.answer_img);
		waitForText(visit, "我\n已经不闷了。");
		// After replying, the reply shows under the "我" label, the doc_visit_index_view is hidden,
		// and visit 1101 on the server carries the answer.
		assertEquals(View.INVISIBLE, visit.findViewById(R.id.doc_visit_index_view).getVisibility());
		assertEquals("已经不闷了。", server.store.find("docvisits", "id", "1101").get("answer"));
	}

	@Test
	public void answerHistoryOpensOneAnswerWithItsReport() throws Exception {
		login("13800138000", "123456");
		DocAnswerListActivity answers = start(DocAnswerListActivity.class);
		ListView list = (ListView) answers.findViewById(R.id.system_answer_listview);
		waitRows(list, "胸闷气短");
		// The first row is a question still waiting for a reply; row 1 has the doctor's answer and
		// report.
		assertTrue(rows(list).startsWith("胃痛\n2026-12-08 08:00:00\n陈志强 医生\n等待回复"));
		tap(list, 1);
		final DocAnswerDetailActivity answer = start(DocAnswerDetailActivity.class, waitForStart(DocAnswerDetailActivity.class));
		String shown = texts(answer);
		assertTrue(shown.contains("《标题》：胸闷气短\n《问题》：胸闷气短是什么原因？"));
		assertTrue(shown.contains("李明华\n可能与心肌缺血有关，建议心内科就诊。"));
		// The report picture arrives after the text, hence the wait on the ImageView's drawable.
		waitFor("report", new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) answer.findViewById(R.id.sick_report)).getDrawable() != null;
			}
		});
	}

	/** The picture gallery: a content provider that resolves any picture to the file given. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by the test before the provider is registered; every query returns a single row
		 * holding this path, whatever uri, projection or selection is asked for.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The only column is MediaStore.Images.Media.DATA, the column a picture's file path is
			// conventionally read from.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		public String getType(Uri uri) {
			// Every uri is reported as a PNG image.
			return "image/png";
		}

		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not supported: insert returns null, and delete and update report zero
			// rows.
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void textConsultationFormChecksThenUploadsWithAPicture() throws Exception {
		login("13800138000", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TxtZixunActivity.class);
		// The form is opened for doctor 603, whose name the server fills into the record.
		final TxtZixunActivity form = start(TxtZixunActivity.class, intent.putExtra("id", new String[] { "603" }));
		type(form, R.id.zx_title, "头痛失眠");
		type(form, R.id.zx_age, "35");
		type(form, R.id.zx_area, "洛阳");
		type(form, R.id.zx_time, "2026-12-01");
		type(form, R.id.zx_problem, "头痛是否需要做CT？");
		click(form, R.id.zx_txt_submit);
		// Every field except the visit date is filled, so the failure dialog lists exactly one
		// reason.
		assertEquals("以下原因导致提交失败：\n1 : 就诊时间未填写", shadowOf(dialog()).getMessage().toString());
		type(form, R.id.jz_time, "2026-12-05");

		// 上传检查报告 from the gallery
		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.png");
		Files.write(picture.toPath(), Store.png(0x336699));
		Gallery.path = picture.getPath();
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		click(form, R.id.zx_report);
		// Choosing the library option and confirming makes the form start an ACTION_GET_CONTENT
		// pick for result; idle lets that start happen.
		dialog().findViewById(R.id.photo_library).performClick();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The picked uri is resolved through Gallery to the written file.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));

		click(form, R.id.zx_txt_submit);
		waitFor("submitted", new Callable<Boolean>() {
			public Boolean call() {
				return dialog() != null && "提交成功".equals(shadowOf(dialog()).getTitle().toString());
			}
		});
		// The newest txtzixun row on the server shows what was sent: expert, problem, a report
		// equal to the record id and non-empty picture bytes.
		Map<String, Object> sent = last("txtzixun");
		assertEquals("张建国", sent.get("expert"));
		assertEquals("头痛是否需要做CT？", sent.get("problem"));
		assertEquals(sent.get("id"), sent.get("report"));
		assertTrue(((byte[]) sent.get("reportData")).length > 0);
		// The upload must leave the picked file's bytes unchanged.
		assertArrayEquals("the picked picture is left as it was", Store.png(0x336699), Files.readAllBytes(picture.toPath()));
		// Confirming the success dialog finishes the form.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(form.isFinishing());
	}

	@Test
	public void generalAskPicksADoctorThenTextOrPhone() throws Exception {
		login("13800138000", "123456");
		AskGeneralActivity ask = start(AskGeneralActivity.class);
		// The steps have a fixed order: text consultation is refused until a city is chosen, and
		// each picker below needs the one before it.
		click(ask, R.id.common_text_button);
		assertEquals("请先选择城市", toast());
		click(ask, R.id.common_disease_city_title);
		shadowOf(ask).receiveResult(waitForStart(OrderSelectLocalActivity.class), 1,
				new Intent().putExtra("cityName", "郑州市").putExtra("cityId", "410100"));
		click(ask, R.id.common_disease_hospital_title);
		assertEquals("请先选择医院", toast());
		// Here the district title opens the hospital picker with the city id, and the hospital
		// title opens the department picker with the hospital id.
		click(ask, R.id.common_disease_district_title);
		Intent toHospital = waitForStart(OrderSelectHospitalActivity.class);
		assertEquals("410100", toHospital.getStringExtra("cityId"));
		shadowOf(ask).receiveResult(toHospital, 1, new Intent().putExtra("hosiptalname", "郑州市第一人民医院").putExtra("hospitalId", "201"));
		click(ask, R.id.common_disease_hospital_title);
		Intent toDept = waitForStart(OrderSelectDepartActivity.class);
		assertEquals("201", toDept.getStringExtra("hospitalId"));
		shadowOf(ask).receiveResult(toDept, 1, new Intent().putExtra("departName", "心血管内科").putExtra("did", "101"));
		click(ask, R.id.common_disease_doctor_title);
		Intent toDoctor = waitForStart(SelectDoctorActivity.class);
		// The department's "did" is passed on to the doctor picker as "hosId".
		assertEquals("101", toDoctor.getStringExtra("hosId"));
		// The chosen doctor allows phone ("1") but not text ("0") consultation.
		Intent doctor = new Intent().putExtra("expertName", "王建国").putExtra("expertId", "301").putExtra("expertIstext", "0")
				.putExtra("expertIsphone", "1").putExtra("expertPhone", "13700000301");
		shadowOf(ask).receiveResult(toDoctor, 1, doctor);
		assertTrue(texts(ask).contains("郑州市\n医院\n郑州市第一人民医院\n科室\n心血管内科\n医生\n王建国"));

		click(ask, R.id.common_text_button);
		assertEquals("该专家暂不支持文字咨询", toast());
		// The same doctor re-sent with expertIstext "1" lets the text button open the advice form
		// with the doctor id as "eid".
		shadowOf(ask).receiveResult(toDoctor, 1, doctor.putExtra("expertIstext", "1"));
		click(ask, R.id.common_text_button);
		Intent toText = waitForStart(AskTextAdviceActivity.class);
		assertEquals("301", toText.getStringExtra("eid"));
		AskTextAdviceActivity text = start(AskTextAdviceActivity.class, toText);
		click(text, R.id.zx_txt_submit);
		// Submitting the empty advice form lists the missing title and age first.
		assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("以下原因导致提交失败：\n1 : 标题未填写\n2 : 年龄未填写"));

		// 电话: the server takes the request (op=f), then the doctor is called
		click(ask, R.id.common_phone_button);
		// The phone button first records the request in the server's phonecalls table, then starts
		// a call to the doctor's number.
		Intent call = waitForCall();
		assertEquals("tel:13700000301", call.getDataString());
		assertEquals("301", server.store.table("phonecalls").get(0).get("eid"));
	}

	@Test
	public void phoneConsultationIsOrderedStaysUnpaidThenCallsOncePaid() throws Exception {
		login("13800138000", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamousDocDetailActivity.class);
		waitForText(start(FamousDocDetailActivity.class, intent.putExtra("id", new String[] { "601", "李明华" })), "冠心病");
		intent = new Intent(RuntimeEnvironment.getApplication(), HealthPhoneZxActivity.class);
		// The "id" array carries name, title, hospital, the slot schedule, an empty entry, "2" and
		// the doctor id; the schedule splits at ';' into two slot rows.
		HealthPhoneZxActivity slots = start(HealthPhoneZxActivity.class, intent.putExtra("id",
				new String[] { "李明华", "主任医师", "郑州市第一人民医院", "周一 09:00-10:00;周三 14:00-15:00", "", "2", "601" }));
		ListView times = (ListView) slots.findViewById(R.id.doctor_yy_times_listView1);
		assertTrue(rows(times).startsWith("周一 09:00-10:00\n"));
		assertEquals(2, times.getAdapter().getCount());
		// Row 1's book button opens the order screen for the second slot.
		times.getAdapter().getView(1, null, times).findViewById(R.id.doctor_times_item_button1).performClick();
		Intent toOrder = waitForStart(HealthPhoneZxOrderActivity.class);
		assertEquals("周三 14:00-15:00", toOrder.getStringExtra("time"));

		// the order (op=a) is taken once; a second tap is refused
		HealthPhoneZxOrderActivity order = start(HealthPhoneZxOrderActivity.class, toOrder);
		// The order screen shows doctor, hospital with department, slot and a fee of 50.
		assertTrue(texts(order).contains("李明华\n主任医师\n郑州市第一人民医院 心血管内科\n咨询时间\n周三 14:00-15:00\n咨询费（元）\n50"));
		click(order, R.id.zx_order_list_button1);
		// The first booking gives the pay-now dialog; a second tap gives a different dialog
		// refusing a repeat booking of the same slot.
		waitForDialog("现在就去支付!");
		AlertDialog payNow = dialog();
		click(order, R.id.zx_order_list_button1);
		waitFor("refused", new Callable<Boolean>() {
			public Boolean call() {
				return dialog() != payNow && "您已预约该时段，请先支付".equals(shadowOf(dialog()).getMessage().toString());
			}
		});
		// Confirming pay-now opens the order list.
		payNow.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent toList = waitForStart(HealthPhoneListActivity.class);

		// the list (op=b) shows it unpaid; 支付 goes to billing, which answers unpaid
		HealthPhoneListActivity orders = start(HealthPhoneListActivity.class, toList);
		ListView list = (ListView) orders.findViewById(R.id.message_news_listview);
		waitRows(list, "未支付");
		// The order id is read from the server's newest fmsorders row.
		final String id = (String) last("fmsorders").get("id");
		assertTrue(rows(list).startsWith("订单号：\n" + id + "\n未支付\n咨询时间：\n周三 14:00-15:00\n咨询医生：\n李明华\n医院：\n郑州市第一人民医院\n支付"));
		// Row 1 is an order already consulted, which only toasts; row 0's button goes to billing.
		list.getAdapter().getView(1, null, list).findViewById(R.id.book_appointment_button2).performClick();
		assertEquals("您已经咨询过了", toast());
		list.getAdapter().getView(0, null, list).findViewById(R.id.book_appointment_button2).performClick();
		SelectPayMethodsActivity pay = start(SelectPayMethodsActivity.class, waitForStart(SelectPayMethodsActivity.class));
		assertTrue(texts(pay).contains("订单号：" + id + "\n咨询医生：李明华\n医院：郑州市第一人民医院\n咨询时间：周三 14:00-15:00\n咨询费：50.0 元"));
		click(pay, R.id.pay_submit);
		// Billing reports the payment unfinished and the server order keeps state "0".
		assertEquals("支付未完成", shadowOf(dialog()).getTitle().toString());
		assertEquals("0", server.store.find("fmsorders", "id", id).get("state"));

		// marked paid by the test's own call: 咨询 (op=c) places the call
		ConsultApi.markPaid(server.store, id);
		orders = start(HealthPhoneListActivity.class, toList);
		list = (ListView) orders.findViewById(R.id.message_news_listview);
		waitRows(list, "已支付");
		list.getAdapter().getView(0, null, list).findViewById(R.id.book_appointment_button2).performClick();
		// Once paid, the button places the call and the server order records the user's phone.
		assertEquals("tel:00000000000", waitForCall().getDataString());
		assertEquals("13800138000", server.store.find("fmsorders", "id", id).get("uphone"));

		// one order's details, as the health file hands them on
		intent = new Intent(RuntimeEnvironment.getApplication(), HealthPhoneZxDetailsActivity.class);
		// Details come from a ten-element array; the last element is the duration, shown with 分钟
		// appended.
		HealthPhoneZxDetailsActivity details = start(HealthPhoneZxDetailsActivity.class, intent.putExtra("id", new String[] { "张建国", "50.0",
				"神经内科", "洛阳市中心医院", "已完成", "2026-11-20 09:00:00", "2026-11-21 15:05:00", "周四 15:00-16:00", "13800138000", "12" }));
		String shown = texts(details);
		assertTrue(shown.contains("张建国") && shown.contains("洛阳市中心医院") && shown.contains("12 分钟") && shown.contains("已完成"));
	}

	@Test
	public void emptyListsAndServerRefusalsShowTheirMessages() throws Exception {
		// the form sent without a session
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TxtZixunActivity.class);
		// No one is logged in here, so submitting a fully filled form ends in the login dialog.
		TxtZixunActivity form = start(TxtZixunActivity.class, intent.putExtra("id", new String[] { "601" }));
		for (int id : new int[] { R.id.zx_title, R.id.zx_age, R.id.zx_area, R.id.zx_time, R.id.jz_time, R.id.zx_problem }) {
			type(form, id, "1");
		}
		click(form, R.id.zx_txt_submit);
		waitForDialog("请先登录");

		// a new user with the paid tier and nothing yet
		Map<String, Object> user = new HashMap<String, Object>(server.store.users.get("13900139000").row);
		user.put("id", server.store.newId());
		user.put("logname", "13700137000");
		server.store.addUser(user);
		server.store.setPack("13700137000", "3");
		login("13700137000", "654321");
		DocAnswerActivity reminders = start(DocAnswerActivity.class);
		// Each tab and list shows its own empty message for a user with no records.
		waitForText(reminders, "暂无医生提醒");
		click(reminders, R.id.doc_answer);
		assertTrue(texts(reminders).contains("您还没有咨询记录！"));
		click(reminders, R.id.doc_visit);
		waitForText(reminders, "暂无医生回访");
		start(DocAnswerListActivity.class);
		waitForDialog("您还没有咨询记录");
		start(HealthPhoneListActivity.class);
		waitFor("no orders", new Callable<Boolean>() {
			public Boolean call() {
				return "无语音咨询订单".equals(toast());
			}
		});

		// no online doctor of that name
		AskFamousDocActivity docs = start(AskFamousDocActivity.class);
		// The online list is waited for before searching, so the toast comes from the name search
		// itself.
		waitRows((ListView) docs.findViewById(R.id.ask_doc_list), "李明华");
		type(docs, R.id.seatch_text, "刘晓燕");
		click(docs, R.id.search_now);
		waitFor("none online", new Callable<Boolean>() {
			public Boolean call() {
				return "无在线医生".equals(toast());
			}
		});

		// a doctor without phone slots can't be ordered
		int orders = server.store.table("fmsorders").size();
		intent = new Intent(RuntimeEnvironment.getApplication(), FamousDocDetailActivity.class);
		FamousDocDetailActivity detail = start(FamousDocDetailActivity.class, intent.putExtra("id", new String[] { "604", "刘晓燕" }));
		waitForText(detail, "心律失常");
		assertTrue(texts(detail).contains("在线时间\n无"));
		intent = new Intent(RuntimeEnvironment.getApplication(), HealthPhoneZxOrderActivity.class);
		// An order screen with an empty time is refused with a dialog instead of creating an
		// order.
		HealthPhoneZxOrderActivity order = start(HealthPhoneZxOrderActivity.class, intent.putExtra("time", ""));
		click(order, R.id.zx_order_list_button1);
		waitForDialog("该时段不能预约");
		assertEquals(orders, server.store.table("fmsorders").size());
	}
}
