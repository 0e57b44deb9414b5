package com.cn.sc.commom.widget.scoll;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.sc.commom.tools.IntentTool;
import com.cn.sc.demo.MainActivity;

/**
 * 引导页: 左右滑动翻页, 底部圆点标出当前页, 最后一页的按钮进入demo菜单
 */
public class SwitchViewDemoActivity extends Activity implements OnViewChangeListener, View.OnClickListener {
	private String[] pages = { "欢迎使用", "图片处理 网页抓图", "常用控件与列表", "开始体验吧" };
	private int[] colors = { 0xff3f8fd2, 0xff4caf50, 0xffff9800, 0xffe91e63 };
	private ScrollLayout scrollLayout;
	private TextView[] points;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		scrollLayout = new ScrollLayout(this);
		LinearLayout pointLayout = new LinearLayout(this);
		points = new TextView[pages.length];
		for (int i = 0; i < pages.length; i++) {
			FrameLayout page = new FrameLayout(this);
			page.setBackgroundColor(colors[i]);
			TextView text = new TextView(this);
			text.setText(pages[i]);
			text.setTextSize(28);
			text.setTextColor(Color.WHITE);
			page.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			scrollLayout.addView(page);
			points[i] = new TextView(this);
			points[i].setText("●");
			points[i].setPadding(10, 0, 10, 0);
			points[i].setOnClickListener(this);
			pointLayout.addView(points[i]);
		}
		Button start = new Button(this);
		start.setText("开始体验");
		start.setOnClickListener(this);
		FrameLayout.LayoutParams startParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		startParams.bottomMargin = 120;
		((FrameLayout) scrollLayout.getChildAt(pages.length - 1)).addView(start, startParams);
		root.addView(scrollLayout);
		root.addView(pointLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
		setContentView(root);
		scrollLayout.SetOnViewChangeListener(this);
		OnViewChange(0);
	}

	@Override
	public void OnViewChange(int view) {
		for (int i = 0; i < points.length; i++) {
			points[i].setTextColor(i == view ? Color.WHITE : Color.GRAY);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < points.length; i++) {
			if (v == points[i]) {
				scrollLayout.snapToScreen(i);
				return;
			}
		}
		// 开始体验: 进入demo菜单, 引导页不再返回
		IntentTool.toActivity(this, MainActivity.class, true, false, null);
	}
}
