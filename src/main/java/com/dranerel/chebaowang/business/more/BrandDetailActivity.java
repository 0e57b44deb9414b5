/*
 * Shows the details of one brand, chosen by the brandid and typeid extras of the starting intent.
 * onCreate sends the request through getBrandDetail, then wires the back button and the title. The
 * activity is its own listener: onComplete reads the data object field by field into a new
 * BrandDetailModel and only then calls loadData, which fills the views from that model. A progress
 * indicator stays up from the request until either callback runs.
 */
package com.dranerel.chebaowang.business.more;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.loopj.android.http.RequestParams;
import com.dranerel.chebaowang.AppConst;
import com.dranerel.chebaowang.AppException;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.more.adapter.BrandPartModelAdapter;
import com.dranerel.chebaowang.business.more.model.BrandDetailModel;
import com.dranerel.chebaowang.business.more.model.BrandPartModel;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.network.HttpEventListener;
import com.dranerel.chebaowang.framework.network.HuaweiAPIClient;
import com.dranerel.chebaowang.framework.network.ParseJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 品牌详情页
 *
 */
public class BrandDetailActivity extends BaseActivity implements HttpEventListener,View.OnClickListener
{
	private String TAG = "BrandDetailActivity";
	
	/**
	 * Null until a response with a data object arrives; loadData reads it without a check, so it
	 * is only called from onComplete after this is set.
	 */
	private BrandDetailModel mBrandDetailModel;
	
	/**
	 * Created before the request is sent, since loadData uses it for the brand logo and the
	 * product image.
	 */
	private ImageLoader mImageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_detail);
		
		mImageLoader = new ImageLoader(this);
		
		// Only starts the request; the views it fills are looked up in loadData when the response
		// comes.
		getBrandDetail();
		Button backButton = (Button)findViewById(R.id.leftButton);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		

		//title
		TextView tv_center = (TextView)findViewById(R.id.title);
		tv_center.setText(getString(R.string.brand_title));
		tv_center.setVisibility(View.VISIBLE);
	}
	@Override
	public void onResume() {
		super.onResume();
		/**
		 * 设置日志采集
		 */
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 日志采集
		StatService.onPause(this);
	}
	private void loadData()
	{
		//品牌大图
		ImageView iv_brandBigLogo = (ImageView)findViewById(R.id.iv_brandBigLogo);
		mImageLoader.DisplayImage(mBrandDetailModel.getBrandBigLogo(), iv_brandBigLogo, false);
		
		//品牌名称
		TextView tv_brandName_zh = (TextView)findViewById(R.id.tv_brandName_zh);
		tv_brandName_zh.setText(mBrandDetailModel.getBrandName_zh());
		
		//品牌来源
		TextView tv_brandSource = (TextView)findViewById(R.id.tv_brandSource);
		tv_brandSource.setText(mBrandDetailModel.getBrandSource());
		
		//品牌官网
		TextView tv_brandWebsite = (TextView)findViewById(R.id.tv_brandWebsite);
		tv_brandWebsite.setText(mBrandDetailModel.getBrandWebsite());
		
		//品质
		TextView tv_quality = (TextView)findViewById(R.id.tv_quality);
		tv_quality.setText(mBrandDetailModel.getQuality());
		
		//品质简介
		TextView tv_qualityIntro_title = (TextView)findViewById(R.id.tv_qualityIntro_title);
		tv_qualityIntro_title.setText(mBrandDetailModel.getQuality());
		
		TextView tv_qualityIntro = (TextView)findViewById(R.id.tv_qualityIntro);
		tv_qualityIntro.setText(mBrandDetailModel.getQualityIntro());
		
		//品牌故事
		TextView tv_brandStory_title = (TextView)findViewById(R.id.tv_brandStory_title);
		tv_brandStory_title.setText(getString(R.string.brandStory));
		TextView tv_brandStory = (TextView)findViewById(R.id.tv_brandStory);
		tv_brandStory.setText(mBrandDetailModel.getBrandStory());
		
		//产品
		TextView tv_productshows = (TextView)findViewById(R.id.tv_productshows);
		tv_productshows.setText(getString(R.string.productshows));
		ImageView iv_productshows = (ImageView)findViewById(R.id.iv_productshows);
		// productshows is null when the response carried no images, and then the image view is
		// left as laid out; otherwise only the first image is shown.
		if(mBrandDetailModel.getProductshows() !=null && mBrandDetailModel.getProductshows().length>0)
		{
			mImageLoader.DisplayImage(mBrandDetailModel.getProductshows()[0], iv_productshows, false);
		}
		
		//车型
		TextView tv_partModel = (TextView)findViewById(R.id.tv_partModel);
		tv_partModel.setText(getString(R.string.partModel));
		GridView gv_partModel = (GridView)findViewById(R.id.gv_partModel);
		// The grid gets a new adapter on each load; the part-model list is never null here,
		// because onComplete always stores a list, which is empty when the response has none.
		BrandPartModelAdapter adapter = new BrandPartModelAdapter(BrandDetailActivity.this, mBrandDetailModel.getBrandPartModels());
		gv_partModel.setAdapter(adapter);
	}
	
	private void getBrandDetail()
	{
		// getStringExtra yields null when the starting intent did not set that extra.
		String brandid = getIntent().getStringExtra("brandid");
		String typeid = getIntent().getStringExtra("typeid");
		// Hidden again in onComplete and in onError.
		showProgress(getString(R.string.loading));
		RequestParams params = new RequestParams();
		params.put("brandid", brandid);
		params.put("typeid", typeid);
		try {
			HuaweiAPIClient.getBrandDetail(this, AppConst.INDEX_Brand_Detail,params);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onComplete(String reponse, int reqindex)
	{
		hideProgress();
		// Progress is hidden before this check, so a rejected response still clears it and shows
		// the server's description instead.
		if(ParseJson.isRightData(reponse))
		{
			try 
			{
				// The body is parsed again with org.json; the opt getters return defaults instead
				// of throwing for missing keys, so here only the constructor can throw
				// JSONException.
				JSONObject jsonObject = new JSONObject(reponse);
				JSONObject jsonData = jsonObject.optJSONObject("data");
				// Without a data object nothing is built, loadData is not called, and the screen
				// keeps its layout defaults.
				if(jsonData!=null)
				{
					mBrandDetailModel = new BrandDetailModel();
					mBrandDetailModel.setBrandid(jsonData.optString("brandid"));
					mBrandDetailModel.setBrandBigLogo(jsonData.optString("brandBigLogo"));
					mBrandDetailModel.setTypeid(jsonData.optString("typeid"));
					mBrandDetailModel.setBrandName_en(jsonData.optString("brandName_en"));
					mBrandDetailModel.setBrandName_zh(jsonData.optString("brandName_zh"));
					mBrandDetailModel.setBrandSource(jsonData.optString("brandSource"));
					mBrandDetailModel.setBrandStory(jsonData.optString("brandStory"));
					mBrandDetailModel.setBrandWebsite(jsonData.optString("brandWebsite"));
					mBrandDetailModel.setQuality(jsonData.optString("quality"));
					mBrandDetailModel.setQualityIntro(jsonData.optString("qualityIntro"));
					
					String[] productshows = null;
					JSONArray productshowsArray = jsonData.optJSONArray("productshows");
					// An absent or empty array leaves productshows null rather than a zero-length
					// array, which is the case loadData checks for.
					if(productshowsArray !=null && productshowsArray.length()>0)
					{
						productshows = new String[productshowsArray.length()];
						for(int i = 0; i<productshowsArray.length(); i++)
						{
							productshows[i] = productshowsArray.optString(i);
						}
					}
					mBrandDetailModel.setProductshows(productshows);
					
					ArrayList<BrandPartModel> brandPartModels = new ArrayList<BrandPartModel>();
					JSONArray partModelArray = jsonData.optJSONArray("partModel");
					if(partModelArray !=null && partModelArray.length()>0)
					{
						for(int j = 0; j<partModelArray.length(); j++)
						{
							JSONObject partModelJson = partModelArray.optJSONObject(j);
							BrandPartModel brandPartModel = new BrandPartModel();
							brandPartModel.setModelName(partModelJson.optString("modelName"));
							brandPartModel.setModelPic(partModelJson.optString("modelPic"));
							brandPartModels.add(brandPartModel);
						}
					}
					mBrandDetailModel.setBrandPartModels(brandPartModels);
					
					// Called last, once every field and both arrays are stored, since it reads
					// them all.
					loadData();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else
		{
			showToast(ParseJson.getDescJsonString(reponse));
		}
	}

	@Override
	public void onError(Exception ex)
	{
		hideProgress();
		showToast(getString(R.string.netwrong));
	}

	@Override
	public void onCancel()
	{
	}
	@Override
	public void onClick(View v) 
	{
		// Only the back button is handled, and it closes the screen.
		switch (v.getId()) 
		{
		case R.id.leftButton:
		{
			finish();
		}
			break;

		default:
			break;
		}
	}
}
