/*
 * Checks the main screen from launch. Through Jobs.launch it checks the home fragment, and it
 * checks that the banner pager is filled with the server's three ads. It then switches to the
 * "more" tab. A tab tap records a started intent rather than swapping fragments on its own, so the
 * test feeds that intent back to the running activity.
 */
package com.dranerel.chebaowang.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.dranerel.chebaowang.Jobs;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.home.HomeFragment;
import com.dranerel.chebaowang.business.more.MoreFragment;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The shop starts on the home tab with the banner ads of the server; a tab tap shows that tab. */
	@Test
	public void startShowsHomeWithBannerAndTabsSwitch() throws Exception {
		ActivityController<Activity> controller = Jobs.launch();
		final FragmentActivity main = (FragmentActivity) controller.get();
		assertTrue(main instanceof MainActivity);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("home") instanceof HomeFragment);
		// The callable returns null until the pager exists with at least one page, so an empty
		// adapter counts as not loaded yet and the wait goes on.
		int pages = Jobs.waitFor(new Callable<Integer>() {
			public Integer call() {
				ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
				return pager != null && pager.getAdapter().getCount() > 0 ? pager.getAdapter().getCount() : null;
			}
		});
		assertEquals(3, pages);

		Jobs.click(main, R.id.more_radioButton);
		// Passing the recorded intent to this controller's newIntent delivers it to the running
		// activity instead of building a second one.
		controller.newIntent(shadowOf(main).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("more") instanceof MoreFragment);
		// After the switch, the home fragment is no longer in the fragment manager.
		assertNull(main.getSupportFragmentManager().findFragmentByTag("home"));
	}
}
