/*
 * Drives the shop through Robolectric much as a user would. launch starts the server replacement,
 * builds the activity named by the package's launch intent, and waits for the home banner
 * fragment. next and start follow the intents that the shadow records. waitFor polls by idling the
 * main looper, because replies are posted there from other threads. The text helpers flatten view
 * trees into string lists that tests can assert on. Helpers that act on a view idle the main
 * looper afterwards, so posted work has run before the caller checks anything.
 */
package com.dranerel.chebaowang;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the job tests share: the server replacements, the shop's start as the manifest declares it,
 * following the screens a user opens, and waiting for the replies of the servers.
 */
public class Jobs {

	/**
	 * This is the check that waitFor polls. Any exception it throws ends the wait and reaches the
	 * test.
	 */
	public interface Condition {
		boolean holds() throws Exception;
	}

	/**
	 * The shop's launcher, started as the home screen starts it, once its banner has come, so that
	 * each job starts from the whole home screen.
	 */
	public static ActivityController<Activity> launch() throws Exception {
		Servers.start();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		final ActivityController<Activity> main = start(intent);
		// The lambda returns a value, so it resolves to the Callable overload, which returns once
		// the fragment found by that tag is non-null.
		waitFor(() -> ((FragmentActivity) main.get()).getSupportFragmentManager().findFragmentByTag("HomeBanner"));
		return main;
	}

	@SuppressWarnings("unchecked")
	public static ActivityController<Activity> start(Intent intent) throws Exception {
		// The class is loaded by name from the intent's component, so the intent must be explicit;
		// with no component, getComponent() is null and this line throws.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start, postCreate, resume and visible, so the
		// returned screen is already laid out and shown.
		return (ActivityController<Activity>) Robolectric.buildActivity(cls, intent).setup();
	}

	/** Opens the screen that the given one started last, as Android would. */
	public static Activity next(Activity from) throws Exception {
		// getNextStartedActivity removes the intent it returns, so a second call for the same
		// start gets null or a later intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		return start(intent).get();
	}

	/** Runs the main looper until the condition holds: replies come in on other threads. */
	public static void waitFor(Condition condition) throws Exception {
		// 400 tries with a 25 ms sleep give about 10 s before the timeout. The condition is
		// checked right after each idle, so a condition that already holds returns without
		// sleeping.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	public static <T> T waitFor(final Callable<T> value) throws Exception {
		// A one-element array carries the value out of the anonymous class, which can only capture
		// final locals.
		final Object[] got = new Object[1];
		waitFor(new Condition() {
			public boolean holds() throws Exception {
				// The value is stored on every try, so after the wait got holds the value from the
				// call that returned non-null.
				return (got[0] = value.call()) != null;
			}
		});
		@SuppressWarnings("unchecked")
		T t = (T) got[0];
		return t;
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + id, view);
		view.performClick();
		// Idling after the click runs the handlers the click posted, such as fragment commits,
		// before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity activity, int id) {
		// The id must name a TextView that is present; otherwise the cast or the null view throws.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of the shown views, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// isShown needs the view and every ancestor to be visible and attached, so a hidden branch
		// is skipped whole, children included.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are left out, so list positions count only views that have text.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** The texts of a view that is not on screen (e.g. a list row from adapter.getView), hidden views skipped. */
	public static List<String> rowTexts(View view) {
		List<String> texts = new ArrayList<String>();
		// Only the view's own visibility is checked because a detached row never counts as shown;
		// texts from invisible views and their children are dropped.
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				texts.add(((TextView) view).getText().toString());
			}
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(rowTexts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** A user's pull on a list: it refreshes from that end, which calls the screen's refresh listener. */
	public static void pull(View list, boolean up) {
		// Sets the library's private mCurrentMode field by reflection so that setRefreshing
		// reports the chosen end; up means the end of the list, which tests use to load the next
		// page.
		ReflectionHelpers.setField(list, "mCurrentMode", up ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.PULL_FROM_START);
		((PullToRefreshBase<?>) list).setRefreshing(true);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
