/*
 * Paged, refreshable list screen. initView wraps listMapData in a SearchListAdapter, attaches a
 * CommonPageListViewListener to the CommonRefreshListView, and then calls refresh. refresh clears
 * the data and asks the list view to post a request. requestSuccessXML and onItemClick are empty
 * here, so responses and taps change nothing in this class.
 */
package com.cn.sc.demo.test;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cn.sc.commom.widget.listview.one.CommonPageListViewListener;
import com.cn.sc.commom.widget.listview.one.CommonRefreshListView;
import com.cn.sc.demo.common.BaseActivity;
import com.dranerel.chebaowang.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchListActivty extends BaseActivity {
	private String search;
	private CommonRefreshListView listView;
	private int size;
	private int index = 0;

	/**
	 * The adapter and the listener both receive this list, so clearing it here empties what the
	 * adapter shows.
	 */
	private List<Map<String, Object>> listMapData = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overlay);
		initView();
	}

	private void initView() {
		listView = (CommonRefreshListView) findViewById(R.id.listView1);
		SearchListAdapter adpter = new SearchListAdapter(
				SearchListActivty.this, listMapData,
				R.layout.activity_product_comments);
		listView.setOnPageListViewListener(new CommonPageListViewListener(listView, listMapData, adpter) {
			@Override
			public void clearData() {
				mList.clear();
			}

			@Override
			public void requestSuccessXML(AdapterView<?> listView, String data, boolean isNextPage, int firstValue, int secondValue) {
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		// refresh does not read its code argument.
		refresh("1");

	}

	public void refresh(String code) {
		if (listMapData != null) {
			listMapData.clear();
		}
		// The request address is SERVICE_URL from BaseActivity followed by a resource string.
		String requestUrl = SERVICE_URL
				+ getString(R.color.textColorforCheckBox);
		listView.doPostRequest(requestUrl, 1, 10,
				"goodslist", 2, "");
	}

}
