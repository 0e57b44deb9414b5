/*
 * Turns a list of orders into rows showing image, code, amount, item count, payment status and
 * courier. For each row it decides which of the pay, cancel and evaluate buttons appear, based on
 * the order's pay, shipping and cancel fields. Pay starts a UnionPay request through UPPayUtil and
 * records the order code and payment type, exposed through getOrderCode and paymentTypes. Cancel
 * asks for confirmation, posts the cancel request, and on a success reply tells the owner through
 * OrderChange. Evaluate opens EvaluateOrderActivity for the order.
 */
package com.dranerel.chebaowang.business.more.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.dranerel.chebaowang.AppConst;
import com.dranerel.chebaowang.ChebaoApplication;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.more.model.OrderModel;
import com.dranerel.chebaowang.business.user.EvaluateOrderActivity;
import com.dranerel.chebaowang.framework.network.ParseJson;
import com.dranerel.chebaowang.framework.pay.UPPayUtil;
import com.dranerel.chebaowang.framework.util.SharedPreferencesUtil;
import com.dranerel.chebaowang.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单列表: 未取消的订单中, 在线支付未付款的可支付, 未付款未发货的可取消, 已付款或已发货的可评价, 已发货的显示运单号
 */
public class OrderChatListAdapter extends BaseAdapter {

	/**
	 * Implemented by the owner of the adapter. It is called only after the server confirms a
	 * cancel.
	 */
	public interface OrderChange {
		void orderHadChange();
	}

	/** 正在支付的订单的支付方式 */
	public static String paymentTypes;

	private Context mContext;
	private OrderChange mOrderChange;
	private ImageLoader mImageLoader;
	private ArrayList<OrderModel> mList = new ArrayList<OrderModel>();
	private String mOrderCode;
	/** 支付请求的回调只被弱引用, 由本适配器持有 */
	private UPPayUtil mUPPayUtil;

	public OrderChatListAdapter(Context context, OrderChange orderChange) {
		mContext = context;
		mOrderChange = orderChange;
		mImageLoader = new ImageLoader(context);
	}

	/**
	 * Copies the items into the adapter's own list, so later changes to the caller's list don't
	 * show until setData is called again. The argument must not be null.
	 */
	public void setData(ArrayList<OrderModel> list) {
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/** 正在支付的订单号 */
	public String getOrderCode() {
		return mOrderCode;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, so every text, visibility and listener below is set on each call, not
		// only when a row is inflated.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_order_chat, null);
		}
		final OrderModel order = mList.get(position);
		// An order counts as paid when ispay is "1", shipped when a waybill number exists, and
		// cancelled when ordertype is "3". Payment type "0" is online and "6" is cash on delivery;
		// any other value, null included, shows as self pickup. In the status text, paid wins over
		// cancelled.
		boolean paid = "1".equals(order.getIspay());
		boolean shipped = !StringUtils.stringIsNull(order.getEno());
		boolean cancelled = "3".equals(order.getOrdertype());
		String payment = "0".equals(order.getPaymentType()) ? "在线支付"
				: "6".equals(order.getPaymentType()) ? "货到付款" : "上门自提";
		mImageLoader.DisplayImage(order.getProductImg(),
				(ImageView) convertView.findViewById(R.id.iv_productImg), false);
		((TextView) convertView.findViewById(R.id.tv_orderCode)).setText("订单号:" + order.getOrderCode());
		((TextView) convertView.findViewById(R.id.tv_totalAmount)).setText("￥" + order.getTotalAmount());
		((TextView) convertView.findViewById(R.id.tv_numItems)).setText("共" + order.getNumItems() + "件");
		((TextView) convertView.findViewById(R.id.tv_paymentType)).setText(payment + " "
				+ (paid ? "已付款" : cancelled ? "已取消" : "未付款"));
		TextView tv_express = (TextView) convertView.findViewById(R.id.tv_express);
		tv_express.setVisibility(shipped ? View.VISIBLE : View.GONE);
		// The text is filled even while the view is hidden. A null express name or waybill number
		// appears as "null" through string concatenation.
		tv_express.setText(order.getExpress() + " 运单号:" + order.getEno());
		View btn_pay = convertView.findViewById(R.id.btn_pay);
		// Pay appears only for online orders that are neither paid nor cancelled. For example, an
		// order with payment type "6" never shows it.
		btn_pay.setVisibility("0".equals(order.getPaymentType()) && !paid && !cancelled ? View.VISIBLE : View.GONE);
		btn_pay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Recorded before the payment starts, so getOrderCode and paymentTypes describe
				// the order being paid. The saved "carid" preference is passed as the second
				// argument.
				mOrderCode = order.getOrderCode();
				paymentTypes = order.getPaymentType();
				mUPPayUtil = new UPPayUtil(mContext);
				mUPPayUtil.startUPPay(mOrderCode,
						new SharedPreferencesUtil(mContext).get("carid"));
			}
		});
		View btn_cancel = convertView.findViewById(R.id.btn_cancel);
		// Cancel appears only while the order is unpaid, unshipped and not already cancelled.
		btn_cancel.setVisibility(!paid && !shipped && !cancelled ? View.VISIBLE : View.GONE);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(mContext).setMessage("确定取消该订单?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The request goes out only after the user confirms. The negative
								// button just closes the dialog.
								cancelOrder(order.getOrderid());
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		View btn_evaluate = convertView.findViewById(R.id.btn_evaluate);
		// Evaluate appears once the order is paid or shipped, and stays until isAllComment is "1".
		// For example, an unpaid cash-on-delivery order that has shipped still shows it.
		btn_evaluate.setVisibility(!"1".equals(order.getIsAllComment()) && (paid || shipped)
				? View.VISIBLE : View.GONE);
		btn_evaluate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, EvaluateOrderActivity.class);
				intent.putExtra("orderid", order.getOrderid());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private void cancelOrder(String orderid) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderid", orderid);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
		cb.url(AppConst.SERVER + AppConst.URL_cancelOrder).params(params).type(JSONObject.class)
				.weakHandler(this, "cancelOrderFinish");
		cb.cookie(ChebaoApplication.cookieName, ChebaoApplication.cookieValue);
		new AQuery(mContext).ajax(cb);
	}

	public void cancelOrderFinish(String url, JSONObject jo, AjaxStatus status) {
		if (jo == null) {
			Toast.makeText(mContext, "操作失败", Toast.LENGTH_LONG).show();
			return;
		}
		// Only a success reply makes the owner reload. The server's desc is shown either way.
		if (ParseJson.isRightData(jo.toString())) {
			mOrderChange.orderHadChange();
		}
		Toast.makeText(mContext, ParseJson.getDescJsonString(jo.toString()), Toast.LENGTH_LONG).show();
	}
}
