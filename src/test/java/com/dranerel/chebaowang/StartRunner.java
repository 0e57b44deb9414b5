/*
 * Runs a single test whose program is chosen by the "start" system property. "demo" builds
 * StartActivity directly, while "shop" goes through Jobs.launch and so also starts the server
 * replacement and waits for the banner. show then lets background work arrive, prints the visible
 * texts and every toast, and draws the window into a PNG under target. Native graphics mode is
 * what makes the drawn bitmap hold real pixels.
 */
package com.dranerel.chebaowang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.cn.sc.demo.StartActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts a program under Robolectric, prints what its first screen shows and saves a screenshot:
 * mvn -B test -Dtest=StartRunner -Dstart=demo (or -Dstart=shop)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

	@Test
	public void start() throws Exception {
		// With no property set, the demo screen is started.
		String start = System.getProperty("start", "demo");
		switch (start) {
		case "demo":
			show(Robolectric.buildActivity(StartActivity.class).setup().get(), start);
			break;
		case "shop":
			show(Jobs.launch().get(), start);
			break;
		default:
			throw new IllegalArgumentException("unknown -Dstart=" + start);
		}
	}

	private static void show(Activity activity, String name) throws Exception {
		// 40 rounds of 50 ms give the screen about 2 s.
		for (int i = 0; i < 40; i++) { // lets the screen's own threads and the servers' replies post their messages
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View decor = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getName() + " shows:");
		for (String text : Jobs.texts(decor)) {
			System.out.println(text);
		}
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			// The toast's text is read from its shadow's private "text" field.
			System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
		}
		// The size comes from the laid-out decor view; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start-" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
