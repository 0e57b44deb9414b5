/*
 * Robolectric tests for the demo launcher and the screens its menu opens. guide and menu replay
 * the start path from the splash to the menu, open clicks a menu row, views finds views by their
 * whole text, and drag sends a timed finger gesture. The tests build on these to check the
 * greeting, the guide pages, each menu entry and dialog, the styled text demo and the paged list
 * loaded from the server.
 */
package com.cn.sc.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.sc.commom.widget.listview.one.PageListView;
import com.cn.sc.commom.widget.listview.one.PageListener;
import com.cn.sc.commom.widget.listview.one.PageRefreshListView;
import com.cn.sc.commom.widget.scoll.SwitchViewDemoActivity;
import com.cn.sc.demo.image.ImageActivity;
import com.cn.sc.demo.jsoup.JsoupIndexActivity;
import com.cn.sc.demo.test.SearchListActivty;
import com.cn.sc.demo.widget.PopupWindowDemoActivity;
import com.cn.sc.demo.widget.TextDemo;
import com.dranerel.chebaowang.Jobs;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.Servers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DemoJobsTest {
	/**
	 * Ordered as the day's ranges from midnight; greetingFollowsTheHour expects index i / 2 for
	 * the i-th checked hour.
	 */
	static final String[] GREETINGS = { "亲,时候不早了，早点睡吧！", "亲,早上好！", "亲,中午好！", "亲,下午好！", "亲,晚上好！" };

	/** The demo's start as the manifest declares it: the splash, rotated into the guide after three seconds. */
	static Activity guide() throws Exception {
		// Started before the splash, so the screens opened after it have their servers up.
		Servers.start();
		final Activity splash = Jobs.start(new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(),
				StartActivity.class.getName())).get();
		Jobs.waitFor(new Jobs.Condition() {
			public boolean holds() {
				// Each poll advances the main looper's clock by 100 ms, so the splash's
				// three-second delay passes in simulated time rather than by real waiting.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return splash.isFinishing();
			}
		});
		// Jobs.next gives the screen that the finished splash started.
		return Jobs.next(splash);
	}

	/** From the demo's start through the guide's start button to the demo menu. */
	static Activity menu() throws Exception {
		Activity guide = guide();
		// The first view whose whole text is "开始体验" is the guide's start button.
		views(guide.getWindow().getDecorView(), "开始体验").get(0).performClick();
		return Jobs.next(guide);
	}

	static Activity open(Activity menu, int item) throws Exception {
		// The tests use these rows: 0 images, 1 scraper, 2 guide, 3 widget chooser, 4 login
		// choice, 5 paged list.
		shadowOf((ListView) menu.findViewById(R.id.lv)).performItemClick(item);
		return Jobs.next(menu);
	}

	static List<View> views(View view, String text) {
		// Searches depth first from the view itself and needs an exact match of the whole text. An
		// empty result means no match, so callers' get(0) throws.
		List<View> found = new ArrayList<View>();
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			found.add(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			found.addAll(views(((ViewGroup) view).getChildAt(i), text));
		return found;
	}

	/** A finger drawn across the view by (dx, dy), held still before it lifts. */
	static void drag(View v, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		// Starts half the distance before the centre so the stroke is centred. For example, dx =
		// -400 on an 800-wide view runs from x 600 to x 200.
		float x = v.getWidth() / 2f - dx / 2, y = v.getHeight() / 2f - dy / 2;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves go 20 ms apart. The end point is then repeated at 500 ms, so the finger rests
		// 300 ms before the up event.
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 520, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		// One second of looper time lets scrolling and page settling run to their end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** 56: the splash greets, rotates into the guide, whose pages swipe on to the start button and the menu. */
	@Test
	public void splashGreetsAndGuidePagesToMenu() throws Exception {
		Activity guide = guide();
		assertTrue(guide instanceof SwitchViewDemoActivity);
		assertTrue(Jobs.toast(), Arrays.asList(GREETINGS).contains(Jobs.toast()));
		View decor = guide.getWindow().getDecorView();
		// The guide's page dots, in page order.
		List<View> dots = views(decor, "●");
		for (int page = 0; page < 4; page++) {
			for (int i = 0; i < 4; i++)
				assertEquals(i == page ? Color.WHITE : Color.GRAY, ((TextView) dots.get(i)).getCurrentTextColor());
			drag(decor, -decor.getWidth() / 2, 0);
		}
		views(decor, "开始体验").get(0).performClick();
		// The start button opens MainActivity and finishes the guide.
		assertTrue(Jobs.next(guide) instanceof MainActivity);
		assertTrue(guide.isFinishing());
	}

	/** A splash left before its three seconds opens no guide. */
	@Test
	public void splashLeftEarlyOpensNothing() throws Exception {
		// The splash is created and torn down at once, before its delay can fire.
		Activity splash = Jobs.start(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class)).pause().stop().destroy().get();
		// 3.5 s of real time and 2 s of looper time both pass the three-second delay, so any
		// pending switch would have started by now.
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	/** Each of the five ranges of the day has its greeting; a range runs up to the next one's first hour. */
	@Test
	public void greetingFollowsTheHour() throws Exception {
		// The first and last hour of each range, in GREETINGS order: 0-5, 6-10, 11-13, 14-17 and
		// 18-23. hours[i] therefore expects GREETINGS[i / 2].
		int[] hours = { 0, 5, 6, 10, 11, 13, 14, 17, 18, 23 };
		TimeZone zone = TimeZone.getDefault();
		try {
			for (int i = 0; i < hours.length; i++) {
				int now = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
				// A default zone offset by the target hour minus the current UTC hour makes the
				// local hour equal the target. For example, UTC 9 and target 0 give an offset of
				// -9 hours.
				TimeZone.setDefault(new SimpleTimeZone((hours[i] - now) * 3600000, "test"));
				// Clears the previous round's toast so the wait below sees only this splash's
				// greeting.
				ShadowToast.reset();
				((StartActivity) Jobs.start(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class)).get()).timer.cancel();
				Jobs.waitFor(new Jobs.Condition() {
					public boolean holds() {
						return Jobs.toast() != null;
					}
				});
				assertEquals("hour " + hours[i], GREETINGS[i / 2], Jobs.toast());
			}
		} finally {
			// Restores the JVM default zone so later tests run in the real zone.
			TimeZone.setDefault(zone);
		}
	}

	static AlertDialog widgetDialog(Activity menu, int which) {
		// Row 3 opens a chooser whose entry 0 lists the dialog kinds, and which picks one of them.
		// The idle lets the chosen dialog show before it is fetched.
		shadowOf((ListView) menu.findViewById(R.id.lv)).performItemClick(3);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(second).clickOnItem(which);
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** 57: the menu opens the images, the scraper, the guide, the widget dialogs and screens, the login list and the paged list. */
	@Test
	public void menuOpensEachDemo() throws Exception {
		Activity menu = menu();
		Class<?>[] screens = { ImageActivity.class, JsoupIndexActivity.class, SwitchViewDemoActivity.class };
		for (int i = 0; i < 3; i++)
			assertEquals(screens[i], open(menu, i).getClass());
		shadowOf((ListView) menu.findViewById(R.id.lv)).performItemClick(5);
		// Row 5's screen is checked through the started intent's class name, without opening it.
		assertEquals(SearchListActivty.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		shadowOf((ListView) menu.findViewById(R.id.lv)).performItemClick(4);
		assertEquals(Arrays.asList("新浪微博", "腾讯"), Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));

		shadowOf((ListView) menu.findViewById(R.id.lv)).performItemClick(3);
		AlertDialog widget = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(widget).clickOnItem(0);
		// Choosing an entry closes the chooser before the list of kinds appears.
		assertFalse(widget.isShowing());
		assertEquals(Arrays.asList("常见模式", "三个按钮", "嵌一个view", "多选框", "单选框", "列表项", "自定义", "加载进度条"),
				Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
		assertEquals("确定退出", shadowOf(widgetDialog(menu, 0)).getMessage());
		AlertDialog three = widgetDialog(menu, 1);
		assertEquals("一般", three.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
		assertTrue(shadowOf(widgetDialog(menu, 2)).getView() instanceof EditText);
		assertEquals(ListView.CHOICE_MODE_MULTIPLE, widgetDialog(menu, 3).getListView().getChoiceMode());
		assertEquals(ListView.CHOICE_MODE_SINGLE, widgetDialog(menu, 4).getListView().getChoiceMode());
		assertEquals(Arrays.asList("Item1", "Item2"), Arrays.asList(shadowOf(widgetDialog(menu, 5)).getItems()));
		assertTrue(Jobs.texts(shadowOf(widgetDialog(menu, 6)).getView()).contains("提交"));
		// Kind 7 is a progress dialog that advances with time.
		ProgressDialog progress = (ProgressDialog) widgetDialog(menu, 7);
		assertTrue(progress.isShowing());
		// After 5 s of looper time the progress is part way. By 11 s it reaches 100 and the dialog
		// closes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(progress.getProgress() > 0 && progress.getProgress() < 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());

		shadowOf((ListView) menu.findViewById(R.id.lv)).performItemClick(3);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Activity popupDemo = Jobs.next(menu);
		assertTrue(popupDemo instanceof PopupWindowDemoActivity);
		// Pressing "弹出菜单" shows the popup; its row 1 must toast "分享" and close the popup.
		views(popupDemo.getWindow().getDecorView(), "弹出菜单").get(0).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		shadowOf((ListView) popup.getContentView()).performItemClick(1);
		assertEquals("分享", Jobs.toast());
		assertFalse(popup.isShowing());

		shadowOf((ListView) menu.findViewById(R.id.lv)).performItemClick(3);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertTrue(Jobs.next(menu) instanceof TextDemo);
	}

	/** 61: the text demo appends "here " eight times, each with its own style on "here". */
	@Test
	public void textDemoShowsStyledText() throws Exception {
		Activity menu = menu();
		shadowOf((ListView) menu.findViewById(R.id.lv)).performItemClick(3);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Spanned text = (Spanned) ((TextView) Jobs.next(menu).findViewById(R.id.textView_clause_notify)).getText();
		// Eight copies of "here ", five characters each.
		assertTrue(text.toString().startsWith("here here here here here here here here "));
		Class<?>[] styles = { URLSpan.class, UnderlineSpan.class, BackgroundColorSpan.class, ForegroundColorSpan.class,
				AbsoluteSizeSpan.class, StyleSpan.class, StrikethroughSpan.class, ImageSpan.class };
		for (int i = 0; i < styles.length; i++) {
			// Span i covers 5i to 5i + 4, the word without its space. For example, the
			// BackgroundColorSpan at i = 2 covers 10 to 14.
			Object[] spans = text.getSpans(5 * i, 5 * i + 4, styles[i]);
			assertEquals(styles[i].getSimpleName(), 1, spans.length);
			assertEquals(5 * i, text.getSpanStart(spans[0]));
			assertEquals(5 * i + 4, text.getSpanEnd(spans[0]));
		}
		assertEquals("tel:4155551212", text.getSpans(0, 4, URLSpan.class)[0].getURL());
		assertEquals(Color.YELLOW, text.getSpans(10, 14, BackgroundColorSpan.class)[0].getBackgroundColor());
		// The size span is the fifth one, i = 4, covering 20 to 24.
		assertEquals(37, text.getSpans(20, 24, AbsoluteSizeSpan.class)[0].getSize());
	}

	static List<String> names(ListView list) {
		ListAdapter rows = list.getAdapter();
		List<String> names = new ArrayList<String>();
		// Header and footer rows are skipped. Each row view is built fresh and its vl_name22 text
		// read.
		for (int i = list.getHeaderViewsCount(); i < rows.getCount() - list.getFooterViewsCount(); i++)
			names.add(((TextView) rows.getView(i, null, list).findViewById(R.id.vl_name22)).getText().toString());
		return names;
	}

	/** Scrolls the list to its end until the rows of page 2 come. */
	static void scrollForPage2(final ListView list) throws Exception {
		Jobs.waitFor(new Jobs.Condition() {
			public boolean holds() {
				drag(list, 0, -list.getHeight() / 2);
				// Each poll drags up half the list height, scrolling to the end until a second
				// page makes more than ten names.
				return names(list).size() > 10;
			}
		});
	}

	/** 62: the paged list shows the server's first page, loads the next when scrolled to the end, and stops at the last; a pull-down starts again. */
	@Test
	public void pagedListLoadsUntilLastPage() throws Exception {
		final ListView list = ((PageRefreshListView) open(menu(), 5).findViewById(R.id.listView1)).getListView();
		Jobs.waitFor(new Jobs.Condition() {
			public boolean holds() {
				return list.getAdapter() != null && names(list).size() == 10;
			}
		});
		// The footer row is present while more pages remain.
		assertEquals(1, list.getFooterViewsCount());
		assertEquals("轮胎 1", names(list).get(0));
		scrollForPage2(list);
		List<String> all = names(list);
		assertEquals(12, all.size());
		assertEquals(Arrays.asList("机油 21", "雨刷 23"), all.subList(10, 12));
		// Page 2 adds only two rows and the footer is removed, so the list is at its last page.
		assertEquals(0, list.getFooterViewsCount());
		// One more scroll at the end, after a pause, must load nothing.
		drag(list, 0, -list.getHeight() / 2);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(all, names(list));
		// The pull-down returns to page 1's ten rows, and scrolling again reloads the same twelve.
		pullDown(list);
		assertEquals(10, names(list).size());
		scrollForPage2(list);
		assertEquals(all, names(list));
	}

	/** Pulls the list down from its top until the pull-down's header no longer says it is refreshing. */
	static void pullDown(final ListView list) throws Exception {
		// Goes back to the top first, so the drag below pulls down from the first row.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		drag(list, 0, list.getHeight() / 2);
		Jobs.waitFor(new Jobs.Condition() {
			public boolean holds() {
				// Row 0 is the pull-down header, a TextView; its idle text "下拉刷新" means the
				// refresh has ended.
				return "下拉刷新".equals(((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
			}
		});
	}

	/** A pull-down whose request fails, e.g. for a list the server lacks, ends. */
	@Test
	public void pagedListFailedPullDownEnds() throws Exception {
		PageRefreshListView view = (PageRefreshListView) open(menu(), 5).findViewById(R.id.listView1);
		final ListView list = view.getListView();
		// The lambda returns null until the first page's ten rows are shown.
		Jobs.waitFor(() -> list.getAdapter() != null && names(list).size() == 10 ? list : null);
		// Points the view at a list the server does not have, so the pull-down's request fails.
		// pullDown returns only once the header is idle again, so the test ends only if the
		// failure ends the refresh.
		view.doGetRequest("http://127.0.0.1/demo/none?page=%1$s", 1);
		pullDown(list);
	}

	/** Paged lists made in code: one without header and footer rows loads; one with its own footer and no cache ends a failed load. */
	@Test
	public void pagedListsMadeInCode() throws Exception {
		Activity screen = open(menu(), 5);
		// Both lists made below reuse the screen's row listener.
		PageListener rows = ((PageRefreshListView) screen.findViewById(R.id.listView1)).getOnPageListViewListener();
		final PageRefreshListView bare = new PageRefreshListView(screen, null);
		bare.setOnPageListViewListener(rows);
		bare.doGetRequest("http://127.0.0.1/demo/list?page=%1$s&size=10&act=goodslist&type=2&key=", 1);
		Jobs.waitFor(() -> bare.getLeftCount() == 2 ? bare : null);
		final PageListView paged = new PageListView(screen, null);
		// The footer is an inner-class instance created through the list, laid out from the given
		// resources and added before any load.
		PageListView.FootViewLinearLayout footer = paged.new FootViewLinearLayout(screen);
		footer.init(R.layout.activity_allproducts, R.bool.default_title_indicator_selected_bold);
		paged.addFooterView(footer);
		// With the cache off, the failed request has nothing to fall back on; the wait ends only
		// when isRefreshing turns false.
		paged.setUseCache(false);
		paged.setOnPageListViewListener(rows);
		paged.doGetRequest("http://127.0.0.1/demo/none?page=%1$s", 1);
		Jobs.waitFor(() -> paged.isRefreshing() ? null : paged);
	}
}
