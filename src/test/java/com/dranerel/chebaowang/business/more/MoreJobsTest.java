/*
 * Robolectric tests for the screens behind the "more" tab: specials, all products, brands,
 * knowledge articles, buy-for-me, and the maintenance and help entries. Each test launches the
 * main activity through more(), taps an entry and follows the started activities. Lists are read
 * from their PullToRefreshListView and polled with Jobs.waitFor until the expected rows or texts
 * appear. Test data is added to the server replacement's in-memory store through reflection on
 * shop.ShopServer's static db. withRows adds rows and takes them out again in a finally block,
 * because the store outlives each test. Saved cars are written straight into the "chebaowang"
 * preferences in the shape the garage uses.
 */
package com.dranerel.chebaowang.business.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dranerel.chebaowang.ChebaoApplication;
import com.dranerel.chebaowang.Jobs;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.Servers;
import com.dranerel.chebaowang.business.home.ProductDetailActivity;
import com.dranerel.chebaowang.business.myCar.MaintenanceProductActivity;
import com.dranerel.chebaowang.business.myCar.MyCarFragment;
import com.dranerel.chebaowang.business.myCar.ProductSpecialActivity;
import com.dranerel.chebaowang.framework.network.HuaweiAPIClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

	/**
	 * Set by more() and read by tab(), so tab can only be used after more() in the same test.
	 */
	private static ActivityController<Activity> controller;

	/** Launches the shop and taps the "more" tab. */
	private static Activity more() throws Exception {
		controller = Jobs.launch();
		return tab(R.id.more_radioButton);
	}

	/** Taps a button that opens a tab of MainActivity (singleTask). */
	private static Activity tab(int button) {
		// MainActivity is singleTask, so a tab button's intent is handed back to the same activity
		// through newIntent instead of starting a new one. The looper is then idled so the tab
		// switch runs.
		Activity main = controller.get();
		Jobs.click(main, button);
		controller.newIntent(shadowOf(main).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static ListView lv(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Row i of a list (headers counted), as the list shows it. */
	private static View row(ListView list, int i) {
		// Children exist only after populateItems, and getChildAt counts from the first visible
		// row, so position i is shifted by getFirstVisiblePosition.
		shadowOf(list).populateItems();
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	private static ListView list(final Activity a, final int id, final int rows) throws Exception {
		return Jobs.waitFor(new Callable<ListView>() {
			public ListView call() {
				ListView l = lv(a, id);
				// Counts only data rows, with headers and footers subtracted. Returning null keeps
				// waitFor polling until at least rows are there.
				return l.getAdapter() != null && l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() >= rows ? l : null;
			}
		});
	}

	/** Waits until the texts of the list's rows contain (or no longer contain) the text. */
	private static List<String> shows(final Activity a, final int id, final String text, final boolean yes) throws Exception {
		return Jobs.waitFor(new Callable<List<String>>() {
			public List<String> call() {
				ListView l = lv(a, id);
				shadowOf(l).populateItems();
				List<String> t = Jobs.texts(l);
				// contains matches whole row texts, not substrings. yes=false waits for the text
				// to disappear, for example after a filter reloads the list.
				return t.contains(text) == yes ? t : null;
			}
		});
	}

	/** Lets the screen's delayed first load run. */
	private static void later() {
		// Advances the main looper by one second of virtual time, enough for a posted first load
		// to start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void choose(int which) {
		// Acts on the most recently shown alert dialog, so each choose must follow the click that
		// opened its dialog.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(which);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Today's specials, opened from the "more" tab and loaded. */
	private static Activity specials() throws Exception {
		Activity main = more();
		Jobs.click(main, R.id.ll_dailysale);
		Activity sale = Jobs.next(main);
		later();
		// Two rows are needed because the tests below open row 1 and row 2.
		list(sale, R.id.lv_knowledge, 2);
		return sale;
	}

	/** Job 16: today's specials, from the "more" tab; a row opens its detail. */
	@Test
	public void todaysSpecialsListAndOpen() throws Exception {
		Activity sale = specials();
		ListView l = lv(sale, R.id.lv_knowledge);
		// Row positions count the list header, so row 1 is the first special.
		List<String> t = Jobs.texts(row(l, 1));
		assertTrue(t.toString(), t.contains("朗逸/速腾") && t.contains("8.5折") && t.contains("2013-05-01 至 2099-12-31"));
		row(l, 2).performClick();
		Activity detail = Jobs.next(sale);
		assertTrue(detail instanceof DailysaleDetailActivity);
		assertEquals("丰田 卡罗拉", Jobs.text(detail, R.id.centerButton));
	}

	/** Adds rows to (or takes them from) a table of the server replacement's store. */
	private static void rows(String name, boolean add, List<String> rows) throws Exception {
		// The replacement runs in the system class loader, outside the Robolectric sandbox. Gson
		// is therefore loaded from there, so that the parsed elements are the same classes the
		// store's JsonArray holds.
		ClassLoader l = ClassLoader.getSystemClassLoader();
		Object list = table(name);
		for (String row : rows) {
			// parseString turns each row string into a JsonElement. Removal with
			// remove(JsonElement) takes out the first equal element, so a row added by add can be
			// removed by passing the same text.
			Object o = l.loadClass("com.google.gson.JsonParser").getMethod("parseString", String.class).invoke(null, row);
			list.getClass().getMethod(add ? "add" : "remove", l.loadClass("com.google.gson.JsonElement")).invoke(list, o);
		}
	}

	/** Job 17: a special's header and products, pulled down and up; another model, displacement, year or special reloads them. */
	@Test
	public void specialProductsFollowChoices() throws Exception {
		// One car (carid 99, model 12) and eleven special products fitted to it, enough to need a
		// second page when pulled up.
		List<String> car = Arrays.asList("{carid:'99',modelid:'12',outputName:'1.4T',year:'2099',isnew:'1'}"), products = new ArrayList<String>();
		for (int i = 1; i <= 11; i++) {
			products.add("{productid:'99" + i + "',productName:'特价件" + i + "',marketPrice:'10',shopPrice:'8',stockNums:'1',flags:'special',cars:[99]}");
		}
		withRows("cars", car, "products", products, () -> specialProducts());
	}

	/** Runs the job with rows added to two tables of the replacement's store, and takes them away after. */
	private static void withRows(String a, List<String> as, String b, List<String> bs, Callable<?> job) throws Exception {
		// Both tables are filled before the job runs. The rows are removed in finally even if an
		// assertion fails, so later tests see the store unchanged.
		rows(a, true, as);
		rows(b, true, bs);
		try {
			job.call();
		} finally {
			rows(a, false, as);
			rows(b, false, bs);
		}
	}

	private static Activity specialProducts() throws Exception {
		Activity sale = specials();
		row(lv(sale, R.id.lv_knowledge), 1).performClick();
		Activity d = Jobs.next(sale);
		int lv = R.id.lv_dailysale_detail;
		// Waits for the first load of the special's products; the header texts below come from the
		// same list.
		List<String> t = shows(d, lv, "美孚速霸1000 矿物机油 10W-40 4L", true);
		assertTrue(t.toString(), t.containsAll(Arrays.asList("8.5折", d.getString(R.string.dailysale_apply) + "大众  朗逸/速腾",
				"朗逸", "1.6L", "2012", "￥108.80", "￥158")));
		// The adapter count less the two extra rows around the data.
		assertEquals(4, list(d, lv, 4).getAdapter().getCount() - 2);
		final PullToRefreshListView ptr = (PullToRefreshListView) d.findViewById(lv);
		// A pull from the start, followed by a wait until the refresh indicator stops.
		Jobs.pull(ptr, false);
		Jobs.waitFor((Jobs.Condition) () -> !ptr.isRefreshing());
		Jobs.click(d, R.id.btn_dailysale_year);
		// Another year must reload the list, so the product shown before disappears.
		choose(1);
		shows(d, lv, "美孚速霸1000 矿物机油 10W-40 4L", false);
		Jobs.click(d, R.id.btn_dailysale_model);
		choose(1);
		t = shows(d, lv, "布雷博前刹车盘 大众速腾", true);
		assertTrue(t.toString(), t.containsAll(Arrays.asList("速腾", "1.4T", "2012")));
		Jobs.click(d, R.id.btn_dailysale_year);
		choose(1);
		shows(d, lv, "特价件10", true);
		// A pull from the end loads the next page, which grows the list from 4 to 7 data rows.
		Jobs.pull(ptr, true);
		assertEquals(7, list(d, lv, 7).getAdapter().getCount() - 2);
		// The last page has the first test product and the eleventh, and the refresh must have
		// ended.
		assertTrue(shows(d, lv, "特价件11", true).contains("特价件1") && !ptr.isRefreshing());
		Jobs.click(d, R.id.btn_dailysale_displacement);
		choose(1);
		assertTrue(shows(d, lv, "2013", true).contains("1.6L"));
		assertEquals(4, lv(d, lv).getAdapter().getCount() - 2);
		Jobs.click(d, R.id.centerButton);
		choose(1);
		t = shows(d, lv, "9折", true);
		assertEquals("丰田  卡罗拉", Jobs.text(d, R.id.centerButton));
		assertTrue(t.toString(), t.contains("布雷博前刹车片 丰田卡罗拉"));
		// Each row holds more than one product cell; ll_product1 is the first. Only the started
		// intent is checked, so the product screen is never opened.
		row(lv(d, lv), 2).findViewById(R.id.ll_product1).performClick();
		Intent product = shadowOf(d).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("105", product.getStringExtra("productid"));
		Jobs.click(d, R.id.centerButton);
		// Choosing the first special again must bring back its rows and drop the other model's.
		choose(0);
		t = shows(d, lv, "8.5折", true);
		assertTrue(t.toString(), t.contains("朗逸") && !t.contains("速腾"));
		return d;
	}

	/** A special's model without cars: its displacements come empty and the loading ends. */
	@Test
	public void specialModelWithoutCarsEndsLoading() throws Exception {
		// Model 13 is added with no car, and special 9 lists models 11 and 13. Picking the second
		// model then asks for displacements that come back empty.
		List<String> model = Arrays.asList("{modelid:'13',brandid:'1',modelName:'高尔夫'}"),
				special = Arrays.asList("{specialid:'9',brandid:'1',models:['11','13'],discount:'8',startDate:'2013-01-01',endDate:'2013-01-02'}");
		withRows("models", model, "specials", special, () -> {
			String[] one = {"9"};
			// Started directly with the special's id as the only entry of each array extra.
			Activity d = Jobs.start(new Intent(RuntimeEnvironment.getApplication(), DailysaleDetailActivity.class)
					.putExtra("specialids", one).putExtra("brandNames", one).putExtra("modelNames", one)).get();
			shows(d, R.id.lv_dailysale_detail, "8折", true);
			Jobs.click(d, R.id.btn_dailysale_model);
			choose(1);
			// Taken right after the choice, so it is the loading dialog that this choice opened,
			// and it must close even though nothing was found.
			final Dialog loading = ShadowDialog.getLatestDialog();
			Jobs.waitFor((Jobs.Condition) () -> !loading.isShowing());
			return d;
		});
	}

	/** All products by category, opened from the "more" tab without a saved car. */
	private static Activity allProducts() throws Exception {
		Activity main = more();
		Jobs.click(main, R.id.ll_allproducts);
		Activity all = Jobs.next(main);
		assertTrue(all instanceof AllproductsActivity);
		later();
		// Six rows cover the category and subtype rows the test reads.
		list(all, R.id.lv_allproducts, 6);
		return all;
	}

	/** Job 18: product types with their subtypes in pairs; the centre button jumps to a type; a subtype opens. */
	@Test
	public void allProductsByCategory() throws Exception {
		// Adds a subtype under type 2 with one product, so that type gets an extra cell.
		List<String> sub = Arrays.asList("{id:'23',typeid:'2',name:'刹车油',notice:''}"),
				product = Arrays.asList("{productid:'990',subtypeid:'23',productName:'刹车油 DOT4',marketPrice:'10',shopPrice:'8',stockNums:'1',flags:'',cars:[1]}");
		withRows("subtypes", sub, "products", product, () -> allProductsByCategory(allProducts()));
	}

	private static Activity allProductsByCategory(Activity all) throws Exception {
		List<String> t = shows(all, R.id.lv_allproducts, "车身附件", true);
		assertTrue(t.toString(), t.containsAll(Arrays.asList("保养件", "机油(22)", "机油滤清器(2)", "制动系统", "刹车片(3)",
				"刹车盘(1)", "轮胎(2)", "雨刮片(1)")));
		assertEquals("保养件", Jobs.text(all, R.id.centerButton));
		Jobs.click(all, R.id.centerButton);
		// Jumping to the second type selects its header row, position 3 counting the list header.
		choose(1);
		assertEquals("制动系统", Jobs.text(all, R.id.centerButton));
		ListView l = lv(all, R.id.lv_allproducts);
		assertEquals(3, l.getSelectedItemPosition());
		assertTrue(Jobs.rowTexts(row(l, 3)).contains("制动系统"));
		row(l, 3).findViewById(R.id.ll_product2).performClick();
		Intent i = shadowOf(all).getNextStartedActivity();
		assertEquals(ProductSubtypeActivity.class.getName(), i.getComponent().getClassName());
		// The subtype screen gets the whole name and id lists plus an index; the checks look up
		// the entry at that index.
		assertEquals("刹车盘", i.getStringArrayListExtra("names").get(i.getIntExtra("index", -1)));
		assertEquals("22", i.getStringArrayListExtra("ids").get(i.getIntExtra("index", -1)));
		// 刹车油 and 轮胎 each leave an empty cell before 雨刮片
		row(l, 7).findViewById(R.id.ll_product1).performClick();
		i = shadowOf(all).getNextStartedActivity();
		assertEquals("雨刮片", i.getStringArrayListExtra("names").get(i.getIntExtra("index", -1)));
		return all;
	}

	/** Job 19: a subtype's products 20 a page, pull up for the rest; the centre button picks another subtype. */
	@Test
	public void subtypeProductsPageAndSwitch() throws Exception {
		Activity all = allProducts();
		row(lv(all, R.id.lv_allproducts), 1).findViewById(R.id.ll_product1).performClick();
		ProductSubtypeActivity sub = (ProductSubtypeActivity) Jobs.next(all);
		assertEquals("机油", Jobs.text(sub, R.id.centerButton));
		later();
		PullToRefreshListView ptr = (PullToRefreshListView) sub.findViewById(R.id.lv_allproducts);
		// Ten data rows on the first page, and the mode stays BOTH while more can be pulled up.
		assertEquals(10, list(sub, R.id.lv_allproducts, 10).getAdapter().getCount() - 2);
		assertEquals(PullToRefreshBase.Mode.BOTH, ptr.getMode());
		Jobs.pull(ptr, true);
		list(sub, R.id.lv_allproducts, 11);
		// Once the last page is in, pulling up is switched off by narrowing the mode to
		// PULL_FROM_START.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ptr.getMode());
		assertTrue(shows(sub, R.id.lv_allproducts, "嘉实多极护 全合成机油 0W-20 1L", true).contains("￥108"));
		Jobs.click(sub, R.id.centerButton);
		// Item 4 of the subtype dialog switches to brake pads and replaces the list, leaving two
		// rows and none of the oil products.
		choose(4);
		List<String> t = shows(sub, R.id.lv_allproducts, "布雷博前刹车片 丰田卡罗拉", true);
		assertEquals("刹车片", Jobs.text(sub, R.id.centerButton));
		assertEquals(2, lv(sub, R.id.lv_allproducts).getAdapter().getCount() - 2);
		assertTrue(t.toString(), t.contains("博世前刹车片 大众朗逸/速腾") && !t.contains("嘉实多极护 全合成机油 0W-20 1L"));
		Jobs.click(sub, R.id.centerButton);
		choose(0);
		shows(sub, R.id.lv_allproducts, "美孚1号 全合成机油 0W-40 4L", true);
		// Back on the first subtype the list is reset, so pulling up is allowed again.
		assertEquals(PullToRefreshBase.Mode.BOTH, ptr.getMode());
		// Page 2 is held in the API client's queue while another subtype is picked.
		CountDownLatch hold = new CountDownLatch(1);
		((ThreadPoolExecutor) ReflectionHelpers.getField(ReflectionHelpers.getStaticField(HuaweiAPIClient.class, "client"), "threadPool"))
				.execute(() -> { try { hold.await(); } catch (InterruptedException e) { } });
		// The page-2 request now waits behind the blocking task on the client's pool.
		Jobs.pull(ptr, true);
		Jobs.click(sub, R.id.centerButton);
		choose(4);
		// Releasing the pool only after the subtype switch lets the stale page-2 reply arrive
		// last.
		hold.countDown();
		shows(sub, R.id.lv_allproducts, "布雷博前刹车片 丰田卡罗拉", true);
		// The stale page must not be appended, so only the new subtype's two rows remain.
		assertEquals(2, lv(sub, R.id.lv_allproducts).getAdapter().getCount() - 2);
	}

	/** Job 20: all brands grouped by type in pairs; the centre button jumps to a type; a brand opens its detail. */
	@Test
	public void allBrandsByTypeAndBrandDetail() throws Exception {
		Activity main = more();
		Jobs.click(main, R.id.ll_all_brand);
		Activity brands = Jobs.next(main);
		later();
		int id = R.id.allBrandListView;
		List<String> t = shows(brands, id, "车身附件", true);
		// The full text order: each type header followed by its brands, two brands to a row.
		assertEquals(Arrays.asList("保养件", "美孚", "壳牌", "嘉实多", "博世", "曼牌", "NGK", "制动系统", "博世", "布雷博", "电器照明",
				"飞利浦", "瓦尔塔", "轮胎轮毂", "米其林", "车身附件", "博世"), t);
		Jobs.click(brands, R.id.centerButton);
		choose(4);
		ListView l = lv(brands, id);
		assertEquals("车身附件", Jobs.text(brands, R.id.centerButton));
		// Choosing item 4 selects list position 7, the header row of that type.
		assertEquals(7, l.getSelectedItemPosition());
		assertEquals(Arrays.asList("车身附件", "博世"), Jobs.rowTexts(row(l, 7)));
		// The second brand cell of row 4 opens that brand's detail screen.
		row(l, 4).findViewById(R.id.ll_brand2).performClick();
		final Activity b = Jobs.next(brands);
		assertTrue(b instanceof BrandDetailActivity);
		brandDetail(b);
	}

	/** Job 21 (opened by job 20's test): the brand's logo, names, source, site, quality, story, product picture and its models. */
	private static void brandDetail(final Activity b) throws Exception {
		Jobs.waitFor(new Jobs.Condition() {
			public boolean holds() {
				// The Chinese name fills in only after the reply arrives, so it marks the end of
				// the load.
				return Jobs.text(b, R.id.tv_brandName_zh).length() > 0;
			}
		});
		List<String> t = Jobs.texts(b.getWindow().getDecorView());
		// Compared from the brand name to the end, so texts from the title bar above it are
		// ignored.
		assertEquals(Arrays.asList("布雷博", "意大利", "www.brembo.example", "ECE R90", "ECE R90", "制动性能稳定",
				b.getString(R.string.brandStory), "高性能制动系统品牌。", b.getString(R.string.productshows), b.getString(R.string.partModel),
				"布雷博前刹车片 丰田卡罗拉", "布雷博后刹车片 本田雅阁", "布雷博前刹车盘 大众速腾"), t.subList(t.indexOf("布雷博"), t.size()));
		Jobs.waitFor(new Jobs.Condition() {
			public boolean holds() {
				// Logo and product picture load apart from the texts and are waited for on their
				// own.
				return ((ImageView) b.findViewById(R.id.iv_brandBigLogo)).getDrawable() != null
						&& ((ImageView) b.findViewById(R.id.iv_productshows)).getDrawable() != null;
			}
		});
	}

	/** A table of the server replacement's store (it runs outside the Robolectric sandbox). */
	private static Object table(String name) throws Exception {
		// Makes sure the replacement is running before its store is read.
		Servers.start();
		// Loaded through the system class loader, because the sandbox loader would give a separate
		// copy of the class with its own empty store.
		Field f = ClassLoader.getSystemClassLoader().loadClass("shop.ShopServer").getDeclaredField("db");
		f.setAccessible(true);
		// Returns the store's own JsonArray for that table, not a copy, so changes made by rows
		// reach the server.
		return f.get(null).getClass().getMethod("getAsJsonArray", String.class).invoke(f.get(null), name);
	}

	/** Adds n articles to a knowledge level. */
	private static void articles(String cat, String subcat, int n) throws Exception {
		// The store keeps rows across tests, so a level that already has articles is left as it
		// is, which avoids duplicates when tests run again.
		if (table("articles").toString().contains("\"subcatid\":\"" + subcat + "\"")) {
			return;
		}
		List<String> articles = new ArrayList<String>();
		for (int i = 1; i <= n; i++) {
			// Ids join the level and the index: subcat "23", i=11 gives knowid "2311", title
			// "技巧11" and addtime "2013-01-21".
			articles.add("{knowid:'" + subcat + i + "',catid:'" + cat + "',subcatid:'" + subcat + "',title:'技巧" + i
					+ "',summary:'',content:'',views:'1',addtime:'2013-01-" + (10 + i) + "'}");
		}
		rows("articles", true, articles);
	}

	/** Job 22: knowledge by category and level, 10 articles a page; an article opens. */
	@Test
	public void knowledgeByCategoryAndLevel() throws Exception {
		// Eleven articles, one more than a page, in the level checked below.
		articles("2", "23", 11);
		Activity main = more();
		Jobs.click(main, R.id.ll_knowledge);
		KnowledgeActivity k = (KnowledgeActivity) Jobs.next(main);
		int id = R.id.lv_knowledge;
		List<String> t = shows(k, id, "多久更换一次机油", true);
		assertEquals("保养常识", Jobs.text(k, R.id.centerButton));
		assertEquals(Arrays.asList("多久更换一次机油", "换油周期与机油种类和用车环境有关", "如何检查轮胎气压", "每月冷车时检查一次"),
				Arrays.asList(t.get(0), t.get(1), t.get(3), t.get(4)));
		// Views are matched by digit count only, three digits each.
		assertTrue(t.get(2) + t.get(5), t.get(2).matches("3\\d\\d") && t.get(5).matches("2\\d\\d"));
		Jobs.click(k, R.id.middle_radioButton);
		assertEquals(Arrays.asList("刹车片什么时候该换", "听声音、看厚度", "180"), shows(k, id, "刹车片什么时候该换", true));
		Jobs.click(k, R.id.advanced_radioButton);
		shows(k, id, "自己动手更换空气滤清器", true);
		Jobs.click(k, R.id.centerButton);
		choose(1);
		assertEquals("用车技巧", Jobs.text(k, R.id.centerButton));
		t = shows(k, id, "技巧11", true);
		// Ten rows on the first page, with two texts per row.
		assertEquals(10 * 2, t.size());
		PullToRefreshListView ptr = (PullToRefreshListView) k.findViewById(id);
		assertEquals(PullToRefreshBase.Mode.BOTH, ptr.getMode());
		Jobs.pull(ptr, true);
		shows(k, id, "技巧1", true);
		// Pulling up loads the eleventh article, after which no more pages are offered.
		assertEquals(11, lv(k, id).getAdapter().getCount() - 2);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ptr.getMode());
		Jobs.click(k, R.id.primary_radioButton);
		shows(k, id, "新手如何平稳起步", true);
		row(lv(k, id), 1).performClick();
		Intent i = shadowOf(k).getNextStartedActivity();
		assertEquals(KnowledgeDetailActivity.class.getName(), i.getComponent().getClassName());
		// The intent carries the article's id and title for the detail screen.
		assertEquals("5", i.getStringExtra("knowid"));
		assertEquals("新手如何平稳起步", i.getStringExtra("title"));
	}

	/** Opens article i (from 1) of the first knowledge list. */
	private static KnowledgeDetailActivity article(int i) throws Exception {
		Activity main = more();
		Jobs.click(main, R.id.ll_knowledge);
		Activity k = Jobs.next(main);
		// Waits for the second article's title, so rows 1 and 2 both exist before one is clicked.
		shows(k, R.id.lv_knowledge, "如何检查轮胎气压", true);
		row(lv(k, R.id.lv_knowledge), i).performClick();
		KnowledgeDetailActivity a = (KnowledgeDetailActivity) Jobs.next(k);
		later();
		return a;
	}

	/** Job 23: an article's date, author, views, title, content, likes and its comments page by page. */
	@Test
	public void articleWithCommentsByPage() throws Exception {
		KnowledgeDetailActivity a = article(1);
		int id = R.id.lv_knowledge;
		assertEquals("多久更换一次机油", Jobs.text(a, R.id.title));
		List<String> t = shows(a, id, "收藏了", true);
		// The date, editor and views line is checked by pattern, because the view count changes,
		// and then removed so the fixed texts can be compared in order.
		assertTrue(t.get(1), t.get(1).matches("2013-05-02   编辑：车宝网   浏览数：\\(3\\d\\d\\)"));
		t.remove(1);
		assertEquals(Arrays.asList("多久更换一次机油", "矿物机油一般5000公里更换，半合成机油7500公里，全合成机油10000公里。", "  25", "  2",
				"151****0008", "2013-05-03 19:00:00", "好文"), t.subList(0, 7));
		// One article row plus ten comments on the first page.
		assertEquals(1 + 10, lv(a, id).getAdapter().getCount() - 2);
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(id);
		Jobs.pull(ptr, true);
		t = shows(a, id, "讲得很清楚", true);
		// The second page adds two more comments and ends paging.
		assertEquals(1 + 12, lv(a, id).getAdapter().getCount() - 2);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ptr.getMode());
	}

	/** An article without comments shows its text and toasts comment_noData. */
	@Test
	public void articleWithoutComments() throws Exception {
		final KnowledgeDetailActivity a = article(2);
		assertTrue(shows(a, R.id.lv_knowledge, "标准气压见驾驶座门框铭牌，应在冷车时测量。", true).contains("如何检查轮胎气压"));
		assertEquals(a.getString(R.string.comment_noData), Jobs.toast());
		// Only the article row is left when there are no comments.
		assertEquals(1, lv(a, R.id.lv_knowledge).getAdapter().getCount() - 2);
	}

	/** Saves cars in the garage as MyCarFragment does: brand, model, output, year, oldNew label. */
	private static void garage(String... cars) throws Exception {
		JSONArray a = new JSONArray();
		for (String c : cars) {
			// Each car is one space-separated string: brand, model, modelid, output, year, carid,
			// oldNew label. Names must therefore not contain spaces.
			String[] f = c.split(" ");
			// Every car gets brandid "1", oldNewTag "1", and empty image and mileage.
			a.put(new JSONObject().put("brandName", f[0]).put("brandid", "1").put("modelName", f[1]).put("modelid", f[2]).put("output", f[3])
					.put("year", f[4]).put("carImageUrl", "").put("carid", f[5]).put("oldNewTag", "1").put("oldNew", f[6]).put("mileage", ""));
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("chebaowang", 0).edit().putString("GarageData", a.toString()).commit();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The request the replacement recorded last. */
	private static String lastAgency() throws Exception {
		Object l = table("agencies");
		int n = (Integer) l.getClass().getMethod("size").invoke(l);
		// The last row of the agencies table as JSON text, or "" when the table is empty.
		return n == 0 ? "" : l.getClass().getMethod("get", int.class).invoke(l, n - 1).toString();
	}

	private static Activity buyForMe() throws Exception {
		Activity main = more();
		Jobs.click(main, R.id.ll_shopping);
		Activity s = Jobs.next(main);
		assertTrue(s instanceof ShoppingActivity);
		return s;
	}

	/** Job 24: ask the shop to buy a part for a saved car, with a photo from the gallery; the replacement records it. */
	@Test
	public void buyForMeWithSavedCarAndGalleryPhoto() throws Exception {
		garage("大众 朗逸 11 1.6L 2012 2 旧款", "丰田 卡罗拉 21 1.8L 2013 8 无新旧款");
		final Activity s = buyForMe();
		Jobs.click(s, R.id.et_shopping_type);
		// The dialog joins each car's fields with its label, and the "无新旧款" car is listed as "新款".
		assertEquals("[大众 朗逸 1.6L 2012旧款, 丰田 卡罗拉 1.8L 2013新款]",
				Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()).toString());
		choose(0);
		type(s, R.id.et_shopping_name, "前保险杠");
		Jobs.click(s, R.id.btn_uploadimg);
		choose(0);
		IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A real 40×30 PNG is written to external storage, so the app can read a picture back from
		// the returned file URI.
		File png = new File(Environment.getExternalStorageDirectory(), "bumper.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Hands the gallery result to the screen as if the picker had returned the file.
		shadowOf(s).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertEquals("已选bumper.png", Jobs.text(s, R.id.et_shopping_picture));
		type(s, R.id.et_shopping_frame, "LSVAB2180C2123456");
		type(s, R.id.et_shopping_contacts, "王五");
		type(s, R.id.et_shopping_phone, "13912345678");
		type(s, R.id.et_shopping_remark, "原厂件");
		Jobs.click(s, R.id.btn_shopping_apply);
		// The submit runs on another thread, so the test waits until the form closes.
		Jobs.waitFor(new Jobs.Condition() {
			public boolean holds() {
				return s.isFinishing();
			}
		});
		assertEquals("提交成功，客服会尽快与您联系", Jobs.toast());
		JSONObject a = new JSONObject(lastAgency());
		assertEquals("大众 朗逸 1.6L 2012旧款|前保险杠|LSVAB2180C2123456|王五|13912345678|原厂件", a.getString("carBrand") + "|" + a.getString("productName")
				+ "|" + a.getString("carPinno") + "|" + a.getString("reciepient") + "|" + a.getString("mobile") + "|" + a.getString("remark"));
		// The replacement stores the received picture's size, and a positive size shows the photo
		// was sent.
		assertTrue(a.getInt("picBytes") > 0);
	}

	/** Taps apply: the form stays, the toast tells why. */
	private static void refused(Activity s, String toast) throws Exception {
		Jobs.click(s, R.id.btn_shopping_apply);
		assertEquals(toast, Jobs.toast());
		// Each refusal must keep the form open.
		assertTrue(!s.isFinishing());
	}

	/** Job 24's mistakes: each empty required field, a wrong phone, a frame number not 17 long; then a camera photo goes. */
	@Test
	public void buyForMeMistakesThenCameraPhoto() throws Exception {
		garage("丰田 卡罗拉 21 1.6L 2012 7 无新旧款");
		Activity s = buyForMe();
		// Sixteen characters, one short of the 17 the frame check needs; it is refused only after
		// every earlier field passes.
		type(s, R.id.et_shopping_frame, "LSVAB2180C212345");
		refused(s, "车型不能为空");
		Jobs.click(s, R.id.et_shopping_type);
		choose(0);
		refused(s, "商品名称不能为空");
		type(s, R.id.et_shopping_name, "雨刮片");
		refused(s, "联系人不能为空");
		type(s, R.id.et_shopping_contacts, "赵六");
		refused(s, "联系电话不能为空");
		type(s, R.id.et_shopping_phone, "12345");
		refused(s, "请输入正确的电话/手机");
		type(s, R.id.et_shopping_phone, "020-87654321");
		refused(s, s.getString(R.string.shopping_frame_wrong));
		// An empty frame number passes, so clearing it lets the form go.
		type(s, R.id.et_shopping_frame, "");
		Jobs.click(s, R.id.btn_uploadimg);
		choose(1);
		IntentForResult photo = shadowOf(s).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", photo.intent.getAction());
		// A camera result carries its bitmap in the "data" extra instead of a file URI.
		shadowOf(s).receiveResult(photo.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		assertEquals("已选拍照图片", Jobs.text(s, R.id.et_shopping_picture));
		Jobs.click(s, R.id.btn_shopping_apply);
		JSONObject a = new JSONObject(Jobs.waitFor(new Callable<String>() {
			public String call() throws Exception {
				// Waits for a row with this test's phone number, so a row left by another test is
				// not read.
				return lastAgency().contains("020-87654321") ? lastAgency() : null;
			}
		}));
		assertEquals("丰田 卡罗拉 1.6L 2012新款", a.getString("carBrand"));
		assertEquals("", a.getString("carPinno"));
		assertTrue(a.getInt("picBytes") > 0);
	}

	/** Waits until the screen shows the text somewhere. */
	private static void screenShows(final Activity a, final String text) throws Exception {
		Jobs.waitFor(new Jobs.Condition() {
			public boolean holds() {
				// Matches substrings in any view text, unlike shows, which needs a whole row text.
				for (String t : Jobs.texts(a.getWindow().getDecorView())) {
					if (t.contains(text)) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/** Job 25: with saved cars, the tab's product and maintenance entries open the screens for the default car. */
	@Test
	public void productsAndMaintenanceForDefaultCar() throws Exception {
		garage("大众 朗逸 11 1.6L 2012 2 旧款", "丰田 卡罗拉 21 1.8L 2013 8 无新旧款");
		// Index 1 selects the second saved car, the 卡罗拉.
		RuntimeEnvironment.getApplication().getSharedPreferences("chebaowang", 0).edit().putInt("defaultCarIndex", 1).commit();
		Activity main = more();
		assertEquals(main.getString(R.string.session_title), Jobs.text(main, R.id.text_allproduct));
		for (int entry : new int[] {R.id.ll_allproducts, R.id.ll_maintenance}) {
			Jobs.click(main, entry);
			Intent i = shadowOf(main).getNextStartedActivity();
			// With a car, all products opens the special product screen and maintenance opens the
			// maintenance screen, both given the default car.
			assertEquals((entry == R.id.ll_allproducts ? ProductSpecialActivity.class
					: MaintenanceProductActivity.class).getName(), i.getComponent().getClassName());
			assertEquals("丰田 卡罗拉 1.8L 2013 8", i.getStringExtra("brandName") + " " + i.getStringExtra("modelName") + " "
					+ i.getStringExtra("output") + " " + i.getStringExtra("year") + " " + i.getStringExtra("carid"));
			Activity screen = Jobs.start(i).get();
			later();
			screenShows(screen, "卡罗拉");
			// Both screens must show the car and a product category with its count.
			screenShows(screen, "机油(");
		}
	}

	/**
	 * Without a car the product entry opens all products and maintenance asks for a car on the "my car" tab; so it
	 * does when the saved default car is past the garage.
	 */
	@Test
	public void maintenanceWithoutCarAsksForCar() throws Exception {
		// Pass 0 runs with an empty garage. Pass 1 runs with one saved car while defaultCarIndex 1
		// points past it, so both must send the user to pick a car.
		for (int pass = 0; pass < 2; pass++) {
			Activity main = more();
			// The entry's label changes once a garage exists, even when the default car is out of
			// range.
			assertEquals(main.getString(pass == 0 ? R.string.allproduct : R.string.session_title), Jobs.text(main, R.id.text_allproduct));
			// Cleared before the tap, so the assertion below shows that the tap itself set it.
			ChebaoApplication.isMaintenance = false;
			// Maintenance without a usable car switches MainActivity to the "mycar" tab, which
			// goes through the singleTask intent, so tab() is used.
			tab(R.id.ll_maintenance);
			assertTrue(ChebaoApplication.isMaintenance);
			assertTrue(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("mycar")
					instanceof MyCarFragment);
			garage("大众 朗逸 11 1.6L 2012 2 旧款");
			RuntimeEnvironment.getApplication().getSharedPreferences("chebaowang", 0).edit().putInt("defaultCarIndex", 1).commit();
		}
	}

	/** Job 26: help, customer service and the store map open from the tab. */
	@Test
	public void helpServiceAndStore() throws Exception {
		Activity main = more();
		int[] entries = {R.id.ll_help, R.id.ll_sos, R.id.ll_store};
		String[] titles = {"帮助", "在线客服", "维修点"};
		// Each entry opens a screen whose title must match the same index in titles.
		for (int i = 0; i < entries.length; i++) {
			Jobs.click(main, entries[i]);
			Activity a = Jobs.next(main);
			assertEquals(titles[i], Jobs.text(a, R.id.title));
		}
	}
}
