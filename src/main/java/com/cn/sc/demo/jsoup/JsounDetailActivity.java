/*
 * Shows one picture taken from a web page, with two buttons that step between pages. onCreate
 * starts a thread that runs getImageUrl on the Intent's "url". getImageUrl fetches the page, takes
 * the image address from an inline script and the paging links from the page body, stores them in
 * imageUrl and list, then sends arg1 1. handler loads imageUrl into the view and labels the
 * buttons from the first two paging links. Each tap runs getImageUrl again on a new thread with
 * that button's link, which refills list and triggers handler once more.
 */
package com.cn.sc.demo.jsoup;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.cn.sc.commom.AQuery;
import com.cn.sc.commom.tools.LogDebug;
import com.dranerel.chebaowang.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class JsounDetailActivity extends Activity {
	private AQuery aq = new AQuery(this);
	private String url;

	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		url = getIntent().getStringExtra("url");

		Thread thread = new Thread(runnable);
		thread.start();
	}

	/**
	 * Written by getImageUrl on a worker thread and read by handler; it keeps its previous value
	 * when a page yields no match.
	 */
	private String imageUrl;

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case 1:
				LogDebug.d(imageUrl);
				aq.id(R.id.tx).image(imageUrl, true, true, 0,
						R.drawable.appkefu_bottombar_bg);
				final Button btup = (Button) findViewById(R.id.btup);
				final Button btdown = (Button) findViewById(R.id.btdown);
				// Needs at least two paging entries: entry 0 labels and drives btup, entry 1
				// labels and drives btdown.
				btup.setText(list.get(0).get("text").toString());
				btdown.setText(list.get(1).get("text").toString());
				btup.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// getImageUrl does network I/O, so every tap starts a separate fetch
						// thread.
						new Thread() {
							public void run() {
								try {
									getImageUrl(list.get(0).get("url")
											.toString());
								} catch (IOException e) {
									e.printStackTrace();
								}
							};
						}.start();

					}
				});

				btdown.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						new Thread() {
							public void run() {
								try {
									getImageUrl(list.get(1).get("url")
											.toString());
								} catch (IOException e) {
									e.printStackTrace();
								}
							};
						}.start();
					}
				});

				break;

			}
		};
	};

	private Runnable runnable = new Runnable() {

		public void run() {
			try {
				getImageUrl(url);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	private void getImageUrl(String url) throws IOException {

		// A null or empty address returns before any message is sent, so handler does not run for
		// it.
		if (url == null || "".equals(url)) {
			return;
		} else {

			Document doc = Jsoup.connect(url).get();
			Elements eles = doc.getElementsByTag("script");
			for (Element ele : eles) {
				// Only scripts whose text contains "arrayImg" are examined; if several match, the
				// last one that yields an address decides imageUrl.
				if (ele.toString().indexOf("arrayImg") > -1) {
					String script = ele.childNode(0).toString();
					System.out.println(script);
					// Splitting on each arrayImg[...] index leaves the text after the last index
					// in the final piece, e.g. arrayImg[0]="a.jpg";arrayImg[1]="b.jpg" gives "",
					// ="a.jpg"; and ="b.jpg", so the last image is used.
					String s[] = script.split("arrayImg\\[(.*?)\\]");
					Log.e("11111111111", s.length + "");
					// The lazy match takes the shortest text that starts at the first "http" and
					// ends at the next "jpg".
					Pattern p = Pattern.compile("http(.*?)jpg");
					Matcher m = p.matcher(s[s.length - 1]);
					String result = null;
					if (m.find()) {
						result = m.group();
						System.out.print("result" + result);
					}
					if (result != null) {
						// Every occurrence of "big" in the found address is replaced by "pic".
						this.imageUrl = result.replace("big", "pic");
					}
				}
			}

			// Paging anchors are those inside div elements whose class attribute is exactly
			// "ShowPage".
			Elements pages = doc.body().select("div[class=ShowPage]")
					.select("a");

			// Clearing first makes each fetched page replace the previous page's button targets
			// rather than append to them.
			list.clear();
			for (Element link : pages) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("text", link.text());
				map.put("url", link.attr("abs:href"));

				list.add(map);
				Log.e("1111111111111", link.attr("abs:href") + "");
			}

			// Sent even when no image was found, in which case handler shows the earlier imageUrl
			// (null on the first load).
			Message msg = new Message();
			msg.arg1 = 1;
			handler.sendMessage(msg);

		}
	}
}
