/*
 * A FrameLayout that stacks a pull-to-refresh list over an empty-state view and fills the list
 * page by page through HttpRequest. doGetRequest or doPostRequest start at the page given in
 * params[0] (code 0). Scrolling to the bottom or tapping the footer asks for the next page (code
 * 1), and pull-to-refresh restarts at page 1 (code 8888). Each response goes through the anonymous
 * httpRequest callbacks to the PageListener, which fills the adapter and reports the page count.
 * The widget then advances index and writes it back into params[0], so the same URL format and
 * argument array fetch the next page. The refreshing flag lets one request run at a time and is
 * cleared when a response is handled.
 */
package com.cn.sc.commom.widget.listview.one;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.cn.sc.commom.widget.listview.three.RefreshableListView;

/**
 * @注释：可以自动向下滚动刷新数据并且设置空视图的一个listView
 */
public class PageRefreshListView extends FrameLayout implements
        PageViewInterface, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        RefreshableListView.OnRefreshListener {
	
	/**
	 * Must be an Activity, because both response callbacks cast it to check isFinishing before
	 * touching any view.
	 */
	protected Context context;
	/**
	 * 进度条标题
	 */
	private String dialogTitle;
	/**
	 * 进度条内容
	 */
	private String dialogMsg;
	/**
	 * 进度条
	 */
	private ProgressDialog progressDialog;
	/**
	 * 内部包含的listView
	 */
	private RefreshableListView listView;
	/**
	 * 空视图
	 */
	private FootViewLinearLayout emptyView;
	/**
	 * 表示现在是否正在刷新数据！如果为true,表示正在刷新
	 */
	private boolean refreshing = false;
	/**
	 * 实现的PageListener接口，回调方法（用于处理后台请求结果）
	 */
	private PageListener onPageListViewListener;
	/**
	 * 是否应该刷新数据，即当移动到列表的最后一个条目并且停止滑动的时候是否应该刷新数据！true表示应该刷新数据
	 */
	private boolean shouldRefresh = false;
	/**
	 * 列表的尾部视图
	 */
	private FootViewLinearLayout footerView;
	/**
	 * 列表的头部视图
	 */
	private HeadViewLinearLayout headView;
	/**
	 * 请求数据的地址，最重要的参数
	 */
	private String urlFormat;
	/**
	 * 请求配置到urlFormat里面的参数，最重要的参数
	 */
	private Object[] params;
	/**
	 * 是否显示进度条
	 */
	private boolean showProgressDialog = true;
	/**
	 * 第一个头部视图：
	 * 在请求第一页数据时出现，请求完成之后进行删除
	 */
	public final class HeadViewLinearLayout extends LinearLayout {
		/**
		 * 头部视图中的提示文字
		 */
		private TextView msgTextView;
		private Context headContext;

		public HeadViewLinearLayout(Context context) {
			super(context);
			headContext=context;
		}

		public HeadViewLinearLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
			headContext=context;
		}

		/**
		 * 配置第一个头部视图添加布局
		 * @param layoutid 对应的R.layout布局文件
		 * @param resid 布局文件中对应的textView
		 */
		public void init(int layoutid, int resid) {
			// resid must name a TextView in this layout, since start() writes the loading text
			// into the field set below and a missing id leaves it null.
			View view = View.inflate(headContext, layoutid, null);
			// Clears earlier content, so a second init call swaps the layout instead of stacking
			// another one.
			removeAllViews();
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			addView(view, layoutParams);
			msgTextView = (TextView) view.findViewById(resid);
		}
		/**
		 * 只含一个居中TextView的默认布局
		 */
		void init(){
			removeAllViews();
			msgTextView=new TextView(headContext);
			msgTextView.setTextSize(18);
			msgTextView.setTextColor(Color.BLACK);
			msgTextView.setGravity(Gravity.CENTER_VERTICAL);
			// The height 80 is in pixels, while the text size 18 set above is in sp.
			LayoutParams layoutParams=new LayoutParams(LayoutParams
					.WRAP_CONTENT, 80);
			addView(msgTextView, layoutParams);
			setGravity(Gravity.CENTER);
		}
		/**
		 * 获得第一个头部视图中的MsgTextView
		 * @return msgTextView
		 */
		public TextView getMsgTextView() {
			return msgTextView;
		}

		/**
		 * 设置第一个头部视图中的MsgTextView
		 * @param msgTextView 对应TextView
		 */
		public void setMsgTextView(TextView msgTextView) {
			this.msgTextView = msgTextView;
		}

	}

	/**
	 * 第二个尾部视图
	 * 在加载后续页时显示，当全部数据加载完成之后将被删除
	 */
	public final class FootViewLinearLayout extends LinearLayout {
		/**
		 * 尾部视图中的提示文字
		 */
		private TextView msgTextView;
		private Context footContext;

		public FootViewLinearLayout(Context context) {
			super(context);
			footContext=context;
		}

		public FootViewLinearLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
			footContext=context;
		}

		/**
		 * 配置第二个尾部视图添加布局
		 * @param layoutid 对应的R.layout布局文件
		 * @param resid 布局文件中对应的textView
		 */
		public void init(int layoutid, int resid) {
			// Same rule as the header version: resid must name a TextView, which start() and
			// requestFailure write into.
			View view = View.inflate(footContext, layoutid, null);
			removeAllViews();
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			addView(view, layoutParams);
			msgTextView = (TextView) view.findViewById(resid);
		}
		/**
		 * 只含一个居中TextView的默认布局
		 */
		void init(){
			// Drops any inflated layout before building the plain TextView row.
			removeAllViews();
			msgTextView=new TextView(footContext);
			msgTextView.setTextSize(18);
			msgTextView.setTextColor(Color.BLACK);
			msgTextView.setGravity(Gravity.CENTER_VERTICAL);
			LayoutParams layoutParams=new LayoutParams(LayoutParams
					.WRAP_CONTENT, 80);
			addView(msgTextView, layoutParams);
			setGravity(Gravity.CENTER);
		}

		/**
		 * 返回第二个尾部视图中的TextView
		 * @return msgTextView
		 */
		public TextView getMsgTextView() {
			return msgTextView;
		}

		/**
		 * 设置第二个尾部视图中的TextView
		 * @param msgTextView 对应TextView
		 */
		public void setMsgTextView(TextView msgTextView) {
			this.msgTextView = msgTextView;
		}
	}
	/**
	 * 处理分页请求各阶段的回调
	 */
	private HttpRequest httpRequest = new HttpRequest() {

		// Request codes: 0 is the first page, 1 is the next page, and 8888 is pull-to-refresh;
		// only code 0 touches the header row, while 1 and 8888 use the footer.
		@Override
		public void start(int requestCode) {
			/**
			 * 请求开始之前处理的方法，一般用来显示头部或底部的显示
			 * @param requestCode 请求标志（与请求方法中的requestCode相同）
			 */
			// A list made without addHeaderView or addFooterView shows no loading row.
			if (requestCode == 0) {
				// 刷新操作
				if (headView != null) {
					headView.getMsgTextView().setText("load...");
					headView.setVisibility(View.VISIBLE);
				}
				listView.setHeaderDividersEnabled(true);
			} else if (footerView != null) {
				// 添加操作
				footerView.getMsgTextView().setText("load...");
				footerView.setVisibility(View.VISIBLE);
				listView.setFooterDividersEnabled(true);
			}
		}

		// Removes the row that start showed: the header for code 0, the footer for every other
		// code. A removed footer stays off until addFooterView(int, int) adds it again.
		@Override
		public void end(int requestCode) {
			/**
			 * 请求结束的之后处理的方法，一般是用来移除底部的显示视图
			 * @param requestCode 请求标志（与请求方法中的requestCode相同）
			 */
			if (requestCode == 0) {
                // 刷新操作
				removeListViewHeadView();
			} else {
				// 添加操作
				removeListViewFooterView();
			}
		}
		@Override
		public void requestSuccess(int requestCode, String result) {
            /**
             * 在请求成功后调用的方法
             * 此方法内包含请求后的一些处理
             * @param requestCode 请求标志（与请求方法中的requestCode相同）
             * @param result 返回的字符串数据
             */
			if (((Activity) context).isFinishing()) {
				return;
			}

			try {
				listView.setVisibility(View.VISIBLE);

				// 8888 is the code onRefresh sends, so this ends the pull indicator for that
				// request.
				if (requestCode == 8888){
					listView.completeRefreshing();
				}

				// 调用者的请求结果处理方法
				onPageListViewListener.requestSuccess(listView, result,
						requestCode == 1);
				// 回调用户获取totalSize值，并赋值！
				totalSize = onPageListViewListener.getTotalPage(listView,
						requestCode == 1);
				// When header or footer rows exist, ListView wraps the caller's adapter in a
				// HeaderViewListAdapter, so the wrapped BaseAdapter is the one that must be
				// notified of the new rows.
				if (listView.getAdapter() != null
						&& listView.getFooterViewsCount() != 0) {
					HeaderViewListAdapter hvlAdapter = (HeaderViewListAdapter) listView
							.getAdapter();
					if (hvlAdapter.getWrappedAdapter() instanceof BaseAdapter) {
						((BaseAdapter) hvlAdapter.getWrappedAdapter())
								.notifyDataSetChanged();
					}
				}

				// Example: the first page was 1 and getTotalPage returned 5, so index becomes 2
				// and params[0] = 2 is sent on the next code-1 request.
				index = index + 1;
				// 页码加一，下次请求下一页的数据
				params[0] = index;
				// Gives the list an empty adapter when the listener set none, so getAdapter is
				// non-null on later responses.
				if (listView.getAdapter() == null) {
					listView
							.setAdapter(new HeaderViewListAdapter(null, null, null));
				}
				// After the last page, index is one past totalSize: with 5 pages, a successful
				// page 5 makes index 6 and drops the footer.
				if (listView.getFooterViewsCount() != 0 && index > totalSize) {
					// 若已经没有数据等待加载，则删除footView对象
					listView.removeFooterView(footerView);
				}
				// A page count of zero or less means no paging, so the footer is dropped at once.
				if (listView.getFooterViewsCount() != 0 && totalSize <= 0) {
					// 没有分页数据时，删除footView对象
					listView.removeFooterView(footerView);
				}
			} catch (Exception e) {
				// 忽略处理结果时的异常
			} finally {
				// Runs even when the listener throws, so the dialog or footer is always put away
				// after handling.
				if (requestCode == 0) {
                    // 刷新操作
					if (progressDialog != null) {
						progressDialog.dismiss();
					}

				} else if (footerView != null) {
					// 添加操作（隐藏尾部视图）
					footerView.setVisibility(View.GONE);
				}
				// Releases the one-request guard, so a later scroll, footer tap or nextPage can
				// send again.
				refreshing = false;
			}

		}
	

		// 请求完成且失败的情况下调用的方法
		@Override
		public void requestFailure(int requestCode, String result) {
            /**
             * 在请求失败后调用的方法
             * 此方法内包含请求后的一些处理
             * @param requestCode 请求标志（与请求方法中的requestCode相同）
             * @param result 返回的字符串数据
             */
			if (((Activity) context).isFinishing()) {
				return;
			}
			try {

				// Codes 1 and 8888 turn the footer into an error row; tapping it calls request(1)
				// again through onItemClick.
				if (requestCode != 0) {
					footerView.getMsgTextView().setText("网络错误，请重试！");
				}
				onPageListViewListener.requestFailure(listView, result,
						requestCode == 1);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (requestCode == 0) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				} else if (requestCode == 8888) {
					listView.completeRefreshing();
				}
				// Cleared on failure as well, so a retry is possible.
				refreshing = false;
			}
		}

		// A request that gets no reply, e.g. with no network, ends as a failed one.
		@Override
		public void failer(int requestCode, String result) {
			requestFailure(requestCode, result);
		}
	};
	/**
	 * 下一次请求的页码
	 */
	private int index = 1;
	/**
	 * 数据的总页数
	 */
	private int totalSize = 0;

	/**
	 * 构造方法
	 * @param context listView所在Activity
	 * @param attrs attributeset属性值
	 */
	public PageRefreshListView(Context context, AttributeSet attrs) {
		// attrs are passed to the inner list, the empty view and its TextView, so XML attributes
		// on this widget apply to those views as well.
		super(context, attrs);
		this.context=context;
		listView = new RefreshableListView(context, attrs);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		// 新添加的空视图
		emptyView = new FootViewLinearLayout(context, attrs);
		emptyView.setVisibility(View.GONE);

		TextView textView = new TextView(context, attrs);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setMsgTextView(textView);
		// 默认居中显示的提示
		emptyView.addView(textView);

		// FrameLayout draws later children on top, so the empty view covers the list when it is
		// visible.
		addView(listView);
		addView(emptyView);

	}
	/**
	 * 设置listView的context上下文
	 * @param context listView的context
	 */
	public void setContext(Context context){
		// Later header and footer views are built with this context, and the response callbacks
		// cast it to Activity.
		this.context=context;
	}

	/**
	 * 获取listView的context
	 * @return Context 返回listviewcontext
	 */
	public Context getListViewContext(){
		return this.context;
	}

	/**
	 * 设置touch事件，同时设置给内部的listView
	 * @param l touch事件监听器
	 */
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		// Both the frame and the inner list get the listener, so touches on list rows reach it as
		// well.
		super.setOnTouchListener(l);
		listView.setOnTouchListener(l);
	}

	/**
	 * 获得空视图对象
	 * @return FootViewLinearLayout 空视图
	 */
	public FootViewLinearLayout getEmptyView() {
		return emptyView;
	}

	/**
	 * 设置空视图
	 * @param emptyView FootViewLinearLayout 空视图
	 */
	public void setEmptyView(FootViewLinearLayout emptyView) {
		// Only the field changes; setEmptyTip, removeEmptyView and addEmptyView then act on the
		// new object, which this method does not add to the layout.
		this.emptyView = emptyView;
	}

	/**
	 * 增加对比较方式的实现
	 * @param o 被比较对象 listView对象
	 * @return true or false
	 */
	@Override
	public boolean equals(Object o) {
		// True when o equals the inner list; otherwise the usual View identity check applies.
		return listView.equals(o)?true:super.equals(o);
	}

	/**
	 * 获得请求数据以及按条目显示的回调监听类
	 * @return PageListener
	 */
	public PageListener getOnPageListViewListener() {
		return onPageListViewListener;
	}

	/**
	 * 设置请求数据以及按条目显示的回调监听类
	 * @param onPageListViewListener 定义对象的回调类
	 */
	public void setOnPageListViewListener(
			PageListener onPageListViewListener) {
		this.onPageListViewListener = onPageListViewListener;
	}

	/**
	 * 为空视图加载布局
	 * @param layoutid 空视图对应的XML文件格式
	 * @param resid 空视图XML中对应的TextView的ID
	 */
	public void addEmptyView(int layoutid, int resid) {
		// Replaces the default TextView built in the constructor with the inflated layout.
		emptyView.init(layoutid, resid);
	}

	/**
	 * 隐藏空视图
	 */
	public void removeEmptyView() {
		emptyView.setVisibility(View.GONE);
	}

	/**
	 * 当没有获取数据时显示空视图，并且提示空消息
	 * @param message emptyView的提示消息
	 */
	public void setEmptyTip(String message) {
		// 隐藏listView，显示空视图
		listView.setVisibility(View.GONE);
		// The list stays hidden until the next successful response makes it visible again.
		emptyView.setVisibility(View.VISIBLE);
		emptyView.getMsgTextView().setText(message);
	}

	/**
	 * 为尾部视图加载布局
	 * @param layoutid footView对应的XML文件格式
	 * @param resid footView中对应的TextView的ID
	 */
	public void addFooterView(int layoutid, int resid) {
		// The footer object is created once and reused, and it is added only when the list has no
		// footer. This lets a footer removed after the last page be added again.
		if (footerView == null) {
			footerView = new FootViewLinearLayout(context);
		}
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footerView);
		}
		footerView.init(layoutid, resid);
	}

	/**
	 * 为头部视图加载布局
	 * @param layoutid 头部视图对应的XML文件格式
	 * @param resid 头部视图中对应的TextView的ID
	 */
	public void addHeaderView(int layoutid, int resid) {
		if (headView == null) {
			headView = new HeadViewLinearLayout(context);
		}
		if (listView.getHeaderViewsCount() == 0) {
			listView.addHeaderView(headView);
		}
		headView.init(layoutid, resid);
	}

	/**
	 * 动态添加View方法
	 * @param v FootViewLinearLayout对象
	 */
	public void addFooterView(FootViewLinearLayout v) {
		// A null argument fails this check and throws too.
		if (!(v instanceof FootViewLinearLayout)) {
			throw new RuntimeException("加入的view类型必须是FootViewLinearLayout");
		}
		footerView = v;
		listView.addFooterView(v);
	}

	/**
	 * 设置进度条信息
	 *
	 * @param title
	 * @param msg
	 */
	public void setTips(String title, String msg) {
		dialogTitle = title;
		dialogMsg = msg;
	}

	// 设置对应的adapter值
	@Override
	public void setAdapter(ListAdapter adapter) {
		// Goes to the inner list, which wraps the adapter itself when header or footer rows exist.
		listView.setAdapter(adapter);
	}

	// 获取对应的adapter值
	@Override
	public ListAdapter getdapter() {
		return listView.getAdapter();
	}

	/*
	 * 这个方法重写父类的方法
	 * 
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android
	 * .widget.AbsListView, int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 判断滚动到底部
		if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
			// totalItemCount includes header and footer rows. Example: first visible 10, 5 visible
			// and 15 in total means the last row is on screen.
			shouldRefresh = true;
		} else {
			shouldRefresh = false;
		}
	}

	/*
	 * 滚动到底部并停止滑动时自动加载下一页
	 * 
	 * @see
	 * android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android
	 * .widget.AbsListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only when the list has come to rest at the bottom.
		if (shouldRefresh && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (onPageListViewListener != null) {
				// totalSize stays 0 until the first response reports a page count.
				if (totalSize <= 0) {
					// 尚无分页数据时不加载
				} else {
					// Example: with 3 pages, index is 4 after page 3, so scrolling sends nothing
					// more.
					if (refreshing || !(index <= totalSize)) {
						// 正在请求或已加载完全部页时不加载
						return;
					}
					Log.e("add", "添加数据");
					request(1, urlFormat, params);
				}
			}
		}
	}

	/*
	 * 当选项被单击的时候的操作
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap on the footer row, which shows the loading or error text, retries the next page.
		if (footerView != null && view.equals(footerView)) {
			// 判断当用户点击footerView的时候是否已经在请求数据，若没有请求数据则进行请求
			if (!refreshing) {
				request(1, urlFormat, params);
			}
		} else {
			if (onPageListViewListener != null) {
				onPageListViewListener.onItemClick(parent, view, position, id);
			}
		}
	}

	/**
	 * 请求第一页数据
	 * @param urlFormat 请求地址的格式
	 * @param params 请求参数配置到urlFormat上
	 */
	public void doGetRequest(String urlFormat, Object... params) {
		// Code 0 resets paging; params[0] must be an Integer holding the first page number.
		request(0, urlFormat, params);
	}

	/**
	 * 请求第一页数据，与doGetRequest相同，同样以GET方式请求
	 * @param urlFormat 请求地址的格式
	 * @param params 请求参数配置到urlFormat上
	 */
	public void doPostRequest( String urlFormat, Object... params) {
		request(0, urlFormat, params);
	}

	// 发起请求，requestCode为0时重新开始分页
	protected void request(int requestCode, String urlFormat, Object... params) {
		// A call made while a request is running is ignored, not queued.
		if (refreshing) {
			return;
		}
		refreshing = true;

		if (requestCode == 0) {
			// 在刷新的情况下先隐藏emptyView
			emptyView.setVisibility(View.GONE);

			// The same array is kept for later pages, and requestSuccess overwrites its first
			// element with the next page number. params must be non-empty with an Integer first
			// element, or the cast below throws.
			this.params = params;

			// 以params[0]作为起始页码
			index = (Integer) this.params[0];

			// Cleared so scrolling cannot request more pages until the first response reports the
			// count.
			totalSize = 0;// 刷新的时候，重新设置总页数
			this.urlFormat = urlFormat;
			httpRequest.requestGet(requestCode, urlFormat, params);// 只有刷新操作的时候才给url赋值
		} else {
			// 添加数据
			httpRequest.requestGet(requestCode, urlFormat, params);
		}
	}

	/**
	 * 下一页
	 */
	public void nextPage() {
			// Unlike the scroll path, this does not compare index with totalSize; only the
			// refreshing guard in request applies.
			request(1, urlFormat, params);
	}

	/**
	 * Returns totalSize, the page count from the last successful response, not a count of pages
	 * still to load.
	 */
	public int getLeftCount() {
		return totalSize;
	}

	public void setLeftCount(int leftCount) {
		// The next successful response overwrites this value with getTotalPage.
		this.totalSize = leftCount;
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * 动态添加header
	 * 
	 * @param v
	 */
	public void addHeaderView(View v) {
		// Does not set headView, so start() shows no loading text in a header added this way.
		listView.addHeaderView(v);
	}

	/**
	 * 移除列表的尾部视图
	 */
	public void removeListViewFooterView() {
		try {
			// Removes the stored footerView when the list has any footer; exceptions during
			// removal are swallowed.
			if (listView.getFooterViewsCount() != 0) {
				listView.removeFooterView(footerView);
			}
		} catch (Exception e) {
			// 忽略移除时的异常
		}
	}

	/**
	 * 移除列表的头部视图
	 */
	public void removeListViewHeadView() {
		try {
			// Same pattern for the stored headView.
			if (listView.getHeaderViewsCount() != 0) {
				listView.removeHeaderView(headView);
			}
		} catch (Exception e) {
			// 忽略移除时的异常
		}
	}

	// 设置进度条是否显示！
	public void setShowProgressDialog(boolean showProgressDialog) {
		this.showProgressDialog = showProgressDialog;
	}

	public boolean isShowProgressDialog() {
		return showProgressDialog;
	}

	@Override
	public void onRefresh(RefreshableListView listView) {
		// Clears the guard so a pull-to-refresh goes ahead even while a paging request is running.
		refreshing=false;
		index=1;
		// params must already exist, so doGetRequest or doPostRequest must have run first.
		params[0]=1;
		// The listener must be set, and it drops its old rows before page 1 arrives again.
		getOnPageListViewListener().clearData();
		listView.removeFooterView(footerView);
        // Because 8888 is not 0, request keeps the stored urlFormat, params and totalSize, and
        // requestSuccess passes false for the next-page flag.
        request(8888,urlFormat,params);
	}
}
