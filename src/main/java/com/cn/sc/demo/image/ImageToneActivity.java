package com.cn.sc.demo.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cn.sc.commom.tools.ImageTool;
import com.cn.sc.demo.common.BaseActivity;
import com.dranerel.chebaowang.R;

/**
 * 图片色调处理: 三个滑块分别调色相(-180到180度)、饱和度和亮度(0到2倍), 中间为原样
 */
public class ImageToneActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
	private static final int MIDDLE = 100;
	private String[] names = { "色相", "饱和度", "亮度" };
	private SeekBar[] seekBars = new SeekBar[names.length];
	private ImageView imageView;
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mBitmap = ImageTool.readBitMap(this, R.drawable.appkefu_bottombar_button_bg_reversal);
		imageView = new ImageView(this);
		imageView.setImageBitmap(mBitmap);
		root.addView(imageView);
		for (int i = 0; i < names.length; i++) {
			TextView name = new TextView(this);
			name.setText(names[i]);
			root.addView(name);
			seekBars[i] = new SeekBar(this);
			seekBars[i].setMax(2 * MIDDLE);
			seekBars[i].setProgress(MIDDLE);
			seekBars[i].setOnSeekBarChangeListener(this);
			root.addView(seekBars[i]);
		}
		setContentView(root);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		float hue = (seekBars[0].getProgress() - MIDDLE) * 180f / MIDDLE;
		float saturation = seekBars[1].getProgress() / (float) MIDDLE;
		float lum = seekBars[2].getProgress() / (float) MIDDLE;
		imageView.setImageBitmap(ImageTool.tone(mBitmap, hue, saturation, lum));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
