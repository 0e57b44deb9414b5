/*
 * Garage list backed by a JSON array in the "chebaowang" SharedPreferences under GarageData. Every
 * notifyDataSetChanged re-reads that array, so changes committed by this class or elsewhere show
 * on the next refresh. Tapping a row makes it the default car: its index and carid are stored and
 * the public static fields are filled. Each row also offers edit, which passes the row index, and
 * delete, which goes through a confirm dialog.
 */
package com.dranerel.chebaowang.business.user.adpter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.dranerel.chebaowang.AppConst;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.myCar.EditCarActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的车库: 点击设为默认车辆, 编辑, 删除
 */
public class GarageAdapter extends BaseAdapter {

	/** 用户在车库中选中的车 */
	public static String carid, brandname, modelname;

	private Context mContext;
	private ImageLoader mImageLoader;
	private SharedPreferences sp;
	/**
	 * Replaced in full by loadCars; it is never edited in place.
	 */
	private JSONArray carJsonArray = new JSONArray();

	public GarageAdapter(Context context) {
		mContext = context;
		mImageLoader = new ImageLoader(context);
		sp = context.getSharedPreferences("chebaowang", Context.MODE_PRIVATE);
		loadCars();
	}

	/**
	 * A missing key reads as "[]" and unparseable data falls back to an empty array, so getCount
	 * is 0 rather than an error.
	 */
	private void loadCars() {
		try {
			carJsonArray = new JSONArray(sp.getString("GarageData", "[]"));
		} catch (JSONException e) {
			carJsonArray = new JSONArray();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Reloads from preferences before redrawing, so the list always shows what was last
		// committed.
		loadCars();
		super.notifyDataSetChanged();
	}

	public int getCount() {
		return carJsonArray.length();
	}

	public Object getItem(int position) {
		return carJsonArray.optJSONObject(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_garage, null);
		}
		final JSONObject car = carJsonArray.optJSONObject(position);
		((TextView) convertView.findViewById(R.id.tv_car_name)).setText(car.optString("brandName")
				+ " " + car.optString("modelName"));
		((TextView) convertView.findViewById(R.id.tv_car_type)).setText(car.optString("output")
				+ " " + car.optString("year") + " " + car.optString("oldNew"));
		mImageLoader.DisplayImage(car.optString("carImageUrl"),
				(ImageView) convertView.findViewById(R.id.iv_car_image), false);
		// The default of 0 marks the first car when no default is stored. deleteCar reads the same
		// key with a default of -1.
		convertView.findViewById(R.id.tv_default).setVisibility(
				sp.getInt("defaultCarIndex", 0) == position ? View.VISIBLE : View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				carid = car.optString("carid");
				brandname = car.optString("brandName");
				modelname = car.optString("modelName");
				// commit is synchronous, so the reload inside notifyDataSetChanged already sees
				// the new default.
				sp.edit().putInt("defaultCarIndex", position).putString("carid", carid).commit();
				notifyDataSetChanged();
			}
		});
		convertView.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, EditCarActivity.class);
				intent.putExtra("selectIndex", position);
				mContext.startActivity(intent);
			}
		});
		convertView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(mContext).setMessage("确定删除该车辆?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								deleteCar(position);
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		return convertView;
	}

	/**
	 * Builds a new array that skips position and writes it back, keeping the order of the
	 * remaining cars.
	 */
	private void deleteCar(int position) {
		JSONArray cars = new JSONArray();
		for (int i = 0; i < carJsonArray.length(); i++) {
			if (i != position) {
				cars.put(carJsonArray.opt(i));
			}
		}
		SharedPreferences.Editor editor = sp.edit().putString("GarageData", cars.toString());
		// With default 3, deleting 1 gives default 2, deleting 3 clears it and deleting 5 leaves
		// it at 3. When the key is absent, -1 matches no case, so nothing is written.
		int defaultIndex = sp.getInt("defaultCarIndex", -1);
		// 删除的是默认车辆时不再有默认车辆, 删除前面的车时默认车辆的位置前移
		if (defaultIndex == position) {
			editor.remove("defaultCarIndex").remove("carid");
			carid = brandname = modelname = null;
		} else if (position < defaultIndex) {
			editor.putInt("defaultCarIndex", defaultIndex - 1);
		}
		editor.commit();
		// The broadcast tells listeners of CAR_NUMBER_CHANGE_ACTION that the number of cars
		// changed.
		mContext.sendBroadcast(new Intent(AppConst.CAR_NUMBER_CHANGE_ACTION));
		notifyDataSetChanged();
	}
}
