/*
 * Shows the products of one today's-special entry, filtered by a chosen model, output and year,
 * with page loading in both pull directions. onCreate reads parallel brand, model and special-id
 * arrays from the intent, picks the entry at the given index and requests its detail. The detail
 * reply sets the model (or the first model of modelList), the first output and the first year, and
 * then requests the product list. The adapter's callbacks drive the chain: a model change leads to
 * outputs, then years, then products; an output change leads to years, then products; a year
 * change leads straight to products. All replies come to onComplete, which dispatches on reqindex.
 * The selection fields declared near the end carry state from one step of the chain to the next.
 */
package com.dranerel.chebaowang.business.more;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.cn.sc.commom.util.AlerDialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.dranerel.chebaowang.AppConst;
import com.dranerel.chebaowang.AppException;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.home.model.SearchResultModel;
import com.dranerel.chebaowang.business.more.adapter.DailysaleDetailAdapter;
import com.dranerel.chebaowang.business.more.model.CarListModel;
import com.dranerel.chebaowang.business.more.model.TodaySpecialProductModel;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.network.HttpEventListener;
import com.dranerel.chebaowang.framework.network.HuaweiAPIClient;
import com.dranerel.chebaowang.framework.network.ParseJson;
import com.dranerel.chebaowang.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 今日特价商品详情页
 * 
 */
public class DailysaleDetailActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, HttpEventListener {
	private static final String TAG = "DailysaleDetailActivity";
	private DailysaleDetailAdapter mDaillysaleDetailAdapter;
	private PullToRefreshListView mDetailsaleDetailPullToRefreshListView;
	private Button centerButton;
	private ArrayList<SearchResultModel> mSearchResultModels = new ArrayList<SearchResultModel>();
	private boolean getNewInfo = true;
	private String mSpecialid;
	private String[] specialids;
	private String[] brandNames;
	private String[] modelNames;
	private String[] mDetailsTypeStrings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dailysale_detail);
		initView();
		brandNames=getIntent().getStringArrayExtra("brandNames");
		modelNames=getIntent().getStringArrayExtra("modelNames");
		specialids=getIntent().getStringArrayExtra("specialids");
		int index=getIntent().getIntExtra("index", 0);
		// The intent must carry all three arrays, and the index (default 0) must lie within them.
		mSpecialid = specialids[index];
		centerButton.setText(brandNames[index]+" "+modelNames[index]);
		// There is one dialog label per model name, so brandNames must be at least as long as
		// modelNames. Example: "A" and "X1" give "A  X1".
		int length=modelNames.length;
		mDetailsTypeStrings = new String[length];
		for (int i=0;i<length;i++) {
			mDetailsTypeStrings[i]=brandNames[i]+"  "+modelNames[i];
		}
		// The progress started here is hidden by a later reply: the product-list reply on success,
		// or a failure reply.
		getDailysaleDetail();
		showProgress(getString(R.string.loading));
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void initView() {
		showBackButton();
		centerButton = (Button) findViewById(R.id.centerButton);
		centerButton.setVisibility(View.VISIBLE);
		centerButton.setOnClickListener(this);
		mDaillysaleDetailAdapter = new DailysaleDetailAdapter(this,
				mSpecialid, new DailysaleDetailAdapter.ValueChange() {

					@Override
					public void yearChange(String year) {
						// A new year keeps the model and output and reloads the products.
						// getNewInfo is true after every product reply, so this asks for page 1.
						mYear = year;
						getDailysaleDetailProducts();
						showProgress(getString(R.string.loading));
					}

					@Override
					public void modelChange(String modelId, String modelName) {
						// A new model first fetches its outputs. That reply picks the first output
						// and fetches the years, and the years reply reloads the products.
						mModelid = modelId;
						mModelName = modelName;
						getModelOutput();
						showProgress(getString(R.string.loading));
					}

					@Override
					public void outPutChange(String output) {
						// A new output fetches its years. The reply picks the first year and
						// reloads the products.
						mOutputName = output;
						getModelYears();
						showProgress(getString(R.string.loading));
					}
				});
		mDetailsaleDetailPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_dailysale_detail);
		// Both directions are on: pull-down reloads page 1 and pull-up asks for the next page.
		mDetailsaleDetailPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mDetailsaleDetailPullToRefreshListView.setOnRefreshListener(this);
		mDetailsaleDetailPullToRefreshListView
				.setAdapter(mDaillysaleDetailAdapter);
	}

	private void getDailysaleDetail() {
		try {
			RequestParams params = new RequestParams();
			params.put("specialid", mSpecialid);
			// The detail request always asks for the first page. Its reply is used to set up the
			// selection, not to fill the list.
			params.put("pageNO", "1");
			params.put("pageSize", "10");
			HuaweiAPIClient.httpGetRequestWithParam(
					"http://www.carparts.example/phone/TodaySpecialDetail.php", AppConst.INDEX_Today_Special_Detail, params, this);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	private void getDailysaleDetailProducts(){
		try {
			RequestParams params=new RequestParams();
			params.put("specialid", mSpecialid);
			params.put("modelid",mModelid);
			params.put("output", mOutputName);
			params.put("year", mYear);
			params.put("pageSize", "10");
			// The next page is derived from the number of results held, ten per page. For example,
			// 20 held results give 20/10+1, which is page 3.
			if (getNewInfo) {
				params.put("pageNO", "1");
			}else {
				params.put("pageNO", String.valueOf((mSearchResultModels.size()/10+1)));
			}
			HuaweiAPIClient.httpGetRequestWithParam(
					"http://www.carparts.example/phone/TodaySpecialDetail.php", AppConst.INDEX_Today_Special_Product_List, params, this);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	/**获取车型对应的output列表*/
	private void getModelOutput(){
		// The outputs arrive in onComplete under INDEX_Get_Model_Output.
		try {
			RequestParams params=new RequestParams();
			params.put("modelid", mModelid);
			params.put("specialid", mSpecialid);
			HuaweiAPIClient.httpGetRequestWithParam(
					"http://www.carparts.example/phone/TodaySpecialDetail.php", AppConst.INDEX_Get_Model_Output, params, this);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	private void getModelYears() {
		try {
			RequestParams params = new RequestParams();
			// The current mOutputName is sent, so it must already hold the chosen output. The
			// reply arrives under INDEX_Get_Model_Years.
			params.put("specialid", mSpecialid);
			params.put("modelid", mModelid);
			params.put("output", mOutputName);
			HuaweiAPIClient.httpGetRequestWithParam(
					"http://www.carparts.example/phone/TodaySpecialDetail.php", AppConst.INDEX_Get_Model_Years, params, this);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.centerButton:
			// The dialog opens only when there is at least one label.
			if (mDetailsTypeStrings != null && mDetailsTypeStrings.length != 0) {
				AlerDialogUtil.createDialog(this, "", mDetailsTypeStrings,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// which indexes the labels and specialids alike. Choosing an entry
								// reruns the detail load, which sets a new selection wherever the
								// reply supplies values.
								centerButton.setText(mDetailsTypeStrings[which]);
								mSpecialid = specialids[which];
								getDailysaleDetail();
								showProgress(getString(R.string.loading));
							}
						});
			}
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getNewInfo = true;
		// A pull-down resets paging, so the reply replaces the list.
		getDailysaleDetailProducts();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-up appends the next page. The product reply sets getNewInfo back to true.
		getNewInfo = false;
		getDailysaleDetailProducts();
	}

	@Override
	public void onComplete(String reponse, int reqindex) {
		myLog(TAG, reponse);
		Gson mGson = new Gson();
		// A reply that is not marked as right shows its description text and hides the progress,
		// whatever request it answers.
		if (!ParseJson.isRightData(reponse)) {
			showToast(ParseJson.getDescJsonString(reponse));
			hideProgress();
		} else {
			if (reqindex == AppConst.INDEX_Today_Special_Detail) {
				String dataStr = ParseJson.getDataJsonString(reponse);
				String listJson;
				if (StringUtils.stringIsNull(dataStr)) {
					hideProgress();
					mDetailsaleDetailPullToRefreshListView.onRefreshComplete();
					showToast(getString(R.string.noData));
				} else {
					// The parsed detail is kept in a field because the adapter is later given it
					// with each product list.
					todaySpecialProductModel = mGson.fromJson(dataStr, TodaySpecialProductModel.class);
					mModelid=todaySpecialProductModel.getModelid();
					// When the detail has no model id, the first entry of modelList is used, with its
					// name. If that list is empty, mModelid and mModelName stay null.
					if (mModelid==null) {
						mModelName=null;
						listJson=ParseJson.getArrayValueUnderDataByKey(reponse, "modelList");
						ArrayList<CarListModel> listModels=mGson.fromJson(listJson, new TypeToken<List<CarListModel>>(){}.getType());
						mCarListModels.clear();
						if (listModels!=null) {
							mCarListModels.addAll(listModels);
						}
						if (mCarListModels.size()>0) {
							mModelid=mCarListModels.get(0).getModelid();
							mModelName=mCarListModels.get(0).getModelName();
						}
					}
					// The outputs array is replaced only when outputArr is present. Parse errors
					// are ignored, which leaves the old array or a partly filled one.
					listJson = ParseJson.getArrayValueUnderDataByKey(reponse, "outputArr");
					JSONArray array;
					if (!StringUtils.stringIsNull(listJson)) {
						try {
							array = new JSONArray(listJson);
							mOutputs=new String[array.length()];
							for (int i = 0; i < array.length(); i++) {
								mOutputs[i]=array.optString(i);
							}
						} catch (Exception e) {
						}
					}
					// The first output becomes the selection, and the first year is chosen the
					// same way below.
					if (mOutputs != null && mOutputs.length>0) {
						mOutputName=mOutputs[0];
					}
					listJson = ParseJson.getArrayValueUnderDataByKey(reponse, "yearArr");
					if (!StringUtils.stringIsNull(listJson)) {
						try {
							array = new JSONArray(listJson);
							mYears=new String[array.length()];
							for (int i = 0; i < array.length(); i++) {
								mYears[i]=array.optString(i);
							}
						} catch (Exception e) {
						}
					}
					if (mYears != null && mYears.length>0) {
						mYear=mYears[0];
					}
					// The progress stays on until this product request answers.
					getDailysaleDetailProducts();
				}
			}else if(reqindex==AppConst.INDEX_Today_Special_Product_List){
				hideProgress();
				mDetailsaleDetailPullToRefreshListView.onRefreshComplete();
				String listJson=ParseJson.getListJsonString(reponse);
				ArrayList<SearchResultModel> resultModels;
				// mOutputs[i] is the string at position i of the JSON array. Gson gives null for a
				// missing list, and the null check below handles that.
				resultModels=mGson.fromJson(listJson, new TypeToken<List<SearchResultModel>>(){}.getType());
				// A fresh load clears the old results and turns both pull directions back on. Only
				// a pull-up's next page is added to them; the loads after it are fresh again.
				if (getNewInfo) {
					mSearchResultModels.clear();
					mDetailsaleDetailPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				// Paging goes back to fresh, so the next load from a callback or a pull-down
				// starts at page 1 and replaces the list.
				getNewInfo = true;
				if (resultModels != null) {
					mSearchResultModels.addAll(resultModels);
				}
				// The adapter gets the results with the full selection state, so its pickers can
				// show the current choices.
				mDaillysaleDetailAdapter.setData(mSearchResultModels, mOutputs, mYears,todaySpecialProductModel,mCarListModels,mOutputName,mYear,mModelName);
			}else if (reqindex==AppConst.INDEX_Get_Model_Output) {
				// The outputs are read the same way as in the detail reply. Nothing happens when
				// outputArr is absent.
				String listJson = ParseJson.getArrayValueUnderDataByKey(reponse, "outputArr");
				JSONArray array;
				if (!StringUtils.stringIsNull(listJson)) {
					try {
						array = new JSONArray(listJson);
						mOutputs=new String[array.length()];
						for (int i = 0; i < array.length(); i++) {
							mOutputs[i]=array.optString(i);
						}
					} catch (Exception e) {
					}
					// The chain only goes on to the years request when at least one output came
					// back; else it ends here with the progress.
					if (mOutputs != null && mOutputs.length>0) {
						mOutputName=mOutputs[0];
						getModelYears();
					} else {
						hideProgress();
					}
				}
			}else if (reqindex==AppConst.INDEX_Get_Model_Years) {
				String listJson = ParseJson.getArrayValueUnderDataByKey(reponse, "yearArr");
				JSONArray array;
				if (!StringUtils.stringIsNull(listJson)) {
					try {
						array = new JSONArray(listJson);
						mYears=new String[array.length()];
						for (int i = 0; i < array.length(); i++) {
							mYears[i]=array.optString(i);
						}
					} catch (Exception e) {
					}
					// The products are only reloaded when at least one year came back. The first
					// year becomes the selection. Else the chain ends here with the progress.
					if (mYears != null && mYears.length>0) {
						mYear=mYears[0];
						getDailysaleDetailProducts();
					} else {
						hideProgress();
					}
				}
			}
		}

	}

	/**
	 * Selection state that request methods send and onComplete rewrites. The steps of a chain
	 * communicate only through these fields.
	 */
	private TodaySpecialProductModel todaySpecialProductModel;
	private String mModelid;
	private String mOutputName;
	private String mYear;
	private String[] mOutputs;
	private String[] mYears;
	private ArrayList<CarListModel> mCarListModels=new ArrayList<CarListModel>();
	private String mModelName;
	@Override
	public void onError(Exception e) {
		// The refresh and the progress are ended so the list does not stay in the refreshing or
		// loading state after a failed request.
		hideProgress();
		// The refresh and the progress are both ended, so that neither a pull nor a
		// callback-driven load is left spinning.
		mDetailsaleDetailPullToRefreshListView.onRefreshComplete();
		showToast(getString(R.string.netwrong));
	}

	@Override
	public void onCancel() {

	}
}
