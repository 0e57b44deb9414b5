/*
 * Shows one knowledge item, named by the "knowid" and "title" intent extras, with its comments in
 * a paged pull-to-refresh list. Every pull, down or up, sends both a detail request and a comments
 * request. Both replies come back through onComplete and are told apart by reqindex. After each
 * reply the adapter gets the current comment list together with the latest detail model. Only the
 * refresh listener sends requests: onCreate starts a refresh after 500 ms. getNewInfo decides
 * whether comments load from page 1 and replace the list, or load the next page and are appended.
 */
package com.dranerel.chebaowang.business.more;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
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
import com.dranerel.chebaowang.business.more.adapter.KnowledgeCommentsAdapter;
import com.dranerel.chebaowang.business.more.model.KnowledgeCommentsModel;
import com.dranerel.chebaowang.business.more.model.KnowledgeDetailModel;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.network.HttpEventListener;
import com.dranerel.chebaowang.framework.network.HuaweiAPIClient;
import com.dranerel.chebaowang.framework.network.ParseJson;
import com.dranerel.chebaowang.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 养车小常识的详情
 */
public class KnowledgeDetailActivity extends BaseActivity implements OnClickListener,
        HttpEventListener, OnRefreshListener2<ListView> {
    private static final String TAG = "KnowledgeDetailActivity";

    /**
     * Sent as "knowid" with both the detail and the comments requests.
     */
    private String mKnowid;

    private String mKnowTitle;

    /**
     * Stays null until a detail reply parses; the adapter is given whatever value it holds, null
     * included.
     */
    private KnowledgeDetailModel knowledgeDetailModel;

    /**
     * Comments loaded so far; its size gives the next page number.
     */
    private ArrayList<KnowledgeCommentsModel> knowledgeCommentsModels = new ArrayList<KnowledgeCommentsModel>();

    private KnowledgeCommentsAdapter mKnowledgeCommentListAdapter;

    private PullToRefreshListView mKnowledgeCommentPullRefreshListView;

    /**
     * True means page 1 and replace; false means the next page and append.
     */
    private boolean getNewInfo = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_detail);
        mKnowid = getIntent().getStringExtra("knowid");
        mKnowTitle = getIntent().getStringExtra("title");
        
        initView();
        // This delayed refresh is the first load: requests go out only from onPullDownToRefresh
        // and onPullUpToRefresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!mKnowledgeCommentPullRefreshListView.isRefreshing()){
                    mKnowledgeCommentPullRefreshListView.setRefreshing(true);
                }
            }
        }, 500);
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

        Button backButton = (Button) findViewById(R.id.leftButton);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        TextView tv_center = (TextView) findViewById(R.id.title);
        tv_center.setText(mKnowTitle);
        tv_center.setVisibility(View.VISIBLE);

        mKnowledgeCommentListAdapter = new KnowledgeCommentsAdapter(KnowledgeDetailActivity.this);
        mKnowledgeCommentPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_knowledge);
        mKnowledgeCommentPullRefreshListView.setAdapter(mKnowledgeCommentListAdapter);
        mKnowledgeCommentPullRefreshListView.setMode(Mode.BOTH);
        mKnowledgeCommentPullRefreshListView.setOnRefreshListener(this);
        mKnowledgeCommentPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
                getString(R.string.load_more));
    }

    private void getKnowledgeDetail() {
        RequestParams params = new RequestParams();
        params.put("knowid", mKnowid);

        try {
            HuaweiAPIClient.getKnowledgeDeatil(KnowledgeDetailActivity.this, AppConst.INDEX_Knowledge_Detail, params);
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    private void getKnowledgeComments() {
        RequestParams params = new RequestParams();
        params.put("knowid", mKnowid);
        params.put("pageSize", "10");
        if (getNewInfo) {
            params.put("pageNO", "1");

        } else {
            // With 10 comments loaded, 10 / 10 + 1 = 2, so page 2 is requested.
            params.put("pageNO", String.valueOf(knowledgeCommentsModels.size() / 10 + 1));
        }

        try {
            HuaweiAPIClient.getKnowledgeComments(KnowledgeDetailActivity.this, AppConst.INDEX_Knowledge_Comments, params);
        } catch (AppException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onComplete(String reponse, int reqindex) {
        
        AppConst.log(TAG, reponse);
        Gson gson = new Gson();
        if (reqindex == AppConst.INDEX_Knowledge_Detail) {
            // The detail comes from the response's data field; if it is empty, a toast is shown
            // and the earlier model is kept.
            String jsonDataString = ParseJson.getDataJsonString(reponse);
            if (StringUtils.stringIsNull(jsonDataString)) {
                showToast(getString(R.string.wrong_data));
            } else {
                knowledgeDetailModel = gson.fromJson(jsonDataString,
                        KnowledgeDetailModel.class);
            }

            if (getNewInfo) {
                mKnowledgeCommentPullRefreshListView.setMode(Mode.BOTH);
            }

            

        } else if (reqindex == AppConst.INDEX_Knowledge_Comments) {

            String listJsonString = ParseJson.getListJsonString(reponse);
            // With no comments on this page, a toast is shown and pull-up is turned off; comments
            // already in the list stay.
            if (StringUtils.stringIsNull(listJsonString)) {
                showToast(getString(R.string.comment_noData));
                mKnowledgeCommentPullRefreshListView.setMode(Mode.PULL_FROM_START);
            } else {
                ArrayList<KnowledgeCommentsModel> list = gson.fromJson(listJsonString,
                        new TypeToken<List<KnowledgeCommentsModel>>() {
                        }.getType());
                if (getNewInfo) {
                    knowledgeCommentsModels.clear();
                    mKnowledgeCommentPullRefreshListView.setMode(Mode.BOTH);
                }

                knowledgeCommentsModels.addAll(list);
                // With a total of 15, after pages of 10 and 5 the size is 15, so only pull-down
                // remains.
                int mKnowledgeCommentTotalNums = ParseJson.getTotalNums(reponse);
                if (mKnowledgeCommentTotalNums <= knowledgeCommentsModels.size()) {
                    mKnowledgeCommentPullRefreshListView.setMode(Mode.PULL_FROM_START);
                }
            }
        }
        // Runs after both reply types, so each pull refreshes the adapter twice, once for each
        // reply.
        mKnowledgeCommentPullRefreshListView.onRefreshComplete();
        mKnowledgeCommentListAdapter.setData(knowledgeCommentsModels, knowledgeDetailModel);

    }

    @Override
    public void onError(Exception e) {
        // Ends the refresh animation so the user can pull again after a network failure.
        mKnowledgeCommentPullRefreshListView.onRefreshComplete();
        showToast(getString(R.string.netwrong));
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                this.finish();
                break;

            default:
                break;
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getNewInfo = true;
        // The detail is requested again on every refresh, together with page 1 of the comments.
        getKnowledgeDetail();
        getKnowledgeComments();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getNewInfo = false;
        // Load-more also fetches the detail again, along with the next comments page.
        getKnowledgeDetail();
        getKnowledgeComments();
    }
}
