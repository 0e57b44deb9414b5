/*
 * Shows a paged, pull-to-refresh list of car-care knowledge items, filtered by a category and one
 * of three levels. onCreate requests the category list. When it arrives, onComplete builds
 * knowledgeCategoriesModels and catStrings, puts the first category's name on the title button and
 * requests the first page. The category dialog, the level radio group and the pull gestures change
 * the selection indexes and getNewInfo, then call getKnowledgeList. onComplete reads getNewInfo
 * again when the reply arrives, to decide whether the reply replaces the list or is appended to
 * it. Pull-up is switched off once the loaded count reaches the server's total.
 */
package com.dranerel.chebaowang.business.more;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.baidu.mobstat.StatService;
import com.cn.sc.commom.util.AlerDialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.dranerel.chebaowang.AppConst;
import com.dranerel.chebaowang.AppException;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.more.adapter.KnowledgeListAdapter;
import com.dranerel.chebaowang.business.more.model.KnowledgeCategoriesModel;
import com.dranerel.chebaowang.business.more.model.KnowledgeCategoriesModel.SubCat;
import com.dranerel.chebaowang.business.more.model.KnowledgeListModel;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.network.HttpEventListener;
import com.dranerel.chebaowang.framework.network.HuaweiAPIClient;
import com.dranerel.chebaowang.framework.network.ParseJson;
import com.dranerel.chebaowang.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 养车小常识
 */
public class KnowledgeActivity extends BaseActivity implements OnClickListener,
        OnCheckedChangeListener, HttpEventListener,
        OnRefreshListener2<ListView> {

    private static final String TAG = "KnowledgeActivity";

    private PullToRefreshListView knowledgePullRefreshListView;

    private KnowledgeListAdapter mKnowledgeListAdapter;

    /**
     * Categories in server order, filled once from the categories reply; selected through
     * mKnowledgeCategoriesIndex.
     */
    private ArrayList<KnowledgeCategoriesModel> knowledgeCategoriesModels = new ArrayList<KnowledgeCategoriesModel>();

    /**
     * Index into knowledgeCategoriesModels and catStrings; starts at 0 to match the first category
     * shown after loading, and is set from the dialog's chosen row.
     */
    private int mKnowledgeCategoriesIndex = 0;

    /**
     * Index into the selected category's sub-category list: 0, 1 or 2 from the radio buttons.
     */
    private int mSubCatIndex = 0;

    /**
     * Total item count the server reports for the current filter; compared with the loaded count
     * to decide whether pull-up stays enabled.
     */
    private int mKnowledgeListTotalNums = 0;

    /**
     * Items loaded so far across pages; its size also gives the next page number to request.
     */
    private ArrayList<KnowledgeListModel> knowledgeListModels = new ArrayList<KnowledgeListModel>();

    /**
     * Category names in the same order as knowledgeCategoriesModels; stays null until the
     * categories reply is parsed, which the pull handlers check.
     */
    private String[] catStrings;

    private Button centerButton;

    /**
     * True means the next request asks for page 1 and its reply replaces the list; false means the
     * next page, appended to the list.
     */
    private boolean getNewInfo = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge);
        initView();
        try {
            // Shows the refresh indicator half a second after start-up; the categories request
            // below is sent straight away without waiting for it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!knowledgePullRefreshListView.isRefreshing()){
                        knowledgePullRefreshListView.setRefreshing(true);
                    }
                }
            }, 500);
            // The reply comes back through onComplete with this request index, and that reply
            // triggers the first list request.
            HuaweiAPIClient.getKnowledgeCategories(this, AppConst.INDEX_Knowledge_Categories);
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    private void initView() {
        RadioGroup knowledgeGroup = (RadioGroup) findViewById(R.id.knowledge_radioGroup);
        knowledgeGroup.setOnCheckedChangeListener(this);

        Button backButton = (Button) findViewById(R.id.leftButton);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        
        centerButton = (Button) findViewById(R.id.centerButton);
        centerButton.setOnClickListener(this);
        centerButton.setVisibility(View.VISIBLE);

        
        mKnowledgeListAdapter = new KnowledgeListAdapter(this);
        knowledgePullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_knowledge);
        knowledgePullRefreshListView.setAdapter(mKnowledgeListAdapter);
        knowledgePullRefreshListView.setMode(Mode.BOTH);
        knowledgePullRefreshListView.setOnRefreshListener(this);
        // Only the bottom (pull-up) loading layout gets the "load more" label; the top keeps its
        // own.
        knowledgePullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
                getString(R.string.load_more));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.primary_radioButton:
                mSubCatIndex = 0;
                break;

            case R.id.middle_radioButton:
                mSubCatIndex = 1;
                break;
            case R.id.advanced_radioButton:
                mSubCatIndex = 2;
                break;

            default:
                break;
        }
        // The list is emptied right after the page-1 request is sent, so old items disappear while
        // the new filter loads.
        getNewInfo = true;
        getKnowledgeList();
        clearListView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;

            case R.id.centerButton:
                selectCat();
                break;

            default:
                break;
        }

    }

    private void selectCat() {
        // The dialog rows are catStrings, so which equals the category index.
        AlerDialogUtil.createDialog(KnowledgeActivity.this, "", catStrings, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mKnowledgeCategoriesIndex = which;
                getNewInfo = true;
                centerButton.setText(catStrings[which]);
                getKnowledgeList();
                clearListView();
            }
        });
        
    }

    private void getKnowledgeList() {
        try {
            if(!knowledgePullRefreshListView.isRefreshing()){
                knowledgePullRefreshListView.setRefreshing(true);
            }

            // Throws if the categories have not loaded yet or the category has fewer
            // sub-categories than mSubCatIndex; the catch below then ends the refresh animation.
            KnowledgeCategoriesModel model = knowledgeCategoriesModels.get(mKnowledgeCategoriesIndex);
            String catid = model.getCatid();
            String subcatid = model.getSubcatList().get(mSubCatIndex).getSubcatid();

            RequestParams params = new RequestParams();
            params.put("pageSize", "10");
            if (getNewInfo) {
                params.put("pageNO", "1");

            } else {
                // Page number comes from the loaded count: with 20 items, 20 / 10 + 1 = 3, so page
                // 3 is requested.
                params.put("pageNO", String.valueOf(knowledgeListModels.size() / 10 + 1));
            }
            params.put("catid", catid);
            params.put("subcatid", subcatid);
            HuaweiAPIClient.getKnowledgeList(this, AppConst.INDEX_Knowledge_List, params);
        } catch (Exception e) {
            // Stops the spinner started above, so the list does not stay in refreshing state when
            // no request went out.
            knowledgePullRefreshListView.onRefreshComplete();
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete(String reponse, int reqindex) {
        hideProgress();
        myLog(TAG, reponse);

        String listJsonString = ParseJson.getListJsonString(reponse);
        // An empty list field gives a "no data" toast for either request type, and nothing is
        // parsed.
        if (StringUtils.stringIsNull(listJsonString)) {
            showToast(getString(R.string.noData));
        } else {
            if (reqindex == AppConst.INDEX_Knowledge_Categories) {
                try {
                    // Becomes true once any category has at least one sub-category; only then is
                    // the first list page requested.
                    boolean hasList = false;
                    JSONArray jsonArray = new JSONArray(listJsonString);
                    catStrings = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        KnowledgeCategoriesModel knowledgeCategoriesModel = new KnowledgeCategoriesModel();
                        knowledgeCategoriesModel.setCatid(jsonObject.optString("catid"));
                        knowledgeCategoriesModel.setCatName(jsonObject.optString("catName"));
                        catStrings[i] = jsonObject.optString("catName");
                        
                        // getJSONArray throws if a category lacks subcatList; the catch then stops
                        // the loop, and categories added before it stay.
                        JSONArray subcatArray = jsonObject.getJSONArray("subcatList");
                        ArrayList<SubCat> subCats = new ArrayList<KnowledgeCategoriesModel.SubCat>();
                        for (int j = 0; j < subcatArray.length(); j++) {
                            JSONObject subcatJson = subcatArray.getJSONObject(j);
                            SubCat subCat= new SubCat();
                            subCat.setSubcatid(subcatJson.optString("subcatid"));
                            subCat.setSubcatName(subcatJson.optString("subcatName"));
                            subCats.add(subCat);
                            hasList = true;
                        }
                        knowledgeCategoriesModel.setSubcatList(subCats);

                        knowledgeCategoriesModels.add(knowledgeCategoriesModel);

                    }
                    
                    if(hasList){
                        // Shows the first category, which matches the starting
                        // mKnowledgeCategoriesIndex of 0.
                        centerButton.setText(catStrings[0]);
                        getKnowledgeList();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (reqindex == AppConst.INDEX_Knowledge_List) {

                try {
                    // The total is read from the whole response, not from the list field.
                    mKnowledgeListTotalNums = ParseJson.getTotalNums(reponse);

                    Gson gson = new Gson();
                    ArrayList<KnowledgeListModel> list = gson.fromJson(listJsonString,
                            new TypeToken<List<KnowledgeListModel>>() {
                            }.getType());
                    if (getNewInfo) {
                        knowledgeListModels.clear();
                        // A new filter or a pull-down turns both pull directions back on, in case
                        // an earlier filter had reached its end.
                        knowledgePullRefreshListView.setMode(Mode.BOTH);
                    } else {
                        knowledgePullRefreshListView.setRefreshing(false);
                    }

                    knowledgeListModels.addAll(list);
                    mKnowledgeListAdapter.setData(knowledgeListModels);

                    // With a total of 23, after pages of 10, 10 and 3 the size is 23, so only
                    // pull-down stays available.
                    if (mKnowledgeListTotalNums <= knowledgeListModels.size()) {
                        knowledgePullRefreshListView.setMode(Mode.PULL_FROM_START);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        // Runs after every reply, including empty and unparsable ones, so the refresh animation
        // always ends.
        knowledgePullRefreshListView.onRefreshComplete();

    }

    @Override
    public void onError(Exception e) {
        hideProgress();
        // Ends the refresh animation on a network failure so the list can be pulled again.
        knowledgePullRefreshListView.onRefreshComplete();
        showToast(getString(R.string.netwrong));
    }

    @Override
    public void onCancel() {
    }

    /**
     * Hands the adapter the now-empty shared list so the view clears at once.
     */
    private void clearListView() {
        knowledgeListModels.clear();
        mKnowledgeListAdapter.setData(knowledgeListModels);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulls before the categories arrive do nothing, because getKnowledgeList needs a loaded
        // category.
        if (catStrings != null && catStrings.length > 0) {
            getNewInfo = true;
            getKnowledgeList();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (catStrings != null && catStrings.length > 0) {
            // Asks for the next page, worked out from the current list size.
            getNewInfo = false;
            getKnowledgeList();
        }
    }
}
