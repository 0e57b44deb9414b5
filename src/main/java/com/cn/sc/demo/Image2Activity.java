/*
 * Lets the user take a photo, pick a gallery image, or crop either one, then shows the picture in
 * an image view. onClick starts a camera or gallery intent through IntentTool under a request
 * code. onActivityResult switches on that code. Codes 11 to 14 start a second, crop activity,
 * whose result comes back under one of the CaiJian_* codes. The static fields imagePath and
 * imageFile carry output paths from the step that launches an intent to the branch that handles
 * its result, so each branch depends on the field set before that launch.
 */
package com.cn.sc.demo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.sc.commom.tools.FileTool;
import com.cn.sc.commom.tools.ImageTool;
import com.cn.sc.commom.tools.IntentTool;
import com.cn.sc.commom.tools.Listenertool;
import com.cn.sc.commom.tools.LogDebug;
import com.cn.sc.demo.common.BaseActivity;
import com.dranerel.chebaowang.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Image2Activity extends BaseActivity implements View.OnClickListener {
	/**
	 * Output file for the saving crops, created under requests 11 and 14 just before the crop
	 * starts and read under CaiJian_Local and CaiJian_Camera; being static, it is shared by every
	 * instance of this activity in the process.
	 */
	private static File imageFile;
	/**
	 * Codes 0 to 2 mark plain camera or gallery results and 3 to 6 mark crop results; 11 to 14 are
	 * written as literals where the crop dialog launches its first step.
	 */
	private static final int Camera_Null = 0;
	private static final int Camera = 1;
	private static final int Local = 2;
	private static final int CaiJian_Camera_null = 3;
	private static final int CaiJian_Camera = 4;
	private static final int CaiJian_Local_null = 5;
	private static final int CaiJian_Local = 6;
	/**
	 * File the camera writes to, set just before launching the camera and read back under requests
	 * Camera, 12 and 14.
	 */
	private static String imagePath;

	/**
	 * 处理Activity逻辑
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_tag);
		initView();
	}

	/**
	 * 初始化View对象，显示View元素
	 */

	private void initView() {
		Listenertool.bindOnCLickListener(this, this, R.id.iv_phone, R.id.iv_local, R.id.iv_cut);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_phone:
			final String[] typeCamera = { "不保存相片", "保存相片" };
			new AlertDialog.Builder(this).setTitle("照相").setItems(typeCamera, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						// No output file is given, so the result arrives under Camera_Null with
						// the picture carried inside the returned Intent.
						IntentTool.camera(Image2Activity.this, Camera_Null);
						dialog.dismiss();
						break;
					case 1:
						// The file is created and its path stored first, because the Camera branch
						// in onActivityResult reads the photo back from imagePath, not from data.
						File file = FileTool.createFile(getResources().getString(R.color.TextColorBlack),
								FileTool.getFileName("IMG_", ".jpg"));
						imagePath = file.toString();
						IntentTool.camera(Image2Activity.this, imagePath, Camera);
						dialog.dismiss();
						break;
					}
				}
			}).show();
			break;
		case R.id.iv_local:
			// The pick returns under Local with the chosen image's URI in data.
			IntentTool.localImage(Image2Activity.this, Local);
			break;
		case R.id.iv_cut:
			// List index maps to request code: 0 to 12, 1 to 13, 2 to 14, 3 to 11; the codes, not
			// the indices, decide which branch in onActivityResult runs.
			final String[] typeJian = { "照相不保存图片", "本地相册不保存图片", "照相保存图片", "本地相册保存图片" };
			new AlertDialog.Builder(this).setTitle("裁剪").setItems(typeJian, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
					case 2:
						// the crop needs the photo's URI, so it is taken into a file; result code 12 or 14
						// triggers the crop step in onActivityResult
						imagePath = FileTool.createFile(getResources().getString(R.color.TextColorBlack),
								FileTool.getFileName("IMG_", ".jpg")).toString();
						IntentTool.camera(Image2Activity.this, imagePath, which == 0 ? 12 : 14);
						dialog.dismiss();
						break;
					case 1:
						// result code 13 triggers the crop step in onActivityResult
						IntentTool.localImage(Image2Activity.this, 13);
						break;
					case 3:
						// result code 11 triggers the crop step in onActivityResult
						IntentTool.localImage(Image2Activity.this, 11);
						break;

					}
				}
			}).show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ImageView mImageView = aq.id(R.bool.default_line_indicator_centered).getImageView();
		TextView mTextView = aq.id(R.id.tv_title).getTextView();
		// Cancelled or failed results are ignored entirely, so a crop sequence stops at whichever
		// step the user backed out of.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Camera_Null:
				if (data != null) {
					// No file was handed to the camera, so the picture is taken from the returned
					// Intent.
					Bitmap photo = ImageTool.getImage(data);
					mImageView.setImageBitmap(photo);
				} else {
					LogDebug.e("data is null");
				}
				break;
			case Camera:
				// The camera wrote its picture to imagePath, so the image is loaded from a file
				// URI built from that path instead of from data.
				Uri imageUri = Uri.parse("file://" + imagePath);
				mTextView.setText(imagePath);
				if (imageUri != null) {
					mImageView.setImageURI(imageUri);
				}
				break;
			case Local:
				if (data != null) {
					try {
						// If either read throws, the exception is only printed and the rest of
						// this branch is skipped, leaving the text view unchanged.
						mImageView.setImageBitmap(ImageTool.getLocalImage(this, data));
						mTextView.setText(ImageTool.getLocalImageUrl(this, data));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			// The crops started under 12 and 13 hand their picture back in data; the one under 14
			// writes imageFile.
			case CaiJian_Camera_null:
				mImageView.setImageBitmap(ImageTool.getImage(data));
				break;
			case CaiJian_Camera:
				mImageView.setImageURI(Uri.fromFile(imageFile));
				mTextView.setText(imageFile.toString());
				break;
			case CaiJian_Local_null:
				mImageView.setImageBitmap(ImageTool.getImage(data));
				break;
			case CaiJian_Local:
				// Reads back the file that the crop started under request 11 saved into.
				Uri uri = Uri.fromFile(imageFile);
				mImageView.setImageURI(uri);
				break;
			case 11:
				// A fresh file receives the saved crop of the gallery pick; the size arguments 5,
				// 3 and 700, 420 both keep a 5:3 ratio, and the result returns under
				// CaiJian_Local.
				imageFile = FileTool.createFile(getResources().getString(R.color.TextColorBlack),
						FileTool.getFileName("IMG_", ".jpg"));
				IntentTool.cutImage(Image2Activity.this, data.getData(), imageFile.toString(), CaiJian_Local,
						5, 3, 700, 420, true, false);
				break;
			// The photo taken into imagePath (12, 14) or the gallery's pick (13) is cropped under the
			// matching CaiJian_* request code; only the crop of 14 is saved, into a new imageFile.
			case 12:
				IntentTool.cutImage(Image2Activity.this, Uri.fromFile(new File(imagePath)), CaiJian_Camera_null);
				break;
			case 13:
				// data.getData() holds the URI of the picked gallery image.
				IntentTool.cutImage(Image2Activity.this, data.getData(), CaiJian_Local_null);
				break;
			case 14:
				// A fresh file receives the saved crop of the photo at imagePath, with the same
				// 5:3 arguments as request 11.
				imageFile = FileTool.createFile(getResources().getString(R.color.TextColorBlack),
						FileTool.getFileName("IMG_", ".jpg"));
				IntentTool.cutImage(Image2Activity.this, Uri.fromFile(new File(imagePath)), imageFile.toString(),
						CaiJian_Camera, 5, 3, 700, 420, true, false);
				break;
			default:
				break;
			}
		}
	}

}
