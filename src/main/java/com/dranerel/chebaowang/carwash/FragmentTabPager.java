/*
 * Car-wash screen with three radio tabs: free wash, 18-yuan wash and stores. The checked-change
 * listener swaps a new fragment into carwash_container for each tab. onCreate checks the free tab
 * so the first fragment loads through the same listener. Baidu StatService tracks page time.
 */
package com.dranerel.chebaowang.carwash;

import android.app.Fragment;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.framework.activity.BaseActivity;

/**
 * 洗车：免费洗车、18元洗车、洗车门店三个页签
 */
public class FragmentTabPager extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carwash_tab);
		showBackButton();
		showTitle("洗车");
		RadioGroup tabs = (RadioGroup) findViewById(R.id.rg_carwash);
		tabs.setOnCheckedChangeListener(this);
		// Registered before this check so the check itself runs onCheckedChanged and loads the
		// first fragment.
		tabs.check(R.id.rb_carwash_free);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Fragment fragment;
		if (checkedId == R.id.rb_carwash_eighteen) {
			fragment = new CarWashEighteen();
		} else if (checkedId == R.id.rb_carwash_store) {
			fragment = new CarWashStoreActivity();
		} else {
			// Any id not matched above, including rb_carwash_free, shows the free-wash fragment.
			fragment = new CarWashFree();
		}
		// replace discards the previous fragment, and each switch builds a new one, so text typed
		// in a tab is lost when the tab changes.
		getFragmentManager().beginTransaction().replace(R.id.carwash_container, fragment).commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
