/*
 * Lets the user get an image either from the gallery or by cropping a file at a fixed path, then
 * shows the returned bitmap. A click on the bound view opens a list dialog; the chosen item starts
 * the matching request with its own request code, and onActivityResult uses that code to decide
 * how to decode the returned intent.
 */
package com.cn.sc.demo.image;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.cn.sc.commom.tools.ImageTool;
import com.cn.sc.commom.tools.IntentTool;
import com.cn.sc.commom.tools.Listenertool;
import com.cn.sc.commom.tools.ToastTool;
import com.cn.sc.demo.common.BaseActivity;
import com.dranerel.chebaowang.R;

import java.io.IOException;

public class ChooseImageActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnClickListener {

	private static final int FLAG_CHOOSE = 1;
	private static final int FLAG_HANDLEBACK = 2;
	private String resourceImageUrl = "/storage/sdcard0/DCIM/Camera/IMG_20130331_203924.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		initView();
	}

	private void initView() {
		int[] ids = { R.bool.default_circle_indicator_snap };
		Listenertool.bindOnCLickListener(this, this, ids);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.bool.default_circle_indicator_snap:
			String[] items = { "从相册中选择", "具体指定路径图片" };
			new AlertDialog.Builder(this).setTitle("复选框").setItems(items, this).setPositiveButton("确定", null)
					.setNegativeButton("取消", null).show();
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the index into the dialog's items array, so 0 is the gallery entry and 1 the
		// fixed-path entry.
		switch (which) {
		case 0:
			IntentTool.localImage(this, FLAG_CHOOSE);
			break;

		case 1:
			Uri uri = Uri.parse("file://" + resourceImageUrl);
			IntentTool.cutImage(this, uri, FLAG_HANDLEBACK);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// bitmap stays null when the result is not RESULT_OK, data is null, the request code is
		// unknown or decoding throws, and then a toast is shown instead of an image.
		Bitmap bitmap = null;
		if (resultCode == RESULT_OK && data != null)
			switch (requestCode) {
			case FLAG_CHOOSE:
				try {
					bitmap = ImageTool.getLocalImage(this, data);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case FLAG_HANDLEBACK:
				bitmap = ImageTool.getImage(data);
				break;

			default:
				break;
			}

		if (bitmap != null)
			aq.id(R.bool.default_line_indicator_centered).getImageView().setImageBitmap(bitmap);
		else
			ToastTool.showShortMsg(this, "没有图片返回");
	}
}
