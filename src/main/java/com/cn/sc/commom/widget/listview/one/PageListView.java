/*
 * Wraps a ListView in a FrameLayout with an overlaid empty view and a footer, and loads pages from
 * a URL whose first format argument is the page number. A first load (request code 0) stores the
 * URL format and its arguments and takes the start page from the first argument. Later loads (code
 * 1) start when the list rests at the bottom or when the footer is tapped. Each reply goes through
 * the inner HttpRequest callbacks to refreshListData, which hands the text to the PageListener,
 * reads the page total, advances the page and drops the footer once the last page is passed. The
 * refreshing flag is set in request and cleared after each reply, and it blocks a new load while
 * one is pending.
 */
package com.cn.sc.commom.widget.listview.one;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.sc.commom.http.HttpRequest;
import com.cn.sc.commom.tools.LogDebug;
import com.cn.sc.commom.tools.ToastTool;
import com.cn.sc.commom.util.ApplicationParam;

/**
 * 带分页的listView
 * 
 * url中包含 %1$s,%2$s，第一个%1$s为页码，第2个%s为一页size大小
 * 
 * 
 */
public class PageListView extends FrameLayout implements
        PageViewInterface, AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
    /**
     * The reply callbacks cast this to Activity, so it must be an Activity.
     */
    protected Context context;
    private FootViewLinearLayout emptyView;
    /**
     * Stays null until addFooterView is called, but start() and refreshListData use it, so a
     * footer must be added before the first request.
     */
    private FootViewLinearLayout footerView;
    /**
     * 监听翻页的事件
     */
    private PageListener onPageListViewListener;
    /**
     * 
     * url格式
     */
    private String urlFormat;
    /**
     * 正在刷新，防止重复提交
     */
    private boolean refreshing = false;
    /**
     * 使用缓存
     */
    private boolean useCache = true;
    /**
     * 是否该刷新
     */
    private boolean shouldRefresh = false;
    private ListView listView;
    /**
     * 格式化url的参数，第一个为页码
     */
    private Object[] params;
    /**
     * 当前页
     */
    private int index = 1;
    /**
     * 总页数
     */
    private int totalSize = 0;
    /**
     * 实际访问时候的地址
     */
    private String url;
    
    /**
     * The int request is the code passed to request: 0 for a first load and 1 for following pages.
     * The listener's isNextPage is request == 1.
     */
    private HttpRequest httpRequest = new HttpRequest()
    {
        
        @Override
        public void start(int request)
        {
            
            // Shows the footer as a loading row for every load, including the first page.
            footerView.getMsgTextView().setText("loading...");
            footerView.setVisibility(View.VISIBLE);
            listView.setFooterDividersEnabled(true);
        }
        
        @Override
        public void end(int request)
        {
            
            if (footerView != null)
            {
                footerView.setVisibility(View.GONE);
            }
        }
        
        @Override
        public void requestSuccess(int request, String result)
        {
            
            // The reply is stored under the exact formatted url, so each page has its own cache
            // entry that failer can replay.
            if (useCache)
            {
                ApplicationParam.sharedPreferences.putString(url, result);
                ApplicationParam.sharedPreferences.commit();
            }
            // Skips all view updates once the owning Activity is closing.
            if (!((Activity) context).isFinishing())
            {
                refreshListData(request, result);
            }
        }
        
        @Override
        public void requestFailure(int request, String result)
        {
            if (!((Activity) context).isFinishing())
            {
                try
                {
                    String message = "网络错误，请重试！";
                    // Only a next-page load writes the error text into the footer.
                    if (request != 0)
                    {
                        footerView.getMsgTextView().setText(message);
                    }
                    onPageListViewListener.requestFailure(listView, result,
                            request == 1);
                    
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // Runs even if the listener throws, so refreshing is cleared and a later
                    // scroll or footer tap can start another load.
                    footerView.setVisibility(View.GONE);
                    refreshing = false;
                }
            }
        }
        
        @Override
        public void failer(int request, String result)
        {
            ToastTool.showShortMsg(context, result);
            if (useCache)
            {
                // With nothing cached for this url, an empty string is handed to the listener as
                // the reply.
                String resultString = ApplicationParam.sharedPreferences
                        .getString(url, "");
                refreshListData(request, resultString);
            }
            else
            {
                // Without a cache it ends as a failed reply does, so a later request can start.
                requestFailure(request, result);
            }
        }
    };
    
    public PageListView(final Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        // The inner ListView is built from the same XML attributes as this layout.
        listView = new ListView(context, attrs);
        
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        emptyView = new FootViewLinearLayout(context, attrs);
        emptyView.setVisibility(View.GONE);
        TextView textView = new TextView(context, attrs);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setMsgTextView(textView);
        emptyView.addView(textView);
        this.addView(listView);
        // Added after the list, so the empty view is drawn on top of it in the FrameLayout.
        this.addView(emptyView);
    }
    
    private void refreshListData(int request, String result)
    {
        try
        {
            listView.setVisibility(View.VISIBLE);
            onPageListViewListener.requestSuccess(listView, result,
                    request == 1);
            // The total is read again on every reply, so the listener can change the page count as
            // data arrives.
            totalSize = onPageListViewListener.getTotalPage(listView,
                    request == 1);
            // When a footer is present, getAdapter returns the HeaderViewListAdapter wrapper, so
            // the wrapped BaseAdapter is notified directly.
            if (listView.getAdapter() != null
                    && listView.getFooterViewsCount() != 0)
            {
                HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) listView.getAdapter();
                if (headerAdapter.getWrappedAdapter() instanceof BaseAdapter)
                {
                    ((BaseAdapter) headerAdapter.getWrappedAdapter()).notifyDataSetChanged();
                }
            }
            // Example: params start as {1, 20}. After the first reply, index is 2 and params[0]
            // becomes 2, so the next request formats page 2 with size 20.
            index++;// 翻页
            params[0] = index;
            if (listView.getAdapter() == null)
            {
                // Sets an empty wrapper with no header, footer or data when the list has no
                // adapter yet.
                listView.setAdapter(new HeaderViewListAdapter(null, null, null));
            }
            // Example: with totalSize 3, the reply for page 3 raises index to 4, which is past the
            // last page. The footer is removed and onScrollStateChanged stops loading.
            if (listView.getFooterViewsCount() != 0 && index > totalSize)
            {
                listView.removeFooterView(footerView);
            }
            // A page count of zero or less also means there are no more pages to fetch.
            if (listView.getFooterViewsCount() != 0 && totalSize <= 0)
            {
                listView.removeFooterView(footerView);
            }
        }
        catch (Exception e)
        {
            LogDebug.e(e.getMessage());
        }
        finally
        {
            // Runs even after an exception from the listener, so a failed parse still unlocks
            // further loads.
            footerView.setVisibility(View.GONE);
            refreshing = false;
        }
    }
    
    public void setContext(Context context)
    {
        this.context = context;
    }
    
    public Context getListViewContext()
    {
        return context;
    }
    
    @Override
    public void setOnTouchListener(OnTouchListener l)
    {
        super.setOnTouchListener(l);
        listView.setOnTouchListener(l);
    }
    
    public FootViewLinearLayout getEmptyView()
    {
        return emptyView;
    }
    
    public void setEmptyView(FootViewLinearLayout emptyView)
    {
        this.emptyView = emptyView;
    }
    
    @Override
    public boolean equals(Object o)
    {
        // Returns true when o is the inner ListView; otherwise it falls back to FrameLayout's
        // identity comparison.
        return listView.equals(o) ? true : super.equals(o);
    }
    
    public PageListener getOnPageListViewListener()
    {
        return onPageListViewListener;
    }
    
    public void setOnPageListViewListener(
            PageListener onPageListViewListener)
    {
        this.onPageListViewListener = onPageListViewListener;
    }
    
    /**
     * 
     * 设置listview 的emptyView
     * 
     */
    public void addEmptyView(int layoutid, int resid)
    {
        emptyView.init(layoutid, resid);
    }
    
    /**
     * 去除emptyView
     */
    public void removeEmptyView()
    {
        emptyView.setVisibility(View.GONE);
    }
    
    /**
     * 设置提示信息
     */
    public void setEmptyTip(String message)
    {
        // Hides the list and shows the message in its place. The next first load hides the empty
        // view again, and a successful reply shows the list.
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.getMsgTextView().setText(message);
    }
    
    /***
     * 初始化footView
     * 
     * 功能：显示加载，加载进度条 等等信息
     */
    public void addFooterView(int layoutid, int resid)
    {
        // The footer is created once and reused. Adding it only when the list has no footer keeps
        // repeated calls from stacking footers.
        if (footerView == null)
        {
            footerView = new FootViewLinearLayout(context);
        }
        
        if (listView.getFooterViewsCount() == 0)
        {
            listView.addFooterView(footerView);
        }
        footerView.init(layoutid, resid);
    }
    
    /**
     * 把自定义的View 添加上去
     */
    public void addFooterView(FootViewLinearLayout v)
    {
        if (!(v instanceof FootViewLinearLayout))
        {
            throw new RuntimeException("加入的view类型必须是FootViewLinearLayout");
        }
        footerView = v;
        listView.addFooterView(v);
    }
    
    public void setAdapter(ListAdapter adapter)
    {
        listView.setAdapter(adapter);
    }
    
    public ListAdapter getdapter()
    {
        return listView.getAdapter();
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount)
    {
        // 计算分页：滚动到底部时标记需要加载下一页
        if (firstVisibleItem + visibleItemCount == totalItemCount)
        {
            // Example: 10 rows plus the footer, with 4 visible from position 7, give 7 + 4 = 11,
            // which equals totalItemCount, so the bottom is reached.
            shouldRefresh = true;
        }
        else
        {
            shouldRefresh = false;
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // 停止滚动且在底部时加载下一页
        if (shouldRefresh && scrollState == SCROLL_STATE_IDLE
                && onPageListViewListener != null && totalSize > 0
                && !refreshing && index <= totalSize)
        {
            Log.e("add", "添加数据");
            // Request 1 reuses the stored urlFormat and params, whose first entry already holds
            // the next page.
            request(1, urlFormat, params);
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        // Tapping the footer loads the next page by hand, for instance after a network error
        // message was shown there.
        if (footerView != null && view.equals(footerView))
        {
            if (!refreshing)
            {
                request(1, urlFormat, params);
            }
        }
        else
        {
            if (onPageListViewListener != null)
            {
                onPageListViewListener.onItemClick(parent, view, position, id);
            }
        }
    }

    /**
     * 
     * 
     * @param urlFormat
     *            url可带参数占位符 例如 http://www.qq.com/getUserInfo?id=%s&userName=%s
     * @param params
     *            要格式化url的参数
     */
    public void doGetRequest(String urlFormat, Object... params)
    {
        // Code 0 marks a first load, which resets the stored format, the arguments and the current
        // page.
        request(0, urlFormat, params);
    }
    
    /**
     * 
     * @param urlFormat
     *            url可带参数占位符 例如 http://www.qq.com/getUserInfo?id=%s&userName=%s
     * @param params
     *            要格式化url的参数
     */
    public void doPostRequest(String urlFormat, Object... params)
    {
        request(0, urlFormat, params);
    }
    
    protected void request(int request, String urlFormat, Object... params)
    {
        if (!params.equals(""))
        {
            // This url is formatted before the refreshing check and is the key the callbacks use
            // for the cache.
            url = String.format(urlFormat, params);
        }
        else
        {
            url = urlFormat;
        }
        if (!refreshing)
        {
            refreshing = true;
            if (request == 0)
            {
                emptyView.setVisibility(View.GONE);
                this.params = params;
                // The first argument must be an Integer page number. Another type makes this cast
                // throw, and empty params throw an index error.
                index = (Integer) (this.params[0]);
                this.urlFormat = urlFormat;
                // Receives the unformatted urlFormat together with params, not the url built
                // above.
                httpRequest.requestGet(request, urlFormat, params);
            }
            else
            {
                // Next-page loads pass the params array stored at the first load, which
                // refreshListData has advanced.
                httpRequest.requestGet(request, urlFormat, params);
            }
        }
    }
    
    /**
     * 加载下一页的数据
     */
    private void nextPage()
    {
        
        request(1, urlFormat, params);
    }
    
    public int getPageCount()
    {
        return totalSize;
    }
    
    public void setPageCount(int pageCount)
    {
        this.totalSize = pageCount;
    }
    
    public ListView getListView()
    {
        
        return listView;
    }
    
    public void removeListViewFooterView()
    {
        // Any error from removing the footer is ignored.
        try
        {
            if (listView.getFooterViewsCount() != 0)
            {
                listView.removeFooterView(footerView);
            }
        }
        catch (Exception e)
        {
        }
    }
    
    public boolean isRefreshing()
    {
        return refreshing;
    }
    
    public void setRefreshing(boolean refreshing)
    {
        // Changing this by hand can unlock or block loads, since request, onScrollStateChanged and
        // onItemClick all check it.
        this.refreshing = refreshing;
    }
    
    public boolean isUseCache()
    {
        return useCache;
    }
    
    public void setUseCache(boolean useCache)
    {
        this.useCache = useCache;
    }
    
    /**
     * 在listview 的footview，但不能调用相对布局或者线性布局，尽量调用单一的布局
     * 
     * 使用：Footlinearlayout layoutId 代表布局的id 后面代表要显示内容的id
     * 
     */
    public final class FootViewLinearLayout extends LinearLayout
    {
        private TextView msgTextView;
        private Context footContext;
        
        public FootViewLinearLayout(Context context)
        {
            super(context);
            footContext = context;
        }
        
        public FootViewLinearLayout(Context context, AttributeSet attrs)
        {
            super(context, attrs);
            footContext = context;
        }
        
        /**
         * 
         * 用指定布局填充，resid 为显示信息的TextView
         * 
         */
        public void init(int layoutid, int resid)
        {
            // The layout is inflated without a parent, then added with MATCH_PARENT after clearing
            // old children, so init can be called again.
            View view = View.inflate(footContext, layoutid, null);
            this.removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            this.addView(view, layoutParams);
            // resid must name a TextView inside the inflated layout. A missing id leaves
            // msgTextView null, and later setText calls fail.
            msgTextView = (TextView) view.findViewById(resid);
        }
        
        void init()
        {
            this.removeAllViews();
            msgTextView = new TextView(footContext);
            // The default footer is one centred black 18sp text line, 80 pixels tall.
            msgTextView.setTextSize(18);
            msgTextView.setTextColor(Color.BLACK);
            msgTextView.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, 80);
            
            this.addView(msgTextView, layoutParams);
            this.setGravity(Gravity.CENTER);
        }
        
        public TextView getMsgTextView()
        {
            return msgTextView;
        }
        
        public void setMsgTextView(TextView msgTextView)
        {
            this.msgTextView = msgTextView;
        }
    }
}
