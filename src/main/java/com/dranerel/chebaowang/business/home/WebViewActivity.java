/*
 * Displays an HTML string, passed in the "htmlString" extra, in a zoomable WebView under the
 * product detail title.
 */
package com.dranerel.chebaowang.business.home;

import android.os.Bundle;
import android.webkit.WebView;

import com.baidu.mobstat.StatService;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.framework.activity.BaseActivity;

/**
 * 显示 htmlString 的网页内容
 */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		showBackButton();
		showTitle(getString(R.string.productDetail));
		WebView wv_content = (WebView) findViewById(R.id.wv_content);
		wv_content.getSettings().setSupportZoom(true);
		wv_content.getSettings().setBuiltInZoomControls(true);
		// With a null base URL, relative links in the HTML have nothing to resolve against.
		// "about:blank" is the history entry recorded for this content.
		wv_content.loadDataWithBaseURL(null, getIntent().getStringExtra("htmlString"), "text/html",
				"UTF-8", "about:blank");
	}

	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
