package com.dranerel.chebaowang.business;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.dranerel.chebaowang.AppConst;
import com.dranerel.chebaowang.ChebaoApplication;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.home.HomeFragment;
import com.dranerel.chebaowang.business.more.MoreFragment;
import com.dranerel.chebaowang.business.myCar.MyCarFragment;
import com.dranerel.chebaowang.business.shoppingcar.ShoppingCarFragment;
import com.dranerel.chebaowang.framework.activity.BaseFragmentActivity;
import com.dranerel.chebaowang.framework.common.MenuLayout;

import java.util.Arrays;

/**
 * 主界面：按"tag"显示首页、购物车、我的车或更多，底部为菜单
 */
public class MainActivity extends BaseFragmentActivity {

	private static final String[] TAGS = { AppConst.HOMETAG, AppConst.SHOPPINGCARTAG,
			AppConst.MYCARTAG, AppConst.MORETAG };
	private static final int[] RADIOS = { R.id.home_radioButton, R.id.shoppingcar_radioButton,
			R.id.mycar_radioButton, R.id.more_radioButton };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		showFragment(getIntent().getStringExtra("tag"));
	}

	// 菜单每次点击都会重新启动本界面(singleTask)
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showFragment(intent.getStringExtra("tag"));
	}

	private void showFragment(String tag) {
		int i = Math.max(0, Arrays.asList(TAGS).indexOf(tag));
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentByTag(TAGS[i]);
		if (fragment == null) {
			fragment = i == 1 ? new ShoppingCarFragment() : i == 2 ? new MyCarFragment()
					: i == 3 ? new MoreFragment() : new HomeFragment();
		}
		if (fragment instanceof MyCarFragment) {
			((MyCarFragment) fragment).changeView(ChebaoApplication.isMaintenance);
		}
		if (!fragment.isAdded()) {
			fragmentManager.beginTransaction().replace(R.id.main_container, fragment, TAGS[i])
					.commitAllowingStateLoss();
		}
		// 选中对应的菜单项，不再触发菜单的跳转
		MenuLayout menu = (MenuLayout) findViewById(R.id.main_menu);
		RadioGroup radioGroup = (RadioGroup) menu.findViewById(R.id.menu_radioGroup);
		radioGroup.setOnCheckedChangeListener(null);
		radioGroup.check(RADIOS[i]);
		radioGroup.setOnCheckedChangeListener(menu);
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
