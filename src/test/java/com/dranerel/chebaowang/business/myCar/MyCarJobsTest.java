/*
 * Drives the app's car chooser, garage and maintenance-product screens under Robolectric and
 * checks visible texts, toasts, dialogs and the "GarageData" JSON kept in the "chebaowang" shared
 * preferences. Each test calls tab, which starts a fresh app and keeps its controller in the
 * field. reopen then routes later home-button taps back into that same activity as new intents.
 * Cascading choices go through pick, choose and photo, which open each list dialog, tap an item
 * and wait for the resulting load. Every tap is followed by idling the main looper so posted work
 * runs before the assertions read the screen.
 */
package com.dranerel.chebaowang.business.myCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranerel.chebaowang.Jobs;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.more.ProductSubtypeActivity;
import com.dranerel.chebaowang.business.user.GarageActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 27-32: the "my car" tab, the products for my car and the garage. */
@RunWith(RobolectricTestRunner.class)
public class MyCarJobsTest {

	/**
	 * Set by tab and read by reopen, so reopen only works after tab has run in the same test; each
	 * tab call replaces it with a freshly launched app.
	 */
	private ActivityController<Activity> controller;

	/** From the shop's start, taps a home button that opens a tab of MainActivity. */
	private Activity tab(int homeButton) throws Exception {
		controller = Jobs.launch();
		return reopen(homeButton);
	}

	private Activity reopen(int button) {
		// Taps the button, then hands the intent it started back to the same activity through
		// newIntent; getNextStartedActivity removes that intent from the shadow's queue, so each
		// started intent is delivered once.
		Jobs.click(controller.get(), button);
		controller.newIntent(shadowOf(controller.get()).getNextStartedActivity());
		// Runs what the new intent posted, so the returned activity already shows the requested
		// tab.
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	private static void click(View v) {
		// performClick runs the listener at once; idling afterwards flushes work it posted, such
		// as a dialog closing or a list refresh.
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the button and picks the item from the list it opens; returns the list. */
	private static List<CharSequence> pick(Activity a, int button, String item) throws Exception {
		// Remembering the previous dialog makes the wait accept only a dialog this tap opened;
		// otherwise the list left from the level above would match immediately.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Jobs.click(a, button);
		// The lambda yields null until a new dialog with a list view exists, and that dialog
		// becomes the result.
		AlertDialog d = Jobs.waitFor(() -> {
			AlertDialog l = ShadowAlertDialog.getLatestAlertDialog();
			return l != before && l.getListView() != null ? l : null;
		});
		// The items are read before the click; the item must be one of them, since a missing one
		// gives index -1.
		List<CharSequence> items = Arrays.asList(shadowOf(d).getItems());
		shadowOf(d).clickOnItem(items.indexOf(item));
		shadowOf(Looper.getMainLooper()).idle();
		return items;
	}

	/** Chooses a car level by level; oldNew null for a year without variants. */
	private static void choose(Activity a, String brand, String model, String output, String year, String oldNew) throws Exception {
		// Levels go top down because each list depends on the level above; tapping a lower level
		// first gives a toast, not a dialog.
		pick(a, R.id.btn_brand, brand);
		pick(a, R.id.btn_carType, model);
		pick(a, R.id.btn_displacement, output);
		// With no variant the year completes the car, so the year pick waits for the photo;
		// otherwise the variant pick does. For example, chooseMyCar's "旧款" makes photo wait after
		// btn_oldAndNew.
		if (oldNew == null) {
			photo(a, R.id.btn_year, year);
		} else {
			pick(a, R.id.btn_year, year);
			photo(a, R.id.btn_oldAndNew, oldNew);
		}
	}

	/** Picks the item that completes the car and waits for its new photo, whose reply brings the car id too. */
	private static void photo(Activity a, int button, String item) throws Exception {
		final ImageView image = (ImageView) a.findViewById(R.id.iv_car_image);
		// The old drawable is kept so the wait needs a different one; a form opened on a stored
		// car already has a photo and would otherwise pass at once.
		final Drawable was = image.getDrawable();
		pick(a, button, item);
		// Tests that save or open products right after a choice rely on this wait, since the car
		// ids they assert arrive only with that reply.
		Jobs.waitFor(() -> image.getDrawable() != null && image.getDrawable() != was);
	}

	/** Waits until a form opened on a stored car shows that car's photo. */
	private static void stored(final Activity a) throws Exception {
		// Only a non-null photo is needed here; calling this before photo makes photo's remembered
		// drawable the stored image, so a late stored photo cannot satisfy photo's wait.
		Jobs.waitFor(() -> ((ImageView) a.findViewById(R.id.iv_car_image)).getDrawable() != null);
	}

	/** The screen comes back to the front, as after the one it started closes. */
	private static void back(Activity a) {
		((GarageActivity) a).onResume();
	}

	private static JSONArray garage(Activity a) throws Exception {
		// The "[]" default gives an empty array when nothing was saved, which is how a refused
		// save shows length 0.
		return new JSONArray(a.getSharedPreferences("chebaowang", 0).getString("GarageData", "[]"));
	}

	private static String pref(Activity a, String key) {
		// An empty result means nothing is stored under the key; maintenanceByMileage uses that to
		// show a rejected mileage was not written.
		return a.getSharedPreferences("chebaowang", 0).getString(key, "");
	}

	private static String badge(Activity main) {
		// Searching inside main_menu picks the badge in the bottom menu rather than any other view
		// with the same id.
		return ((TextView) main.findViewById(R.id.main_menu).findViewById(R.id.tv_car_number)).getText().toString();
	}

	private static ListView list(Activity a, int id) {
		View v = a.findViewById(id);
		// The pull-to-refresh widget wraps the real ListView, which holds the adapter and rows.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** The screen's own adapter (without the pull-to-refresh header and footer). */
	private static BaseAdapter rows(Activity a, int id) {
		ListAdapter ad = list(a, id).getAdapter();
		// Once header or footer views are added, the ListView wraps the adapter, so positions
		// would be shifted by the pull-to-refresh header; unwrapping keeps row 0 as the screen's
		// own first row.
		return (BaseAdapter) (ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad);
	}

	private static View row(Activity a, int id, int i) {
		// A fresh view is built with no recycled view, so its texts and click listeners come
		// straight from the adapter, whatever the list has laid out.
		return rows(a, id).getView(i, null, list(a, id));
	}

	/** Lets the screen's delayed first load start and waits until row 1 shows the given text. */
	private static void shows(final Activity a, final int id, final String text) throws Exception {
		// Advancing the clock by 600 ms lets the load scheduled at creation run; the wait then
		// needs row 1 because row 0 is the screen's header row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Jobs.waitFor(() -> rows(a, id).getCount() > 1 && Jobs.rowTexts(row(a, id, 1)).contains(text));
	}

	/** Job 27: each level lists the catalogue's choices for the level above; the photo shows. */
	@Test
	public void chooseMyCar() throws Exception {
		// lin_no_car opens the chooser tab for a user with no car yet.
		final Activity main = tab(R.id.lin_no_car);
		assertEquals("选择车型", Jobs.text(main, R.id.title));
		assertEquals(Arrays.asList("大众", "丰田", "本田"), pick(main, R.id.btn_brand, "大众"));
		assertEquals(Arrays.asList("朗逸", "速腾"), pick(main, R.id.btn_carType, "朗逸"));
		assertEquals(Arrays.asList("1.6L", "1.4T"), pick(main, R.id.btn_displacement, "1.6L"));
		assertEquals(Arrays.asList("2012", "2013"), pick(main, R.id.btn_year, "2012"));
		// After a year with variants the variant button shows its prompt and is next to fill.
		assertEquals("请选择新旧款", Jobs.text(main, R.id.btn_oldAndNew));
		assertEquals(Arrays.asList("新款", "旧款"), pick(main, R.id.btn_oldAndNew, "旧款"));
		Jobs.waitFor(() -> ((ImageView) main.findViewById(R.id.iv_car_image)).getDrawable() != null);
		assertEquals(Arrays.asList("大众", "朗逸", "1.6L", "2012", "旧款"), Arrays.asList(Jobs.text(main, R.id.btn_brand),
				Jobs.text(main, R.id.btn_carType), Jobs.text(main, R.id.btn_displacement), Jobs.text(main, R.id.btn_year),
				Jobs.text(main, R.id.btn_oldAndNew)));
	}

	/** Job 27 rules: a skipped level toasts its name; a new choice clears the levels below; a year without variants. */
	@Test
	public void skippedLevelsToastAndChangesClearBelow() throws Exception {
		Activity main = tab(R.id.lin_no_car);
		// A plain click, not pick, because with no brand the model tap gives a toast instead of a
		// dialog.
		Jobs.click(main, R.id.btn_carType);
		assertEquals("请选择品牌", Jobs.toast());
		pick(main, R.id.btn_brand, "大众");
		Jobs.click(main, R.id.btn_displacement);
		assertEquals("请选择车型", Jobs.toast());
		pick(main, R.id.btn_carType, "朗逸");
		Jobs.click(main, R.id.btn_year);
		assertEquals("请选择排量", Jobs.toast());
		pick(main, R.id.btn_displacement, "1.6L");
		assertEquals(Arrays.asList("2012", "2013"), pick(main, R.id.btn_year, "2013"));
		// 2013 has no variants for this car, so the variant button is hidden and the year
		// completes the choice.
		assertEquals(View.GONE, main.findViewById(R.id.btn_oldAndNew).getVisibility());

		// A new displacement resets the year to its placeholder, and the year list for 1.4T offers
		// only 2013.
		assertEquals(Arrays.asList("1.6L", "1.4T"), pick(main, R.id.btn_displacement, "1.4T"));
		assertEquals("年份", Jobs.text(main, R.id.btn_year));
		assertEquals(Arrays.asList("2013"), pick(main, R.id.btn_year, "2013"));
		// Changing the brand resets every level below it to its placeholder.
		pick(main, R.id.btn_brand, "丰田");
		assertEquals(Arrays.asList("车型", "排量", "年份"), Arrays.asList(Jobs.text(main, R.id.btn_carType),
				Jobs.text(main, R.id.btn_displacement), Jobs.text(main, R.id.btn_year)));
		Jobs.click(main, R.id.btn_displacement);
		assertEquals("请选择车型", Jobs.toast());
		assertEquals(Arrays.asList("卡罗拉", "凯美瑞"), pick(main, R.id.btn_carType, "卡罗拉"));
		// Saving with a blank level toasts and writes nothing to the garage.
		Jobs.click(main, R.id.btn_save);
		assertEquals("请拣选空白选项", Jobs.toast());
		assertEquals(0, garage(main).length());
	}

	/**
	 * Job 28: the chosen car is saved with its car id, the menu badge counts it and the garage opens with it.
	 * Saving again, or from the tab reopened on that car with another year, replaces it.
	 */
	@Test
	public void saveToGarage() throws Exception {
		Activity main = tab(R.id.lin_no_car);
		choose(main, "大众", "朗逸", "1.6L", "2012", "旧款");
		Jobs.click(main, R.id.btn_save);
		assertEquals("保存成功", Jobs.toast());
		// The stored car id is the one that arrived with the photo reply for this choice.
		JSONObject car = garage(main).getJSONObject(0);
		assertEquals(Arrays.asList("大众", "朗逸", "1.6L", "2012", "旧款", "2"), Arrays.asList(car.getString("brandName"),
				car.getString("modelName"), car.getString("output"), car.getString("year"), car.getString("oldNew"), car.getString("carid")));
		assertEquals("1", badge(main));
		// Saving also starts the garage, whose first row shows the car as the default.
		Activity garage = Jobs.next(main);
		assertTrue(garage instanceof GarageActivity);
		assertEquals(Arrays.asList("大众 朗逸", "1.6L 2012 旧款", "默认车辆", "编辑", "删除"), Jobs.rowTexts(row(garage, R.id.pullToRefreshListView, 0)));

		// A second save of the same car; the single entry asserted at the end shows no duplicate
		// was added.
		Jobs.click(main, R.id.btn_save);
		main = reopen(R.id.home_radioButton);
		// Going home first, then changing the car opens the chooser on the stored car rather than
		// a blank one.
		main = reopen(R.id.btn_change_car);
		stored(main);
		photo(main, R.id.btn_year, "2013");
		Jobs.click(main, R.id.btn_save);
		assertEquals(1, garage(main).length());
		// The new year brings a new car id, which replaces entry 0 instead of adding a second car.
		assertEquals("3", garage(main).getJSONObject(0).getString("carid"));
	}

	/** Job 29: products for my car: header, type tabs, subtypes for its car id; a tab filters; a subtype opens its products. */
	@Test
	public void productsForMyCar() throws Exception {
		Activity main = tab(R.id.lin_no_car);
		choose(main, "大众", "朗逸", "1.6L", "2012", "旧款");
		// btn_session stores the car before opening its products, as the garage entry below shows
		// without any save tap.
		Jobs.click(main, R.id.btn_session);
		assertEquals("2", garage(main).getJSONObject(0).getString("carid"));
		Activity special = Jobs.next(main);
		assertTrue(special instanceof ProductSpecialActivity);
		shows(special, R.id.lv_MaintenanceProduct, "机油(19)");
		View head = row(special, R.id.lv_MaintenanceProduct, 0);
		assertEquals(Arrays.asList("大众 朗逸", "1.6L 2012年", "保养", "清除", "推荐", "保养件", "制动系统", "电器照明", "轮胎轮毂", "车身附件"),
				Jobs.rowTexts(head));
		// The second type tab filters to one category, so the list holds the header plus one row.
		head.findViewById(R.id.btn2).performClick();
		Jobs.waitFor(() -> Jobs.rowTexts(row(special, R.id.lv_MaintenanceProduct, 1)).contains("制动系统"));
		assertEquals(2, rows(special, R.id.lv_MaintenanceProduct).getCount());
		assertEquals(Arrays.asList("制动系统", "刹车片(1)", "建议每30000公里检查"), Jobs.rowTexts(row(special, R.id.lv_MaintenanceProduct, 1)));
		// Tapping a subtype opens its product list titled with that subtype.
		row(special, R.id.lv_MaintenanceProduct, 1).findViewById(R.id.ll_product1).performClick();
		Activity subtype = Jobs.next(special);
		assertTrue(subtype instanceof ProductSubtypeActivity);
		assertEquals("刹车片", Jobs.text(subtype, R.id.centerButton));
		// The subtype screen also loads after a delay, so the clock is advanced before waiting for
		// its single product.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Jobs.waitFor(() -> rows(subtype, R.id.lv_allproducts).getCount() == 1);
		assertTrue(Jobs.rowTexts(row(subtype, R.id.lv_allproducts, 0)).contains("博世前刹车片 大众朗逸/速腾"));
	}

	/** Job 30: maintenance products by typed mileage; the header's mileage is kept or cleared to "00"; a subtype opens. */
	@Test
	public void maintenanceByMileage() throws Exception {
		Activity main = tab(R.id.maintenance);
		// The save button is hidden on the maintenance tab.
		assertEquals(View.GONE, main.findViewById(R.id.btn_save).getVisibility());
		// Asking for items before a car is chosen gives the blank-level toast.
		Jobs.click(main, R.id.btn_maintenanceItem);
		assertEquals("请拣选空白选项", Jobs.toast());
		((EditText) main.findViewById(R.id.et_input_kilometre)).setText("8000");
		choose(main, "丰田", "卡罗拉", "1.6L", "2012", null);
		Jobs.click(main, R.id.btn_maintenanceItem);
		Activity m = Jobs.next(main);
		assertTrue(m instanceof MaintenanceProductActivity);
		shows(m, R.id.lv_MaintenanceProduct, "机油(12)");
		View head = row(m, R.id.lv_MaintenanceProduct, 0);
		assertEquals(Arrays.asList("丰田 卡罗拉", "1.6L 2012年", "专属配件", "8000", "8000"), Jobs.rowTexts(head).subList(0, 5));
		((EditText) head.findViewById(R.id.et_input_kilometre)).setText(" ");
		head.findViewById(R.id.btn_reconmmend).performClick();
		assertEquals("请输入公里数", Jobs.toast());
		assertEquals("", pref(m, "kilometres"));
		((EditText) head.findViewById(R.id.et_input_kilometre)).setText("12000");
		head.findViewById(R.id.btn_reconmmend).performClick();
		// A valid mileage is stored as soon as recommend is tapped.
		assertEquals("12000", pref(m, "kilometres"));
		// Waits for the load that recommend started, so the clear tap is not made while it runs.
		Jobs.waitFor(() -> !((PullToRefreshListView) m.findViewById(R.id.lv_MaintenanceProduct)).isRefreshing());
		head.findViewById(R.id.btn_clear).performClick();
		// Clear stores "00" rather than an empty string.
		assertEquals("00", pref(m, "kilometres"));
		row(m, R.id.lv_MaintenanceProduct, 1).findViewById(R.id.ll_product2).performClick();
		// The started intent is inspected, not opened: the subtype screen gets the car id, the
		// list of names and the index of the chosen one.
		Intent open = shadowOf(m).getNextStartedActivity();
		assertEquals(ProductSubtypeActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("7", open.getStringExtra("carid"));
		assertEquals("机油滤清器", open.getStringArrayListExtra("names").get(open.getIntExtra("index", -1)));
	}

	/** Job 30 rules: opened without a mileage, the screen asks for it (blank gives "00") and keeps what was entered. */
	@Test
	public void maintenanceAsksForMileageAndKeepsIt() throws Exception {
		Activity main = tab(R.id.lin_no_car);
		choose(main, "本田", "雅阁", "2.4L", "2013", null);
		Jobs.click(main, R.id.btn_save);
		main = reopen(R.id.home_radioButton);
		// With a car saved but no mileage, opening maintenance from home shows a dialog asking for
		// one.
		Jobs.click(main, R.id.maintenance);
		Activity m = Jobs.next(main);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the dialog blank stores "00".
		click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("00", pref(m, "kilometres"));
		Jobs.click(main, R.id.maintenance);
		m = Jobs.next(main);
		ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("30000");
		click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
		shows(m, R.id.lv_MaintenanceProduct, "机油(5)");
		assertTrue(Jobs.rowTexts(row(m, R.id.lv_MaintenanceProduct, 0)).contains("30000"));
		Jobs.click(main, R.id.maintenance);
		m = Jobs.next(main);
		// The third visit opens no new dialog, so the latest dialog is still the earlier one and
		// the kept mileage shows in the header.
		assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(Jobs.rowTexts(row(m, R.id.lv_MaintenanceProduct, 0)).contains("30000"));
	}

	/** Job 31: EditCarActivity saves a new car, once however often, and returns its text and car id, to the garage and to the buy-for-me form. */
	@Test
	public void editCarReturnsTheChosenCar() throws Exception {
		Activity main = tab(R.id.lin_no_car);
		choose(main, "大众", "朗逸", "1.6L", "2012", "新款");
		Jobs.click(main, R.id.btn_save);
		Activity garage = Jobs.next(main);
		// Adding a car from the garage opens EditCarActivity.
		Jobs.click(garage, R.id.btn_addCar);
		Activity edit = Jobs.next(garage);
		assertTrue(edit instanceof EditCarActivity);
		choose(edit, "丰田", "卡罗拉", "1.8L", "2013", null);
		// Both buttons are tapped; the badge of 2 shows only one new car was stored.
		Jobs.click(edit, R.id.btn_session);
		Jobs.click(edit, R.id.btn_save);
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// Without a variant the returned text is brand, model, output and year, each followed by a
		// space.
		assertEquals("丰田 卡罗拉 1.8L 2013 ", shadowOf(edit).getResultIntent().getStringExtra("type"));
		assertEquals("8", shadowOf(edit).getResultIntent().getStringExtra("carid"));
		assertEquals("2", badge(main));
		// The garage reloads only when it comes back to the front, so it is resumed before its
		// rows are counted.
		back(garage);
		assertEquals(2, rows(garage, R.id.pullToRefreshListView).getCount());

		main = reopen(R.id.home_radioButton);
		Jobs.click(main, R.id.buy_by_other);
		Activity form = Jobs.next(main);
		Jobs.click(form, R.id.btn_shopping_new_car);
		// The buy-for-me form starts the editor for a result; the editor is launched from that
		// same intent and its result is delivered back to the form.
		Intent forResult = shadowOf(form).getNextStartedActivityForResult().intent;
		edit = Jobs.start(forResult).get();
		choose(edit, "大众", "速腾", "1.4T", "2012", null);
		Jobs.click(edit, R.id.btn_save);
		assertEquals("5", shadowOf(edit).getResultIntent().getStringExtra("carid"));
		shadowOf(form).receiveResult(forResult, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("大众 速腾 1.4T 2012 ", Jobs.text(form, R.id.et_shopping_type));
		// Saving from the form's editor also adds the car to the garage, making three.
		assertEquals(3, garage(form).length());
	}

	/** Job 32: the garage lists the cars; the chosen one is the default that home and product detail read; edit, delete, badge. */
	@Test
	public void garageDefaultEditDelete() throws Exception {
		Activity main = tab(R.id.lin_no_car);
		choose(main, "大众", "朗逸", "1.6L", "2012", "旧款");
		Jobs.click(main, R.id.btn_save);
		Activity garage = Jobs.next(main);
		Jobs.click(garage, R.id.btn_addCar);
		Activity edit = Jobs.next(garage);
		choose(edit, "丰田", "卡罗拉", "1.6L", "2012", null);
		Jobs.click(edit, R.id.btn_save);
		back(garage);
		// Tapping a row makes it the default, moving the default label off the other row.
		row(garage, R.id.pullToRefreshListView, 1).performClick();
		assertEquals(Arrays.asList("丰田 卡罗拉", "1.6L 2012 无新旧款", "默认车辆", "编辑", "删除"), Jobs.rowTexts(row(garage, R.id.pullToRefreshListView, 1)));
		assertFalse(Jobs.rowTexts(row(garage, R.id.pullToRefreshListView, 0)).contains("默认车辆"));
		// The stored car id follows the default car.
		assertEquals("7", pref(garage, "carid"));

		main = reopen(R.id.home_radioButton);
		// Home shows the default car, with its fields separated by two spaces.
		assertEquals("丰田  卡罗拉  1.6L  2012", Jobs.text(main, R.id.tv_car_info));
		main = reopen(R.id.btn_change_car);
		// Changing the car opens the chooser titled for editing, on the default car.
		assertEquals(Arrays.asList("修改车型", "卡罗拉"), Arrays.asList(Jobs.text(main, R.id.title), Jobs.text(main, R.id.btn_carType)));
		Jobs.click(main, R.id.btn_session);
		assertEquals("7", garage(main).getJSONObject(1).getString("carid"));
		Activity special = Jobs.next(main);
		shows(special, R.id.lv_MaintenanceProduct, "机油(12)");
		// For this car the brake pads are in row 2 of the products list.
		row(special, R.id.lv_MaintenanceProduct, 2).findViewById(R.id.ll_product2).performClick();
		Activity subtype = Jobs.next(special);
		assertEquals("刹车片", Jobs.text(subtype, R.id.centerButton));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Jobs.waitFor(() -> rows(subtype, R.id.lv_allproducts).getCount() == 1);
		row(subtype, R.id.lv_allproducts, 0).findViewById(R.id.ll_product1).performClick();
		Activity detail = Jobs.next(subtype);
		Jobs.waitFor(() -> detail.findViewById(R.id.tv_apply).getVisibility() == View.VISIBLE);
		// Product detail names the default car as the one the product fits.
		assertEquals("适用于：丰田 卡罗拉", Jobs.text(detail, R.id.tv_apply));

		// Editing a garage row opens the form on that row's car.
		row(garage, R.id.pullToRefreshListView, 0).findViewById(R.id.btn_edit).performClick();
		edit = Jobs.next(garage);
		assertEquals("修改车型", Jobs.text(edit, R.id.title));
		assertEquals("朗逸", Jobs.text(edit, R.id.btn_carType));
		stored(edit);
		photo(edit, R.id.btn_year, "2013");
		Jobs.click(edit, R.id.btn_save);
		back(garage);
		// The edited car keeps its row position, now with 2013 and the no-variant label.
		assertEquals("1.6L 2013 无新旧款", Jobs.rowTexts(row(garage, R.id.pullToRefreshListView, 0)).get(1));
		assertEquals("3", garage(garage).getJSONObject(0).getString("carid"));

		// Delete asks for confirmation; confirming removes the row at once.
		row(garage, R.id.pullToRefreshListView, 1).findViewById(R.id.btn_delete).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(1, rows(garage, R.id.pullToRefreshListView).getCount());
		// The badge drops back to one car.
		assertEquals("1", badge(main));
		// Deleting the default car clears the adapter's static car id.
		assertNull(com.dranerel.chebaowang.business.user.adpter.GarageAdapter.carid);
	}
}
