/*
 * Bottom menu bar view that inflates a radio-group layout, turns each tab selection into
 * navigation, and shows a badge with the number of saved cars. The count comes from a JSON array
 * stored under GarageData in the "chebaowang" preferences. It is read at construction, when the
 * window becomes visible, and when an action_car_number_change broadcast arrives. The receiver is
 * registered on the view's context at construction and on visibility changes, and unregistered
 * when the window becomes GONE. All of this is skipped in the layout editor's edit mode.
 */
package com.dranerel.chebaowang.framework.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dranerel.chebaowang.ChebaoApplication;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.MainActivity;
import com.dranerel.chebaowang.business.login.LoginActivity;
import com.dranerel.chebaowang.business.user.UserCenterActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class MenuLayout extends LinearLayout implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Context given at construction, used to register and unregister the receiver so that both
	 * calls go to the same object.
	 */
	private Context mContext;
	private TextView tv_car_number;

	public MenuLayout(Context context) {
		super(context);
		addSubView(context);
	}

	public MenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		addSubView(context);
	}

	private void addSubView(Context context) {
		mContext = context;
		// Edit mode skips inflation, receiver registration and preference reads so that the layout
		// editor can render the view.
		if(!isInEditMode()){
			View view = View.inflate(context, R.layout.layout_menu, null);
			android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			addView(view, params);

			RadioGroup menuRadioGroup = (RadioGroup) view
					.findViewById(R.id.menu_radioGroup);
			menuRadioGroup.setOnCheckedChangeListener(this);
			// Searched from this view, which now holds the inflated menu, so the badge inside it
			// is found.
			tv_car_number = (TextView) findViewById(R.id.tv_car_number);
			
			IntentFilter filter = new IntentFilter();
			filter.addAction("action_car_number_change");
			context.registerReceiver(carnumberReceiver, filter);
			

			showCarNumber(context);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The four main tabs each reopen MainActivity with a tag naming the tab, while the
		// user-center tab is routed separately.
		switch (checkedId) {
		case R.id.home_radioButton:
			gotoMainActivity("home");
			break;
		case R.id.shoppingcar_radioButton:
			gotoMainActivity("shoppingcar");
			break;
		case R.id.mycar_radioButton:
			gotoMainActivity("mycar");
			break;
		case R.id.more_radioButton:
			gotoMainActivity("more");
			break;
		case R.id.user_center_radioButton:
			// If the host is already the user center or login screen, nothing happens. Otherwise
			// the application's user login state chooses between the user center and the login
			// screen.
			if(getContext()instanceof UserCenterActivity||getContext()instanceof LoginActivity){
				//do nothing
			}else{
				if(ChebaoApplication.user.isLogin()){
					Intent intent = new Intent(getContext(),UserCenterActivity.class);
					getContext().startActivity(intent);
				}else{
					Intent intent = new Intent(getContext(),LoginActivity.class);
					getContext().startActivity(intent);
				}
			}
		default:
			break;
		}

	}

	/**
	 * Starts MainActivity with the extra "tag" naming the chosen tab.
	 */
	private void gotoMainActivity(String tag) {
		Intent intent = new Intent(getContext(), MainActivity.class);
		intent.putExtra("tag", tag);
		getContext().startActivity(intent);
	}

	private void showCarNumber(Context context) {
		JSONArray carJsonArray = null;
		try {
			SharedPreferences sp = context.getSharedPreferences("chebaowang",
					Context.MODE_PRIVATE);
			// A missing key falls back to "[]", which gives a count of 0. A malformed stored value
			// leaves the array null and is handled the same way.
			carJsonArray = new JSONArray(sp.getString("GarageData", "[]"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (carJsonArray == null||carJsonArray.length()==0) {
			tv_car_number.setText("");
			tv_car_number.setVisibility(View.GONE);
		}else{
			tv_car_number.setVisibility(View.VISIBLE);
			// For example, two saved cars in GarageData make the badge show "2".
			tv_car_number.setText(String.valueOf(carJsonArray.length()));
		}
	}
	
	private BroadcastReceiver carnumberReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the car-count action refreshes the badge, read from the receiving context's
			// preferences.
			if("action_car_number_change".equals(intent.getAction())){
				showCarNumber(context);
			}
		}
	}; 

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		// GONE unregisters the receiver. Any other visibility registers it again and rereads the
		// count, so changes made while hidden still show up.
		if (visibility == View.GONE) {
			mContext.unregisterReceiver(carnumberReceiver);
		} else {
			IntentFilter filter = new IntentFilter();
			filter.addAction("action_car_number_change");
			mContext.registerReceiver(carnumberReceiver, filter);
			showCarNumber(getContext());
		}
	}
}
