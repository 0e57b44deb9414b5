/*
 * Lists the user's addresses loaded from the server and, in select mode, hands the chosen one back
 * to the caller as JSON. A refresh starts from the pull-to-refresh widget: setRefreshing(true)
 * runs onPullDownToRefresh, which calls getList, whose async request ends in cookieCb. cookieCb
 * refills daraList and always ends the refresh. The same refresh runs on first open and after
 * EditAddressActivity reports a successful add. The back button goes through setValueBack, so the
 * result is set before the screen closes.
 */
package com.dranerel.chebaowang.business.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.mobstat.StatService;
import com.geniusgithub.lazyloaddemo.util.Listenertool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dranerel.chebaowang.ChebaoApplication;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.user.adpter.ManagementAddressAdapter;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.util.Jsontool;
import com.dranerel.chebaowang.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagementAddressActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * This list is handed to the adapter's constructor, so cookieCb must change it in place with
	 * clear and addAll; assigning a new list would leave the adapter showing the old rows.
	 */
	private ArrayList<Map<String, Object>> daraList = new ArrayList<Map<String, Object>>();
	private PullToRefreshListView pullRefreshListView;
	private ManagementAddressAdapter mListAdapter;
	/**
	 * Request code for EditAddressActivity, matched again in onActivityResult.
	 */
	private static final int ADDADDRESS = 10;
	/**
	 * Mode read from the "model" extra. Model_Select makes setValueBack return the selected row;
	 * any other value just closes the screen.
	 */
	private int mModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.management_address);
		initView();
		// The refresh is posted with a 500 ms delay instead of being started directly. The
		// isRefreshing guard stops a second request if a refresh is already running.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!pullRefreshListView.isRefreshing()) {
					pullRefreshListView.setRefreshing(true);
				}
			}
		}, 500);
	}

	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void initView() {
		int[] resourcesIds = new int[] { R.id.add, };
		Listenertool.bindOnCLickListener(this, this, resourcesIds);

		showBackButton();
		showTitle(getString(R.string.title_management_address));
		Button backButton = (Button) findViewById(R.id.leftButton);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);

		// Falls back to Model_Show when the caller gave no "model" extra.
		mModel = getIntent().getIntExtra("model",
				ManagementAddressAdapter.Model_Show);

		mListAdapter = new ManagementAddressAdapter(context, daraList,
				R.layout.item_management_address, mModel);
		pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullRefreshListView.setOnRefreshListener(this);
		pullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.load_more));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			setValueBack();
			break;
		case R.id.add:
			Intent intent = new Intent(context, EditAddressActivity.class);
			startActivityForResult(intent, ADDADDRESS);
			break;
		}
	}

	public void setValueBack() {
		// Only select mode with at least one loaded row returns data. Otherwise the screen closes
		// with no result set, which Android reports to the caller as RESULT_CANCELED.
		if (mModel == ManagementAddressAdapter.Model_Select && daraList != null
				&& daraList.size() > 0) {
			int selectIndex = mListAdapter.getmSelcctIndex();
			Map<String, Object> map = daraList.get(selectIndex);
			// String.valueOf turns a missing phone into the text "null" rather than a null
			// reference. When the check reports it empty, a fixed placeholder is written into the
			// row map itself, so the list entry keeps it too.
			if (StringUtils.stringIsNull(String.valueOf(map.get("phone")))) {
				map.put("phone", "暂无");
			}
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("phone", map.get("phone"));
				jsonObject.put("address", map.get("address"));
				jsonObject.put("isDefault", map.get("isDefault"));
				jsonObject.put("addrid", map.get("addrid"));
				jsonObject.put("areaidStr", map.get("areaidStr"));
				jsonObject.put("postcode", map.get("postcode"));
				jsonObject.put("reciepient", map.get("reciepient"));
				jsonObject.put("reciepient", map.get("reciepient"));
				jsonObject.put("mobile", map.get("mobile"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The activity's own launch intent carries the result back, so any extras it arrived
			// with go back as well.
			getIntent().putExtra("addressInfo", jsonObject.toString());
			setResult(RESULT_OK, getIntent());
		}

		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent dataIntent) {
		// Only a successful add reloads the list; a cancelled edit leaves it as it was.
		if (requestCode == ADDADDRESS && resultCode == RESULT_OK) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!pullRefreshListView.isRefreshing()) {
						pullRefreshListView.setRefreshing(true);
					}
				}
			}, 500);
		}
	}

	private void getList() {
		try {
			// When the widget started this call it is already refreshing, so this only matters for
			// direct calls.
			if (!pullRefreshListView.isRefreshing()) {
				pullRefreshListView.setRefreshing(true);
			}
			String url = "http://www.carshop.example/phone/GetMyAddr.php";
			AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
			// AQuery finds cookieCb by name through reflection, so renaming that method silently
			// stops the callback. The weak handler means the callback is dropped if this activity
			// has been collected.
			cb.url(url).type(JSONObject.class).weakHandler(this, "cookieCb");
			// Sends the session cookie kept in ChebaoApplication so the server returns this user's
			// addresses.
			cb.cookie(ChebaoApplication.cookieName,
					ChebaoApplication.cookieValue);
			AQuery aq = new AQuery(context);
			aq.ajax(cb);
		} catch (Exception e) {
			// Without this, a failure before the request goes out would leave the refresh spinner
			// running.
			pullRefreshListView.onRefreshComplete();
			e.printStackTrace();
		}
	}

	/**
	 * jo is null when the request failed or returned no JSON object. The reply must hold data.list
	 * as a JSON array. data is turned into a string and parsed again before list is read. A parse
	 * error keeps the old rows.
	 */
	public void cookieCb(String url, JSONObject jo, AjaxStatus status) {
		hideProgress();
		if (jo == null) {
			showToast(getString(R.string.noData));
		} else {
			try {
				List<Map<String, Object>> list = Jsontool
						.jsonArray2List((new JSONObject(
								jo.get("data").toString()).get("list")
								.toString()));

				daraList.clear();
				daraList.addAll(list);
				// The adapter is set again on every load, not only once in initView.
				pullRefreshListView.setAdapter(mListAdapter);
				mListAdapter.notifyDataSetChanged();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs on every path, including null and bad replies, so the spinner always stops.
		pullRefreshListView.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

}
