/*
 * Robolectric tests for the image demos, reached from the demo menu's first row. One test checks
 * each effect's output against a sample picture, one walks the photo screen's camera, gallery and
 * crop flows by answering its startActivityForResult intents, one covers the pick screen, and one
 * browses the scraper's pictures. The registered Media provider answers every request on the media
 * authority with one small PNG. picture writes the files a camera or cropper would, and shown
 * reads back what an ImageView displays.
 */
package com.cn.sc.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.sc.demo.image.ChooseImageActivity;
import com.cn.sc.demo.image.ImageToneActivity;
import com.dranerel.chebaowang.Jobs;
import com.dranerel.chebaowang.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoImageJobsTest {
	/** the sample picture: one block of X on x 16..63, y 32..47; the rest is transparent */
	static final int X = 0xff3c64c8;
	/**
	 * The Uri the gallery intents are answered with; its authority routes queries and file opens
	 * to Media.
	 */
	static final Uri PICKED = Uri.parse("content://media/external/images/media/7");

	/** Stands in for the device's media store; the gallery's pick is the file PICKED. */
	public static class Media extends ContentProvider {
		/**
		 * Set by images() before any pick; every query and open returns this one file.
		 */
		static File picked;

		public boolean onCreate() { return true; }

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// The cursor takes the caller's columns, but each row holds one value, the file path.
			// Callers must therefore ask for exactly one column, because MatrixCursor rejects a
			// row of another width.
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { picked.getPath() });
			return cursor;
		}

		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(picked, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle(); // scan_file: the file keeps its own address
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Matches picture(), which always writes PNG.
		 */
		public String getType(Uri uri) { return "image/png"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String where, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	/**
	 * Writes a 40 by 30 PNG filled with one colour and returns the same file. A check of pixel
	 * (1,1) on the screen then proves this exact file was loaded.
	 */
	static File picture(File file, int colour) throws Exception {
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(colour);
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	static Bitmap shown(ImageView view) {
		// Null when no drawable or a non-bitmap drawable is set, so waitFor can poll it.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	static Activity images() throws Exception {
		// Registered before the menu opens, so the screens already resolve the media authority to
		// Media.
		Robolectric.setupContentProvider(Media.class, "media");
		Activity images = DemoJobsTest.open(DemoJobsTest.menu(), 0);
		// The file lives in the opened screen's cache directory, so it can only be made after that
		// screen exists.
		Media.picked = picture(new File(images.getCacheDir(), "pick.png"), 0xff884422);
		return images;
	}

	static Activity effect(Activity images, int position) throws Exception {
		// Clicks the given row of the effect list and returns the activity that row started.
		shadowOf((ListView) images.findViewById(R.id.lv_repair_detail_emulator_list)).performItemClick(position);
		return Jobs.next(images);
	}

	/** 58: each effect changes the sample picture as its name says; the tone and crop entries open their screens. */
	@Test
	public void effectsChangeTheSample() throws Exception {
		Activity images = images();
		// The sample's block and empty margin are checked first, so every case below can compare
		// against them.
		Bitmap sample = BitmapFactory.decodeStream(images.getResources().openRawResource(R.drawable.appkefu_bottombar_button_bg_reversal));
		assertEquals(X, sample.getPixel(40, 40));
		assertEquals(0, sample.getPixel(5, 40));
		// Rows 0 to 16 are checked here; row 17 opens the photo screen tested below.
		for (int i = 0; i <= 16; i++) {
			Activity detail = effect(images, i);
			final ImageView view = (ImageView) detail.findViewById(R.id.iv_image);
			// Only effect 16 shows its bitmap after a delay, so only it is polled. Rows 5 and 15
			// never read b.
			Bitmap b = i == 16 ? Jobs.waitFor(() -> shown(view)) : shown(view);
			String name = "effect " + i;
			switch (i) {
			case 0:
				// The size is a quarter of the 64 by 48 sample's area. The pixels agree with
				// halving both sides, which moves the block to x 8..31 and y 16..23, so (10,20) is
				// inside and (6,20) is not.
				assertEquals(name, 32 * 24, b.getWidth() * b.getHeight());
				assertEquals(name, X, b.getPixel(10, 20));
				assertEquals(name, 0, b.getPixel(6, 20));
				break;
			case 1:
				// The block's bottom-right corner pixel turns fully transparent while its middle
				// keeps X.
				assertEquals(name, 0, Color.alpha(b.getPixel(63, 47)));
				assertEquals(name, X, b.getPixel(40, 40));
				break;
			case 2:
				// The 48 rows of the sample gain 28 more below. Under the block at (40,53) there
				// is a half-transparent pixel with more blue than red, while (5,53) and (40,70)
				// stay empty.
				assertEquals(name, 76, b.getHeight());
				int mirror = b.getPixel(40, 53);
				assertTrue(name, Color.alpha(mirror) > 0 && Color.alpha(mirror) < 0x80 && Color.blue(mirror) > Color.red(mirror));
				assertEquals(name, 0, b.getPixel(5, 53) | b.getPixel(40, 70));
				break;
			case 3:
				// The result agrees with a quarter turn of the 64 by 48 sample: the width becomes
				// 48 and the block moves to columns 0..15, so column 5 is inside and column 40 is
				// outside.
				assertEquals(name, 48, b.getWidth());
				assertEquals(name, X, b.getPixel(5, 40));
				assertEquals(name, 0, b.getPixel(40, 40));
				break;
			case 4:
				// The result agrees with a left-right flip, which moves the block from x 16..63 to
				// 0..47, so column 5 is now inside and column 60 is outside.
				assertEquals(name, X, b.getPixel(5, 40));
				assertEquals(name, 0, b.getPixel(60, 40));
				break;
			case 5:
				// No bitmap check: this row only opens the tone screen.
				assertTrue(Jobs.next(detail) instanceof ImageToneActivity);
				break;
			case 6:
				assertEquals(name, X, b.getPixel(20, 40));
				// Something is drawn at (40,30), just above the block and transparent in the
				// sample, while the block keeps X at (20,40).
				assertEquals(name, 0xff26a69a, b.getPixel(40, 30));
				break;
			case 7:
				int changed = 0;
				// Every changed pixel must lie at x 32 or more and y 28 or less, and more than 20
				// pixels must change.
				for (int x = 0; x < 64; x++)
					for (int y = 0; y < 48; y++)
						if (b.getPixel(x, y) != sample.getPixel(x, y)) {
							changed++;
							assertTrue(name, x >= 32 && y <= 28);
						}
				assertTrue(name, changed > 20);
				break;
			case 8:
				int p = b.getPixel(40, 40);
				// The block's centre must come out with red above green and green above blue.
				assertTrue(name, Color.red(p) > Color.green(p) && Color.green(p) > Color.blue(p));
				break;
			case 9:
			case 10:
				// Each of the two effects gives its own exact colour at the block's left edge, x =
				// 16, and leaves the centre untouched.
				assertEquals(name, i == 9 ? 0xff284285 : 0xff2d4b96, b.getPixel(16, 40));
				assertEquals(name, X, b.getPixel(40, 40));
				break;
			case 11:
				// Both the centre and the left edge get exact new values.
				assertEquals(name, 0xff7f7f7f, b.getPixel(40, 40));
				assertEquals(name, 0xffbbe3ff, b.getPixel(16, 40));
				break;
			case 12:
				// Only the left edge changes; the centre keeps X.
				assertEquals(name, 0xfff0ffff, b.getPixel(16, 40));
				assertEquals(name, X, b.getPixel(40, 40));
				break;
			case 13:
				// The block's centre becomes one exact colour other than X.
				assertEquals(name, 0xffc39b37, b.getPixel(40, 40));
				break;
			case 14:
				// The point (32,32) gains more than 90 in red while the block's far corner keeps
				// X.
				assertTrue(name, Color.red(b.getPixel(32, 32)) > Color.red(X) + 90);
				assertEquals(name, X, b.getPixel(63, 47));
				break;
			case 15:
				// Like row 5, this row only opens a screen.
				assertTrue(Jobs.next(detail) instanceof ChooseImageActivity);
				break;
			case 16:
				// Every checked pixel must be grey, with red, green and blue equal. (5,5) is
				// transparent in the sample, and a pixel value of 0 already passes.
				for (int q : new int[] { b.getPixel(40, 40), b.getPixel(16, 40), b.getPixel(5, 5) })
					assertTrue(name, Color.red(q) == Color.green(q) && Color.green(q) == Color.blue(q));
				break;
			}
		}
	}

	/** 59: a photo taken and kept, a thumbnail, a gallery pick and each crop show on the screen; files land in the folder. */
	@Test
	public void photoTakenPickedAndCropped() throws Exception {
		Activity photo = effect(images(), 17);
		ImageView view = (ImageView) photo.findViewById(R.bool.default_line_indicator_centered);
		// The folder every saved photo and crop must land in: external storage plus a folder name
		// read from a resource.
		File folder = new File(Environment.getExternalStorageDirectory(), photo.getString(R.color.TextColorBlack));

		Jobs.click(photo, R.id.iv_phone);
		// Entry 1 hands the camera an output file; the test writes that file itself before
		// answering.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File taken = picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0xff336699);
		assertEquals(folder, taken.getParentFile());
		// With a null result intent the screen must read the saved file: its path shows in the
		// title and its colour at (1,1).
		shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(taken.getPath(), Jobs.text(photo, R.id.tv_title));
		assertEquals(0xff336699, shown(view).getPixel(1, 1));

		Jobs.click(photo, R.id.iv_phone);
		// Entry 0 passes no output file, so the camera's thumbnail comes back in the "data" extra
		// and must be shown as that same object.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		camera = shadowOf(photo).getNextStartedActivityForResult();
		Bitmap thumbnail = Bitmap.createBitmap(20, 15, Bitmap.Config.ARGB_8888);
		shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
		assertSame(thumbnail, shown(view));

		Jobs.click(photo, R.id.iv_local);
		IntentForResult gallery = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// The gallery answers with PICKED, and Media's query resolves it to the picked file's path
		// for the title.
		shadowOf(photo).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(PICKED));
		assertEquals(Media.picked.getPath(), Jobs.text(photo, R.id.tv_title));
		assertTrue(shown(view) != thumbnail); // Robolectric's MediaStore decodes a stand-in bitmap, not the file

		Jobs.click(photo, R.id.iv_cut);
		// Crop entry 3 picks from the gallery first. The pick's answer starts a crop intent on the
		// picked Uri, with an output file in the folder.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		gallery = shadowOf(photo).getNextStartedActivityForResult();
		shadowOf(photo).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(PICKED));
		IntentForResult crop = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(PICKED, crop.intent.getData());
		File cropped = picture(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()), 0xff00ff00);
		assertEquals(folder, cropped.getParentFile());
		// The crop result carries no data, so the green at (1,1) proves the screen loaded the
		// output file.
		shadowOf(photo).receiveResult(crop.intent, Activity.RESULT_OK, null);
		assertEquals(0xff00ff00, shown(view).getPixel(1, 1));

		Jobs.click(photo, R.id.iv_cut);
		// Entry 2 takes a photo first, then crops that photo's file into a second file.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		camera = shadowOf(photo).getNextStartedActivityForResult();
		taken = picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0xff336699);
		Thread.sleep(1000); // the crop file is named by the second, as the photo is
		shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop = shadowOf(photo).getNextStartedActivityForResult();
		// The crop source is the photo's own file Uri.
		assertEquals(Uri.fromFile(taken), crop.intent.getData());
		cropped = picture(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()), 0xff0000ff);
		shadowOf(photo).receiveResult(crop.intent, Activity.RESULT_OK, null);
		assertEquals(cropped.getPath(), Jobs.text(photo, R.id.tv_title));
		assertEquals(0xff0000ff, shown(view).getPixel(1, 1));

		for (int entry : new int[] { 0, 1 }) { // the unsaved crops of a photo and of a pick hand their picture back
			Jobs.click(photo, R.id.iv_cut);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
			IntentForResult source = shadowOf(photo).getNextStartedActivityForResult();
			shadowOf(photo).receiveResult(source.intent, Activity.RESULT_OK, entry == 1 ? new Intent().setData(PICKED) : null);
			crop = shadowOf(photo).getNextStartedActivityForResult();
			// Entry 0 crops a fresh photo, so the source is the camera's output Uri; entry 1 crops
			// a pick, so it is PICKED.
			assertEquals(entry == 1 ? PICKED : source.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
			Bitmap part = Bitmap.createBitmap(10, 6, Bitmap.Config.ARGB_8888);
			// With no output file, the crop's bitmap comes back in "data" and must be shown as
			// that same object.
			shadowOf(photo).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", part));
			assertSame(part, shown(view));
		}
	}

	/** The crop entry's screen shows the gallery's pick; a cancelled pick says that no picture came back. */
	@Test
	public void chooseImageShowsPickOrSaysNone() throws Exception {
		// Row 15's screen opens the pick screen, which is the one under test.
		Activity choose = Jobs.next(effect(images(), 15));
		for (int result : new int[] { Activity.RESULT_OK, Activity.RESULT_CANCELED }) {
			Jobs.click(choose, R.bool.default_circle_indicator_snap);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			IntentForResult gallery = shadowOf(choose).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
			// Both rounds send the same PICKED data; only the result code differs.
			shadowOf(choose).receiveResult(gallery.intent, result, new Intent().setData(PICKED));
			if (result == Activity.RESULT_OK) {
				assertNotNull(shown((ImageView) choose.findViewById(R.bool.default_line_indicator_centered)));
				// A success shows a picture and shows no no-picture toast.
				assertNotEquals("没有图片返回", Jobs.toast());
			}
		}
		// After the cancelled round, the latest toast is the no-picture message.
		assertEquals("没有图片返回", Jobs.toast());
	}

	static int colour(View view) {
		Bitmap b = shown((ImageView) view);
		// Any bitmap under 96 pixels wide reads as 0, like no bitmap at all, so the waits below
		// pass only once a picture at least that wide is shown.
		return b == null || b.getWidth() < 96 ? 0 : b.getPixel(1, 1);
	}

	/** 60: a category shows the site's pictures in a grid; a picture opens, and next / previous walk the category. */
	@Test
	public void scrapedPicturesBrowse() throws Exception {
		// Menu row 1 opens the scraper index, whose btnjingyan button opens a category grid filled
		// from the test server.
		Activity index = DemoJobsTest.open(DemoJobsTest.menu(), 1);
		Jobs.click(index, R.id.btnjingyan);
		Activity list = Jobs.next(index);
		final GridView grid = (GridView) list.findViewById(R.id.gridview_knowledge);
		Jobs.waitFor(() -> grid.getAdapter());
		// The category holds three pictures, and the second cell is titled "惊艳 2".
		assertEquals(3, grid.getAdapter().getCount());
		final View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("惊艳 2", ((TextView) cell.findViewById(R.id.title)).getText().toString());
		// Waits for the second cell's own picture; its colour identifies that picture in the walk
		// below.
		Jobs.waitFor(() -> colour(cell.findViewById(R.id.iv_pic)) == 0xff64b5f6);

		shadowOf(grid).performItemClick(0);
		final Activity detail = Jobs.next(list);
		final View picture = detail.findViewById(R.id.tx);
		// The detail screen opened from cell 0 shows the first picture's colour.
		Jobs.waitFor(() -> colour(picture) == 0xff7986cb);
		assertEquals("上一张", Jobs.text(detail, R.id.btup));
		assertEquals("下一张", Jobs.text(detail, R.id.btdown));
		// Starting from picture 0, three nexts go to 1, 2 and back to 0, and one previous returns
		// to 2. Both buttons therefore wrap around the ends of the category.
		int[] ids = { R.id.btdown, R.id.btdown, R.id.btdown, R.id.btup };
		int[] colours = { 0xff64b5f6, 0xff4fc3f7, 0xff7986cb, 0xff4fc3f7 };
		for (int i = 0; i < ids.length; i++) {
			Jobs.click(detail, ids[i]);
			final int expected = colours[i];
			Jobs.waitFor(() -> colour(picture) == expected);
		}
	}
}
