/*
 * Shows the logged-in user's profile hub: name, score, coupon count and avatar, all read from
 * ChebaoApplication.user, plus entry points to the other user screens. These values are read only
 * once in onCreate, so changes made on other screens appear only when this activity is created
 * again. The three order entries open OrderChatActivity with payType 4, 0 or 7, which pick its
 * title and the orders the server returns. Logout clears the login flag and the stored password,
 * then closes the screen.
 */
package com.dranerel.chebaowang.business.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.geniusgithub.lazyloaddemo.util.Listenertool;
import com.dranerel.chebaowang.ChebaoApplication;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.util.SharedPreferencesUtil;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

	private SharedPreferencesUtil sharedPreferencesUtil;
	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center);
		// Created before initView so the logout handler can delete the stored password.
		sharedPreferencesUtil = new SharedPreferencesUtil(this);
		mImageLoader = new ImageLoader(this);
		initView();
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
		Listenertool.bindOnCLickListener(this, this, R.id.userCarNum,
				R.id.orderChatList, R.id.orderpayList, R.id.orderGetList,
				R.id.coupons, R.id.address, R.id.carport, R.id.security);

		showBackButton();
		showTitle(getString(R.string.title_user_center));
		TextView textName = (TextView) findViewById(R.id.userName);
		textName.setText(ChebaoApplication.user.getUserName());
		textName = (TextView) findViewById(R.id.userJiFen);
		textName.setText(ChebaoApplication.user.getUserScore());
		Button textCouponNums = (Button) findViewById(R.id.userCarNum);
		textCouponNums.setText("优惠券/卡:"
				+ ChebaoApplication.user.getCouponNums());
		textCouponNums.setOnClickListener(this);
		Button btn_logout = (Button) findViewById(R.id.btn_logout);
		btn_logout.setOnClickListener(this);
		ImageView userImageView = (ImageView) findViewById(R.id.userImage);
		mImageLoader.DisplayImage(ChebaoApplication.user.getUserPic(),
				userImageView, false);
		// Marks this screen's radio button as selected and stops the user from toggling it.
		RadioButton radio = (RadioButton) findViewById(R.id.user_center_radioButton);
		radio.setChecked(true);
		radio.setClickable(false);

	}

	@Override
	public void onClick(View v) {
		// BaseActivity's handler runs first; the cases below only add to it.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.userCarNum:
		// The coupon-count button and the coupons row both open the same list.
		case R.id.coupons:
			Intent intent = new Intent(context, CouponsListActivity.class);
			startActivity(intent);
			break;
		case R.id.address:
			Intent addressIntent = new Intent(context,
					ManagementAddressActivity.class);
			addressIntent.putExtra("payType", 0);
			startActivity(addressIntent);
			break;
		case R.id.orderChatList:
			Intent orderChatIntent = new Intent(context,
					OrderChatActivity.class);
			orderChatIntent.putExtra("payType", 4);
			// payType 4 is the order-query view in OrderChatActivity; 0 and 7 below are the
			// pending-payment and pending-receipt views.
			startActivity(orderChatIntent);
			break;

		case R.id.orderpayList:
			Intent pay = new Intent(context, OrderChatActivity.class);
			pay.putExtra("payType", 0);
			startActivity(pay);
			break;

		case R.id.orderGetList:
			Intent get = new Intent(context, OrderChatActivity.class);
			get.putExtra("payType", 7);
			startActivity(get);
			break;

		case R.id.carport:
			Intent go = new Intent(context, GarageActivity.class);
			startActivity(go);
			break;

		case R.id.security:
			Intent safe = new Intent(context, UserSafeActivity.class);
			startActivity(safe);
			break;

		case R.id.btn_logout:
			// The login flag is cleared first. A failure while deleting the password is caught so
			// the screen still closes.
			ChebaoApplication.user.setLogin(false);
			try {
				sharedPreferencesUtil
						.delete("password");
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.finish();

			break;

		}
	}

}
