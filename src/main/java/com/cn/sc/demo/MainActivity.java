/*
 * Shows a list of demo entries and opens an activity or a dialog for the tapped row. The "widget"
 * row opens a three-item dialog handled by dgFirstListener. Its first item opens a second,
 * eight-item dialog handled by dgSecondListener, whose items each show one sample dialog. The last
 * sample runs a progress dialog driven by mProgressHandler, which re-posts a message to itself
 * every 100 ms until the counter reaches MAX_PROGRESS.
 */
package com.cn.sc.demo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.cn.sc.commom.tools.IntentTool;
import com.cn.sc.commom.util.AlerDialogUtil;
import com.cn.sc.commom.widget.scoll.SwitchViewDemoActivity;
import com.cn.sc.demo.common.CommonActivity;
import com.cn.sc.demo.image.ImageActivity;
import com.cn.sc.demo.jsoup.JsoupIndexActivity;
import com.cn.sc.demo.test.SearchListActivty;
import com.cn.sc.demo.widget.PopupWindowDemoActivity;
import com.cn.sc.demo.widget.TextDemo;
import com.dranerel.chebaowang.R;

public class MainActivity extends CommonActivity implements AdapterView.OnItemClickListener {
	/**
	 * Row labels; onItemClick switches on the tapped position, so this order must match its cases
	 * 0 to 5.
	 */
	private String[] data = { "图片处理", "从网站捉去图片网址", "引导页", "widget", "第三方登录", "列表" };
	private ListView mListView;

	/**
	 * 处理Activity逻辑
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintenance_product);
		initView();
	}

	/**
	 * 初始化View对象，显示View元素
	 */

	private void initView() {
		mListView = (ListView) findViewById(R.id.lv);
		// Each label is shown with the platform's single-text row layout.
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, data));
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			IntentTool.toActivity(this, ImageActivity.class);
			break;
		case 1:
			IntentTool.toActivity(this, JsoupIndexActivity.class);
			break;
		case 2:
			IntentTool.toActivity(this, SwitchViewDemoActivity.class);
			break;
		case 3:

			String[] type = { "对话框dialog", "弹出窗口菜单PopupWindow", "textview" };
			// The pick from this three-item dialog is handled by dgFirstListener.
			AlerDialogUtil.createDialog(this, "widget", type, dgFirstListener);
			break;
		case 4:
			final String[] item = { "新浪微博", "腾讯" };
			AlerDialogUtil.createDialog(this, "列表框", item, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					}
				}
			});
			break;
		case 5:
			IntentTool.toActivity(this, SearchListActivty.class);
			break;
		}
	}

	/**
	 * Index 0 opens the second-level dialog list, and 1 and 2 open activities; the dismiss after
	 * the switch closes this dialog whichever item was chosen.
	 */
	private DialogInterface.OnClickListener dgFirstListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				// These eight labels line up with cases 0 to 7 in dgSecondListener.
				String[] type = { "常见模式", "三个按钮", "嵌一个view", "多选框", "单选框", "列表项", "自定义", "加载进度条" };
				new AlertDialog.Builder(MainActivity.this).setTitle("widget").setItems(type, dgSecondListener)
						.setNegativeButton("确定", null).show();
				break;
			case 1:
				IntentTool.toActivity(MainActivity.this, PopupWindowDemoActivity.class);
				break;
			case 2:
				IntentTool.toActivity(MainActivity.this, TextDemo.class);
				break;
			}
			dialog.dismiss();
		}
	};

	/**
	 * Each index shows one sample dialog style; index 7 also starts the timed progress loop below.
	 */
	private DialogInterface.OnClickListener dgSecondListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				AlerDialogUtil.createDialog(MainActivity.this, "效果1", "确定退出", "确认", "取消");
				break;
			case 1:
				new AlertDialog.Builder(MainActivity.this).setIcon(R.drawable.appkefu_bottombar_bg).setTitle("效果2")
						.setMessage("你喜欢李连杰的电影吗").setPositiveButton("喜欢", null).setNegativeButton("不喜欢", null)
						.setNeutralButton("一般", null).show();
				break;
			case 2:
				new AlertDialog.Builder(MainActivity.this).setTitle("效果3")
						.setIcon(android.R.drawable.ic_dialog_info).setView(new EditText(MainActivity.this))
						.setPositiveButton("确定", null).setNegativeButton("取消", null).show();
				break;
			case 3:
				new AlertDialog.Builder(MainActivity.this).setTitle("复选框")
						.setMultiChoiceItems(new String[] { "Item1", "Item2" }, null, null).setPositiveButton("确定", null)
						.setNegativeButton("取消", null).show();
				break;
			case 4:
				new AlertDialog.Builder(MainActivity.this).setTitle("单选框")
						.setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(new String[] { "Item1", "Item2" }, 0, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();
				break;
			case 5:
				final String[] item = { "Item1", "Item2" };
				AlerDialogUtil.createDialog(MainActivity.this, "列表框", item,null);
				break;
			case 6:
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.activity_carwasheighteen, (ViewGroup) findViewById(R.id.toast_layout_id));
				new AlertDialog.Builder(MainActivity.this).setTitle("自定义布局").setView(layout).setPositiveButton("确定", null).setNegativeButton("取消", null).show();
				break;
			case 7:
				// A new dialog replaces the field each time. The counter is reset before the first
				// message so that the handler counts up from 0 again.
				mProgressDialog = new ProgressDialog(MainActivity.this);
				mProgressDialog.setTitle("提示");
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialog.setMax(MAX_PROGRESS);
				// The button handlers are empty, but AlertDialog buttons close the dialog on
				// click; the handler keeps posting and still calls dismiss at the end.
				mProgressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, "隐藏", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
				mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
				mProgressDialog.show();
				mProgress = 0;
				mProgressDialog.setProgress(0);
				// Starts the self-repeating handler below, which advances the bar.
				mProgressHandler.sendEmptyMessage(0);
				break;
			}
		}
	};

	/**
	 * Fields shared between dgSecondListener, which sets them up, and mProgressHandler, which
	 * advances them.
	 */
	private ProgressDialog mProgressDialog;
	private int mProgress;
	private static final int MAX_PROGRESS = 100;
	/**
	 * Created on the thread that builds the activity, so the delayed messages and dialog updates
	 * run there.
	 */
	private Handler mProgressHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The check comes before the increment. Starting from 0, messages 1 to 100 each add 1,
			// and message 101 finds 100 and dismisses, so the run takes about 100 × 100 ms = 10 s.
			if (mProgress >= MAX_PROGRESS) {
				mProgressDialog.dismiss();
			} else {
				mProgress++;
				mProgressDialog.incrementProgressBy(1);
				mProgressHandler.sendEmptyMessageDelayed(0, 100);
			}
		}
	};
}
