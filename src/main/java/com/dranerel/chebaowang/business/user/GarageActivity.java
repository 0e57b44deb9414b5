/*
 * Shows the user's garage as a list and offers a button that opens EditCarActivity to add a car.
 * The adapter is built once in onCreate, and onResume tells it to redraw every time, so whatever
 * it reads is shown again after the user comes back from the car editor.
 */
package com.dranerel.chebaowang.business.user;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.myCar.EditCarActivity;
import com.dranerel.chebaowang.business.user.adpter.GarageAdapter;
import com.dranerel.chebaowang.framework.activity.BaseActivity;

public class GarageActivity extends BaseActivity implements android.view.View.OnClickListener {

	private ListView pullRefreshListView;
	/**
	 * Created with the context only; this activity never passes it any rows.
	 */
	private GarageAdapter mListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.garage);
		initView();
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void initView() {
		showBackButton();
		showTitle(getString(R.string.garage_title));

		Button btn_addCar = (Button) findViewById(R.id.btn_addCar);
		btn_addCar.setOnClickListener(this);

		mListAdapter = new GarageAdapter(context);
		pullRefreshListView = (ListView) findViewById(R.id.pullToRefreshListView);
		pullRefreshListView.setAdapter(mListAdapter);

	}

	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// onResume always runs after onCreate, so the adapter is set by this point and the redraw
		// picks up any changes made while another screen was in front.
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Forwards the click to BaseActivity's handler first; only the add button is handled here.
		super.onClick(v);
		int viewId = v.getId();
		switch (viewId) {
		case R.id.btn_addCar:
			Intent intent = new Intent(this, EditCarActivity.class);
			startActivity(intent);
			break;
		}
	}

}
