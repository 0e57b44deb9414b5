/*
 * Robolectric tests for TextUtil. IsEmpty must treat white space as empty, and the span helpers
 * either replace a TextView's text or append to it, with each span on its own range.
 */
package com.cn.sc.commom.util.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextUtilTest {

	/** The description and spec tabs show text only when it has more than white space. */
	@Test
	public void blankTextCountsAsEmpty() {
		// Spaces, a line break and a tab only.
		assertTrue(TextUtil.IsEmpty(" \n\t"));
		// The surrounding spaces do not hide the markup, so this text is not empty.
		assertFalse(TextUtil.IsEmpty(" <p>x</p> "));
	}

	/** The text demo sets its first span and appends the others, each covering its own range. */
	@Test
	public void spansReplaceOrAppend() {
		TextView view = new TextView(RuntimeEnvironment.getApplication());
		view.setText("old");
		// With false, the text "old" is replaced by "here ", and the URL span starts at offset 0.
		TextUtil.addUrlSpan(view, "here ", "tel:4155551212", 0, 4, false);
		// With true, "here " is appended at offset 5, so the underline covers 5 to 9: the second
		// "here" without its space.
		TextUtil.addUnderLineSpan(view, "here ", 0, 4, true);
		Spanned text = (Spanned) view.getText();
		assertEquals("here here ", text.toString());
		URLSpan[] urls = text.getSpans(0, text.length(), URLSpan.class);
		assertEquals(1, urls.length);
		assertEquals("tel:4155551212", urls[0].getURL());
		assertEquals(0, text.getSpanStart(urls[0]));
		UnderlineSpan[] lines = text.getSpans(0, text.length(), UnderlineSpan.class);
		assertEquals(1, lines.length);
		assertEquals(5, text.getSpanStart(lines[0]));
		assertEquals(9, text.getSpanEnd(lines[0]));
	}
}
