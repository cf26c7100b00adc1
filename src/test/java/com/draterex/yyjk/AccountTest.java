package com.draterex.yyjk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.draterex.yyjk.db.CollectDB;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.ui.ChangePasswordActivity;
import com.draterex.yyjk.service.ui.DiseaseDetailCollectActivity;
import com.draterex.yyjk.service.ui.ExpertDetailActivity;
import com.draterex.yyjk.service.ui.FamilyMemAddActivity;
import com.draterex.yyjk.service.ui.FamilyMembersActivity;
import com.draterex.yyjk.service.ui.FamousDocDetailActivity;
import com.draterex.yyjk.service.ui.HandDrugDetailsActivity;
import com.draterex.yyjk.service.ui.HealthNewsDetailActivity;
import com.draterex.yyjk.service.ui.LoginActivity;
import com.draterex.yyjk.service.ui.ManagerActivity;
import com.draterex.yyjk.service.ui.MyCollectActivity;
import com.draterex.yyjk.service.ui.PersonInfoActivity;
import com.draterex.yyjk.service.ui.PhoneCheckActivity;
import com.draterex.yyjk.service.ui.Register2Activity;
import com.draterex.yyjk.service.ui.RegisterAgreeActivity;
import com.draterex.yyjk.service.ui.RegisterOkActicity;
import com.draterex.yyjk.service.ui.RegisterPasswordActicity;
import com.draterex.yyjk.service.ui.SystemNoticeDetailActivity;
import com.draterex.yyjk.service.ui.UserInformationActivity;
import com.draterex.yyjk.service.ui.VipMealActivity;
import com.draterex.yyjk.service.ui.VipRegisterActivity;
import com.draterex.yyjk.service.ui.VipWelfareActivity;
import com.draterex.yyjk.ui.R;
import com.draterex.yyjk.util.HttpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.Callable;

/** The account jobs of the personal centre: register, password, profile, phone check, plan, family, collections. */
public class AccountTest extends AppCase {

	/** Taps a row of the personal centre and starts the screen it opens. */
	private <T extends Activity> T fromManager(int row, Class<T> cls) throws Exception {
		click(start(ManagerActivity.class), row);
		return start(cls, waitForStart(cls));
	}

	private Register2Activity register2() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.register_now);
		assertTrue(login.isFinishing());
		return start(Register2Activity.class, waitForStart(Register2Activity.class));
	}

	/** Asks for the SMS code and types what the server sent. */
	private void smsCode(Activity a, final String phone) throws Exception {
		click(a, R.id.rg_btn);
		waitFor("sms code", new Callable<Boolean>() {
			public Boolean call() {
				return server.store.outbox.containsKey(phone);
			}
		});
		type(a, R.id.et_phoneCode, server.store.outbox.get(phone));
	}

	@Test
	public void registerFromLoginAndLogIn() throws Exception {
		Register2Activity reg = register2();
		type(reg, R.id.et_phoneNumber, "13812345678");
		click(reg, R.id.ck_agreen);
		smsCode(reg, "13812345678");
		click(reg, R.id.btn_next);
		RegisterPasswordActicity pwd = start(RegisterPasswordActicity.class, waitForStart(RegisterPasswordActicity.class));
		type(pwd, R.id.et_password, "abc123");
		type(pwd, R.id.et_password_again, "abc123");
		click(pwd, R.id.btn_register);
		RegisterOkActicity ok = start(RegisterOkActicity.class, waitForStart(RegisterOkActicity.class));
		assertEquals("abc123", server.store.users.get("13812345678").get("password"));
		assertTrue(texts(ok).contains("完善资料"));
		click(ok, R.id.btn_toPerfect);
		waitForStart(PersonInfoActivity.class);
		assertEquals(1, app().getOn());
		assertEquals("13812345678", app().getUserInfo().getLogname());
		assertTrue(server.store.sessions.containsKey(app().getCookies()));
	}

	@Test
	public void registrationRefusesTakenNumbersWrongCodesAndMismatchedPasswords() throws Exception {
		Intent toPwd = new Intent(RuntimeEnvironment.getApplication(), RegisterPasswordActicity.class).putExtra("phoneNum", "13812345678");
		RegisterPasswordActicity pwd = start(RegisterPasswordActicity.class, toPwd);
		type(pwd, R.id.et_password, "abc123");
		type(pwd, R.id.et_password_again, "abc124");
		click(pwd, R.id.btn_register);
		assertEquals("密码输入错误！", toast());
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue("no progress left open", shown == null || !shown.isShowing());
		assertNull(nextStarted());
		assertFalse(server.store.users.containsKey("13812345678"));
		type(pwd, R.id.et_password_again, "abc123");
		type(pwd, R.id.et_password, "abc12");
		int refusals = ShadowToast.shownToastCount();
		click(pwd, R.id.btn_register);
		assertEquals("refused after the first password changed", refusals + 1, ShadowToast.shownToastCount());

		Register2Activity reg = register2();
		click(reg, R.id.btn_next);
		assertEquals("您还没有同意《会员注册服务协议》", toast());
		click(reg, R.id.ck_agreen);
		click(reg, R.id.btn_next);
		assertEquals("手机号码不能为空", toast());
		type(reg, R.id.et_phoneNumber, "13012345678");
		click(reg, R.id.btn_next);
		assertEquals("仅限移动手机号码注册", toast());

		type(reg, R.id.et_phoneNumber, "13800138000");
		smsCode(reg, "13800138000");
		type(reg, R.id.et_phoneCode, "000000".equals(server.store.outbox.get("13800138000")) ? "111111" : "000000");
		click(reg, R.id.btn_next);
		waitForToast("验证码错误!");
		type(reg, R.id.et_phoneCode, server.store.outbox.get("13800138000"));
		click(reg, R.id.btn_next);
		waitForDialog("手机号码已注册.");
	}

	@Test
	public void agreementShowsTheText() throws Exception {
		click(register2(), R.id.tv_url);
		RegisterAgreeActivity agree = start(RegisterAgreeActivity.class, waitForStart(RegisterAgreeActivity.class));
		assertTrue(texts(agree).contains("预约健康用户协议\n\n一、本应用为用户提供预约挂号"));
	}

	@Test
	public void forgottenPasswordIsMailed() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_name, "");
		click(login, R.id.forget_pwd);
		assertEquals("请先输入用户名！", toast());
		type(login, R.id.login_name, "13700000000");
		click(login, R.id.forget_pwd);
		waitForDialog("用户不存在");
		assertEquals("找回密码失败", shadowOf(dialog()).getTitle().toString());

		type(login, R.id.login_name, "13800138000");
		click(login, R.id.forget_pwd);
		waitForDialog("找回密码成功，请登录绑定邮箱查收邮件。");
		String mail = server.store.outbox.get("13800138000");
		assertTrue(mail, mail.contains("zhangsan@example.com") && mail.contains("123456"));
	}

	private PersonInfoActivity personInfo() throws Exception {
		login("13900139000", "654321");
		return fromManager(R.id.member_info, PersonInfoActivity.class);
	}

	private void profile(Activity a, String name, String num, String age, String email) {
		type(a, R.id.realname, name);
		type(a, R.id.real_num, num);
		type(a, R.id.real_age, age);
		type(a, R.id.auto_email, email);
		click(a, R.id.btn_submit);
	}

	@Test
	public void completeProfileIsStored() throws Exception {
		PersonInfoActivity info = personInfo();
		click(info, R.id.gender_famale);
		profile(info, "李四", "410102199801011234", "28", "lisi@example.com");
		waitForFinish(info);
		assertEquals("资料完善成功", toast());
		assertEquals("410102199801011234", app().getUserInfo().getIdno());
		assertEquals("410102199801011234", server.store.users.get("13900139000").get("idno"));
		assertEquals("1", server.store.users.get("13900139000").get("idctype"));
		assertEquals("0", server.store.users.get("13900139000").get("gender"));
		assertEquals(UserInformationActivity.class, fromManager(R.id.member_info, UserInformationActivity.class).getClass());
	}

	@Test
	public void completeProfileChecksItsFields() throws Exception {
		PersonInfoActivity info = personInfo();
		profile(info, "Li", "410102199801011234", "28", "lisi@example.com");
		assertEquals("请输入正确的真实姓名", toast());
		profile(info, "李四", "4101021998", "28", "lisi@example.com");
		assertEquals("请输入正确的证件号码", toast());
		profile(info, "李四", "410102199801011234", "201", "lisi@example.com");
		assertEquals("请输入正确的年龄", toast());
		profile(info, "李四", "410102199801011234", "28", "lisi@example");
		assertEquals("请输入正确的邮箱地址", toast());
		profile(info, "李四", "410102199801011234", "-5", "lisi@example.com");
		waitForToast("年龄须在1至200岁之间");
		assertEquals("", server.store.users.get("13900139000").get("idno"));
	}

	@Test
	public void editProfileShowsAfterReopening() throws Exception {
		login("13800138000", "123456");
		UserInformationActivity edit = fromManager(R.id.member_info, UserInformationActivity.class);
		assertTrue(texts(edit).contains("410102198001011234"));
		type(edit, R.id.register_view_realname_editText1, "张三丰");
		type(edit, R.id.register_view_age_editText1, "36");
		click(edit, R.id.register_view_now_edit_button1);
		waitForFinish(edit);
		assertEquals("修改成功", toast());
		assertEquals("张三丰", server.store.users.get("13800138000").get("name"));
		assertEquals("1", server.store.users.get("13800138000").get("idctype"));
		edit = fromManager(R.id.member_info, UserInformationActivity.class);
		assertTrue(texts(edit).contains("张三丰") && texts(edit).contains("36"));

		type(edit, R.id.register_view_idcard_editText1, "41010219800101");
		click(edit, R.id.register_view_now_edit_button1);
		assertEquals("请确认身份证是否输入正确", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void phoneCheckMakesTheUserActive() throws Exception {
		login("13900139000", "654321");
		PhoneCheckActivity check = fromManager(R.id.health_phone_check, PhoneCheckActivity.class);
		click(check, R.id.btn_next);
		assertEquals("请输入校验码", toast());
		smsCode(check, "13900139000");
		String code = server.store.outbox.get("13900139000");
		type(check, R.id.et_phoneCode, code.equals("000000") ? "111111" : "000000");
		click(check, R.id.btn_next);
		waitForToast("校验码输入错误!");
		assertEquals("0", server.store.users.get("13900139000").get("active"));

		type(check, R.id.et_phoneCode, code);
		click(check, R.id.btn_next);
		waitForFinish(check);
		assertEquals("校验成功!", toast());
		assertEquals("2", app().getUserInfo().getActive());
		assertEquals("2", server.store.users.get("13900139000").get("active"));
	}

	private ChangePasswordActivity changePassword(String old, String pwd, String again) {
		ChangePasswordActivity change = start(ChangePasswordActivity.class);
		type(change, R.id.old_password, old);
		type(change, R.id.new_password, pwd);
		type(change, R.id.ensure_new_password, again);
		click(change, R.id.enture_password_button);
		return change;
	}

	@Test
	public void changedPasswordIsNeededForTheNextLogin() throws Exception {
		login("13800138000", "123456");
		ManagerActivity manager = start(ManagerActivity.class);
		titleRight(manager);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.lv_dialog)).performItemClick(null, 2, 2);
		ChangePasswordActivity change = start(ChangePasswordActivity.class, waitForStart(ChangePasswordActivity.class));
		type(change, R.id.old_password, "123456");
		type(change, R.id.new_password, "abc789");
		type(change, R.id.ensure_new_password, "abc789");
		click(change, R.id.enture_password_button);
		waitForFinish(change);
		assertEquals("修改成功！", toast());
		assertEquals("abc789", server.store.users.get("13800138000").get("password"));

		app().setOn(0); // as 注销 does
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_name, "13800138000");
		type(login, R.id.login_pwd, "123456");
		click(login, R.id.login_submit);
		waitForDialog("用户名或密码错误");
		assertEquals(1, login("13800138000", "abc789").getOn());
	}

	@Test
	public void changePasswordRefusals() throws Exception {
		changePassword("123456", "abc789", "abc789");
		assertEquals("请先登录", shadowOf(dialog()).getMessage().toString());
		login("13800138000", "123456");
		changePassword("123456", "abc", "abc");
		assertEquals("密码格式错误", shadowOf(dialog()).getTitle().toString());
		changePassword("123456", "abc789", "abc780");
		assertEquals("两次输入的密码是不一致", shadowOf(dialog()).getMessage().toString());
		changePassword("654321", "abc789", "abc789");
		waitForToast("原密码错误");
		assertEquals("123456", server.store.users.get("13800138000").get("password"));
	}

	@Test
	public void vipPlanRequestIsAcceptedAndThePlanStaysUnpaid() throws Exception {
		login("13800138000", "123456");
		VipRegisterActivity vip = fromManager(R.id.vip_dredge, VipRegisterActivity.class);
		assertTrue(texts(vip).contains("您还没有开通会员"));
		RadioButton none = (RadioButton) vip.findViewById(R.id.cancle_meal_radio);
		assertEquals(vip.getResources().getColor(R.color.gray_color), none.getCurrentTextColor());
		click(vip, R.id.meal_change_button);
		assertEquals("您当前没有套餐,无需取消", toast());
		click(vip, R.id.five_meal_radio);
		assertEquals("5元套餐介绍", shadowOf(dialog()).getTitle().toString());
		click(vip, R.id.meal_change_button);
		waitForDialog("变更套餐申请已经提交，系统需要几分钟进行处理，请耐心等待");
		assertEquals("3", server.store.table("packrequests").get(0).get("suit"));
		assertEquals("0", server.store.users.get("13800138000").get("pack"));
		assertEquals("0", app().getUserInfo().getPack());
	}

	@Test
	public void vipPlanOnlyForChinaMobileNumbers() throws Exception {
		server.store.users.get("13900139000").set("phone", "13012345678");
		login("13900139000", "654321");
		VipRegisterActivity vip = fromManager(R.id.vip_dredge, VipRegisterActivity.class);
		click(vip, R.id.zero_meal_radio);
		click(vip, R.id.meal_change_button);
		assertEquals("只有移动号码可以定制套餐", toast());
		assertTrue(server.store.table("packrequests").isEmpty());
	}

	@Test
	public void vipPagesLoadTheServersPages() throws Exception {
		VipWelfareActivity welfare = fromManager(R.id.vip_welfare, VipWelfareActivity.class);
		String url = shadowOf((WebView) welfare.findViewById(R.id.vip_welfare_web)).getLastLoadedUrl();
		assertEquals(AppConstants.IP + "phoneindex.gl?op=2&id=1001", url);
		assertTrue(HttpUtil.httpGet(url, null, app()).contains("会员福利"));

		VipMealActivity meal = start(VipMealActivity.class);
		url = shadowOf((WebView) meal.findViewById(R.id.vip_meal_web)).getLastLoadedUrl();
		assertEquals(AppConstants.IP + "phoneindex.gl?op=2&id=1002", url);
		assertTrue(HttpUtil.httpGet(url, null, app()).contains("5元套餐"));
	}

	private FamilyMembersActivity familyList() throws Exception {
		final FamilyMembersActivity family = fromManager(R.id.other_family, FamilyMembersActivity.class);
		waitFor("family list", new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) family.findViewById(R.id.fimilies_list_view)).getAdapter() != null;
			}
		});
		return family;
	}

	private void paidFamilyAccount() throws Exception {
		login("13800138000", "123456");
		click(start(ManagerActivity.class), R.id.other_family);
		assertEquals("家庭账户为5元套餐，请更新套餐后使用", toast());
		assertNull(nextStarted());
		pay();
	}

	@Test
	public void familyMembersNeedThePaidPlanThenListAndDelete() throws Exception {
		paidFamilyAccount();
		FamilyMembersActivity family = familyList();
		ListView list = (ListView) family.findViewById(R.id.fimilies_list_view);
		assertEquals("张小明\n王芳\n", rows(list));
		list.performItemClick(null, 0, 0);
		shadowOf(list).populateItems(); // the rows shown: a row built afresh starts closed
		String open = texts(list);
		assertTrue(open, open.contains("8岁") && open.contains("出生证号：") && open.contains("A1******6789"));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		assertEquals("确定删除该家庭账号吗？", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		assertFalse(rows(list).contains("王芳"));
		assertEquals(1, list.getAdapter().getCount());
		assertNull(server.store.find("family", "id", "602"));
	}

	private void addMember(Activity a, String name, String idno, String age) {
		type(a, R.id.family_view_realname_editText1, name);
		type(a, R.id.family_view_idcard_editText1, idno);
		type(a, R.id.family_view_age_editText1, age);
		type(a, R.id.family_view_addr_editText1, "郑州市金水路1号");
		click(a, R.id.family_view_now_edit_button1);
	}

	@Test
	public void familyMemberAddChecksAndStores() throws Exception {
		paidFamilyAccount();
		FamilyMembersActivity family = familyList();
		titleRight(family);
		FamilyMemAddActivity add = start(FamilyMemAddActivity.class, waitForStart(FamilyMemAddActivity.class));
		addMember(add, "Xiao", "410102201901011234", "5");
		assertEquals("真实姓名错误", shadowOf(dialog()).getTitle().toString());
		addMember(add, "张小红", "410102201901011234", "0");
		assertEquals("年龄输入错误", shadowOf(dialog()).getTitle().toString());
		addMember(add, "张小红", "4101022019", "5");
		assertEquals("身份证格式错误", shadowOf(dialog()).getTitle().toString());
		addMember(add, "王芳", "410102199101012345", "33");
		waitForToast("该家庭成员已存在");

		click(add, R.id.family_view_weman_RadioButton);
		addMember(add, "张小红", "410102201901011234", "5");
		Intent back = waitForStart(FamilyMembersActivity.class);
		assertEquals("添加成功", toast());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		Map<String, Object> row = server.store.find("family", "idno", "410102201901011234");
		assertEquals("张小红", row.get("name"));
		assertEquals(0, row.get("gender"));
		family = start(FamilyMembersActivity.class, back);
		final ListView list = (ListView) family.findViewById(R.id.fimilies_list_view);
		waitFor("new list", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list).contains("张小红");
			}
		});
	}

	@Test
	public void collectionsAreListedPerTabAndOpenTheirDetails() throws Exception {
		Intent notice = new Intent(RuntimeEnvironment.getApplication(), SystemNoticeDetailActivity.class)
				.putExtra("id", new String[] { "4", "医院门诊时间调整通知" });
		titleRight(start(SystemNoticeDetailActivity.class, notice));
		assertEquals("收藏成功", toast());
		// the other detail screens save the same way (uid, name, flag, time, other)
		CollectDB db = new CollectDB(RuntimeEnvironment.getApplication());
		db.save("1,2", "每天走路六千步有益心血管健康", "1", new Date(), "");
		db.save("&301", "郑州市第一人民医院王建国", "3", new Date(), "");
		db.save("302", "李明", "3", new Date(), "郑州市第一人民医院");
		db.save("41", "高血压", "4", new Date(), "");
		db.save("51", "阿莫西林胶囊", "5", new Date(1709726400000L), ""); // Wed 2024-03-06 12:00 UTC
		db.save("52", "板蓝根颗粒", "5", new Date(1709812800000L), ""); // Thu 2024-03-07 12:00 UTC

		MyCollectActivity mine = fromManager(R.id.my_collect, MyCollectActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.my_collect_content);
		assertTrue(rows(list).contains("医院门诊时间调整通知") && rows(list).contains("每天走路六千步有益心血管健康"));
		int noticeRow = rows(list).startsWith("医院门诊") ? 0 : 1;
		list.performItemClick(null, noticeRow, 0);
		assertArrayEquals(new String[] { "4", "医院门诊时间调整通知" }, nextStarted().getStringArrayExtra("id"));
		list.performItemClick(null, 1 - noticeRow, 0);
		Intent news = nextStarted();
		assertEquals(HealthNewsDetailActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("2", news.getStringArrayExtra("id")[0]);

		click(mine, R.id.my_collect_expert);
		assertTrue(rows(list).contains("郑州市第一人民医院李明"));
		for (int i = 0; i < 2; i++) {
			list.performItemClick(null, i, 0);
			Intent open = nextStarted();
			if (open.getComponent().getClassName().equals(FamousDocDetailActivity.class.getName())) {
				assertArrayEquals(new String[] { "301", null }, open.getStringArrayExtra("id"));
			} else {
				assertEquals(ExpertDetailActivity.class.getName(), open.getComponent().getClassName());
				assertEquals("302", open.getStringExtra("expertId"));
			}
		}

		click(mine, R.id.my_collect_disease);
		list.performItemClick(null, 0, 0);
		Intent disease = nextStarted();
		assertEquals(DiseaseDetailCollectActivity.class.getName(), disease.getComponent().getClassName());
		assertEquals("41", disease.getStringExtra("diseaseId"));

		click(mine, R.id.my_collect_drug);
		assertEquals("newest first", "板蓝根颗粒\n阿莫西林胶囊\n", rows(list));
		list.performItemClick(null, 0, 0);
		Intent drug = nextStarted();
		assertEquals(HandDrugDetailsActivity.class.getName(), drug.getComponent().getClassName());
		assertArrayEquals(new String[] { "52" }, drug.getStringArrayExtra("id"));
	}
}
