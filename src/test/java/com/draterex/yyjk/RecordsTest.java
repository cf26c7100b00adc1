/*
 * Tests of the electronic health file, medical records for a consultation, report images and the
 * patient picker. Screens load their rows from tables of the test server's store, which tests
 * extend with row() before opening a tab. Medication records come instead from the local DataIUDS
 * database. The Gallery provider stands in for the media store that the image picker reads, and
 * group() clicks rows of expandable lists by their flat position.
 */
package com.draterex.yyjk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.draterex.yyjk.beans.MdtOrder;
import com.draterex.yyjk.beans.MedicineRecordBean;
import com.draterex.yyjk.db.DataIUDS;
import com.draterex.yyjk.service.ui.BaseRecordDetailsActivity;
import com.draterex.yyjk.service.ui.HealthReMedDetailActivity;
import com.draterex.yyjk.service.ui.HealthRecordActivity;
import com.draterex.yyjk.service.ui.HealthRecordAddActivity;
import com.draterex.yyjk.service.ui.HealthRecordDetailActivity;
import com.draterex.yyjk.service.ui.HealthRecordInfoActivity;
import com.draterex.yyjk.service.ui.HealthRecordListActivity;
import com.draterex.yyjk.service.ui.HealthZxDetailsActivity;
import com.draterex.yyjk.service.ui.ManagerActivity;
import com.draterex.yyjk.service.ui.SeeDocImgActivity;
import com.draterex.yyjk.service.ui.YuyueRecordDetailsActivity;
import com.draterex.yyjk.ui.R;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.Callable;

import server.Store;

/** The electronic health file, medical records for a consultation, report images and the patient picker. */
public class RecordsTest extends RecordsCase {

	/**
	 * The position is counted over group headers and the children of expanded groups together.
	 * With group 0 expanded and holding 3 children, flat 1 is its first child and flat 4 is the
	 * next group's header. It idles afterwards so the click's work completes.
	 */
	private void group(ExpandableListView list, int flat) {
		list.performItemClick(null, flat, flat);
		idle();
	}

	@Test
	public void healthFileIsGatedThenShowsVisitsChartsAppointmentsConsultationsAndMedication() throws Exception {
		login("13800138000", "123456");
		click(start(ManagerActivity.class), R.id.health_file);
		assertEquals("健康档案为5元套餐，请更新后使用", toast());
		pay();
		// An older visit whose blood pressure and weight were saved blank still charts (as 0).
		server.store.table("jiuzhentsh").add(0, row("id", "2000", "userid", "1", "name", "张三", "illinfo", "", "press", "/",
				"sugar", "", "temper", "", "highw", "172/", "ts", "2026-09-01 08:00:00", "isprompt", 0, "flag", 2));
		// Opening the file again after paying passes the gate that the first click toasted about.
		click(start(ManagerActivity.class), R.id.health_file);
		final HealthRecordActivity file = start(HealthRecordActivity.class, waitForStart(HealthRecordActivity.class));
		final ExpandableListView visits = (ExpandableListView) file.findViewById(R.id.health_zx_txt_record_listview);
		// The list loads asynchronously; three children are expected in group 0, including the
		// visit just added.
		waitFor("visits", new Callable<Boolean>() {
			public Boolean call() {
				return visits.getExpandableListAdapter() != null && visits.getExpandableListAdapter().getChildrenCount(0) == 3;
			}
		});
		group(visits, 0);
		assertTrue(texts(file).contains("张三\n2026-11-10 10:05:00\n【病情描述】复查血压 【血压/脉搏】138/80"));
		group(visits, 1);
		BaseRecordDetailsActivity visit = start(BaseRecordDetailsActivity.class, waitForStart(BaseRecordDetailsActivity.class));
		String shown = texts(visit);
		// The visit details add units to the values stored bare on the server.
		assertTrue(shown, shown.contains("138 mmHg") && shown.contains("80 次/分钟") && shown.contains("73 kg"));

		group(visits, 4);
		group(visits, 2);
		assertEquals("血压变化趋势", shadowOf(dialog()).getTitle().toString());
		// The chart dialog's view is an achartengine GraphicalView; its first series holds one
		// point for each visit.
		XYSeries pressure = ((GraphicalView) shadowOf(dialog()).getView()).getDataset().getSeries().get(0);
		assertEquals(3, pressure.getItemCount());
		// The blank pressure "/" of the added visit charts as 0, followed by 150 and 138 from the
		// other visits; a delta of 0 requires exact values.
		assertArrayEquals(new double[] { 0, 150, 138 }, new double[] { pressure.getY(0), pressure.getY(1), pressure.getY(2) }, 0);
		group(visits, 4);
		XYSeries weight = ((GraphicalView) shadowOf(dialog()).getView()).getDataset().getSeries().get(0);
		// The weight "172/" has nothing after the slash, so it charts as 0 like the blank
		// pressure.
		assertEquals(0, weight.getY(0), 0);
		assertEquals(73, weight.getY(2), 0);

		click(file, R.id.orderrecord);
		waitForText(file, "郑州市第一人民医院");
		tap((ListView) file.findViewById(R.id.health_yuyue_listview), 0);
		YuyueRecordDetailsActivity booked = start(YuyueRecordDetailsActivity.class, waitForStart(YuyueRecordDetailsActivity.class));
		assertTrue(texts(booked).contains("专家门诊"));

		// These rows are added before switching tabs so the consultation tab's load includes an
		// expert order and a text consultation.
		server.store.table("famousdocs").add(row("id", "6901", "name", "周明", "hospital", "郑州市第一人民医院", "ksname", "心血管内科", "zixunfei", "50"));
		server.store.table("fmsorders").add(row("id", "6902", "userid", "1", "eid", "6901", "zxtime", "周一 09:00-10:00", "state", "2",
				"payts", "2026-11-20 09:00:00", "telts", "2026-11-21 09:05:00", "uphone", "13800138000", "minutes", 12));
		server.store.table("txtzixun").add(row("id", "6903", "userid", "1", "expert", "周明", "title", "胸闷气短", "gender", 1, "age", 35,
				"area", "郑州", "sicktime", "2026-11-20", "drugused", "无", "report", "", "problem", "胸闷是什么原因？", "answer", "",
				"state", 1, "ts", "2026-11-26 08:00:00", "ets", "2026-11-26 15:00:00"));
		click(file, R.id.searchrecord);
		final ExpandableListView asks = (ExpandableListView) file.findViewById(R.id.health_zx_txt_record_listview);
		// Consultations are in group 1, so the wait ends once that group has children.
		waitFor("consultations", new Callable<Boolean>() {
			public Boolean call() {
				return asks.getExpandableListAdapter() != null && asks.getExpandableListAdapter().getChildrenCount(1) > 0;
			}
		});
		group(asks, 0);
		assertTrue(texts(file).contains("周明"));
		// With group 0 expanded, group 1's header sits after group 0's children; with one child
		// there, this clicks flat 2.
		group(asks, 1 + asks.getExpandableListAdapter().getChildrenCount(0));
		assertTrue(texts(file).contains("2026-11-26 08:00:00 : 胸闷气短"));
		group(asks, 2);
		HealthZxDetailsActivity asked = start(HealthZxDetailsActivity.class, waitForStart(HealthZxDetailsActivity.class));
		assertTrue(texts(asked).contains("胸闷是什么原因？"));

		// Medication records are kept only in the local database, so they are written there
		// directly before the tab is opened.
		DataIUDS db = new DataIUDS(file);
		for (String name : new String[] { "布洛芬", "板蓝根" }) {
			MedicineRecordBean r = new MedicineRecordBean();
			r.setPid(1);
			r.setPname("张三");
			r.setMname(name);
			r.setStartDate("2026-12-01");
			r.setEndDate("2026-12-07");
			r.setTimes(2);
			r.setCount(1);
			r.setUnitecount("粒");
			r.setHowuse("饭后");
			db.saveMedicineRecord(r);
		}
		click(file, R.id.drugrecord);
		shown = texts(file);
		// The records are grouped by the person taking them, and the row shows the start and end
		// dates joined.
		assertTrue(shown, shown.contains("张三") && shown.contains("板蓝根") && shown.contains("2026-12-01至2026-12-07"));
		ListView meds = (ListView) file.findViewById(R.id.health_record_list);
		tap(meds, 1);
		HealthReMedDetailActivity med = start(HealthReMedDetailActivity.class, waitForStart(HealthReMedDetailActivity.class));
		assertTrue(texts(med).contains("每日 2 次,每次 1 粒"));
		// A long press deletes every record of that person; both records share pid 1, so the table
		// ends up empty.
		press(meds, 0);
		assertEquals("确定删除该用药人的所有用药记录吗？", shadowOf(dialog()).getMessage().toString());
		button(AlertDialog.BUTTON_POSITIVE);
		assertTrue(db.queryAllMedicines().isEmpty());
	}

	@Test
	public void medicalRecordsAreListedAddedAndAttachedToAConsultation() throws Exception {
		login("13800138000", "123456");
		// isSelf "1" with the user's own id opens the user's records; the screen's list and its
		// add screen show that name.
		Intent own = new Intent(app(), HealthRecordListActivity.class).putExtra("userid", "1").putExtra("username", "张三")
				.putExtra("isSelf", "1");
		HealthRecordListActivity records = start(HealthRecordListActivity.class, own);
		waitForText(records, "疾病：高血压");
		tap((ListView) records.findViewById(R.id.bl_list), 0);
		HealthRecordDetailActivity detail = start(HealthRecordDetailActivity.class, waitForStart(HealthRecordDetailActivity.class));
		assertTrue(texts(detail).contains("诊断结果：冠心病"));

		titleRight(records);
		final HealthRecordAddActivity add = start(HealthRecordAddActivity.class, waitForStart(HealthRecordAddActivity.class));
		assertTrue(texts(add).contains("就诊人：张三"));
		click(add, R.id.bl_add_save);
		// Saving with no date, hospital or result is refused with one toast naming all three
		// fields.
		assertEquals("请填写就诊时间、就诊医院和诊断结果", toast());
		pickDate(add, R.id.bl_add_jztime, "2026-12-01");
		type(add, R.id.bl_add_jzhospital, "郑州市中医院");
		type(add, R.id.bl_add_checkresult, "高血脂");
		click(add, R.id.bl_add_save);
		waitForFinish(add);
		assertEquals("保存成功", toast());
		Map<String, Object> made = server.store.find("mdtrecords", "checkresult", "高血脂");
		assertEquals("2026-12-01", made.get("jztime"));
		// The new record is stored on the server under the user's id as owner.
		assertEquals("1", made.get("owner"));

		// A consultation order with one record attached: the picker adds another, the order is submitted.
		server.store.table("mdtorders").add(row("id", "5201", "userid", "1", "name", "张三", "mdtname", "心血管疾病会诊中心",
				"state", 1, "recordid", "2101", "remark", ""));
		// The order object mirrors the store row 5201 with record 2101 attached; flag "1" opens
		// the list for attaching records to it.
		MdtOrder order = new MdtOrder();
		order.setId("5201");
		order.setUserid("1");
		order.setRecordid("2101");
		order.setState(1);
		HealthRecordListActivity attached = start(HealthRecordListActivity.class,
				new Intent(app(), HealthRecordListActivity.class).putExtra("mdtOrder", order).putExtra("flag", "1"));
		waitForText(attached, "疾病：冠心病");
		titleRight(attached);
		button(AlertDialog.BUTTON_POSITIVE);
		waitFor("picker", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(dialog()).getView() instanceof ListView;
			}
		});
		ListView picker = (ListView) shadowOf(dialog()).getView();
		tap(picker, 0);
		tap(picker, 1);
		// Confirming the picker adds the picked record to the list before anything is sent.
		button(AlertDialog.BUTTON_POSITIVE);
		assertTrue(texts(attached).contains("疾病：高血压"));
		titleRight(attached);
		// The negative button here submits the order; the server then stores both record ids
		// joined by a comma and moves the order to state 2.
		button(AlertDialog.BUTTON_NEGATIVE);
		waitForToast("提交成功！");
		Map<String, Object> stored = server.store.find("mdtorders", "id", "5201");
		assertEquals("2101,2102", stored.get("recordid"));
		assertEquals(2, stored.get("state"));
	}

	@Test
	public void medicalRecordRefusalsAreShown() throws Exception {
		// The same intent is reused below; putExtra changes it in place, so the second start sees
		// userid "2".
		Intent own = new Intent(app(), HealthRecordListActivity.class).putExtra("userid", "1").putExtra("isSelf", "1");
		// Without a login the list shows a prompt instead of records.
		waitForText(start(HealthRecordListActivity.class, own), "请先登录");
		login("13900139000", "654321");
		waitForText(start(HealthRecordListActivity.class, own.putExtra("userid", "2")), "还没有病历，请新建");

		MdtOrder order = new MdtOrder();
		order.setId("5101");
		// An order with an empty record id shows the empty-selection text, and submitting an order
		// the server does not have brings a toast.
		order.setRecordid("");
		HealthRecordListActivity attached = start(HealthRecordListActivity.class,
				new Intent(app(), HealthRecordListActivity.class).putExtra("mdtOrder", order).putExtra("flag", "1"));
		waitForText(attached, "没有选择任何病历");
		titleRight(attached);
		button(AlertDialog.BUTTON_NEGATIVE);
		waitForToast("订单不存在");
	}

	/** The gallery's images: one, with the file's path in its data column. */
	public static class Gallery extends ContentProvider {
		/**
		 * Robolectric creates the provider itself, so the image path is passed in through this
		 * static field and must be set before a query.
		 */
		static String path;

		/**
		 * Every query answers with one row, whatever the URI or arguments, holding the path in the
		 * _data column.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "_data" });
			c.addRow(new Object[] { path });
			return c;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return "image/png"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void reportImageIsPickedUploadedAndListed() throws Exception {
		login("13800138000", "123456");
		// The unique temp file is turned into a directory so the image can have a fixed file name
		// without clashing between runs.
		File png = File.createTempFile("yyjk", ".dir");
		png.delete();
		png.mkdir();
		png = new File(png, "胸片.png");
		FileOutputStream out = new FileOutputStream(png);
		out.write(Store.png(0x3366cc));
		out.close();
		Gallery.path = png.getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		Intent toImages = new Intent(app(), SeeDocImgActivity.class).putExtra("id", new String[] { "1", "2001" });

		SeeDocImgActivity images = start(SeeDocImgActivity.class, toImages);
		final GridView grid = (GridView) images.findViewById(R.id.order_remind_report_list);
		waitFor("list", new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null;
			}
		});
		assertEquals(0, grid.getAdapter().getCount());
		click(images, R.id.remind_img_list_button1);
		// The negative button of the source dialog leads to a GET_CONTENT pick, whose result the
		// test hands back with the gallery URI.
		button(AlertDialog.BUTTON_NEGATIVE);
		Intent pick = shadowOf(images).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(images).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The upload is asynchronous; the grid is done once it lists one image.
		waitFor("upload", new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 1;
			}
		});
		Map<String, Object> stored = server.store.find("tshpics", "recordid", "2001");
		assertEquals(2, stored.get("kind"));
		// The server must store the exact bytes of the file, with kind 2, against record 2001.
		assertArrayEquals(Store.png(0x3366cc), (byte[]) stored.get("data"));

		// Reopening the list shows the uploaded image under its original file name.
		waitForText(start(SeeDocImgActivity.class, toImages), "胸片.png");
	}

	@Test
	public void patientPickerOpensTheRecordsOfTheUserOrAFamilyMember() throws Exception {
		pay();
		// A family member of user 1 is added so the picker lists that member beside the user.
		server.store.table("family").add(row("id", "6801", "userid", "1", "name", "张小红", "age", "9", "gender", 0, "idctype", "6",
				"idno", "B123456789", "state", "正常", "addr", ""));
		HealthRecordInfoActivity picker = start(HealthRecordInfoActivity.class);
		waitForText(picker, "张小红");
		ListView people = (ListView) picker.findViewById(R.id.bl_list);
		assertTrue(texts(picker).contains("张三"));
		// Rows are matched by their text, and the search starts at row 1.
		for (int i = 1; i < people.getCount(); i++) {
			if (texts(people.getChildAt(i)).contains("张小红")) {
				tap(people, i);
			}
		}
		Intent next = waitForStart(HealthRecordListActivity.class);
		assertEquals("6801", next.getStringExtra("userid"));
		// The member's id is passed as userid, and isSelf is "2" for a family member rather than
		// "1" for the user.
		assertEquals("2", next.getStringExtra("isSelf"));
	}
}
