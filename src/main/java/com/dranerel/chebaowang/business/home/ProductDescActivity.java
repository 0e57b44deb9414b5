/*
 * Shows a product's description and its specification as HTML in a WebView, with two radio buttons
 * to switch between them. onCreate reads the product id from the launching Intent, sets up the
 * views, shows a progress indicator and sends one GET request with this activity as the listener.
 * onComplete Base64-decodes both fields into desc and standard and displays desc at once. A radio
 * button click swaps the tab backgrounds and reloads the WebView from the cached string, so a tab
 * tapped before the reply arrives shows an empty page.
 */
package com.dranerel.chebaowang.business.home;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.baidu.mobstat.StatService;
import com.cn.sc.commom.util.view.TextUtil;
import com.loopj.android.http.RequestParams;
import com.dranerel.chebaowang.AppConst;
import com.dranerel.chebaowang.AppException;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.network.HttpEventListener;
import com.dranerel.chebaowang.framework.network.HuaweiAPIClient;
import com.dranerel.chebaowang.framework.network.ParseJson;

public class ProductDescActivity extends BaseActivity implements HttpEventListener,
		View.OnClickListener {
	
	private WebView wv_intro;
	
	private RadioButton rb_desc,rb_standard;

	/**
	 * Both start as empty strings rather than null, so setWebViewData always gets a string, even
	 * if a tab is tapped before the reply or a field is missing from it.
	 */
	private String desc = "", standard = "";
	
	private String productid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_desc);
		// This is null when the launching Intent has no "productid" extra, and it is sent to the
		// server unchanged.
		this.productid = this.getIntent().getStringExtra("productid");
		initView();
		// The indicator is hidden again in onComplete or onError, whichever callback answers the
		// request.
		showProgress(getString(R.string.loading));
		try {
			RequestParams params = new RequestParams();
			params.put("productid", productid);
			// The reply arrives later through onComplete or onError, and INDEX_Get_ProductDesc
			// lets onComplete recognise it.
			HuaweiAPIClient
					.httpGetRequestWithParam(
							"http://www.carparts.example/phone/GetProductDesc.php",
							AppConst.INDEX_Get_ProductDesc, params, this);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	
	public void onResume() {
		super.onResume();
		// This pairs with the onPause call so the statistics service can measure how long this
		// screen is visible.
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void initView() {
		showBackButton();
		String title = this.getIntent().getStringExtra("title");
		showTitle(title);
		wv_intro = (WebView)findViewById(R.id.wv_intro);
		wv_intro.getSettings().setSupportZoom(true); // 可以缩放
		wv_intro.getSettings().setBuiltInZoomControls(true);
		// A wide view port plus overview mode fits wide HTML to the screen width on first load,
		// and the zoom settings above let the user enlarge it.
		wv_intro.getSettings().setUseWideViewPort(true);
		wv_intro.getSettings().setLoadWithOverviewMode(true);
        rb_standard = (RadioButton) findViewById(R.id.rb_standard);
        rb_desc = (RadioButton) findViewById(R.id.rb_desc);
        rb_desc.setOnClickListener(this);
        rb_standard.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rb_desc:
			// The chosen tab gets the border drawable and the other gets the gray one, and the
			// page reloads from the cached field with no new request.
			rb_desc.setBackgroundResource(R.drawable.border);
			rb_standard.setBackgroundResource(R.drawable.border_content_gray);
			setWebViewData(desc);
			break;
		case R.id.rb_standard:
			rb_standard.setBackgroundResource(R.drawable.border);
			rb_desc.setBackgroundResource(R.drawable.border_content_gray);
			setWebViewData(standard);
			break;
		default:
			break;
		}
	}

	@Override
	public void onComplete(String reponse, int reqindex) {
		hideProgress();
		if(AppConst.INDEX_Get_ProductDesc == reqindex) {
			// 商品描述和规格参数均为 Base64 编码的 HTML
			String productDesc = ParseJson.getValueUnderDataByKey(reponse, "productDesc");
			// If the field is missing or empty, the previous value is kept, which at first is the
			// empty string.
			if(!TextUtil.IsEmpty(productDesc)) {
				byte[] result = Base64.decode(productDesc, Base64.DEFAULT);
				desc = new String(result);
				// Only the description is displayed when the reply arrives; the specification
				// stays cached until its tab is clicked.
				setWebViewData(desc);
			}
			String productSpec = ParseJson.getValueUnderDataByKey(reponse, "productSpec");
			if(!TextUtil.IsEmpty(productSpec)) {
				byte[] result = Base64.decode(productSpec, Base64.DEFAULT);
				standard = new String(result);
			}
			
		}
	}
	
	private void setWebViewData(String data) {
		String mimeType = "text/html";
		String encoding = "UTF-8";
		
		final WebView wv_intro = (WebView) findViewById(R.id.wv_intro);
		// The view is looked up again by id instead of using the field, but both refer to the same
		// view. The mime type and encoding tell the WebView how to read the string.
		wv_intro.loadDataWithBaseURL(null, data, mimeType, encoding, "about:blank");
	}

	@Override
	public void onError(Exception e) {
		hideProgress();
		showToast(getString(R.string.netwrong));
	}

	@Override
	public void onCancel() {
		
	}
}
