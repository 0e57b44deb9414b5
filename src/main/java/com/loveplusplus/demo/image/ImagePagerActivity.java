/*
 * Full-screen image viewer built entirely in code. onCreate reads the URL array from the intent
 * and makes a black HackyViewPager the whole content view. The inner adapter builds one ImageView
 * per page and loads that page's URL through the shared ImageLoader.
 */
package com.loveplusplus.demo.image;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.viewpagerindicator.HackyViewPager;

/**
 * 全屏看图: 左右滑动浏览"images"中的图片, 打开时显示第"image_index"张
 */
public class ImagePagerActivity extends Activity {
	private String[] images;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The array order is the page order: page k shows images[k].
		images = getIntent().getStringArrayExtra("images");
		imageLoader = new ImageLoader(this);
		HackyViewPager pager = new HackyViewPager(this);
		pager.setBackgroundColor(Color.BLACK);
		pager.setAdapter(new ImagePagerAdapter());
		// ViewPager clamps the index into 0..count-1, so an index past the end opens the last
		// picture.
		pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
		setContentView(pager);
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A fresh ImageView is made for each page the pager asks for; pages it no longer keeps
			// come back through destroyItem.
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageLoader.DisplayImage(images[position], imageView, false);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so identity is enough to
			// match them.
			return view == object;
		}
	}
}
