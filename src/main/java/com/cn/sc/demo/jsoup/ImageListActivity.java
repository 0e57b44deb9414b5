/*
 * Shows a grid of linked pictures scraped from the web page whose address arrives in the launching
 * Intent. init starts a worker thread that fetches and parses the page with Jsoup, adds one map
 * per matching link to listMap, then sends a message with arg1 set to 1 to handler. handler then
 * binds the grid adapter to listMap and makes each tapped cell open JsounDetailActivity with that
 * entry's link. The worker writes listMap before the message is sent, and the UI reads it
 * afterwards.
 */
package com.cn.sc.demo.jsoup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.cn.sc.commom.AQuery;
import com.cn.sc.demo.jsoup.adapter.JsoupListAdapter;
import com.dranerel.chebaowang.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * @ClassName: ImageListActivity
 * @Description: 图片列表解析
 */
public class ImageListActivity extends Activity {
	private String url;
	AQuery aq = new AQuery(this);

	ListView listView;
	JsoupListAdapter adpter;
	private int linkLen;
	private int mediaLen;
	private int type;
	private GridView gridview;

	/**
	 * Each entry holds "link" (absolute href), "text" (anchor text) and "src" (absolute image
	 * address); the adapter and the click listener read these keys.
	 */
	private List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge);
		init();
	}

	private void init() {
		url = getIntent().getStringExtra("url");
		// A missing "type" extra gives 0.
		type = getIntent().getIntExtra("type", 0);
		listView = aq.id(R.id.listview_knowledge).getListView();
		gridview = aq.id(R.id.gridview_knowledge).getGridView();
		// The fetch blocks on network I/O, so it runs off the main thread and reports back through
		// handler.
		Thread thread = new Thread(runnble);
		thread.start();
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only arg1 equal to 1 is handled; any other value does nothing.
			switch (msg.arg1) {
			case 1:
				adpter = new JsoupListAdapter(ImageListActivity.this, listMap,
						R.layout.activity_knowledge_detail);
				gridview.setAdapter(adpter);
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(ImageListActivity.this,
								JsounDetailActivity.class);
						// position indexes listMap directly, since the adapter was built over the
						// same list in the same order.
						intent.putExtra("url", listMap.get(position).get("link")
								.toString());
						startActivity(intent);
					}
				});
				break;
			}
		};
	};

	private Runnable runnble = new Runnable() {

		public void run() {
			try {
				getWebList(url);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * @Description: 获取网络数据方法
	 * @param url
	 * @throws IOException
	 */
	private void getWebList(String url) throws IOException {

		// If this throws IOException, runnble only prints the stack trace, no message is sent and
		// the grid stays empty.
		Document doc = Jsoup.connect(url).get();

		// Keeps anchors with target "_blank" inside ul elements whose class attribute is exactly
		// "pic"; this selector compares the whole attribute value, not a single class token.
		Elements links = doc.body().select("ul[class=pic]")
				.select("a[target=_blank]");

		Log.e("11111111111111", links.html());

		for (Element elem : links) {
			Map<String, Object> map = new HashMap<String, Object>();
			// "abs:" resolves a relative href against the document's base address and yields an
			// empty string when it cannot.
			map.put("link", elem.attr("abs:href"));
			map.put("text", elem.text());
			// Takes the src of the first img in the anchor that has one; an anchor without an
			// image gets an empty string.
			map.put("src", elem.select("img[src]").attr("abs:src"));
			listMap.add(map);
		}

		Message msg = new Message();
		msg.arg1 = 1;
		handler.sendMessage(msg);
	}
}
