/*
 * Menu screen whose six buttons each open ImageListActivity with a fixed category page address in
 * the "url" extra. onCreate registers this activity as the click listener for all six buttons
 * through Listenertool, and onClick maps the clicked view's id to its address. No "type" extra is
 * sent, so ImageListActivity falls back to its default of 0.
 */
package com.cn.sc.demo.jsoup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cn.sc.commom.tools.Listenertool;
import com.dranerel.chebaowang.R;

public class JsoupIndexActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kefumain);
		// These ids must match the cases in onClick; an id bound here but missing there falls to
		// the default branch and does nothing.
		Listenertool.bindOnCLickListener(this, this, R.id.btnqingliang,
				R.id.btnjingyan, R.id.btnbagua, R.id.btnsuren, R.id.btnpicbest,
				R.id.btnall);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnqingliang:
			Intent intent = new Intent(this, ImageListActivity.class);
			intent.putExtra("url", "http://www.22mm.cc/mm/qingliang/");
			startActivity(intent);
			break;
		case R.id.btnjingyan:
			Intent intent2 = new Intent(this, ImageListActivity.class);
			intent2.putExtra("url", "http://www.22mm.cc/mm/jingyan/");
			startActivity(intent2);
			break;
		case R.id.btnbagua:
			Intent intent3 = new Intent(this, ImageListActivity.class);
			intent3.putExtra("url", "http://www.22mm.cc/mm/bagua/");
			startActivity(intent3);
			break;
		case R.id.btnsuren:
			Intent intent4 = new Intent(this, ImageListActivity.class);
			intent4.putExtra("url", "http://www.22mm.cc/mm/suren/");
			startActivity(intent4);
			break;
		case R.id.btnpicbest:
			Intent intent5 = new Intent(this, ImageListActivity.class);
			intent5.putExtra("url", "http://www.22mm.cc/mm/picbest/");
			startActivity(intent5);
			break;
		case R.id.btnall:
			Intent intent6 = new Intent(this, ImageListActivity.class);
			intent6.putExtra("url", "http://www.22mm.cc/mm/top/rec.html");
			startActivity(intent6);
			break;
		// Any view other than the six buttons is ignored.
		default:
			break;
		}
	}
}
