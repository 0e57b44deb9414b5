/*
 * Walks the user-centre screens under Robolectric: order lists by pay type with paging and row
 * actions, order evaluation, coupons, and the address list and editor. Each test registers a fresh
 * user through the login test's helpers, which keep the session cookie in sid. call(sid, …) then
 * uses that cookie to create addresses and orders on the server before the app opens the screens.
 * The list helpers unwrap the pull-to-refresh adapter and build rows fresh, and holds() waits
 * until a list has its count and has stopped refreshing. Results are checked both on screen and by
 * reading the server back.
 */
package com.dranerel.chebaowang.business.user;

import static com.dranerel.chebaowang.business.login.LoginJobsTest.PASSWORD;
import static com.dranerel.chebaowang.business.login.LoginJobsTest.call;
import static com.dranerel.chebaowang.business.login.LoginJobsTest.tap;
import static com.dranerel.chebaowang.business.login.LoginJobsTest.texts;
import static com.dranerel.chebaowang.business.login.LoginJobsTest.type;
import static com.dranerel.chebaowang.business.login.LoginJobsTest.user;
import static com.dranerel.chebaowang.business.login.LoginJobsTest.userCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dranerel.chebaowang.ChebaoApplication;
import com.dranerel.chebaowang.Jobs;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.Servers;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unionpay.UPPayAssistEx;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 45-49 of issue 13: orders, evaluation, coupons, addresses. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

	private final String[] sid = new String[1];
	/**
	 * The registered phone number, used to log in and as the address mobile.
	 */
	private String name;

	@Before
	public void freshUser() throws Exception {
		// The servers are started before each test, so every test talks to them fresh.
		Servers.start();
		ChebaoApplication.user.setLogin(false);
		name = user(sid);
	}

	private String address(String street, String isDefault) throws Exception {
		// An empty addrid creates a new address. The returned addrid is what order() needs.
		return call(sid, "AddUpdateAddr", "addrid", "", "reciepient", "王五", "provinceid", "1", "cityid", "101", "districtid", "1001",
				"street", street, "postcode", "100010", "mobile", name, "phone", "暂无", "isDefault", isDefault).getJSONObject("data").getString("addrid");
	}

	private String order(String addrid, String paymentType, String... productids) throws Exception {
		for (String p : productids) {
			// Adds one of each product to the session's cart, so CommitOrder turns the whole cart
			// into one order.
			call(sid, "addUpdateShoppingcartItem", "productid", p, "subNums", "1");
		}
		return call(sid, "CommitOrder", "addrid", addrid, "paymentType", paymentType).getJSONObject("data").getString("orderid");
	}

	private JSONObject order(String orderid) throws Exception {
		return call(sid, "GetOrderDetail", "orderid", orderid).getJSONObject("data");
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Taps the button and opens the screen it starts, with its delayed first load begun. */
	private static Activity open(Activity from, int id) throws Exception {
		Jobs.click(from, id);
		Activity a = Jobs.next(from);
		// 600 ms of looper time lets the screen's delayed first load begin.
		idle(600);
		return a;
	}

	private static PullToRefreshListView ptr(Activity a) {
		return (PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView);
	}

	private static BaseAdapter rows(Activity a) {
		ListAdapter ad = ptr(a).getRefreshableView().getAdapter();
		// Pull-to-refresh wraps the adapter when it adds loading views, so it is unwrapped to
		// reach the app's own BaseAdapter.
		return (BaseAdapter) (ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad);
	}

	private static View row(Activity a, int i) {
		// A null convertView builds a fresh row from the current data, not the view on screen.
		return rows(a).getView(i, null, ptr(a).getRefreshableView());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static void holds(Activity a, int n) throws Exception {
		// Checks that the adapter exists before counting, since a list may not have one until its
		// first load; it also waits for any refresh to finish.
		Jobs.waitFor(() -> rows(a) != null && rows(a).getCount() == n && !ptr(a).isRefreshing());
	}

	/** The user pulls the list up for the next page. */
	private static void pullUp(Activity a) {
		Jobs.pull(ptr(a), true);
	}

	/** Job 45: all, to pay and to receive orders, 10 a page, newest first; a pull-down starts again from the first page. */
	@Test
	public void orderListsByPayTypePageByPage() throws Exception {
		String addrid = address("长安街1号", "1");
		// Eleven orders of payment type "0" fill the to-pay list over two pages (10 + 1). The
		// single type "6" order after them is the newest and the only one in to-receive.
		for (int i = 0; i < 11; i++) {
			order(addrid, "0", "105");
		}
		order(addrid, "6", "105");
		Activity centre = userCentre(name, PASSWORD);

		Activity all = open(centre, R.id.orderChatList);
		assertEquals("订单查询", Jobs.text(all, R.id.title));
		holds(all, 10);
		// While more pages may follow, both pull directions are on.
		assertEquals(PullToRefreshBase.Mode.BOTH, ptr(all).getMode());
		assertEquals("货到付款 未付款", text(row(all, 0), R.id.tv_paymentType));
		pullUp(all);
		holds(all, 12);
		// After the last page loads (12 rows), only pull-down stays on.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ptr(all).getMode());
		Jobs.pull(ptr(all), false);
		// A pull-down reloads from page one, back to 10 rows.
		holds(all, 10);

		Activity toPay = open(centre, R.id.orderpayList);
		assertEquals("待付款订单", Jobs.text(toPay, R.id.title));
		holds(toPay, 10);
		pullUp(toPay);
		holds(toPay, 11);
		// Row 10, the only row on page two, is the oldest online order and shows as unpaid.
		assertEquals("在线支付 未付款", text(row(toPay, 10), R.id.tv_paymentType));

		Activity toReceive = open(centre, R.id.orderGetList);
		assertEquals("待收货订单", Jobs.text(toReceive, R.id.title));
		holds(toReceive, 1);
		View cod = row(toReceive, 0);
		assertEquals("货到付款 未付款", text(cod, R.id.tv_paymentType));
		// A cash-on-delivery order still waiting to be received offers only cancel.
		assertTrue(!shown(cod, R.id.btn_pay) && shown(cod, R.id.btn_cancel) && !shown(cod, R.id.btn_evaluate) && !shown(cod, R.id.tv_express));
	}

	/** Job 45's row actions: cancel and pay change the server's order and the list refreshes; a paid order offers evaluation. */
	@Test
	public void orderRowActions() throws Exception {
		String addrid = address("长安街1号", "1");
		String first = order(addrid, "0", "105"), second = order(addrid, "0", "113");
		Activity centre = userCentre(name, PASSWORD);
		Activity toPay = open(centre, R.id.orderpayList);
		holds(toPay, 2);
		View newest = row(toPay, 0);
		// Newest first, so row 0 is the second order placed.
		assertEquals("订单号:" + order(second).getString("orderCode"), text(newest, R.id.tv_orderCode));
		assertTrue(shown(newest, R.id.btn_pay) && shown(newest, R.id.btn_cancel) && !shown(newest, R.id.btn_evaluate));

		// Row 1 is the older order, first.
		row(toPay, 1).findViewById(R.id.btn_cancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.waitFor(() -> "订单已取消".equals(Jobs.toast()));
		// The server records the cancelled order with ordertype "3".
		assertEquals("3", order(first).getString("ordertype"));
		// The refresh after a cancel runs on the looper clock, so it is advanced before waiting.
		idle(600);
		holds(toPay, 1);

		while (shadowOf(toPay).getNextStartedActivityForResult() != null) {
			// drops the screens started so far: plain starts are listed too
		}
		row(toPay, 0).findViewById(R.id.btn_pay).performClick();
		ShadowActivity.IntentForResult plugin = Jobs.waitFor(() -> shadowOf(toPay).getNextStartedActivityForResult());
		assertEquals(UPPayAssistEx.PLUGIN_ACTION, plugin.intent.getAction());
		// The plugin's tn extra is the running number of the order being paid.
		assertEquals(order(second).getString("running_num"), plugin.intent.getStringExtra("tn"));
		// paid() makes the next payResult() report success.
		UPPayAssistEx.paid();
		shadowOf(toPay).receiveResult(plugin.intent, Activity.RESULT_OK, UPPayAssistEx.payResult());
		Jobs.waitFor(() -> "支付成功".equals(Jobs.toast()));
		assertEquals("1", order(second).getString("ispay"));
		// Once paid, the order leaves the to-pay list.
		holds(toPay, 0);

		Activity all = open(centre, R.id.orderChatList);
		holds(all, 2);
		View paid = row(all, 0);
		// A paid order offers evaluation only.
		assertTrue(shown(paid, R.id.btn_evaluate) && !shown(paid, R.id.btn_pay) && !shown(paid, R.id.btn_cancel));
		assertEquals("在线支付 已付款", text(paid, R.id.tv_paymentType));
		View cancelled = row(all, 1);
		assertEquals("在线支付 已取消", text(cancelled, R.id.tv_paymentType));
		assertTrue(!shown(cancelled, R.id.btn_pay) && !shown(cancelled, R.id.btn_cancel) && !shown(cancelled, R.id.btn_evaluate));
		paid.findViewById(R.id.btn_evaluate).performClick();
		Intent evaluate = shadowOf(all).getNextStartedActivity();
		assertEquals(EvaluateOrderActivity.class.getName(), evaluate.getComponent().getClassName());
		// The evaluation screen gets the paid order's id.
		assertEquals(second, evaluate.getStringExtra("orderid"));
	}

	/** Job 46: rate each product and write a text; the server records the comments and the order counts as commented. */
	@Test
	public void evaluateOrder() throws Exception {
		String orderid = order(address("长安街1号", "1"), "0", "105", "113");
		// Marks the order paid on the server first, because evaluation is only offered for paid
		// orders.
		call(sid, "ispaySuccess", "orderCode", order(orderid).getString("orderCode"), "paymentType", "0", "ispay", "1");
		Activity centre = userCentre(name, PASSWORD);
		Activity all = open(centre, R.id.orderChatList);
		holds(all, 1);
		row(all, 0).findViewById(R.id.btn_evaluate).performClick();
		Activity evaluate = Jobs.next(all);
		idle(600);
		// One row per product of the order, here 105 and 113.
		holds(evaluate, 2);
		View a = row(evaluate, 0), b = row(evaluate, 1);
		assertEquals("美孚速霸1000 矿物机油 10W-40 4L", text(a, R.id.tv_productName));
		((RadioGroup) a.findViewById(R.id.rg_commentType)).check(R.id.rb_general);
		((TextView) a.findViewById(R.id.et_commentContent)).setText("一般 " + name);
		((RadioGroup) b.findViewById(R.id.rg_commentType)).check(R.id.rb_bad);
		((TextView) b.findViewById(R.id.et_commentContent)).setText("差 " + name);
		// Both rows are filled in and submitted in one tap; the assert checks the text tap()
		// returns.
		assertEquals("评价成功", tap(evaluate, R.id.commit));
		assertTrue(evaluate.isFinishing());
		// The order counts as fully commented once every product has a comment.
		assertEquals("1", order(orderid).getString("isAllComment"));
		JSONObject c = call(sid, "GetProductComments", "productid", "113").getJSONObject("data").getJSONArray("list").getJSONObject(0);
		assertEquals("差 " + name, c.getString("commentContent"));
		// Product 113's row chose the bad radio button, and the server stores that as commentType
		// "3".
		assertEquals("3", c.getString("commentType"));
	}

	/** Job 47: the account's coupon count opens my coupons, 10 a page. */
	@Test
	public void couponsPageByPage() throws Exception {
		// A fixed account from the server's seed data, which already has coupons and a shipped
		// order.
		Activity centre = userCentre("13700137000", "137137");
		assertEquals("优惠券/卡:11", Jobs.text(centre, R.id.userCarNum));
		Activity coupons = open(centre, R.id.userCarNum);
		holds(coupons, 10);
		assertEquals("券号:CBQ300001", text(row(coupons, 0), R.id.tv_couponCode));
		// The select box is hidden when coupons are opened from the account rather than from
		// checkout.
		assertTrue(!shown(row(coupons, 0), R.id.cb_select));
		pullUp(coupons);
		holds(coupons, 12);
		// After the second page only pull-down stays on, as in the order lists.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ptr(coupons).getMode());
	}

	/** Job 45: a shipped order shows its express company and number. */
	@Test
	public void shippedOrderShowsExpressNumber() throws Exception {
		Activity centre = userCentre("13700137000", "137137");
		Activity toReceive = open(centre, R.id.orderGetList);
		holds(toReceive, 1);
		assertTrue(shown(row(toReceive, 0), R.id.tv_express));
		// The express company and tracking number are joined into one text.
		assertEquals("中通快递 运单号:ZT3000654321", text(row(toReceive, 0), R.id.tv_express));
	}

	/** Job 48: the list, the default first; set another default; from checkout, the chosen address returns to checkout. */
	@Test
	public void addressesDefaultAndChoiceForCheckout() throws Exception {
		address("长安街1号", "1");
		address("长安街2号", "0");
		Activity centre = userCentre(name, PASSWORD);
		Activity list = open(centre, R.id.address);
		holds(list, 2);
		// The default address is listed first, and its text joins province, city, district and
		// street.
		assertEquals("北京市北京市东城区长安街1号", text(row(list, 0), R.id.tv_address));
		assertTrue(shown(row(list, 0), R.id.tv_default) && !shown(row(list, 0), R.id.btn_set_default));
		// Opened from the user centre, rows show no select button.
		assertTrue(!shown(row(list, 1), R.id.tv_default) && !shown(row(list, 1), R.id.rb_select));
		row(list, 1).findViewById(R.id.btn_set_default).performClick();
		Jobs.waitFor(() -> "设置成功".equals(Jobs.toast()));
		// Setting a default moves the default mark from row 0 to row 1.
		assertTrue(shown(row(list, 1), R.id.tv_default) && !shown(row(list, 0), R.id.tv_default));
		// The server now lists the new default first.
		assertEquals("长安街2号", call(sid, "GetMyAddr").getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("street"));

		// The cart item is added under the app's own cookie rather than sid, so the shop launched
		// below finds it in its cart.
		call(new String[] { ChebaoApplication.cookieName + "=" + ChebaoApplication.cookieValue }, "addUpdateShoppingcartItem", "productid", "105", "subNums", "1");
		ActivityController<Activity> shop = Jobs.launch();
		Activity main = shop.get();
		Jobs.click(main, R.id.shoppingcar_radioButton);
		// The main screen is singleTask, so the tab's intent goes back to the same controller.
		shop.newIntent(shadowOf(main).getNextStartedActivity());
		idle(600);
		Jobs.waitFor(() -> main.findViewById(R.id.btn_clearing).isShown());
		Activity clearing = open(main, R.id.btn_clearing);
		// Check-out fills in the default address, which is now the second street.
		Jobs.waitFor(() -> Jobs.text(clearing, R.id.btn_clearing_address_add).endsWith("长安街2号"));
		Activity select = open(clearing, R.id.btn_clearing_address_add);
		holds(select, 2);
		// Opened from check-out, rows offer selection instead of editing.
		assertTrue(shown(row(select, 0), R.id.rb_select) && !shown(row(select, 0), R.id.btn_edit));
		row(select, 1).performClick();
		Jobs.click(select, R.id.leftButton);
		assertTrue(select.isFinishing());
		// The picker's result is handed back by hand, carrying the chosen first address.
		shadowOf(clearing).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("北京市北京市东城区长安街1号", Jobs.text(clearing, R.id.btn_clearing_address_add));
	}

	private static void choose(Activity a, int button, int which) {
		Jobs.click(a, button);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		// Drains the looper so the choice is applied before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The edit screen, its areas loaded. */
	private static Activity edit(Activity list, View button) throws Exception {
		button.performClick();
		Activity edit = Jobs.next(list);
		// Waits for the edit screen's loading dialog to close before fields are filled in.
		Jobs.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return edit;
	}

	/** Job 49: add an address with areas from GetAreaList, then edit it and make it the default; both are listed. */
	@Test
	public void addAndEditAddress() throws Exception {
		Activity centre = userCentre(name, PASSWORD);
		Activity list = open(centre, R.id.address);
		holds(list, 0);
		Activity edit = edit(list, list.findViewById(R.id.add));
		type(edit, R.id.et_name, "赵六");
		choose(edit, R.id.province, 0);
		choose(edit, R.id.city, 0);
		// Choosing a new province clears the city, so the district list below has nothing to
		// offer.
		choose(edit, R.id.province, 1);
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		Jobs.click(edit, R.id.distinc);
		// The district tap opens no new dialog, so the latest alert is still the province list.
		assertSame("a new province offers no districts of the old city", shown, ShadowAlertDialog.getLatestAlertDialog());
		choose(edit, R.id.city, 1);
		choose(edit, R.id.distinc, 0);
		// The first province's second city's first district.
		assertEquals("广东省深圳市南山区", Jobs.text(edit, R.id.province) + Jobs.text(edit, R.id.city) + Jobs.text(edit, R.id.distinc));
		type(edit, R.id.et_address, "科技园1号");
		type(edit, R.id.et_code, "518057");
		type(edit, R.id.et_phone, name);
		assertEquals("保存成功", tap(edit, R.id.btn_ok));
		assertTrue(edit.isFinishing());
		// The list reloads when it gets the edit screen's result; no result data is passed.
		shadowOf(list).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
		idle(600);
		holds(list, 1);
		assertEquals("广东省深圳市南山区科技园1号", text(row(list, 0), R.id.tv_address));
		assertTrue(!shown(row(list, 0), R.id.tv_default));

		edit = edit(list, row(list, 0).findViewById(R.id.btn_edit));
		// The edit screen opens filled with every saved field.
		assertTrue(texts(edit).containsAll(Arrays.asList("赵六", "广东省", "深圳市", "南山区", "科技园1号", "518057", name)));
		type(edit, R.id.et_address, "科技园2号");
		// The edit screen saves with btn_save, not the btn_ok used when adding.
		assertEquals("保存成功", tap(edit, R.id.btn_save));
		shadowOf(list).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
		idle(600);
		Jobs.waitFor(() -> text(row(list, 0), R.id.tv_address).equals("广东省深圳市南山区科技园2号"));
		// After this save the address shows the default mark.
		assertTrue(shown(row(list, 0), R.id.tv_default));
	}

	/** Job 49's mistakes: an empty name, a mobile that isn't one, a postcode that isn't 6 digits. */
	@Test
	public void addressMistakesToast() throws Exception {
		Activity centre = userCentre(name, PASSWORD);
		Activity list = open(centre, R.id.address);
		Activity edit = edit(list, list.findViewById(R.id.add));
		type(edit, R.id.et_address, "科技园1号");
		type(edit, R.id.et_phone, name);
		// The name is checked before the other fields.
		assertEquals("收货人名称不能为空", tap(edit, R.id.btn_ok));
		type(edit, R.id.et_name, "赵六");
		type(edit, R.id.et_code, "51805");
		// A five-digit postcode is rejected.
		assertEquals("邮编号码格式错误", tap(edit, R.id.btn_ok));
		type(edit, R.id.et_code, "518057");
		type(edit, R.id.et_phone, "1380013800");
		// A ten-digit number fails the mobile check.
		assertEquals("手机号码格式错误", tap(edit, R.id.btn_ok));
		// No mistake closes the screen.
		assertTrue(!edit.isFinishing());
	}
}
