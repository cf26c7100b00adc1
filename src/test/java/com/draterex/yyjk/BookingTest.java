/*
 * Robolectric tests that drive the booking screens end to end against the in-process server and
 * then check the rows it stored in `server.store`. Each test logs in through the real login screen
 * when it needs a user. It opens each next screen from the intent the previous one recorded, waits
 * for server-backed lists or messages, and asserts on both the UI text and the store tables. The
 * private helpers at the end pass picker results back to the caller, and `submit` runs the
 * schedule-confirm flow. They read the shared latest-toast and latest-dialog state that
 * Robolectric keeps, so each step waits for its own toast or dialog before the next one acts.
 */
package com.draterex.yyjk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.draterex.yyjk.inter.WebAppInterface;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.ui.BookConsultActivity;
import com.draterex.yyjk.service.ui.BookConsultDeptActivity;
import com.draterex.yyjk.service.ui.BookConsultNowActivity;
import com.draterex.yyjk.service.ui.ConsultsOrderDetailActivity;
import com.draterex.yyjk.service.ui.DepartmenListActivity;
import com.draterex.yyjk.service.ui.DepartmentDetailActivity;
import com.draterex.yyjk.service.ui.ExpertDetailActivity;
import com.draterex.yyjk.service.ui.ExpertListActivity;
import com.draterex.yyjk.service.ui.HandHospitalActivity;
import com.draterex.yyjk.service.ui.HealthRecordAddActivity;
import com.draterex.yyjk.service.ui.HosptialDActivity;
import com.draterex.yyjk.service.ui.HosptialDetailActivity;
import com.draterex.yyjk.service.ui.LoginActivity;
import com.draterex.yyjk.service.ui.MakeOrderActivity;
import com.draterex.yyjk.service.ui.MakeOrderCheckActivity;
import com.draterex.yyjk.service.ui.MakeOrderRegActivity;
import com.draterex.yyjk.service.ui.ManagerActivity;
import com.draterex.yyjk.service.ui.OrderDetailActivity;
import com.draterex.yyjk.service.ui.OrderSearchActivity;
import com.draterex.yyjk.service.ui.OrderSelectDepartActivity;
import com.draterex.yyjk.service.ui.OrderSelectExpertActivity;
import com.draterex.yyjk.service.ui.OrderSelectHospitalActivity;
import com.draterex.yyjk.service.ui.OrderSelectLocalActivity;
import com.draterex.yyjk.service.ui.OrderSelectScheduleActivity;
import com.draterex.yyjk.service.ui.PersonInfoActivity;
import com.draterex.yyjk.service.ui.RecentOrderActivity;
import com.draterex.yyjk.service.ui.SearchOrdersActivity;
import com.draterex.yyjk.service.ui.SelectDepartActivity;
import com.draterex.yyjk.service.ui.SelectDistrictActivity;
import com.draterex.yyjk.service.ui.SelectDoctorActivity;
import com.draterex.yyjk.service.ui.SelectHosiptalActivity;
import com.draterex.yyjk.ui.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Booking: registration, expert search, orders, consultation booking, hospital information, pickers. */
public class BookingTest extends AppCase {

	@Test
	public void bookARegistrationFromCityToOrder() throws Exception {
		login("13800138000", "123456");
		MakeOrderActivity hub = start(MakeOrderActivity.class);
		// The hub only records the intent to start the next screen, so the test starts
		// `MakeOrderRegActivity` itself from the intent that `waitForStart` consumes.
		click(hub, R.id.order_1);
		MakeOrderRegActivity reg = start(MakeOrderRegActivity.class, waitForStart(MakeOrderRegActivity.class));

		// Each `select_*` button starts a picker for a result, and `pick` opens it, taps the given
		// row and returns the choice to `reg`.
		click(reg, R.id.select_local);
		pick(reg, OrderSelectLocalActivity.class, R.id.disease_list__lisview, 0);
		click(reg, R.id.select_hospital);
		pick(reg, OrderSelectHospitalActivity.class, R.id.select_city_exlistView1, 1);
		click(reg, R.id.select_depart);
		pick(reg, OrderSelectDepartActivity.class, R.id.disease_list__lisview, 0);
		// The chosen hospital and department appear as consecutive texts, which shows that both
		// picker results reached the form.
		assertTrue(texts(reg).contains("郑州市第一人民医院\n心血管内科"));
		click(reg, R.id.order_register_button);

		OrderSelectExpertActivity experts = start(OrderSelectExpertActivity.class, waitForStart(OrderSelectExpertActivity.class));
		// `loaded` returns only after the server's experts have filled the adapter, so the `texts`
		// check below does not race the worker thread.
		ListView list = loaded(experts, R.id.disease_list__lisview);
		assertTrue(texts(list).contains("王建国"));
		tap(list, 0);
		OrderSelectScheduleActivity schedule = start(OrderSelectScheduleActivity.class, waitForStart(OrderSelectScheduleActivity.class));
		list = loaded(schedule, R.id.disease_list__lisview);
		// Schedule 401 starts with 2 free slots, and the `ptrem` check further down expects 1
		// after this booking.
		assertTrue("the free slots are the numbers left", texts(list).contains("剩余号源:2"));
		tap(list, 0);
		// Tapping a schedule that has slots opens an alert with a list of time slots, and a
		// non-null `getListView` tells it apart from a plain message dialog.
		waitFor("slot list", () -> dialog() != null && dialog().isShowing() && dialog().getListView() != null);
		// Item 1 is the second slot, which the stored order later shows as `sortid` "2" with
		// `qhtime` "08:30-09:00".
		shadowOf(dialog()).clickOnItem(1);
		// The confirmation is a custom `Dialog` rather than an `AlertDialog`, so it is read
		// through `ShadowDialog` and not through `dialog()`.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(texts(confirm.getWindow().getDecorView()).contains("王建国"));
		Thread.sleep(1000); // ClickFilter: one submit a second
		confirm.findViewById(R.id.order_ensure_button_register).performClick();
		waitFor("booked", () -> "预约成功".equals(shadowOf(dialog()).getTitle().toString()));
		// The success dialog's positive button leads to the recent-orders screen with `fl` "0".
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent orders = waitForStart(RecentOrderActivity.class);
		assertEquals("0", orders.getStringExtra("fl"));

		// The newest order is read as the last row of the `orders` table.
		Map<String, Object> o = server.store.table("orders").get(server.store.table("orders").size() - 1);
		assertEquals("401", o.get("schid"));
		assertEquals("2", o.get("sortid"));
		assertEquals("08:30-09:00", o.get("qhtime"));
		assertEquals("1", server.store.find("schedules", "id", "401").get("ptrem"));
		RecentOrderActivity recent = start(RecentOrderActivity.class, orders);
		list = loaded(recent, R.id.disease_list__lisview);
		// Two rows appear: order 5001 (also listed for this user in
		// `myOrdersTabsShowRegistrationAndConsultationOrders` without any booking) and the one
		// just booked.
		assertEquals(2, list.getAdapter().getCount());
		// A row shows the order id, then the date with the fixed 08:00--11:30 range, then the
		// expert.
		assertTrue(texts(list).contains(o.get("id") + "\n" + o.get("thedate") + " 08:00--11:30\n王建国"));
	}

	@Test
	public void fullStoppedAndSecondBookingsAreRefused() throws Exception {
		login("13800138000", "123456");
		OrderSelectScheduleActivity schedule = schedules();
		ListView list = loaded(schedule, R.id.disease_list__lisview);
		// Rows 1 and 2 are refused on the tap itself, and the toasts are asserted at once without
		// waiting for the server.
		tap(list, 1);
		assertEquals("该排班已约满", toast());
		tap(list, 2);
		assertEquals("该排班状态为：停诊", toast());
		// a slot picked on schedule 401, then schedule 407 (no slots) is booked without it
		tap(list, 0);
		// Picking a slot and then cancelling the confirmation leaves that slot choice behind
		// before schedule 407 is booked.
		waitFor("slot list", () -> dialog() != null && dialog().isShowing() && dialog().getListView() != null);
		shadowOf(dialog()).clickOnItem(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.order_ensure_button_cancle).performClick();
		// Row 3 has no slots, so `submit` goes straight to the confirmation, and the stored order
		// gets an empty `sortid` and the default `qhtime`.
		submit(list, 3, "预约成功");
		Map<String, Object> o = server.store.find("orders", "schid", "407");
		assertEquals("", o.get("sortid"));
		assertEquals("就诊前30分钟", o.get("qhtime"));
		// The same screen refuses a second booking of schedule 407 with this message.
		submit(list, 3, "该排班您已经预约过了");

		schedule = schedules();
		list = loaded(schedule, R.id.disease_list__lisview);
		// A fresh schedule screen gets a different refusal text for the same schedule.
		submit(list, 3, "您已预约过该排班，请勿重复预约");
		// the session is gone: login, then the same schedule can be sent again
		server.store.sessions.clear();
		// With the sessions cleared, the submit ends by starting `LoginActivity`. `started` only
		// peeks at that intent, so the next line can still consume it.
		submit(list, 0, LoginActivity.class.getName());
		waitForStart(LoginActivity.class);
		login("13800138000", "123456");
		// After the new login, schedule 401 books, and taking the first slot gives `sortid` "1".
		submit(list, 0, "预约成功");
		assertEquals("1", server.store.find("orders", "schid", "401").get("sortid"));
	}

	@Test
	public void findAnExpertByDiseaseOrNameAndBook() throws Exception {
		login("13800138000", "123456");
		MakeOrderRegActivity reg = start(MakeOrderRegActivity.class);
		type(reg, R.id.order_search_text, "flu");
		click(reg, R.id.order_search_button);
		// The toast is asserted right after the click, so a name that is not a disease, such as
		// "flu", is refused with no server reply needed.
		assertEquals("请输入正确的疾病名称", toast());
		type(reg, R.id.order_search_text, "高血压");
		click(reg, R.id.order_search_button);
		OrderSearchActivity search = start(OrderSearchActivity.class, waitForStart(OrderSearchActivity.class));
		ListView list = loaded(search, R.id.disease_list__lisview);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(texts(list).contains("李明"));
		// Firing the idle scroll state asks for the next page, and since both matches came in the
		// first page the app answers with the last-page toast.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("last page", () -> "信息已到最后".equals(toast()));
		tap(list, 1);
		Intent toSchedule = waitForStart(OrderSelectScheduleActivity.class);
		// Row 1 is 李明, whose expert id 302 is carried to the schedule screen.
		assertEquals("302", toSchedule.getStringExtra("expertId"));
		submit(loaded(start(OrderSelectScheduleActivity.class, toSchedule), R.id.disease_list__lisview), 0, "预约成功");
		// Booking 302's first schedule drops the free count of schedule 404 to 1.
		assertEquals("1", server.store.find("schedules", "id", "404").get("ptrem"));

		((Spinner) reg.findViewById(R.id.order_search_spinner)).setSelection(1);
		// `idle` lets the spinner's selection listener run, so the next search uses its second
		// mode, in which the partial name 赵 finds 赵敏.
		idle();
		type(reg, R.id.order_search_text, "赵");
		click(reg, R.id.order_search_button);
		search = start(OrderSearchActivity.class, waitForStart(OrderSearchActivity.class));
		assertTrue(texts(loaded(search, R.id.disease_list__lisview)).contains("赵敏\n主任医师"));
	}

	@Test
	public void bookingAsksForLoginAndACompleteProfile() throws Exception {
		Intent i = new Intent(app(), OrderSelectExpertActivity.class);
		i.putExtra("did", "101");
		i.putExtra("hosName", "郑州市第一人民医院");
		ListView list = loaded(start(OrderSelectExpertActivity.class, i), R.id.disease_list__lisview);
		// Tapping an expert while logged out sends the user to the login screen.
		tap(list, 0);
		waitForStart(LoginActivity.class);
		// The second user has an incomplete profile, so the next tap shows a dialog instead of the
		// schedules.
		login("13900139000", "654321");
		tap(list, 0);
		assertEquals("个人资料未完善", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForStart(PersonInfoActivity.class);
		i.putExtra("did", "105");
		// Department 105 has no experts. `loaded` would wait for rows and time out, so the test
		// waits for the empty-list text instead.
		final OrderSelectExpertActivity none = start(OrderSelectExpertActivity.class, i);
		waitFor("no experts", () -> texts(none).contains("暂无专家"));
	}

	@Test
	public void myRegistrationOrdersCancelDetailAndHistory() throws Exception {
		login("13800138000", "123456");
		// Schedule 407 is used because it books without a slot choice.
		submit(loaded(schedules(), R.id.disease_list__lisview), 3, "预约成功");
		Map<String, Object> o = server.store.find("orders", "schid", "407");
		ManagerActivity manager = start(ManagerActivity.class);
		click(manager, R.id.cur_order);
		ListView list = loaded(start(RecentOrderActivity.class, waitForStart(RecentOrderActivity.class)), R.id.disease_list__lisview);
		// The adapter's view is used so the row's buttons can be clicked even when it is not laid
		// out.
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(texts(row).startsWith(o.get("id") + "\n"));
		// Cancelling opens a dialog whose view is an `EditText` for the reason.
		row.findViewById(R.id.order_cancle).performClick();
		((EditText) shadowOf(dialog()).getView()).setText("临时有事");
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("cancelled", () -> "订单已取消".equals(toast()));
		// A cancelled registration is stored with state 7 and its reason.
		assertEquals(7, o.get("state"));
		assertEquals("临时有事", o.get("cancleReason"));
		// Cancelling gives the slot back, so schedule 407's free count returns to 2.
		assertEquals("2", server.store.find("schedules", "id", "407").get("ptrem"));
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("已取消"));

		row.findViewById(R.id.order_detail).performClick();
		final OrderDetailActivity detail = start(OrderDetailActivity.class, waitForStart(OrderDetailActivity.class));
		// The detail screen loads asynchronously, and the masked id number shows that it has
		// arrived.
		waitFor("detail", () -> texts(detail).contains("41******1234"));
		assertTrue(texts(detail).contains("138****8000"));
		assertTrue(texts(detail).contains("已取消"));

		click(manager, R.id.my_his_order);
		list = loaded(start(RecentOrderActivity.class, waitForStart(RecentOrderActivity.class)), R.id.disease_list__lisview);
		row = list.getAdapter().getView(0, null, list);
		assertTrue(texts(row).contains("王建国"));
		// History rows hide the cancel button.
		assertEquals(View.GONE, row.findViewById(R.id.order_cancle).getVisibility());

		// Logging in as the second user (`login` first sets `setOn(0)`) shows the empty text on
		// the current-orders screen.
		login("13900139000", "654321");
		click(manager, R.id.cur_order);
		final RecentOrderActivity none = start(RecentOrderActivity.class, waitForStart(RecentOrderActivity.class));
		waitFor("no orders", () -> texts(none).contains("您目前没有预约订单"));
	}

	@Test
	public void myOrdersTabsShowRegistrationAndConsultationOrders() throws Exception {
		login("13800138000", "123456");
		SearchOrdersActivity orders = start(SearchOrdersActivity.class);
		// The first tab lists the user's registrations, including order 5001, the first of this
		// user's orders.
		assertTrue(texts(loaded(orders, R.id.order_lisview)).contains("5001\n" + server.store.find("orders", "id", "5001").get("thedate") + " 08:00--11:30\n王建国"));
		((TabHost) orders.findViewById(R.id.tabhost)).setCurrentTabByTag("c");
		// The tab tagged "c" holds the consultation orders.
		ListView list = loaded(orders, R.id.order_yyhz_lisview);
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(texts(row).contains("心血管疾病会诊中心\n已提交"));
		row.findViewById(R.id.order_cancle).performClick();
		((EditText) shadowOf(dialog()).getView()).setText("已在本地就诊");
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("cancelled", () -> "取消成功！".equals(toast()));
		// A cancelled consultation gets state 8, and its reason is stored in `remark`.
		assertEquals(8, server.store.find("mdtorders", "id", "5101").get("state"));
		assertEquals("已在本地就诊", server.store.find("mdtorders", "id", "5101").get("remark"));

		row = list.getAdapter().getView(0, null, list);
		// After the cancel the refreshed row hides the cancel button.
		assertEquals(View.GONE, row.findViewById(R.id.order_cancle).getVisibility());
		row.findViewById(R.id.order_detail).performClick();
		ConsultsOrderDetailActivity detail = start(ConsultsOrderDetailActivity.class, waitForStart(ConsultsOrderDetailActivity.class));
		assertTrue(texts(detail).contains("41******1234"));
		assertTrue(texts(detail).contains("已取消"));
	}

	@Test
	public void bookAConsultation() throws Exception {
		server.store.setPack("13800138000", "3"); // family members to pick from
		login("13800138000", "123456");
		BookConsultActivity consult = start(BookConsultActivity.class);
		// The title bar's right button opens the city picker.
		titleRight(consult);
		pick(consult, OrderSelectLocalActivity.class, R.id.disease_list__lisview, 0);
		ListView depts = loaded(consult, R.id.dept_list);
		assertTrue(texts(loaded(consult, R.id.hos_list)).contains("郑州市第一人民医院"));
		assertTrue(texts(depts).contains("心血管疾病会诊中心\n肿瘤多学科会诊"));
		// Tapping a consultation department opens its page, and the chain of title-bar buttons
		// then leads through the health-record screen to the booking form.
		tap(depts, 0);
		BookConsultDeptActivity dept = start(BookConsultDeptActivity.class, waitForStart(BookConsultDeptActivity.class));
		assertTrue(texts(dept).contains("就诊时间：每周三上午\n300.0 元"));
		titleRight(dept);
		HealthRecordAddActivity add = start(HealthRecordAddActivity.class, waitForStart(HealthRecordAddActivity.class));
		titleRight(add);

		BookConsultNowActivity now = start(BookConsultNowActivity.class, waitForStart(BookConsultNowActivity.class));
		ListView records = loaded(now, R.id.bl_list);
		// Tapping a record marks it, and the counter shows 1 selected.
		tap(records, 0);
		assertTrue(texts(now).contains("选中  1 份"));
		Spinner patient = (Spinner) now.findViewById(R.id.jzr_spinner);
		// The second patient has no records, so the list empties and the counter returns to 0.
		patient.setSelection(1);
		waitFor("another patient", () -> records.getAdapter().getCount() == 0);
		assertTrue(texts(now).contains("选中  0 份"));
		patient.setSelection(0);
		// The first patient is picked again and their record is selected once more, because
		// switching patients cleared the selection.
		tap(loaded(now, R.id.bl_list), 0);
		titleRight(now);
		// Submitting without a date is refused with a toast.
		assertEquals("请选择就诊日期", toast());
		click(now, R.id.jzr_timepacker);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// `DatePicker` months are zero-based, so 11 means December and the stored date is
		// 2026-12-30.
		picker.updateDate(2026, 11, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		titleRight(now);
		waitFor("booked", () -> dialog() != null && "预约成功".equals(String.valueOf(shadowOf(dialog()).getTitle())));
		// The new consultation is read as the last row of `mdtorders`.
		Map<String, Object> o = server.store.table("mdtorders").get(server.store.table("mdtorders").size() - 1);
		assertEquals("恭喜您，预约成功！订单编号为：" + o.get("id"), shadowOf(dialog()).getMessage().toString());
		assertEquals("601", o.get("mdtid"));
		assertEquals("2026-12-30", o.get("appzjtime"));
		// The order points at user 1's health record, the one selected above.
		assertEquals(server.store.find("mdtrecords", "userid", "1").get("id"), o.get("recordid"));

		SearchOrdersActivity orders = start(SearchOrdersActivity.class);
		((TabHost) orders.findViewById(R.id.tabhost)).setCurrentTabByTag("c");
		assertTrue(texts(loaded(orders, R.id.order_yyhz_lisview)).contains(o.get("id") + "\n2026-12-30"));
	}

	@Test
	public void checkBookingNeedsThePaidPlan() throws Exception {
		// The hub is opened with nobody logged in.
		MakeOrderActivity hub = start(MakeOrderActivity.class);
		click(hub, R.id.order_2);
		assertEquals("正在努力开发中，敬请期待！", toast());
		// While logged out, `order_3` leads to the login screen.
		click(hub, R.id.order_3);
		waitForStart(LoginActivity.class);
		login("13800138000", "123456");
		click(hub, R.id.order_3);
		assertEquals("预约检查为5元套餐，请更新套餐后使用", toast());
		// `pay` raises the plan in the store and logs in again so the app reads the new plan.
		pay();
		click(hub, R.id.order_3);
		MakeOrderCheckActivity check = start(MakeOrderCheckActivity.class, waitForStart(MakeOrderCheckActivity.class));
		// The check page's `WebView` has no id and is read as the first child of the content view.
		WebView web = (WebView) ((ViewGroup) check.findViewById(android.R.id.content)).getChildAt(0);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(AppConstants.IP + "geneindex.gl?phone=13800138000", url);
		// `page` fetches the same address over HTTP, decoding it as GBK, and the test checks the
		// HTML the server serves for this user.
		assertTrue(page(url).contains("张三，请选择检查项目：</p><ul><li>心脏彩超 郑州市第一人民医院"));
	}

	@Test
	public void smartHospitalListsByCityAndOpensTheHospitalPage() throws Exception {
		login("13800138000", "123456");
		start(HandHospitalActivity.class);
		// Without the paid plan, opening the screen only shows this toast.
		assertEquals("掌上医院属于5元套餐功能，请更改套餐后使用", toast());
		pay();
		HandHospitalActivity hand = start(HandHospitalActivity.class);
		// Each row shows the hospital's grade above its name.
		assertTrue(texts(loaded(hand, R.id.select_city_exlistView1)).contains("三级甲等\n郑州市第一人民医院\n二级甲等\n郑州市中医院"));
		titleRight(hand);
		// Row 1 of the city picker is the second city, which reloads the list.
		pick(hand, OrderSelectLocalActivity.class, R.id.disease_list__lisview, 1);
		final ListView list = (ListView) hand.findViewById(R.id.select_city_exlistView1);
		// `loaded` would return at once on the old city's rows, so the test waits for a 洛阳
		// hospital to appear.
		waitFor("洛阳", () -> texts(list).contains("洛阳市中心医院"));
		tap(list, 1);
		Intent toPage = waitForStart(HosptialDActivity.class);
		// Row 1 of the reloaded list is hospital 203.
		assertEquals("203", toPage.getStringExtra("hospitalId"));
		HosptialDActivity page = start(HosptialDActivity.class, toPage);
		WebView web = (WebView) page.findViewById(R.id.introduct_web);
		String url = shadowOf(web).getLastLoadedUrl();
		// The page address carries the hospital id and the app's cookies as `sid`.
		assertEquals(AppConstants.TESTIP + "/handhospital/index.do?hosid=203&sid=" + app().getCookies(), url);
		assertTrue(page(url).contains("<li>心内科 取号：门诊大厅挂号处</li>"));
		((WebAppInterface) shadowOf(web).getJavascriptInterface("WebAlert")).showToast("0379-63890001");
		// `idle` runs anything the JavaScript interface call queued on the main looper before the
		// toast is read.
		idle();
		assertEquals("0379-63890001", toast());
	}

	@Test
	public void hospitalDepartmentAndExpertInformationWithFavourites() throws Exception {
		Intent i = new Intent(app(), HosptialDetailActivity.class);
		i.putExtra("hospitalId", "201");
		final HosptialDetailActivity hospital = start(HosptialDetailActivity.class, i);
		waitFor("hospital", () -> texts(hospital).contains("三级甲等\n公立综合医院\n0371-66660001"));
		click(hospital, R.id.body_view_button_depart);
		DepartmenListActivity depts = start(DepartmenListActivity.class, waitForStart(DepartmenListActivity.class));
		final ListView list = loaded(depts, R.id.disease_list__lisview);
		// The first page holds 6 departments.
		assertEquals(6, list.getAdapter().getCount());
		tap(list, 0);
		final DepartmentDetailActivity dept = start(DepartmentDetailActivity.class, waitForStart(DepartmentDetailActivity.class));
		waitFor("department", () -> texts(dept).contains("冠心病、高血压、心律失常"));
		assertTrue(texts(dept).contains("取号时间： 就诊前30分钟"));
		click(dept, R.id.department_collect_button);
		assertEquals("收藏成功", toast());
		click(dept, R.id.expertlist);
		ExpertListActivity experts = start(ExpertListActivity.class, waitForStart(ExpertListActivity.class));
		// Row 1 of the expert list is 李明.
		tap(loaded(experts, R.id.disease_list__lisview), 1);
		final ExpertDetailActivity expert = start(ExpertDetailActivity.class, waitForStart(ExpertDetailActivity.class));
		waitFor("expert", () -> texts(expert).contains("李明"));
		assertTrue(texts(expert).contains("41岁"));
		assertTrue(texts(expert).contains("15年"));
		assertTrue(texts(expert).contains("擅长疾病  高血压、心肌炎"));
		titleRight(expert);
		assertEquals("收藏成功", toast());
		// Selecting row 5, the last of the first page, and then firing the idle scroll state loads
		// page 2, which brings the count from 6 to 7.
		list.setSelection(5);
		idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("page 2", () -> list.getAdapter().getCount() == 7);
		list.setSelection(6);
		idle();
		// The list ends with the second page's row.
		assertTrue(texts(list).endsWith("骨科\n儿科\n"));
		// A further idle scroll finds no more pages and shows the last-page toast.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("last page", () -> "信息已到最后".equals(toast()));

		// from the collections, with no hospital opened in this run
		HosptialDetailActivity.hospitalBean = null;
		// The expert page is opened directly with only the id and name extras.
		i = new Intent(app(), ExpertDetailActivity.class);
		i.putExtra("expertId", "302");
		i.putExtra("expertName", "李明");
		ExpertDetailActivity again = start(ExpertDetailActivity.class, i);
		// The first tap removes the favourite added for 李明 earlier in this test, and the second
		// tap's add reports failure.
		titleRight(again);
		assertEquals("取消收藏成功", toast());
		titleRight(again);
		assertEquals("收藏失败", toast());
	}

	@Test
	public void pickersReturnTheServersChoice() throws Exception {
		// Each picker is opened the way its caller starts it, and the returned extras are checked.
		Intent i = new Intent(app(), SelectDistrictActivity.class).putExtra("cityId", "410100");
		assertEquals("金水区", chosen(start(SelectDistrictActivity.class, i), 0).getStringExtra("disName"));
		i = new Intent(app(), SelectHosiptalActivity.class).putExtra("flag", 0).putExtra("disId", "410103");
		assertEquals("202", chosen(start(SelectHosiptalActivity.class, i), 0).getStringExtra("hosId"));
		i = new Intent(app(), SelectHosiptalActivity.class).putExtra("flag", 1).putExtra("cityId", "410300");
		assertEquals("洛阳市中心医院", chosen(start(SelectHosiptalActivity.class, i), 0).getStringExtra("hosName"));
		i = new Intent(app(), SelectDepartActivity.class).putExtra("hosId", "201");
		Intent dept = chosen(start(SelectDepartActivity.class, i), 1);
		assertEquals("呼吸内科", dept.getStringExtra("depName"));
		assertEquals("0371-66661102", dept.getStringExtra("phone"));
		i = new Intent(app(), SelectDoctorActivity.class).putExtra("hosId", "102");
		Intent doctor = chosen(start(SelectDoctorActivity.class, i), 0);
		assertEquals("赵敏", doctor.getStringExtra("expertName"));
		assertEquals("1", doctor.getStringExtra("expertIsphone"));

		final SelectDistrictActivity none = start(SelectDistrictActivity.class, new Intent(app(), SelectDistrictActivity.class).putExtra("cityId", "999"));
		// An unknown city makes the district picker finish with a toast instead of showing a list.
		waitFor("refusal", none::isFinishing);
		assertEquals("该城市暂无区县", toast());
	}

	/** The picker's result once its list has loaded and the row is tapped. */
	private Intent chosen(Activity picker, int row) throws Exception {
		// The picker waits for its list, then a tap on the row sets its result.
		tap(loaded(picker, R.id.disease_list__lisview), row);
		// The pickers return code 1, which is `Activity.RESULT_FIRST_USER` and not `RESULT_OK`.
		assertEquals(1, shadowOf(picker).getResultCode());
		return shadowOf(picker).getResultIntent();
	}

	/** OrderSelectScheduleActivity with the extras OrderSelectExpertActivity passes for 王建国. */
	private OrderSelectScheduleActivity schedules() {
		// The extras are those `OrderSelectExpertActivity` passes for 王建国, so the tests can skip
		// the expert list.
		Intent i = new Intent(app(), OrderSelectScheduleActivity.class);
		i.putExtra("expertId", "301");
		i.putExtra("expertName", "王建国");
		i.putExtra("depart", "心血管内科");
		i.putExtra("zhich", "主任医师");
		i.putExtra("hosName", "郑州市第一人民医院");
		return start(OrderSelectScheduleActivity.class, i);
	}

	/** Taps the schedule row, takes the first slot when asked, confirms, and waits for the expected toast or dialog title. */
	private void submit(ListView list, int row, final String expected) throws Exception {
		// The dialog showing before the tap is kept so that a new dialog can be recognised.
		final Dialog before = ShadowDialog.getLatestDialog();
		tap(list, row);
		// The tap either opens the slot list or goes straight to the confirmation, and the wait
		// ends at whichever new dialog appears.
		waitFor("confirm", () -> ShadowDialog.getLatestDialog() != before && (slots() || confirmShown()));
		// When the slot list is showing, the first slot is taken, which opens the confirmation.
		if (slots()) {
			shadowOf(dialog()).clickOnItem(0);
		}
		Thread.sleep(1000); // ClickFilter: one submit a second
		// Clearing the toasts makes `showedToast` see only toasts from this submit.
		ShadowToast.reset();
		ShadowDialog.getLatestDialog().findViewById(R.id.order_ensure_button_register).performClick();
		// Depending on the case, the outcome shows as a toast, as a dialog title, or as the start
		// of another screen.
		waitFor(expected, () -> ShadowToast.showedToast(expected) || expected.equals(String.valueOf(shadowOf(dialog()).getTitle()))
				|| expected.equals(started()));
	}

	private static boolean slots() {
		// The slot list is the latest dialog only while it is also the latest `AlertDialog` and
		// carries a list view.
		return ShadowDialog.getLatestDialog() == dialog() && dialog().getListView() != null;
	}

	private static boolean confirmShown() {
		// The confirmation is recognised by its register button.
		return ShadowDialog.getLatestDialog().findViewById(R.id.order_ensure_button_register) != null;
	}

	/** The class name of the next screen started, left in the queue. */
	private static String started() {
		// Peeking, instead of polling, leaves the intent queued so a later `waitForStart` can
		// still take it.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/** Opens the picker the caller started for a result, taps the row when its list has loaded and hands the choice back. */
	private void pick(Activity caller, Class<? extends Activity> cls, int listId, int row) throws Exception {
		// The caller only recorded the request, so the picker is started here from that intent.
		Intent request = waitForStart(cls);
		Activity picker = start(cls, request);
		tap(loaded(picker, listId), row);
		// The picker must finish on the tap for its result to be set.
		assertTrue(picker.isFinishing());
		// Robolectric does not deliver the result to the caller by itself, so it is handed back to
		// the caller's `onActivityResult` with the same request intent.
		shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** The list of the screen once the server's rows are in it. */
	private ListView loaded(Activity a, int id) throws Exception {
		final ListView list = (ListView) a.findViewById(id);
		// An empty list never satisfies the wait, so screens with no rows time out after 15
		// seconds here and need their own wait.
		waitFor("list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}
}
