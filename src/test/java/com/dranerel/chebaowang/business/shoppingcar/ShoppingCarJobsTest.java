/*
 * Drives the shop's cart, item, check-out and order screens under Robolectric as a user would,
 * while a shop server answers the app's requests. Each test starts from the same state: a launched
 * app with a fresh session cookie and a newly registered phone number that is not logged in. Setup
 * data goes straight to the server through call(), which sends the app's own cookie, so lines
 * added there land in the same cart the app reads. Because of that, the app only sees them after a
 * reload such as pullDown or reopening a tab. The asserts then read rows, toasts, dialogs and
 * started intents, and read the server back to confirm what changed.
 */
package com.dranerel.chebaowang.business.shoppingcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dranerel.chebaowang.AppConst;
import com.dranerel.chebaowang.ChebaoApplication;
import com.dranerel.chebaowang.Jobs;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.more.AllproductsActivity;
import com.dranerel.chebaowang.business.myCar.EditCarActivity;
import com.dranerel.chebaowang.business.user.ManagementAddressActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unionpay.UPPayAssistEx;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Scanner;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each test's setup blocks in until() on the app's first cookie, so it needs the server reachable
 * at the host that call() uses.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCarJobsTest {

	/**
	 * A garage entry in the JSON array form the app keeps under GarageData. The item tests read
	 * its fields joined together as the car shown on the item screen.
	 */
	private static final String CAR_1 = "[{brandName:'大众',modelName:'朗逸',output:'1.6L',year:'2012',oldNew:'新款',carid:'1'}]";

	/**
	 * The controller that drives the main screen; tab() feeds it each new intent the menu starts.
	 */
	private ActivityController<Activity> controller;
	private Activity main;
	/**
	 * The number registered in start(), used as the login name.
	 */
	private String phone;

	/** The shop from its start in a new session (its cart empty), and a newly registered user, not logged in. */
	@Before
	public void start() throws Exception {
		// The cookie is cleared before launch so the wait below only passes once this launch has
		// set a new one; otherwise a cookie left by an earlier test would end it at once.
		ChebaoApplication.cookieValue = null;
		ChebaoApplication.user.setLogin(false);
		controller = Jobs.launch();
		main = controller.get();
		until(() -> ChebaoApplication.cookieValue != null);
		// nextInt(90000000) gives 0 to 89999999, so the suffix runs from 10000000 to 99999999 and
		// the number always has 11 digits, for example 139 + 45678901.
		phone = "139" + (10000000 + new Random().nextInt(90000000));
		// Registration goes over HTTP with the session cookie and does not log the app in, which
		// is what loginFromCart expects.
		call("Register.php", "userName", phone, "userPassword", "123456", "type", "1");
	}

	/** A request of this session to the shop's replacement, for what the test sets up or reads back. */
	private static JSONObject call(String php, String... kv) throws Exception {
		// Pairs are taken two at a time, so kv must have even length; an odd count throws
		// ArrayIndexOutOfBoundsException on kv[i + 1].
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			// Each pair is prefixed with '&', so the query begins "?&"; only values are
			// URL-encoded, keys go as written.
			q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.shop.example/phone/" + php + "?" + q).openConnection();
		// The app's own cookie is sent so the server treats this request as the app's session,
		// sharing its cart and login.
		c.setRequestProperty("Cookie", ChebaoApplication.cookieName + "=" + ChebaoApplication.cookieValue);
		// The \A delimiter makes next() return the whole body as one token; an empty body would
		// throw NoSuchElementException instead of returning an empty object.
		return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	private static void add(String productid, int n) throws Exception {
		call("addUpdateShoppingcartItem.php", "productid", productid, "subNums", String.valueOf(n));
	}

	/** Gives the logged-in user coupons in the replacement's store: no request of the shop hands them out. */
	private static void coupons(String... coupons) throws Exception {
		// The server's classes are reached through the system class loader and reflection, then
		// its static db object is changed in place.
		ClassLoader l = ClassLoader.getSystemClassLoader();
		Field f = l.loadClass("shop.ShopServer").getDeclaredField("db");
		f.setAccessible(true);
		// db is read as a Gson object whose "coupons" array is appended to directly.
		Object list = f.get(null).getClass().getMethod("getAsJsonArray", String.class).invoke(f.get(null), "coupons");
		for (String c : coupons) {
			Object coupon = l.loadClass("com.google.gson.JsonParser").getMethod("parseString", String.class).invoke(null,
					c.replace("}", ",userid:'" + ChebaoApplication.user.getUserId() + "',couponStates:'0'}"));
			list.getClass().getMethod("add", l.loadClass("com.google.gson.JsonElement")).invoke(list, coupon);
		}
	}

	/** As Jobs.waitFor, with the looper's clock running: the lists' pull-to-refresh scrolls before it loads. */
	private static void until(Jobs.Condition condition) throws Exception {
		// At most 300 rounds, each moving the main looper's clock 50 ms and sleeping 20 ms of real
		// time for network threads. That is about 15 s of looper time and about 6 s of sleep
		// before the assert fails.
		for (int i = 0; i < 300 && !condition.holds(); i++) {
			idle(50);
			Thread.sleep(20);
		}
		// The condition is checked once more so a condition met on the last round still passes.
		assertTrue("timed out", condition.holds());
	}

	private static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Opens a tab of the menu as a user taps it (MainActivity is singleTask). */
	private void tab(int radio) {
		// Because the main screen is singleTask, the intent started by the tap is delivered back
		// to the same controller as a new intent rather than opening a second activity.
		Jobs.click(main, radio);
		controller.newIntent(shadowOf(main).getNextStartedActivity());
		// 600 ms of looper time lets the fragment's delayed first load start.
		idle(600);
	}

	private static BaseAdapter rows(Activity a, int id) {
		ListAdapter ad = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView().getAdapter();
		// The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter when it adds
		// loading views, so it is unwrapped to reach the app's own BaseAdapter and its count.
		return (BaseAdapter) (ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad);
	}

	private static View row(Activity a, int id, int i) {
		ListView lv = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		// A null convertView builds a fresh row from the adapter's current data on each call, so
		// repeated calls inside until() see updates. The view returned is not the one on screen.
		return rows(a, id).getView(i, null, lv);
	}

	private void cartHolds(int n) throws Exception {
		// The count alone is not enough, because a refresh still running could replace the rows.
		// The wait also requires that no refresh is in progress.
		until(() -> rows(main, R.id.lv_shoppingcar).getCount() == n
				&& !((PullToRefreshListView) main.findViewById(R.id.lv_shoppingcar)).isRefreshing());
	}

	/** Logs the user in on the login screen that the app has just opened. */
	private void login(Activity from) throws Exception {
		// Jobs.next takes the screen the app just started, so this must follow the tap that opened
		// the login screen.
		Activity login = Jobs.next(from);
		type(login, R.id.et_uesrName, phone);
		type(login, R.id.et_password, "123456");
		Jobs.click(login, R.id.btn_login_now);
		// A successful login closes the login screen, which is the only sign waited for here.
		until(() -> login.isFinishing());
	}

	private static void settled() throws Exception {
		// Passes when no dialog was ever shown or the latest one, such as a loading dialog, has
		// closed.
		until(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The user pulls the cart down to reload it. */
	private void pullDown() {
		// The false flag is the pull-down direction, as opposed to UserJobsTest's pullUp, which
		// passes true.
		Jobs.pull(main.findViewById(R.id.lv_shoppingcar), false);
	}

	/** The item screen of the cart's first line, its car check answered. */
	private Activity open() throws Exception {
		// The cart is reloaded first because lines added through call() are not yet known to the
		// app.
		pullDown();
		cartHolds(1);
		row(main, R.id.lv_shoppingcar, 0).performClick();
		Activity item = Jobs.next(main);
		// The item screen runs its car check behind a dialog; waiting for it keeps later asserts
		// from reading the screen mid-check.
		settled();
		return item;
	}

	/** The product (2 of it) as the cart's only line, and its item screen. */
	private Activity itemScreen(String productid) throws Exception {
		// Two of the product, so the item screen starts at quantity 2, which the quantity tests
		// count from.
		add(productid, 2);
		tab(R.id.shoppingcar_radioButton);
		return open();
	}

	private static void choose(int which) {
		// Picks an entry of the latest list dialog and drains the main looper so the click's
		// effects are on screen before the next assert.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Check out from the cart while not logged in: the app asks to log in first. */
	private void loginFromCart() throws Exception {
		tab(R.id.shoppingcar_radioButton);
		// Exactly one line is expected, so callers add one product before calling this.
		cartHolds(1);
		Jobs.click(main, R.id.btn_clearing);
		// Check-out while logged out starts the login screen, which login() fills in.
		login(main);
	}

	/** The check-out screen, logged in, with the addresses loaded. */
	private Activity clearing() throws Exception {
		// Called after login, so this time the tap opens the check-out screen instead of the login
		// screen.
		Jobs.click(main, R.id.btn_clearing);
		Activity clearing = Jobs.next(main);
		settled();
		return clearing;
	}

	/** The check-out's next button; returns the confirmation screen's intent once the quote is in. */
	private static Intent next(Activity clearing) throws Exception {
		// Started intents are cleared first, so the peek below can only see the one the next
		// button starts after the quote returns.
		shadowOf(clearing).clearNextStartedActivities();
		Jobs.click(clearing, R.id.btn_clearing_next);
		until(() -> shadowOf(clearing).peekNextStartedActivity() != null);
		// The intent is peeked rather than taken, so it stays queued and Jobs.next can still open
		// it.
		return shadowOf(clearing).peekNextStartedActivity();
	}

	/** My orders (all), opened from the user center of the menu; the newest one's row. */
	private View order() throws Exception {
		Jobs.click(main, R.id.user_center_radioButton);
		Activity center = Jobs.next(main);
		Jobs.click(center, R.id.orderChatList);
		Activity list = Jobs.next(center);
		// The list loads after opening; waiting for a first row makes row 0 the newest order.
		until(() -> rows(list, R.id.pullToRefreshListView).getCount() > 0);
		return row(list, R.id.pullToRefreshListView, 0);
	}

	private static void address(String provinceid, String cityid, String districtid, String street, String isDefault) throws Exception {
		// An empty addrid asks the server for a new address; isDefault "1" makes it the default.
		call("AddUpdateAddr.php", "addrid", "", "reciepient", "李四", "provinceid", provinceid, "cityid", cityid,
				"districtid", districtid, "street", street, "postcode", "", "mobile", "13900000000", "isDefault", isDefault);
	}

	/** Job 33: an empty cart offers all products; the session's cart lists its lines and the total, and keeps them when a load fails. */
	@Test
	public void cartListsTheSessionsItems() throws Exception {
		tab(R.id.shoppingcar_radioButton);
		cartHolds(0);
		// With no lines, the browse button shows and the check-out bar is hidden.
		assertTrue(main.findViewById(R.id.btn_go_look).isShown());
		assertFalse(main.findViewById(R.id.rl_clearing).isShown());
		Jobs.click(main, R.id.btn_go_look);
		assertEquals(AllproductsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		add("101", 2);
		add("107", 1);
		pullDown();
		cartHolds(2);
		View line = row(main, R.id.lv_shoppingcar, 0);
		// Subtotal is price times quantity: 418 × 2 = 836.00.
		assertEquals(Arrays.asList("美孚1号 全合成机油 0W-40 4L", "￥418", "2", "￥836.00"), Jobs.rowTexts(line));
		// The product image loads on its own after the text, so it is awaited separately.
		until(() -> ((ImageView) line.findViewById(R.id.iv_productImg)).getDrawable() != null);
		assertEquals(Arrays.asList("美孚1号 全合成机油 0W-40 1L", "￥118", "1", "￥118.00"), Jobs.rowTexts(row(main, R.id.lv_shoppingcar, 1)));
		// The total sums the subtotals: 836.00 + 118.00 = 954.00, shown after three leading
		// spaces.
		assertEquals("   ￥954.00", Jobs.text(main, R.id.tv_shopping_car_price_total));
		assertFalse(main.findViewById(R.id.btn_go_look).isShown());
		((ShoppingCarFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(AppConst.SHOPPINGCARTAG)).cookieCb(null, null, null);
		assertEquals("暂无数据", Jobs.toast());
		assertEquals(2, rows(main, R.id.lv_shoppingcar).getCount());
	}

	/** Job 34: minus, plus and a typed number; the cart, opened again after another tab, shows the new subtotal and total. */
	@Test
	public void quantityChangeUpdatesTheCart() throws Exception {
		tab(R.id.shoppingcar_radioButton);
		// Leaving and reopening the cart tab shows that the fragment is not registered a second
		// time.
		tab(R.id.more_radioButton);
		Activity item = itemScreen("101");
		// Exactly one receiver of the quantity-change broadcast belongs to the cart fragment, so
		// each change reloads the cart once.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("action_car_number_change")).stream()
				.filter(r -> r.getClass().getEnclosingClass() == ShoppingCarFragment.class).count());
		Jobs.click(item, R.id.btn_plus);
		Jobs.click(item, R.id.btn_plus);
		Jobs.click(item, R.id.btn_minus);
		// Starting from 2: plus, plus, minus gives 3.
		assertEquals("3", Jobs.text(item, R.id.et_shopping_number));
		type(item, R.id.et_shopping_number, "5");
		Jobs.click(item, R.id.btn_ok);
		until(() -> item.isFinishing());
		assertEquals("修改成功", Jobs.toast());
		until(() -> Jobs.rowTexts(row(main, R.id.lv_shoppingcar, 0)).contains("5"));
		// The typed 5 gives 418 × 5 = 2090.00, and the total equals it because this is the only
		// line.
		assertEquals("￥2090.00", Jobs.rowTexts(row(main, R.id.lv_shoppingcar, 0)).get(3));
		assertEquals("   ￥2090.00", Jobs.text(main, R.id.tv_shopping_car_price_total));
	}

	/** Job 34's harmless mistakes: minus stops at 1; 0 or not a number is refused and the cart keeps its line. */
	@Test
	public void quantityMustBeAPositiveNumber() throws Exception {
		Activity item = itemScreen("101");
		type(item, R.id.et_shopping_number, "1");
		// Minus at 1 leaves the field at 1.
		Jobs.click(item, R.id.btn_minus);
		assertEquals("1", Jobs.text(item, R.id.et_shopping_number));
		// Each of the three buttons rejects a field that is not a number with the same toast.
		for (int button : new int[] {R.id.btn_plus, R.id.btn_minus, R.id.btn_ok}) {
			type(item, R.id.et_shopping_number, "abc");
			Jobs.click(item, button);
			assertEquals("请输入正确的数量", Jobs.toast());
		}
		type(item, R.id.et_shopping_number, "0");
		Jobs.click(item, R.id.btn_ok);
		// Zero is only refused after a dialog, so the toast is read once that dialog closes.
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("请输入正确的数量", Jobs.toast());
		assertFalse(item.isFinishing());
		// The server still holds the 2 added by itemScreen, so the refused zero never reached it.
		assertEquals("2", call("GetMyShoppingCart.php").getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("subNums"));
	}

	/** Job 35: delete asks first; cancel keeps the line, confirm removes it. */
	@Test
	public void removeAnItemAfterConfirmation() throws Exception {
		Activity item = itemScreen("101");
		// A second line is added on the server while the item screen is open, so after the delete
		// the cart reloads with this one line left.
		add("107", 1);
		Jobs.click(item, R.id.btn_delete);
		// The negative button only closes the question; the screen stays open and the line stays.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(item.isFinishing());
		Jobs.click(item, R.id.btn_delete);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认删除商品??", shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> item.isFinishing());
		assertEquals("删除成功", Jobs.toast());
		until(() -> Jobs.rowTexts(row(main, R.id.lv_shoppingcar, 0)).contains("美孚1号 全合成机油 0W-40 1L"));
		assertEquals(1, rows(main, R.id.lv_shoppingcar).getCount());
		// Only product 107 at 118 × 1 remains, so the total becomes 118.00.
		assertEquals("   ￥118.00", Jobs.text(main, R.id.tv_shopping_car_price_total));
	}

	/** Job 36: the default car fits or not (a failed check says so); without one, a car chosen through EditCarActivity is checked, its products open and the cart line takes it. */
	@Test
	public void itemSaysWhetherItFitsTheCar() throws Exception {
		// Stores CAR_1 as the saved garage so the item screen checks product 101 against it.
		main.getSharedPreferences("chebaowang", 0).edit().putString("GarageData", CAR_1).commit();
		Activity fits = itemScreen("101");
		((ModifyShoppingCarActivity) fits).getIssuitFinish(null, null, null);
		assertEquals("网络错误，请稍后重试", Jobs.toast());
		assertTrue(fits.findViewById(R.id.tv_car_info).isShown());
		// The car text is the garage fields joined with no spaces: brand, model, output, year,
		// oldNew.
		assertEquals("大众朗逸1.6L2012新款", Jobs.text(fits, R.id.tv_car_info));
		assertFalse(fits.findViewById(R.id.ll_no_fix_car).isShown());
		assertFalse(fits.findViewById(R.id.btn_select_car).isShown());

		// Product 101 is removed on the server and 103 added, so open() finds one line for a
		// product this car does not fit.
		call("DeleteShoppingcartItem.php", "productid", "101");
		add("103", 2);
		Activity not = open();
		assertFalse(not.findViewById(R.id.ll_fix_car).isShown());
		assertEquals("不适合车型：大众朗逸1.6L2012新款", Jobs.text(not, R.id.tv_not_fix));

		// With the garage cleared there is no car to check, so the screen offers the select-car
		// button.
		main.getSharedPreferences("chebaowang", 0).edit().clear().commit();
		Activity chosen = open();
		assertTrue(chosen.findViewById(R.id.btn_select_car).isShown());
		Jobs.click(chosen, R.id.btn_select_car);
		Intent edit = shadowOf(chosen).getNextStartedActivityForResult().intent;
		assertEquals(EditCarActivity.class.getName(), edit.getComponent().getClassName());
		// The garage is filled again before the result arrives, matching a car saved on the edit
		// screen.
		main.getSharedPreferences("chebaowang", 0).edit().putString("GarageData", CAR_1).commit();
		// The result's type string and carid are what the screen checks next; the not-fit text
		// shows that string as given, with spaces.
		shadowOf(chosen).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("type", "大众 朗逸 1.6L 2012 新款").putExtra("carid", "1"));
		settled();
		assertEquals("不适合车型：大众 朗逸 1.6L 2012 新款", Jobs.text(chosen, R.id.tv_not_fix));
		// Every dialog the check opened is closed by now.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
		assertTrue(chosen.findViewById(R.id.tv_not_fix).isShown());
		Jobs.click(chosen, R.id.btn_tospeacialproduct);
		// The special-products button passes the chosen carid on.
		assertEquals("1", shadowOf(chosen).getNextStartedActivity().getStringExtra("carid"));
		Jobs.click(chosen, R.id.btn_ok);
		until(() -> chosen.isFinishing());
		// The server stores the chosen car on the cart line with the year moved to the front.
		assertEquals("2012年大众 朗逸 1.6L 新款", call("GetMyShoppingCart.php").getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("carBrand"));
	}

	/** Job 37: after logging in, the default address quotes; then a picked address, self-pickup on a chosen day, a remark. */
	@Test
	public void checkOutQuotesTheOrder() throws Exception {
		add("101", 2);
		loginFromCart();
		// The ids 1/101/1003 appear as the province, city and district names in the address text
		// below.
		address("1", "101", "1003", "建国路1号", "1");
		address("2", "201", "2001", "天河路2号", "0");
		Activity clearing = clearing();
		assertEquals("北京市北京市朝阳区建国路1号", Jobs.text(clearing, R.id.btn_clearing_address_add));
		Intent quote = next(clearing);
		// Goods are 418 × 2 = 836.00; the quoted total 846.00 is 836.00 plus the 10.00 freight,
		// with 160.00 listed as the discount.
		assertEquals(Arrays.asList("0", "10.00", "160.00", "846.00"), Arrays.asList(quote.getStringExtra("paymentType"),
				quote.getStringExtra("freight"), quote.getStringExtra("favourAmount"), quote.getStringExtra("totalAmount")));

		Jobs.click(clearing, R.id.btn_clearing_address_add);
		Intent pick = shadowOf(clearing).getNextStartedActivityForResult().intent;
		// The picker is started from the captured intent because Robolectric does not open started
		// screens by itself.
		Activity addresses = Jobs.start(pick).get();
		assertTrue(addresses instanceof ManagementAddressActivity);
		until(() -> rows(addresses, R.id.pullToRefreshListView) != null && rows(addresses, R.id.pullToRefreshListView).getCount() == 2);
		row(addresses, R.id.pullToRefreshListView, 1).performClick();
		Jobs.click(addresses, R.id.leftButton);
		// The picker's result is passed back by hand as the activity result.
		shadowOf(clearing).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		assertEquals("广东省广州市天河区天河路2号", Jobs.text(clearing, R.id.btn_clearing_address_add));

		Jobs.click(clearing, R.id.btn_clearing_pay);
		// Entry 2 of the payment list is self-pickup, which the next assert checks by its label.
		choose(2);
		assertEquals("上门自提", Jobs.text(clearing, R.id.btn_clearing_pay));
		Jobs.click(clearing, R.id.btn_clearing_time_limit);
		// The label of entry 3 is read before choosing it, since the day list is built when the
		// dialog opens.
		CharSequence day = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[3];
		choose(3);
		assertEquals(day, Jobs.text(clearing, R.id.btn_clearing_time_limit));
		type(clearing, R.id.et_clearing_remark, "开发票");
		next(clearing);
		Activity commit = Jobs.next(clearing);
		assertEquals("开发票", commit.getIntent().getStringExtra("receiptInfo"));
		List<String> shown = Arrays.asList(R.id.tv_commit_address, R.id.tv_commit_payment, R.id.tv_goods_amount, R.id.tv_freight,
				R.id.tv_favourAmount, R.id.tv_totalAmount).stream().map(id -> Jobs.text(commit, id)).collect(Collectors.toList());
		assertEquals(Arrays.asList("李四 13900000000\n广东省广州市天河区天河路2号", "支付方式:上门自提", "商品金额:   ￥836.00", "运费:￥0.00",
				"优惠:￥160.00", "应付总额:￥836.00"), shown);
		ListView lines = (ListView) commit.findViewById(R.id.lv_commit_order);
		assertEquals(Arrays.asList("美孚1号 全合成机油 0W-40 4L", "￥418", "2", "￥836.00"), Jobs.rowTexts(lines.getAdapter().getView(0, null, lines)));
	}

	/** Job 37's harmless mistake: no address; the pickup day shows for self-pickup only. */
	@Test
	public void checkOutNeedsAnAddress() throws Exception {
		add("101", 1);
		loginFromCart();
		Activity clearing = clearing();
		// The pickup-day button is hidden until self-pickup is chosen.
		assertFalse(clearing.findViewById(R.id.btn_clearing_time_limit).isShown());
		Jobs.click(clearing, R.id.btn_clearing_pay);
		choose(2);
		assertTrue(clearing.findViewById(R.id.btn_clearing_time_limit).isShown());
		Jobs.click(clearing, R.id.btn_clearing_pay);
		// Entry 1 switches back from self-pickup and hides the pickup-time text again.
		choose(1);
		assertFalse(clearing.findViewById(R.id.tv_take_goods_time).isShown());
		Jobs.click(clearing, R.id.btn_clearing_next);
		assertEquals("请选择收货地址", Jobs.toast());
		// Without an address, next only toasts and starts no screen.
		assertNull(shadowOf(clearing).getNextStartedActivity());
	}

	/** Job 38: the coupons the order may take are picked, the order placed, and it shows in my orders. */
	@Test
	public void commitOrderWithCoupons() throws Exception {
		add("101", 2);
		loginFromCart();
		address("1", "101", "1003", "建国路1号", "1");
		coupons("{couponid:'901',couponCode:'J12A',couponPrice:'50',totalAmount:'300'}",
				"{couponid:'902',couponCode:'J12B',couponPrice:'100',totalAmount:'1000'}",
				"{couponid:'903',couponCode:'J12C',couponPrice:'10',totalAmount:'0'}");
		Activity clearing = clearing();
		Jobs.click(clearing, R.id.btn_clearing_pay);
		// Entry 1 of the payment list is the one whose order later shows as paid on delivery and
		// unpaid.
		choose(1);
		next(clearing);
		Activity commit = Jobs.next(clearing);

		Jobs.click(commit, R.id.btn_coupons);
		Intent select = shadowOf(commit).getNextStartedActivityForResult().intent;
		Activity coupons = Jobs.start(select).get();
		until(() -> rows(coupons, R.id.pullToRefreshListView).getCount() == 2);
		// Row 1 is the coupon with the 0 threshold.
		assertTrue(Jobs.rowTexts(row(coupons, R.id.pullToRefreshListView, 1)).contains("券号:J12C"));
		row(coupons, R.id.pullToRefreshListView, 0).performClick();
		row(coupons, R.id.pullToRefreshListView, 1).performClick();
		Jobs.click(coupons, R.id.leftButton);
		shadowOf(commit).receiveResult(select, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		// Both picked codes are shown, joined with a comma, in list order.
		assertEquals("优惠券:J12A,J12C", Jobs.text(commit, R.id.btn_coupons));

		Jobs.click(commit, R.id.btn_commit);
		until(() -> commit.isFinishing());
		assertEquals("下单成功", Jobs.toast());
		List<String> order = Jobs.rowTexts(order());
		// containsAll is used so the row's other texts, such as its order number, don't matter;
		// the row's texts are printed if it fails.
		assertTrue(order.toString(), order.containsAll(Arrays.asList("￥791.00", "共2件", "货到付款 未付款")));
	}

	/** Job 39: the UnionPay stand-in gets ylPurchase's number and pays nothing; paid through the list, the order shows paid. */
	@Test
	public void payOnlineOrderWithUnionPay() throws Exception {
		add("101", 2);
		loginFromCart();
		address("1", "101", "1003", "建国路1号", "1");
		Activity clearing = clearing();
		next(clearing);
		Activity commit = Jobs.next(clearing);
		shadowOf(commit).clearNextStartedActivities();
		Jobs.click(commit, R.id.btn_commit);
		// The commit starts the payment plugin only after the server answers, so the wait polls
		// for the started-for-result intent.
		until(() -> { System.gc(); return shadowOf(commit).peekNextStartedActivityForResult() != null; });
		Intent plugin = shadowOf(commit).getNextStartedActivityForResult().intent;
		assertEquals(UPPayAssistEx.PLUGIN_ACTION, plugin.getAction());
		JSONObject placed = call("GetMyOrders.php", "payType", "0").getJSONObject("data").getJSONArray("list").getJSONObject(0);
		// The plugin's tn extra must equal the running number of the order the server just placed.
		assertEquals(placed.getString("running_num"), plugin.getStringExtra("tn"));

		// payResult() before paid() makes the plugin report a failure, so the order stays unpaid.
		shadowOf(commit).receiveResult(plugin, Activity.RESULT_OK, UPPayAssistEx.payResult());
		assertEquals("支付失败！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		View row = order();
		assertTrue(Jobs.rowTexts(row).contains("在线支付 未付款"));

		// The row's context is the order list screen, which started the second payment.
		Activity list = (Activity) row.getContext();
		shadowOf(list).clearNextStartedActivities();
		row.findViewById(R.id.btn_pay).performClick();
		System.gc();
		until(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
		Intent pay = shadowOf(list).getNextStartedActivityForResult().intent;
		// After paid(), the next payResult() reports success.
		UPPayAssistEx.paid();
		shadowOf(list).receiveResult(pay, Activity.RESULT_OK, UPPayAssistEx.payResult());
		assertEquals("支付成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		until(() -> Jobs.rowTexts(row(list, R.id.pullToRefreshListView, 0)).contains("在线支付 已付款"));
		// The server marks the order paid.
		assertEquals("1", call("GetMyOrders.php", "payType", "4").getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("ispay"));
	}
}
