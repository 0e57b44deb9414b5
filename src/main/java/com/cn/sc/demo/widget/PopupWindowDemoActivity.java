package com.cn.sc.demo.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cn.sc.commom.tools.ToastTool;
import com.cn.sc.demo.common.BaseActivity;

/**
 * 弹出窗口菜单: 点按钮在其下方弹出菜单, 选中一项后提示并关闭
 */
public class PopupWindowDemoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private String[] menu = { "刷新", "分享", "设置", "退出" };
	private PopupWindow popupWindow;
	private Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		button = new Button(this);
		button.setText("弹出菜单");
		button.setOnClickListener(this);
		root.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
		setContentView(root);

		ListView list = new ListView(this);
		list.setBackgroundColor(Color.DKGRAY);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, menu));
		list.setOnItemClickListener(this);
		popupWindow = new PopupWindow(list, 300, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景时点窗口外才能关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
	}

	@Override
	public void onClick(View v) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAsDropDown(button);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ToastTool.showShortMsg(this, menu[position]);
		popupWindow.dismiss();
	}
}
