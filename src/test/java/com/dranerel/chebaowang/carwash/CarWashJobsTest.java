/*
 * Drives the car-wash screens under Robolectric, from the home tab's free car-wash button through
 * signup, the 18-yuan wash, the store list, the store map and the terms page. Every test starts
 * with carWash(), which launches the main activity and takes the screen that the button opens. The
 * assertions read the toast or the next started activity after each submit. Signup results are
 * also read back from the static fields of carwash.CarWashServer, and these fields stay alive
 * across tests. A counter therefore gives each test a plate and phone that no earlier run has
 * used.
 */
package com.dranerel.chebaowang.carwash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.dranerel.chebaowang.Jobs;
import com.dranerel.chebaowang.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 51-55: the car wash, from the home tab's free car-wash button. */
@RunWith(RobolectricTestRunner.class)
public class CarWashJobsTest {
	/**
	 * Seeded from the clock and pre-incremented at each use, so plates and phones differ between
	 * tests and runs and the server's once-a-month rules do not refuse them. It stays below
	 * 10000000, so 10000000 + n always has 8 digits: n = 1234567 gives the phone 13911234567.
	 */
	private static long n = System.nanoTime() % 10000000;

	private static Activity carWash() throws Exception {
		Activity main = Jobs.launch().get();
		Jobs.click(main, R.id.freecarwash);
		return Jobs.next(main);
	}

	private static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Fills plate, phone and name, presses submit and returns the toast the press left.
	 */
	private static String free(Activity tab, String plate, String phone, String name) {
		fill(tab, R.id.carnumberedittext, plate);
		fill(tab, R.id.iphonenumberedittext, phone);
		fill(tab, R.id.nameedittext, name);
		Jobs.click(tab, R.id.submit);
		return Jobs.toast();
	}

	private static void pick(Activity a, int spinner, int position) {
		((Spinner) a.findViewById(spinner)).setSelection(position, false);
		// Runs what is queued on the main looper, so each spinner's selection callbacks finish
		// before the next spinner is set.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The store tab with 广东 and the given city and district picked. */
	private static Activity stores(int city, int district) throws Exception {
		Activity tab = carWash();
		Jobs.click(tab, R.id.rb_carwash_store);
		pick(tab, R.id.province_spinner, 19);
		pick(tab, R.id.city_spinner, city);
		pick(tab, R.id.county_spinner, district);
		return tab;
	}

	private static Object server(String field) throws Exception {
		// The value is read by reflection, so this test compiles without the class. The field must
		// be public and static for get(null) to succeed.
		return ClassLoader.getSystemClassLoader().loadClass("carwash.CarWashServer").getField(field).get(null);
	}

	@Test
	public void freeWashRegistersAndShowsPlateAndCode() throws Exception {
		Activity tab = carWash();
		String plate = "粤A" + ++n;
		assertEquals("登记成功！", free(tab, plate, "139" + (10000000 + n), "张三"));
		Activity done = Jobs.next(tab);
		assertEquals(plate, Jobs.text(done, R.id.textview2));
		// If no signup has this plate, code stays null and the next assert fails unless the screen
		// also shows null.
		String code = null;
		for (Map<?, ?> r : (List<Map<?, ?>>) server("signups"))
			if (plate.equals(r.get("car_no")))
				code = (String) r.get("code");
		assertEquals(code, Jobs.text(done, R.id.textview4));
	}

	@Test
	public void freeWashRefusesEmptyFieldsRepeatsThisMonthAndFullQuota() throws Exception {
		Activity tab = carWash();
		String plate = "粤B" + ++n, phone = "139" + (10000000 + n);
		// A plate of a single space is refused as empty.
		assertEquals("车牌号码不能为空！", free(tab, " ", phone, "李四"));
		assertEquals("手机号码不能为空！", free(tab, plate, "", "李四"));
		assertEquals("姓名不能为空！", free(tab, plate, phone, ""));
		// None of the three refusals may open a screen.
		assertNull(shadowOf(tab).getNextStartedActivity());
		assertEquals("登记成功！", free(tab, plate, phone, "李四"));
		// Takes the screen the successful signup started, so the last assertNull only sees later
		// starts.
		shadowOf(tab).getNextStartedActivity();
		// Same plate with a new phone triggers the plate rule; the next line reuses the phone with
		// a new plate, so each rule is checked alone.
		assertEquals("每月每个车牌号只能申请一次！", free(tab, plate, "138" + (10000000 + n), "李四"));
		assertEquals("每月每个手机号只能申请一次！", free(tab, plate + "X", phone, "李四"));
		// The quota is set to 0 and restored in finally, because the static field outlives this
		// test. The 粤C plate and 137 phone are new, so neither monthly rule fires before the quota
		// message.
		Field quota = ClassLoader.getSystemClassLoader().loadClass("carwash.CarWashServer").getField("dayQuota");
		int was = quota.getInt(null);
		quota.setInt(null, 0);
		try {
			assertEquals("当日免费洗车名额已用完，请明日再来，或选择18元洗车！", free(tab, "粤C" + n, "137" + (10000000 + n), "李四"));
		} finally {
			quota.setInt(null, was);
		}
		assertNull(shadowOf(tab).getNextStartedActivity());
	}

	@Test
	public void eighteenWashEndsOnSuccessScreenWithPlate() throws Exception {
		Activity tab = carWash();
		Jobs.click(tab, R.id.rb_carwash_eighteen);
		// The 18-yuan form is submitted with no name.
		fill(tab, R.id.carnumberedittext, "粤D" + ++n);
		fill(tab, R.id.iphonenumberedittext, "13600000000");
		Jobs.click(tab, R.id.submit);
		assertEquals("粤D" + n, Jobs.text(Jobs.next(tab), R.id.textview2));
	}

	@Test
	public void storesByProvinceCityAndDistrictOpenTheMap() throws Exception {
		Activity tab = stores(1, 1);
		List<String> texts = Jobs.texts(tab.findViewById(R.id.carwash_container));
		// The first four texts of the container are the picked province, city and district, then
		// the one store.
		assertEquals("广东 深圳市 南山区 示例门店三十八", String.join(" ", texts.subList(0, 4)));
		assertEquals(1, ((ListView) tab.findViewById(R.id.listview)).getCount());
		shadowOf((ListView) tab.findViewById(R.id.listview)).performItemClick(0);
		Activity map = Jobs.next(tab);
		assertTrue(map instanceof CarWashBaiDuMapActivity);
		assertEquals(1, map.getIntent().getIntExtra("key", -1));
	}

	@Test
	public void mapShowsDistrictStoresPopupAndLocates() throws Exception {
		Activity tab = stores(0, 1);
		ListView list = (ListView) tab.findViewById(R.id.listview);
		assertEquals(4, list.getCount());
		shadowOf(list).performItemClick(0);
		// Keeps the controller so the map activity can be destroyed at the end.
		ActivityController<Activity> screen = Jobs.start(shadowOf(tab).getNextStartedActivity());
		CarWashBaiDuMapActivity map = (CarWashBaiDuMapActivity) screen.get();
		MapView view = (MapView) map.findViewById(R.id.bmapView);
		// The last MyOverlay found is kept; with none, stores stays null and the next line throws.
		CarWashBaiDuMapActivity.MyOverlay stores = null;
		for (Overlay o : view.getOverlays())
			if (o instanceof CarWashBaiDuMapActivity.MyOverlay)
				stores = (CarWashBaiDuMapActivity.MyOverlay) o;
		assertEquals(4, stores.getAllItem().size());
		// Each marker title starts with the store name of the same list row, a newline, and an
		// address numbered i + 2: row 0 gives 示例路2号.
		for (int i = 0; i < 4; i++)
			assertTrue(stores.getItem(i).getTitle().startsWith(((TextView) list.getAdapter().getView(i, null, list)
					.findViewById(R.id.tv_store_name)).getText() + "\n示例市示例区示例路" + (i + 2) + "号"));

		// Tapping marker 1 fills the private popupText field, read here by reflection. (?s) lets .
		// cross the newlines of the popup.
		assertTrue(stores.onTap(1));
		Field popup = CarWashBaiDuMapActivity.class.getDeclaredField("popupText");
		popup.setAccessible(true);
		assertTrue(((TextView) popup.get(map)).getText().toString().matches("(?s)示例门店三\n.*联系电话：020-00000001 13800000004 13800000005"));
		assertEquals(1, view.getChildCount());
		// A tap off the markers returns false and takes the popup view back off the map.
		assertFalse(stores.onTap(null, view));
		assertEquals(0, view.getChildCount());

		// The location client reads this property on each request. It is cleared in finally, so
		// other tests get no fix.
		System.setProperty("baidu.location", "23.13,113.32");
		try {
			Jobs.click(map, R.id.button2);
		} finally {
			System.clearProperty("baidu.location");
		}
		assertEquals("正在定位…", Jobs.toast());
		assertEquals(23.13, map.locData.latitude, 1e-9);
		assertEquals(113.32, map.locData.longitude, 1e-9);
		assertFalse(map.isRequest);
		// Destroying the screen must leave the location client stopped.
		screen.destroy();
		assertFalse(map.mLocClient.isStarted());
	}

	@Test
	public void termsOpen() throws Exception {
		Activity tab = carWash();
		Jobs.click(tab, R.id.termofservice);
		Activity terms = Jobs.next(tab);
		assertTrue(terms instanceof ClauseActivity);
		assertTrue(Jobs.text(terms, R.id.textView_clause_notify).startsWith("1. 免费洗车每月每个车牌号"));
	}
}
