/*
 * Applies one ImageTool effect, chosen by the "position" extra, to a drawable loaded at startup
 * and shows the result in the image view. Positions 5 and 15 open another activity instead, and
 * position 16 computes the sketch on a worker thread that posts the result back to the UI thread.
 */
package com.cn.sc.demo.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.cn.sc.commom.tools.ImageTool;
import com.cn.sc.commom.tools.IntentTool;
import com.cn.sc.demo.common.BaseActivity;
import com.dranerel.chebaowang.R;

public class ImageDetailActivity extends BaseActivity{

	
	/**
	 * Source image, loaded in initView; every effect reads from it.
	 */
	private Bitmap mBitmap;
	private Bitmap bitmap;
	private ImageView imageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commit_order);
		// initView must run before the switch, since it sets both imageView and mBitmap, which
		// every case uses.
		initView();
		Bundle bundle = getIntent().getExtras();
		int position = bundle.getInt("position");
		switch (position) {
		case 0:
			// Integer division: a 201 by 100 source becomes 100 by 50.
			bitmap = ImageTool.zoomBitmap(mBitmap, mBitmap.getWidth() / 2, mBitmap.getHeight() / 2);
			break;
		case 1:
			bitmap = ImageTool.toRoundCorner(mBitmap, 10.0f);
			break;
		case 2:
			bitmap = ImageTool.createReflectionImageWithOrigin(mBitmap);
			break;
		case 3:
			bitmap = ImageTool.postRotateBitamp(mBitmap, 90.0f);
			break;
		case 4:
			bitmap = ImageTool.reverseBitmap(mBitmap, 0);
			break;
		case 5:
			// This case and case 15 leave bitmap null, so the view after the switch is given null.
			IntentTool.toActivity(this, ImageToneActivity.class);
			break;
		case 6:
			bitmap = ImageTool.doodle(mBitmap, ImageTool.readBitMap(this, R.drawable.appkefu_bottombar_bg), mBitmap
					.getWidth() / 2, mBitmap.getHeight() / 2);
			break;
		case 7:
			bitmap = ImageTool.drawText(mBitmap, "test", mBitmap.getWidth() / 2, mBitmap.getHeight() / 2);
			break;
		case 8:
			bitmap = ImageTool.oldRemeber(mBitmap);
			break;
		case 9:
			bitmap = ImageTool.blurImage(mBitmap);
			break;
		case 10:
			bitmap = ImageTool.blurImageAmeliorate(mBitmap);
			break;
		case 11:
			bitmap = ImageTool.emboss(mBitmap);
			break;
		case 12:
			bitmap = ImageTool.sharpenImageAmeliorate(mBitmap);
			break;
		case 13:
			bitmap = ImageTool.film(mBitmap);
			break;
		case 14:
			bitmap = ImageTool.sunshine(mBitmap, mBitmap.getWidth() / 2, mBitmap.getHeight() / 2);
			break;
		case 15:
			IntentTool.toActivity(this, ChooseImageActivity.class);
			break;
		case 16:
			Thread thread=new Thread(runnable);
			thread.start();
			break;

		default:
			break;
		}
		// Skipped for 16 because the worker thread sets the image itself once the sketch is done.
		if(position!=16)
		imageView.setImageBitmap(bitmap);
	}
	
	private void initView() {
		imageView = aq.id(R.id.iv_image).getImageView();
		if (mBitmap == null) {
			mBitmap = ImageTool.readBitMap(this, R.drawable.appkefu_bottombar_button_bg_reversal);
		}
	}
	/**
	 * Reads mBitmap and writes the shared bitmap field off the main thread; any exception ends the
	 * run without updating the view.
	 */
	private Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			try {
				bitmap=ImageTool.sketch(mBitmap);
				// Views are touched on the main thread only.
				runOnUiThread(new Runnable() {
					public void run() {
						imageView.setImageBitmap(bitmap);
					}
				});
			} catch (Exception e) {
			}	
		}
	};

}
