/*
 * Lists the image-effect demos and opens the one tapped, passing its list position as the
 * "position" extra so the target activity knows which effect to run.
 */
package com.cn.sc.demo.image;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cn.sc.demo.Image2Activity;
import com.cn.sc.demo.common.BaseActivity;
import com.dranerel.chebaowang.R;

public class ImageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView mListView;

	/**
	 * Order matters: ImageDetailActivity maps positions 0 to 16 to effects by index, so these
	 * entries must stay aligned with its switch.
	 */
	private String[] data = { "图片缩放", "图片圆角", "图片倒影", "旋转图片", "图片反转", "图片色调饱和度、色相、亮度处理", "涂鸦，水印", "图片上写文字", "怀旧效果",
			"模糊效果", "柔化效果(高斯模糊)", "浮雕效果", "锐化效果", "底片效果", "光照效果", "图片裁剪", "素描", "功能" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintenance_product);
		initView();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.lv_repair_detail_emulator_list);
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, data));
		mListView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> av, View view, int position, long id) {
		// Position 17 is the last of the 18 entries and goes to Image2Activity; every other
		// position goes to ImageDetailActivity.
		if (position != 17) {
			Intent intent = new Intent(this, ImageDetailActivity.class);
			intent.putExtra("position", position);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, Image2Activity.class);
			intent.putExtra("position", position);
			startActivity(intent);
		}
	}

}
