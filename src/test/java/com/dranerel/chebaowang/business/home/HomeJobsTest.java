/*
 * Drives the home tab and the screens it opens against the shop server replacement. Each test
 * starts with a logged-out user and no garage choice. Tests that need a car write the garage into
 * shared preferences, then launch the shop and follow the recorded intents. await moves the looper
 * clock forward because screens post their loads with delays. Cart contents are read back from the
 * server replacement's sessions map by reflection. The statics in ChebaoApplication and
 * GarageAdapter are shared, so @Before resets them, and tests that set isMaintenance put it back.
 */
package com.dranerel.chebaowang.business.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AbstractAjaxCallback;
import com.dranerel.chebaowang.ChebaoApplication;
import com.dranerel.chebaowang.Jobs;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.Servers;
import com.dranerel.chebaowang.business.MainActivity;
import com.dranerel.chebaowang.business.login.LoginActivity;
import com.dranerel.chebaowang.business.more.AllproductsActivity;
import com.dranerel.chebaowang.business.myCar.MaintenanceProductActivity;
import com.dranerel.chebaowang.business.myCar.MyCarFragment;
import com.dranerel.chebaowang.business.myCar.ProductSpecialActivity;
import com.dranerel.chebaowang.business.user.adpter.GarageAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loveplusplus.demo.image.ImagePagerActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs of the home tab, search and the product screens (issue 9). */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/**
	 * A garage entry in JSON whose three placeholders are filled by car() in order: brand name,
	 * model name and carid. Every other field is fixed, so each car has the same output, year and
	 * the mileage of 5000 that the tests assert.
	 */
	private static final String CAR = "{\"brandName\":\"%s\",\"brandid\":\"1\",\"modelName\":\"%s\",\"modelid\":\"11\",\"output\":\"1.6L\","
			+ "\"year\":\"2012\",\"carImageUrl\":\"http://www.carparts.example/img/c1.png\",\"carid\":\"%s\",\"oldNewTag\":\"1\",\"oldNew\":\"新款\",\"mileage\":\"5000\"}";

	/**
	 * Holds the controller of the latest launch, which tests use to deliver tab intents and to
	 * pause and resume the main screen.
	 */
	private ActivityController<Activity> controller;

	@Before
	public void loggedOutNoGarageChoice() {
		// These statics are cleared so that a login or a chosen car left over from an earlier test
		// cannot steer the screens.
		ChebaoApplication.user.setLogin(false);
		GarageAdapter.carid = GarageAdapter.brandname = GarageAdapter.modelname = null;
	}

	/** Saves the cars as MyCarFragment.saveCar does, the default one as the garage list sets it. */
	private static void garage(int index, String... cars) {
		// index is the position of the default car in the JSON array; for example, garage(1, A, B)
		// makes B the default. commit writes before returning, so the next resume reads the new
		// garage.
		RuntimeEnvironment.getApplication().getSharedPreferences("chebaowang", 0).edit()
				.putString("GarageData", "[" + String.join(",", cars) + "]").putInt("defaultCarIndex", index).commit();
	}

	private static String car(String brand, String model, String carid) {
		return String.format(CAR, brand, model, carid);
	}

	/** The shop's start, once its banner has come. */
	private Activity home() throws Exception {
		controller = Jobs.launch();
		final Activity main = controller.get();
		// Until the real banner is filled, banner() returns a fresh pager with no children, so
		// this waits for page views and not just for the adapter.
		await(() -> banner(main).getChildCount() > 0 ? main : null);
		return main;
	}

	private static ViewPager banner(Activity a) {
		ViewPager p = (ViewPager) a.findViewById(R.id.pager);
		// The fallback has no children and no adapter, so callers that only count children see 0
		// instead of failing on null.
		return p != null && p.getAdapter().getCount() > 0 ? p : new ViewPager(a);
	}

	/** Waits with the clock moving: screens start their loads after a delay. */
	private static <T> T await(Callable<T> value) throws Exception {
		// Each try moves the main looper's clock forward 100 ms before reading the value, so
		// handlers posted with a delay become due; a plain idle would only run handlers that are
		// already due.
		return Jobs.waitFor((Callable<T>) () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return value.call();
		});
	}

	/** Taps the banner pages until one opens a screen of the given class, and opens it. */
	private static Activity ad(Activity main, Class<?> cls, String extra) throws Exception {
		ViewPager pager = banner(main);
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			// The pager keeps neighbouring pages as child views, so every child is clicked.
			// Intents that don't match are consumed by getNextStartedActivity and dropped.
			pager.setCurrentItem(page, false);
			for (int i = 0; i < pager.getChildCount(); i++) {
				pager.getChildAt(i).findViewById(R.id.image).performClick();
				Intent intent = shadowOf(main).getNextStartedActivity();
				// The extras are matched by their Bundle's toString, for example "101" for the
				// product ad or "subtypeid=21" for the products ad.
				if (intent != null && intent.getComponent().getClassName().equals(cls.getName()) && intent.getExtras().toString().contains(extra)) {
					return Jobs.start(intent).get();
				}
			}
		}
		throw new AssertionError("no ad opens " + cls);
	}

	private static Activity product(Activity main) throws Exception {
		final Activity detail = ad(main, ProductDetailActivity.class, "101");
		// The product name is filled once the detail reply arrives, so empty text means the reply
		// has not come yet.
		await(() -> Jobs.text(detail, R.id.tv_productName).isEmpty() ? null : detail);
		return detail;
	}

	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static List<View> rowViews(ListView l) {
		List<View> rows = new ArrayList<View>();
		// Header and footer views are skipped, so index 0 of the result is the first data row.
		// getView with a null convertView builds a new, detached row, which is why callers use
		// rowTexts on it.
		for (int i = l.getHeaderViewsCount(); i < l.getAdapter().getCount() - l.getFooterViewsCount(); i++) {
			rows.add(l.getAdapter().getView(i, null, l));
		}
		return rows;
	}

	/** The rows a list shows, each by the texts of its views. */
	private static List<List<String>> rows(ListView l) {
		List<List<String>> rows = new ArrayList<List<String>>();
		for (View row : rowViews(l)) {
			rows.add(Jobs.rowTexts(row));
		}
		return rows;
	}

	private static List<List<String>> rows(final Activity a, final int id, final int n) throws Exception {
		// The wait is for exactly n rows, and the rows are then read again; a list that passes n
		// without stopping there waits until the timeout.
		return await(() -> rows(list(a, id)).size() == n ? rows(list(a, id)) : null);
	}

	private static double price(List<String> row) {
		// The price is the row's third text. rowTexts drops empty or hidden texts, so a missing
		// text before it would shift this index.
		return Double.parseDouble(row.get(2));
	}

	private static Activity search(Activity from, String key) throws Exception {
		Jobs.click(from, R.id.rightButton);
		Activity search = Jobs.next(from);
		((EditText) search.findViewById(R.id.searchEditText)).setText(key);
		Jobs.click(search, R.id.searchButton);
		return Jobs.next(search);
	}

	/** The session of this shop visit in the replacement, with its cart. */
	private static String session() throws Exception {
		// The class is loaded through the system loader that Servers started it from, so this
		// reads the running server's static map and not a second copy inside the sandbox.
		Field sessions = ClassLoader.getSystemClassLoader().loadClass("shop.ShopServer").getDeclaredField("sessions");
		sessions.setAccessible(true);
		// The session is keyed by the app's cookie value, and its toString includes the cart JSON
		// that tests search for.
		return ((Map<?, ?>) sessions.get(null)).get(ChebaoApplication.cookieValue).toString();
	}

	/** Job 1: the ads of GetFrontpageAds scroll; a product ad opens the product, a products ad its search. */
	@Test
	public void bannerAdsScrollAndOpen() throws Exception {
		Activity main = home();
		ViewPager pager = banner(main);
		assertEquals(3, pager.getAdapter().getCount());
		int page = pager.getCurrentItem();
		// Five seconds of clock time move the banner on by one page; the modulo covers the wrap
		// from the last page back to the first, for example from page 2 to page 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals((page + 1) % 3, pager.getCurrentItem());

		assertEquals("美孚1号 全合成机油 0W-40 4L", Jobs.text(product(main), R.id.tv_productName));
		// "subtypeid=21" in the extras picks the products ad rather than the product ad.
		Activity results = ad(main, SearchResultActivity.class, "subtypeid=21");
		assertEquals("刹车片专场", Jobs.text(results, R.id.search_result_title));
		// Every one of the three result rows must name the searched type in its first text.
		for (List<String> row : rows(results, R.id.lv_search_result, 3)) {
			assertTrue(row.toString(), row.get(0).contains("刹车片"));
		}
	}

	/** Job 2: the default car of the garage on the home tab, its picture loaded aside; without one the "no car" panel. The ads come again, in place of the old. */
	@Test
	public void homeShowsDefaultCarOrNoCar() throws Exception {
		final Activity main = home();
		// With no garage saved, the no-car panel shows, the car panel is hidden, and the products
		// button carries the all-products label.
		assertTrue(main.findViewById(R.id.lin_no_car).isShown());
		assertFalse(main.findViewById(R.id.lin_my_car).isShown());
		assertEquals(main.getString(R.string.allproduct), Jobs.text(main, R.id.allproduct));

		final FragmentManager fm = ((MainActivity) main).getSupportFragmentManager();
		// The banner fragment is kept so the test can later see that a new instance has replaced
		// it.
		final Fragment ads = fm.findFragmentByTag("HomeBanner");
		garage(1, car("丰田", "卡罗拉", "7"), car("大众", "朗逸", "1"));
		// The garage is written after launch, so pausing and resuming is what makes the home tab
		// read it again.
		controller.pause().resume();
		assertFalse(main.findViewById(R.id.lin_no_car).isShown());
		// Index 1 picks the second car; its brand, model, output and year are joined with two
		// spaces each.
		assertEquals("大众  朗逸  1.6L  2012", Jobs.text(main, R.id.tv_car_info));
		final ImageView photo = (ImageView) main.findViewById(R.id.iv_car_photo);
		// The car picture loads asynchronously, and the wait ends once the image view holds a
		// bitmap drawable.
		await(() -> photo.getDrawable() == null ? null : ((BitmapDrawable) photo.getDrawable()).getBitmap());
		assertEquals(main.getString(R.string.product_special), Jobs.text(main, R.id.allproduct));
		// A different fragment under the same tag means the ads were fetched again, and the
		// frame's single child shows the new one took the old one's place.
		await(() -> fm.findFragmentByTag("HomeBanner") != ads ? main : null);
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.banner_Frame)).getChildCount());
	}

	/** A tab opened as the home's ads come: the home goes first and the ads are left. */
	@Test
	public void tabOpenedAsAdsCome() throws Exception {
		Servers.start();
		// Every thread of android-query's network pool, whose size is read from NETWORK_POOL, is
		// filled with a task that blocks on the latch, so the home's ad request queues behind
		// them.
		CountDownLatch hold = new CountDownLatch(1); // the ads wait in android-query's queue
		for (int i = 0; i < (Integer) ReflectionHelpers.getStaticField(AbstractAjaxCallback.class, "NETWORK_POOL"); i++) {
			AbstractAjaxCallback.execute(() -> { try { hold.await(); } catch (InterruptedException e) { } });
		}
		Activity main;
		try {
			// MainActivity is started directly rather than through launch, so nothing waits for
			// the banner before the tab tap.
			controller = Jobs.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
			Jobs.click(main = controller.get(), R.id.more_radioButton);
		} finally {
			// The latch is released in finally so the pool threads are freed even if the start or
			// the click throws; otherwise they would stay blocked for the rest of the run.
			hold.countDown();
		}
		// The loop keeps sleeping while the main looper has nothing queued, ending once the ads'
		// reply has been posted or after 400 × 25 ms.
		for (int i = 0; i < 400 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(25); // until the ads' answer waits in the main looper
		}
		// The tab intent is delivered while the ads' reply is still queued, so the reply is
		// handled after the home tab has gone; the asserts check that it adds no banner fragment.
		controller.newIntent(shadowOf(main).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.findViewById(R.id.ll_dailysale).isShown());
		assertNull(((MainActivity) main).getSupportFragmentManager().findFragmentByTag("HomeBanner"));
	}

	/** Job 3: choosing or changing the car opens the "mycar" tab to select a car. */
	@Test
	public void chooseOrChangeCarOpensMyCar() throws Exception {
		Activity main = home();
		// isMaintenance is set to true first, so the assert below proves that the no-car tap
		// clears it.
		ChebaoApplication.isMaintenance = true;
		Jobs.click(main, R.id.lin_no_car);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("mycar", intent.getStringExtra("tag"));
		assertFalse(ChebaoApplication.isMaintenance);
		controller.newIntent(intent);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((MainActivity) main).getSupportFragmentManager().findFragmentByTag("mycar") instanceof MyCarFragment);

		// The second half relaunches with a saved car, so the car panel and its change button are
		// what show.
		garage(0, car("大众", "朗逸", "1"));
		main = home();
		Jobs.click(main, R.id.btn_change_car);
		assertEquals("mycar", shadowOf(main).getNextStartedActivity().getStringExtra("tag"));
	}

	/** Job 4: the products button opens the products for the saved car, else all products. */
	@Test
	public void productsForMyCarOrAll() throws Exception {
		Activity main = home();
		Jobs.click(main, R.id.allproduct);
		// With no garage, the products button opens all products.
		assertTrue(Jobs.next(main) instanceof AllproductsActivity);

		garage(0, car("大众", "朗逸", "1"));
		main = home();
		Jobs.click(main, R.id.allproduct);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductSpecialActivity.class.getName(), intent.getComponent().getClassName());
		// With a saved car, the intent carries that car's carid and model name.
		assertEquals("1", intent.getStringExtra("carid"));
		assertEquals("朗逸", intent.getStringExtra("modelName"));
	}

	/** Job 5: maintenance for the saved car; without a car (or one without carid) the "mycar" tab in maintenance mode. */
	@Test
	public void maintenanceForMyCarOrMyCarTab() throws Exception {
		garage(0, car("大众", "朗逸", "1"));
		Activity main = home();
		Jobs.click(main, R.id.maintenance);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MaintenanceProductActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("carid"));
		assertEquals("5000", intent.getStringExtra("mileage"));

		// A car with an empty carid counts as no car: the tap opens the mycar tab and sets
		// maintenance mode, which is reset afterwards so later tests start from false.
		garage(0, car("大众", "朗逸", ""));
		main = home();
		Jobs.click(main, R.id.maintenance);
		intent = shadowOf(main).getNextStartedActivity();
		assertEquals("mycar", intent.getStringExtra("tag"));
		assertTrue(ChebaoApplication.isMaintenance);
		ChebaoApplication.isMaintenance = false;
	}

	/** Job 6: the title-bar search button, hot keywords, a typed key or a hot keyword opens the results. */
	@Test
	public void searchByKeyOrHotKeyword() throws Exception {
		Activity main = home();
		assertTrue(main.findViewById(R.id.rightButton).isShown());
		Jobs.click(main, R.id.rightButton);
		final Activity search = Jobs.next(main);
		assertTrue(search instanceof SearchActivity);
		final int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6};
		// The hot keyword buttons are filled after a delayed load; the test waits for the sixth
		// one to show, then all six must have text.
		await(() -> search.findViewById(R.id.button6).isShown() ? search : null);
		for (int id : buttons) {
			assertFalse(Jobs.text(search, id).isEmpty());
		}
		Jobs.click(search, R.id.button1);
		Activity results = Jobs.next(search);
		// A hot keyword search shows that keyword as the results title.
		assertEquals(Jobs.text(search, R.id.button1), Jobs.text(results, R.id.search_result_title));

		((EditText) search.findViewById(R.id.searchEditText)).setText("火花塞");
		Jobs.click(search, R.id.searchButton);
		results = Jobs.next(search);
		assertEquals("火花塞", Jobs.text(results, R.id.search_result_title));
		// rows waits for exactly the two rows the server has for this key.
		assertEquals(2, rows(results, R.id.lv_search_result, 2).size());
	}

	/** A blank key toasts input_key and opens nothing. */
	@Test
	public void blankKeyIsRefused() throws Exception {
		Activity main = home();
		Jobs.click(main, R.id.rightButton);
		Activity search = Jobs.next(main);
		Jobs.click(search, R.id.searchButton);
		assertEquals(search.getString(R.string.input_key), Jobs.toast());
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	/** Job 7: results by price up and down, by product type, back to default, and the next page. */
	@Test
	public void resultsSortFilterAndPage() throws Exception {
		Activity main = home();
		final Activity results = search(main, "机油");
		// The first page holds 10 rows, and a pull from the end appends the next page, making 20.
		assertEquals(10, rows(results, R.id.lv_search_result, 10).size());
		Jobs.pull(results.findViewById(R.id.lv_search_result), true);
		assertEquals(20, rows(results, R.id.lv_search_result, 20).size());

		Jobs.click(results, R.id.result_price_button);
		// Sorting reloads from the first page, so there are 10 rows again. Ascending order puts
		// the cheapest, 35, first; a second tap reverses it and puts 458 first.
		List<List<String>> rows = rows(results, R.id.lv_search_result, 10);
		assertEquals(35.0, price(rows.get(0)), 0);
		assertTrue(price(rows.get(0)) <= price(rows.get(9)));
		Jobs.click(results, R.id.result_price_button);
		assertEquals(458.0, price(rows(results, R.id.lv_search_result, 10).get(0)), 0);

		Jobs.click(results, R.id.result_default_button);
		// In the default order, the first row's second text ends with the product code.
		assertTrue(rows(results, R.id.lv_search_result, 10).get(0).get(1).endsWith("MB1-0W40-4L"));

		// The type dialog needs the cached product types, so the test waits for them before
		// opening the second search.
		await(() -> ChebaoApplication.mProductTypeModels); // the first results screen fetches the types
		results.finish();
		Activity again = search(main, "博世");
		// This call is made only to wait until the five results are in.
		rows(again, R.id.lv_search_result, 5);
		Jobs.click(again, R.id.result_classify_button);
		// The dialog lists the type names. Picking item 1 puts that type's name on the button and
		// filters the results down to one row.
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("保养件", types.getListView().getAdapter().getItem(0));
		shadowOf(types).clickOnItem(1);
		assertEquals("制动系统", Jobs.text(again, R.id.result_classify_button));
		assertEquals("博世前刹车片 大众朗逸/速腾", rows(again, R.id.lv_search_result, 1).get(0).get(0));
	}

	/** Job 8: the product with its prices, credit, images, freight and the default car it fits. */
	@Test
	public void productView() throws Exception {
		garage(0, car("大众", "朗逸", "1"));
		final Activity detail = product(home());
		// The shop price is shown with the currency sign in front. The market price is shown bare,
		// with the strike-through flag set on its paint.
		assertEquals("￥418", Jobs.text(detail, R.id.tv_shopPrice));
		TextView market = (TextView) detail.findViewById(R.id.tv_marketPrice);
		assertEquals("498", market.getText().toString());
		assertTrue((market.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("赠送积分：418", Jobs.text(detail, R.id.tv_credit));
		assertEquals(3, banner(detail).getAdapter().getCount());
		// The fit line shows only after a separate delayed check against the default car.
		await(() -> detail.findViewById(R.id.tv_apply).isShown() ? detail : null);
		assertEquals("适用于：大众 朗逸", Jobs.text(detail, R.id.tv_apply));
		assertEquals("建议每5000公里更换", Jobs.text(detail, R.id.tv_notice));
		Jobs.click(detail, R.id.btn_freight);
		// The freight button shows a dialog whose message lists the freight for online payment and
		// for cash on delivery.
		String freight = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(freight, freight.contains("至 北京市 运费 在线支付 10元 货到付款 15元"));
	}

	/** The fit is checked for the default car of the garage: red with no notice when it doesn't fit. */
	@Test
	public void productNotFittingDefaultCarIsRed() throws Exception {
		// Default index 1 picks the second car, which the product doesn't fit, even though the
		// first car, as productView shows, fits.
		garage(1, car("大众", "朗逸", "1"), car("本田", "雅阁", "10"));
		final Activity detail = product(home());
		await(() -> detail.findViewById(R.id.tv_apply).isShown() ? detail : null);
		assertEquals("不适用于：本田 雅阁", Jobs.text(detail, R.id.tv_apply));
		assertEquals(detail.getResources().getColor(R.color.text_red), ((TextView) detail.findViewById(R.id.tv_apply)).getCurrentTextColor());
		assertEquals(detail.getString(R.string.not_notice), Jobs.text(detail, R.id.tv_notice));
	}

	/** Jobs 9 and 12: the description and specification tabs, and the detail button, show the product's HTML. */
	@Test
	public void descriptionSpecsAndDetailHtml() throws Exception {
		Activity detail = product(home());
		// Tapping the product name opens the description screen.
		Jobs.click(detail, R.id.tv_productName);
		final Activity desc = Jobs.next(detail);
		final WebView web = (WebView) desc.findViewById(R.id.wv_intro);
		// await returns the first HTML the web view loaded, which is the description. The specs
		// radio then loads a table, and the description radio loads the heading again.
		assertTrue(await(() -> shadowOf(web).getLastLoadDataWithBaseURL()).data.contains("<h3>美孚1号 全合成机油 0W-40 4L</h3>"));
		Jobs.click(desc, R.id.rb_standard);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<td>MB1-0W40-4L</td>"));
		Jobs.click(desc, R.id.rb_desc);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>"));

		// The detail button opens a separate screen whose web view starts with the product
		// heading.
		Jobs.click(detail, R.id.btn_detail);
		Activity html = Jobs.next(detail);
		assertTrue(shadowOf((WebView) html.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data.startsWith("<h3>美孚1号"));
	}

	/** Job 10: a product image opens the full-screen pager at that image. */
	@Test
	public void imageOpensFullScreenPager() throws Exception {
		Activity detail = product(home());
		ViewPager pager = banner(detail);
		pager.getChildAt(0).findViewById(R.id.image).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		// The intent carries all three image URLs and the index of the pager's current page, and
		// the full-screen pager opens at that same index.
		assertEquals(3, intent.getStringArrayExtra("images").length);
		assertEquals(pager.getCurrentItem(), intent.getIntExtra("image_index", -1));
		Activity images = Jobs.start(intent).get();
		assertTrue(images instanceof ImagePagerActivity);
		// The full-screen pager is the first child of the content view.
		assertEquals(pager.getCurrentItem(), ((ViewPager) ((ViewGroup) images.findViewById(android.R.id.content)).getChildAt(0)).getCurrentItem());
	}

	/** Job 11: the product's comments with their stars and texts. */
	@Test
	public void productComments() throws Exception {
		Activity detail = product(home());
		Jobs.click(detail, R.id.tv_commentNums);
		final Activity comments = Jobs.next(detail);
		final ListView l = list(comments, R.id.lv_product_comments);
		// The row is found by its comment text, so the test does not depend on the rows' order.
		View row = await(() -> {
			for (View r : rowViews(l)) {
				if (Jobs.rowTexts(r).contains("正品，换油后发动机安静多了")) {
					return r;
				}
			}
			return null;
		});
		assertTrue(Jobs.rowTexts(row).containsAll(Arrays.asList("138****8000", "金卡会员", "2013-05-10 12:30:00")));
		// The first and the fifth star are both drawn from rate_yes.
		for (int star : new int[] {R.id.iv_star1, R.id.iv_star5}) {
			assertEquals(R.drawable.rate_yes, shadowOf(((ImageView) row.findViewById(star)).getDrawable()).getCreatedFromResId());
		}
	}

	/** Job 13: add to the shopping car with a quantity set by minus, plus or typing. */
	@Test
	public void addToShoppingCar() throws Exception {
		Activity detail = product(home());
		Jobs.click(detail, R.id.btn_plus);
		Jobs.click(detail, R.id.btn_plus);
		Jobs.click(detail, R.id.btn_minus);
		// The quantity starts at 1, so plus, plus and minus give 3 and then 2.
		assertEquals("2", Jobs.text(detail, R.id.et_shopping_number));
		Jobs.click(detail, R.id.btn_add_shopping_car);
		await(() -> "已加入购物车".equals(Jobs.toast()) ? detail : null);
		// The session's cart now holds product 101 with quantity 2, and the app broadcasts a
		// cart-count change.
		assertTrue(session().contains("{\"productid\":\"101\",\"subNums\":\"2\""));
		assertEquals("action_car_number_change", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

		((EditText) detail.findViewById(R.id.et_shopping_number)).setText("5");
		// Adding the same product again with quantity 5 brings its own toast, and the session then
		// holds quantity 5 for product 101.
		Jobs.click(detail, R.id.btn_add_shopping_car);
		await(() -> "修改成功".equals(Jobs.toast()) ? detail : null);
		assertTrue(session().contains("{\"productid\":\"101\",\"subNums\":\"5\""));
	}

	/** A quantity of 0 or not a number toasts input_right_number; minus stops at 1. */
	@Test
	public void wrongQuantityIsRefused() throws Exception {
		final Activity detail = product(home());
		EditText number = (EditText) detail.findViewById(R.id.et_shopping_number);
		Jobs.click(detail, R.id.btn_minus);
		// Minus does not go below 1.
		assertEquals("1", number.getText().toString());
		number.setText("");
		// With an empty field, plus toasts instead of counting.
		Jobs.click(detail, R.id.btn_plus);
		assertEquals(detail.getString(R.string.input_right_number), Jobs.toast());
		for (String wrong : new String[] {"0", ""}) {
			number.setText(wrong);
			// The toast is reset so that await sees the toast from this click and not from the one
			// before.
			ShadowToast.reset();
			Jobs.click(detail, R.id.btn_add_shopping_car);
			assertEquals(detail.getString(R.string.input_right_number), await(() -> Jobs.toast()));
		}
		// The session's cart is still empty after the refused adds.
		assertTrue(session().contains("\"cart\":[]"));
	}

	/** Job 14: buy now logs in first (registering a new user), then adds and opens the shopping-car tab, already shown. */
	@Test
	public void buyNowLogsInThenOpensShoppingCar() throws Exception {
		Activity main = home();
		Activity detail = product(main);
		// The shopping-car tab is opened before buying, so it is already showing when the buy
		// intent comes in.
		Jobs.click(main, R.id.shoppingcar_radioButton);
		controller.newIntent(shadowOf(main).getNextStartedActivity());
		Jobs.click(detail, R.id.btn_buy);
		final Activity login = Jobs.next(detail);
		assertTrue(login instanceof LoginActivity);
		Jobs.click(login, R.id.btn_register_fast);
		final Activity register = Jobs.next(login);
		// The user name is 138 followed by eight zero-padded digits taken from the clock, so each
		// run registers a new user.
		String phone = "138" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
		((EditText) register.findViewById(R.id.et_uesrName)).setText(phone);
		((EditText) register.findViewById(R.id.et_password)).setText("secret9");
		Jobs.click(register, R.id.btn_register);
		// The register screen finishes itself on success. The login screen is then filled in and
		// must finish without starting another screen.
		await(() -> register.isFinishing() ? register : null);
		((EditText) login.findViewById(R.id.et_uesrName)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText("secret9");
		Jobs.click(login, R.id.btn_login_now);
		await(() -> login.isFinishing() ? login : null);
		assertNull(shadowOf(login).getNextStartedActivity());

		// Now that the user is logged in, buy adds one of the product and asks for the shoppingcar
		// tab.
		Jobs.click(detail, R.id.btn_buy);
		Intent intent = await(() -> shadowOf(detail).getNextStartedActivity());
		assertEquals("shoppingcar", intent.getStringExtra("tag"));
		assertTrue(session().contains("{\"productid\":\"101\",\"subNums\":\"1\""));
		controller.newIntent(intent);
		// Once the tab intent is delivered, the cart list shows the product as its only row.
		assertEquals("美孚1号 全合成机油 0W-40 4L", rows(main, R.id.lv_shoppingcar, 1).get(0).get(0));
	}

	/** Job 15: the store button opens the map of service points; the list returns the chosen one or dials. */
	@Test
	public void storesOnMapAndList() throws Exception {
		Activity main = home();
		Jobs.click(main, R.id.store);
		Activity map = Jobs.next(main);
		// The map's first overlay holds the service points, three of them.
		com.baidu.mapapi.map.ItemizedOverlay<?> points = (com.baidu.mapapi.map.ItemizedOverlay<?>)
				((com.baidu.mapapi.map.MapView) map.findViewById(R.id.bmapView)).getOverlays().get(0);
		assertEquals(3, points.getAllItem().size());
		Jobs.click(map, R.id.btn_address_list);
		// The address list is started for a result, and the test starts it from the recorded
		// intent.
		Intent intent = shadowOf(map).getNextStartedActivityForResult().intent;
		Activity list = Jobs.start(intent).get();
		List<View> rows = rowViews((ListView) list.findViewById(R.id.list_address));
		assertEquals(points.getItem(1).getTitle(), Jobs.rowTexts(rows.get(1)).get(0));
		rows.get(1).findViewById(R.id.server_phone).performClick();
		// Tapping a row's phone dials that point's number; the third row's phone view is not
		// visible.
		assertEquals("tel:020-00000021", shadowOf(list).getNextStartedActivity().getDataString());
		assertFalse(rows.get(2).findViewById(R.id.server_phone).getVisibility() == View.VISIBLE);
		// Tapping an address finishes the list with that row's position in "pos", and the result
		// is then handed back to the map.
		rows.get(1).findViewById(R.id.server_address).performClick();
		assertTrue(list.isFinishing());
		assertEquals(1, shadowOf(list).getResultIntent().getIntExtra("pos", -1));
		shadowOf(map).receiveResult(intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
	}
}
