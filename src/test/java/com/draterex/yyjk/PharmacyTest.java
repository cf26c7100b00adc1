/*
 * Tests of the smart pharmacy: the paid gate, drug lookup by category chain or by name, the drug's
 * details and store page, and the stores near the device. Activities are built one at a time, so
 * any started activity is picked up from its intent and built by the test. Results of activities
 * started for a result are handed back with receiveResult. The radius helper drives the store
 * list's title-bar popup. The nearby tests set the device location through the yyjk.location
 * property while the loading screen starts.
 */
package com.draterex.yyjk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draterex.yyjk.db.CollectDB;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.ui.FamilyKitAddActivity;
import com.draterex.yyjk.service.ui.HandDrugDetailsActivity;
import com.draterex.yyjk.service.ui.HandDrugSelectActivity;
import com.draterex.yyjk.service.ui.HandDrugShopActivity;
import com.draterex.yyjk.service.ui.HandDrugStoreActivity;
import com.draterex.yyjk.service.ui.HandDrugStoreListActivity;
import com.draterex.yyjk.service.ui.HandstoreMapActivity;
import com.draterex.yyjk.service.ui.IndexActivity;
import com.draterex.yyjk.service.ui.LoadingActivity;
import com.draterex.yyjk.ui.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

/** The smart pharmacy: drugs by category and name, their details and store page, and the stores nearby. */
public class PharmacyTest extends RecordsCase {

	/** Picks a row of the category picker the shop opened for a result, and hands the choice back. */
	private void choose(HandDrugShopActivity shop, int field, String row) throws Exception {
		// Clicking a category field starts the picker for a result, and the same intent the shop
		// asked with is used to build the picker.
		click(shop, field);
		ShadowActivity.IntentForResult asked = shadowOf(shop).getNextStartedActivityForResult();
		HandDrugSelectActivity select = start(HandDrugSelectActivity.class, asked.intent);
		waitForText(select, row);
		ListView rows = (ListView) select.findViewById(R.id.disease_list__lisview);
		for (int i = 0; i < rows.getCount(); i++) {
			// The adapter item is compared for lists of plain strings; otherwise the texts of the
			// row view are searched. Only the first match is tapped.
			if (row.equals(rows.getAdapter().getItem(i)) || texts(rows.getChildAt(i)).contains(row)) {
				tap(rows, i);
				break;
			}
		}
		// A tap must finish the picker, since its result code and intent are what the shop
		// receives next.
		assertTrue(select.isFinishing());
		shadowOf(shop).receiveResult(asked.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	@Test
	public void pharmacyIsGatedThenFindsDrugsByCategoryAndNameAndShowsThem() throws Exception {
		login("13800138000", "123456");
		IndexActivity home = start(IndexActivity.class);
		GridLayout nav = (GridLayout) home.findViewById(R.id.nav_grids);
		// Child 2 of the navigation grid opens the pharmacy; before paying it only shows the
		// package toast, and after pay() the same click starts the shop.
		nav.getChildAt(2).performClick();
		assertEquals("智慧药房为5元套餐，请更新套餐后使用", toast());
		pay();
		nav.getChildAt(2).performClick();
		HandDrugShopActivity shop = start(HandDrugShopActivity.class, waitForStart(HandDrugShopActivity.class));

		// Picking a sub-category before the system category is refused with a toast.
		click(shop, R.id.drug_small_relative);
		assertEquals("请先选择系统分类", toast());
		// The three pickers are chained: system category, then sub-category, then drug name, each
		// feeding the next.
		choose(shop, R.id.drug_big_relative, "西药");
		choose(shop, R.id.drug_small_relative, "解热镇痛药");
		choose(shop, R.id.drug_name_relative, "布洛芬缓释胶囊");
		assertEquals("布洛芬缓释胶囊", ((TextView) shop.findViewById(R.id.drug_name)).getText().toString());
		click(shop, R.id.check_look);
		HandDrugDetailsActivity drug = start(HandDrugDetailsActivity.class, waitForStart(HandDrugDetailsActivity.class));
		waitForText(drug, "11.80 元起");
		assertTrue(texts(drug).contains("解热镇痛药"));
		titleRight(drug);
		assertEquals("收藏成功", toast());
		// Adding to favourites is checked in the local CollectDB, not on the server.
		assertTrue(new CollectDB(drug).get("3001", "5"));

		click(drug, R.id.drug_money);
		HandDrugStoreActivity store = start(HandDrugStoreActivity.class, waitForStart(HandDrugStoreActivity.class));
		String url = shadowOf((WebView) store.findViewById(R.id.introduct_web)).getLastLoadedUrl();
		// The store page URL is built from AppConstants.TESTIP, the store id and the current
		// session cookie passed as sid.
		assertEquals(AppConstants.TESTIP + "handhospital/showstore.do?storeid=4002&sid=" + app().getCookies(), url);
		// The WebView shadow only records the URL, so the page is fetched separately and its text
		// is checked.
		String page = page(url);
		assertTrue(page, page.contains("仁和堂药店") && page.contains("布洛芬缓释胶囊 11.80 元"));

		click(drug, R.id.add_drug);
		FamilyKitAddActivity kit = start(FamilyKitAddActivity.class, waitForStart(FamilyKitAddActivity.class));
		assertEquals("布洛芬缓释胶囊", ((EditText) kit.findViewById(R.id.family_med_name)).getText().toString());

		// The shop is still alive after the details opened, so typing into its search box starts a
		// name search.
		type(shop, R.id.seatch_text, "阿莫");
		click(shop, R.id.seatch_now);
		HandDrugSelectActivity found = start(HandDrugSelectActivity.class, waitForStart(HandDrugSelectActivity.class));
		waitForText(found, "阿莫西林胶囊");
		tap((ListView) found.findViewById(R.id.disease_list__lisview), 0);
		// The drug id travels as the first element of a String array extra named id.
		assertEquals("3003", waitForStart(HandDrugDetailsActivity.class).getStringArrayExtra("id")[0]);
	}

	@Test
	public void drugLookupRefusalsAreShown() throws Exception {
		HandDrugShopActivity shop = start(HandDrugShopActivity.class);
		type(shop, R.id.seatch_text, "维生素");
		click(shop, R.id.seatch_now);
		start(HandDrugSelectActivity.class, waitForStart(HandDrugSelectActivity.class));
		waitForToast("没有找到相关药品");

		HandDrugDetailsActivity unsold = start(HandDrugDetailsActivity.class,
				new Intent(app(), HandDrugDetailsActivity.class).putExtra("id", new String[] { "3004" }));
		waitForText(unsold, "板蓝根颗粒");
		click(unsold, R.id.drug_money);
		assertEquals("暂无报价", toast());
		start(HandDrugDetailsActivity.class, new Intent(app(), HandDrugDetailsActivity.class).putExtra("id", new String[] { "9999" }));
		waitForToast("该药品不存在");
	}

	/**
	 * Opens the title-bar popup, taps the given radius row and, when a toast is given, waits for
	 * it. It returns the list so it can be chained. In the tests, row 0 gives all stores, row 2
	 * gives 5 km, row 3 gives 10 km, and row 4 opens the map without a toast.
	 */
	private HandDrugStoreListActivity radius(HandDrugStoreListActivity list, int row, String toast) throws Exception {
		titleRight(list);
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_dialog);
		tap(menu, row);
		if (toast != null) {
			waitForToast(toast);
		}
		return list;
	}

	@Test
	public void nearbyStoresArePagedByRadiusAroundTheDeviceAndShownOnTheMap() throws Exception {
		// The location is set only while LoadingActivity starts and idles, and it is cleared in
		// finally so it does not reach other tests.
		System.setProperty("yyjk.location", "34.7466,113.6253,郑州市");
		try {
			start(LoadingActivity.class);
			idle();
		} finally {
			System.clearProperty("yyjk.location");
		}
		HandDrugDetailsActivity drug = start(HandDrugDetailsActivity.class,
				new Intent(app(), HandDrugDetailsActivity.class).putExtra("id", new String[] { "3001" }));
		click(drug, R.id.drug_near_store);
		HandDrugStoreListActivity near = start(HandDrugStoreListActivity.class, waitForStart(HandDrugStoreListActivity.class));
		// The list opens at a 3 km radius, where only the nearer store is found.
		waitForToast("当前查询范围为3公里");
		String shown = texts(near);
		assertTrue(shown, shown.contains("金水大药房") && shown.contains("12.5 元") && shown.contains("地址:郑州市金水路88号"));
		assertFalse(shown.contains("仁和堂药店"));
		// Widening to 5 km brings in the second store; a store without a phone number shows a
		// placeholder text.
		radius(near, 2, "当前查询范围为5公里");
		shown = texts(near);
		assertTrue(shown, shown.contains("仁和堂药店") && shown.contains("11.8 元") && shown.contains("无号码"));

		radius(near, 4, null);
		HandstoreMapActivity map = start(HandstoreMapActivity.class, waitForStart(HandstoreMapActivity.class));
		// The markers are the children of the map view's first child, one for each store in range.
		ViewGroup markers = (ViewGroup) ((ViewGroup) map.findViewById(R.id.bmapsView)).getChildAt(0);
		assertEquals(2, markers.getChildCount());
		assertEquals("仁和堂药店", markers.getChildAt(1).getContentDescription());
		markers.getChildAt(1).performClick();
		assertTrue(texts(map).contains("仁和堂药店"));

		// From the shop: every store, nearest first, a page at a time.
		HandDrugShopActivity shop = start(HandDrugShopActivity.class);
		titleRight(shop);
		// Row 0 shows every store nearest first, with 4 on the first page.
		HandDrugStoreListActivity all = radius(start(HandDrugStoreListActivity.class, waitForStart(HandDrugStoreListActivity.class)),
				0, "当前查询范围为全部");
		final ListView stores = (ListView) all.findViewById(R.id.disease_list__lisview);
		assertEquals(4, stores.getCount());
		// Scrolling to the end requests the next page, which adds one more store for 5 in all; a
		// second scroll finds no more pages and only toasts.
		scrollToEnd(stores);
		waitFor("page 2", new Callable<Boolean>() {
			public Boolean call() {
				return stores.getAdapter().getCount() == 5;
			}
		});
		assertTrue(texts(stores.getChildAt(stores.getChildCount() - 1)).contains("洛阳老城药店"));
		scrollToEnd(stores);
		waitForToast("没有更多药店");

		// A drug no store sells: the refusal's message is shown as sent.
		HandDrugDetailsActivity unsold = start(HandDrugDetailsActivity.class,
				new Intent(app(), HandDrugDetailsActivity.class).putExtra("id", new String[] { "3004" }));
		click(unsold, R.id.drug_near_store);
		HandDrugStoreListActivity none = start(HandDrugStoreListActivity.class, waitForStart(HandDrugStoreListActivity.class));
		// The refusal message names the radius, so it changes from 3 km to 10 km when the radius
		// is widened.
		waitForToast("3公里范围内没有找到药店");
		radius(none, 3, "10公里范围内没有找到药店");
	}

	@Test
	public void nearbyStoresNeedTheDevicesLocation() throws Exception {
		HandDrugShopActivity shop = start(HandDrugShopActivity.class);
		titleRight(shop);
		start(HandDrugStoreListActivity.class, waitForStart(HandDrugStoreListActivity.class));
		waitForToast("无法获取您的位置");
	}
}
