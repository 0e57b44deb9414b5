/*
 * Feeds a list whose first row is a header showing the car, a mileage field and up to seven
 * category buttons, and whose later rows each show two products side by side. setTypeData and
 * setData fill the category and product lists, and getView builds the header at position 0 and
 * product pairs after it. Category taps record clickButtonIndex, restyle the buttons and pass the
 * category id to TypeChangeListener. Mileage edits, the clear button and the recommend button pass
 * mileage text to the same listener. Product taps open ProductSubtypeActivity, and the session
 * button opens MaintenanceProductActivity and then finishes the host Activity.
 */
package com.dranerel.chebaowang.business.myCar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.more.ProductSubtypeActivity;
import com.dranerel.chebaowang.business.more.model.ProductTypeWithNumsModel;
import com.dranerel.chebaowang.business.more.model.ProductsModel;
import com.dranerel.chebaowang.business.myCar.MaintenanceProductActivity;
import com.dranerel.chebaowang.framework.util.Tools;

import java.util.ArrayList;

/**
 * 保养项目特卖场的适配器
 */
public class ProductSpecialAdapter extends BaseAdapter implements View.OnClickListener {
    
    /**
     * Products in display order; list row n (n ≥ 1) shows entries 2(n-1) and 2(n-1)+1.
     */
    private ArrayList<ProductsModel> mList = new ArrayList<ProductsModel>();
    /**
     * Categories for the header buttons; entry i drives button i+1, and only the first seven are
     * used.
     */
    private ArrayList<ProductTypeWithNumsModel> mTypeList = new ArrayList<ProductTypeWithNumsModel>();
    private ImageLoader mImageLoader;
    private Context mContext;
    private String mBrandName;
    private String mModelName;
    private String mYear;
    private String mOutput;
    private String mCarImageUrl;
    private String mKilometre;
    private String mCarid;
    /**
     * Assigned only when the header row is built; onClick and gotoMaintenanceItem read it, so they
     * depend on getView(0) having run.
     */
    private EditText et_input_kilometre;
    
    /**
     * The seven category buttons of the header, looked up again each time the header is inflated,
     * so they always point at the newest header view.
     */
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btn4;
    private Button btn5;
    private Button btn6;
    private Button btn7;
    
    /**
     * Index (0 to 6) of the selected category; it starts at 0, so the first category shows as
     * selected when the header is first built.
     */
    private int clickButtonIndex;
    
    /**
     * Resolved once in the constructor and reused for every restyle.
     */
    private int blackColor;
    private int whiteColor;
    private int redColor;
    
    private TypeChangeListener mTypeChangeListener;

    /**
     * The context is cast to Activity in onClick for finish and keyboard hiding, so it must be an
     * Activity.
     */
    public ProductSpecialAdapter(Context activity, 
			   String brandName, 
			   String modelName, 
			   String output, 
			   String year, 
			   String carImageUrl,
			   String kilometre,
			   String carid,
			   TypeChangeListener typeChangeListener
			   ) {
	mContext = activity;
	mImageLoader = new ImageLoader(mContext);
	mBrandName = brandName;
	mModelName = modelName;
	mOutput = output;
	mYear = year;
	mCarImageUrl = carImageUrl;
	mKilometre = kilometre;
	mCarid = carid;
	mTypeChangeListener = typeChangeListener;
	blackColor =  mContext.getResources().getColor(R.color.text_black);
	whiteColor = mContext.getResources().getColor(R.color.text_white);
	redColor = mContext.getResources().getColor(R.color.text_red);
	clickButtonIndex = 0;
    }
    
    /**
     * Does not call notifyDataSetChanged, so new names appear only when the header row is next
     * rebuilt.
     */
    public void setTypeData(ArrayList<ProductTypeWithNumsModel> typleList) {
	mTypeList.clear();
	mTypeList.addAll(typleList);
    }

    /**
     * Replaces the whole product list and refreshes the rows.
     */
    public void setData(ArrayList<ProductsModel> list) {
	mList.clear();
	mList.addAll(list);
	notifyDataSetChanged();
    }

    @Override
    public int getCount() {
	int count = mList.size();
	// One header row plus half the products rounded up: 5 products give 5/2+2 = 4 rows (header,
	// pairs 0-1 and 2-3, then 4 alone); 4 give 3; 0 give 1, the header only.
	return count % 2 == 0 ? count / 2 + 1 : count / 2 + 2; // 顶部添加一项
    }

    @Override
    public Object getItem(int position) {
	return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	// The header is always inflated fresh, ignoring convertView, and its state comes from the
	// fields and clickButtonIndex.
	if (position == 0) {
	    convertView = LayoutInflater.from(mContext).inflate(R.layout.layotu_product_special, null);
	    ImageView iv_car_icon = (ImageView) convertView.findViewById(R.id.iv_car_icon);
	    TextView tv_car_name = (TextView) convertView.findViewById(R.id.tv_car_name);
	    TextView tv_car_output_year = (TextView) convertView.findViewById(R.id.tv_car_output_year);
	    Button btn_session = (Button) convertView.findViewById(R.id.btn_session);
	    et_input_kilometre = (EditText) convertView.findViewById(R.id.et_input_kilometre);
	    Button btn_clear = (Button) convertView.findViewById(R.id.btn_clear);
	    Button btn_reconmmend = (Button) convertView.findViewById(R.id.btn_reconmmend);
	    btn_reconmmend.setOnClickListener(this);
	    
	    
	    btn1 = (Button) convertView.findViewById(R.id.btn1);
	    btn2 = (Button) convertView.findViewById(R.id.btn2);
	    btn3 = (Button) convertView.findViewById(R.id.btn3);
	    btn4 = (Button) convertView.findViewById(R.id.btn4);
	    btn5 = (Button) convertView.findViewById(R.id.btn5);
	    btn6 = (Button) convertView.findViewById(R.id.btn6);
	    btn7 = (Button) convertView.findViewById(R.id.btn7);
	    
	    
	    btn1.setOnClickListener(this);
	    btn2.setOnClickListener(this);
	    btn3.setOnClickListener(this);
	    btn4.setOnClickListener(this);
	    btn5.setOnClickListener(this);
	    btn6.setOnClickListener(this);
	    btn7.setOnClickListener(this);
	    
	    // Shows one button per category with its name. Buttons past the category count keep their
	    // layout visibility, and categories past the seventh match no case.
	    for (int i = 0; i < mTypeList.size(); i++) {
		ProductTypeWithNumsModel productTypeWithNumsModel = mTypeList.get(i);
		Button btn = (Button) View.inflate(mContext, R.layout.item_product_class, null);
		btn.setText(productTypeWithNumsModel.getName());
		switch (i) {
		case 0:
		    // Reapplies the selected style on every rebuild so the choice survives scrolling; the
		    // other buttons keep the freshly inflated layout style.
		    if (clickButtonIndex == 0) {
			setButtonSelectStyle(btn1);
		    }
		    btn1.setVisibility(View.VISIBLE);
		    btn1.setText(productTypeWithNumsModel.getName());
		    
		    
		    break;
		case 1:
		    if (clickButtonIndex == 1) {
			setButtonSelectStyle(btn2);
		    }
		    btn2.setVisibility(View.VISIBLE);
		    btn2.setText(productTypeWithNumsModel.getName());
		    
		    break;
		case 2:
		    if (clickButtonIndex == 2) {
			setButtonSelectStyle(btn3);
		    }
		    btn3.setVisibility(View.VISIBLE);
		    btn3.setText(productTypeWithNumsModel.getName());
		    
		    break;
		case 3:
		    if (clickButtonIndex == 3) {
			setButtonSelectStyle(btn4);
		    }
		    btn4.setVisibility(View.VISIBLE);
		    btn4.setText(productTypeWithNumsModel.getName());
		    
		    break;
		case 4:
		    if (clickButtonIndex == 4) {
			setButtonSelectStyle(btn5);
		    }
		    btn5.setVisibility(View.VISIBLE);
		    btn5.setText(productTypeWithNumsModel.getName());
		    
		    break;
		case 5:
		    if (clickButtonIndex == 5) {
			setButtonSelectStyle(btn6);
		    }
		    btn6.setVisibility(View.VISIBLE);
		    btn6.setText(productTypeWithNumsModel.getName());
		    
		    break;
		case 6:
		    if (clickButtonIndex == 6) {
			setButtonSelectStyle(btn7);
		    }
		    btn7.setVisibility(View.VISIBLE);
		    btn7.setText(productTypeWithNumsModel.getName());
		    
		    break;
		}
	    }
	    tv_car_name.setText(mBrandName + " " + mModelName);
	    tv_car_output_year.setText(mOutput + " " + mYear + "年");
	    mImageLoader.DisplayImage(mCarImageUrl, iv_car_icon, false);
	    et_input_kilometre.setText(mKilometre);
	    
	    // Stores the typed mileage and reports it; returning false leaves the action unconsumed,
	    // so default handling still runs.
	    et_input_kilometre.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    String kilometre = et_input_kilometre.getText().toString();
		    mKilometre = kilometre;
		    mTypeChangeListener.mileageChange(kilometre);
		    return false;
		}
	    });
	    btn_clear.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		    // Reports an empty mileage, then empties the field and the stored value.
		    mTypeChangeListener.mileageChange("");
		    et_input_kilometre.setText("");
		    mKilometre = "";
		}
	    });
	    btn_session.setOnClickListener(this);
	    // Tags the header view with id 0 so product rows can recognise and reject it as a recycled
	    // view.
	    convertView.setId(0);
	} else {
	    if (convertView != null) {
		// A recycled view with id 0 is the header, whose layout has no ViewHolder tag, so it is
		// dropped and a product layout is inflated.
		int id = convertView.getId();
		switch (id) {
		case 0:
		    convertView = null;
		    break;
		}
	    }
	    

	    ViewHolder viewHolder;
	    if (convertView == null) {
		viewHolder = new ViewHolder();
		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_all_products, null);
		viewHolder.product1LinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_product1);
		viewHolder.product2LinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_product2);
		viewHolder.typeNameTextView = (TextView) convertView.findViewById(R.id.tv_product_type_name);
		viewHolder.productIcon1ImageView = (ImageView) convertView.findViewById(R.id.iv_product_icon1);
		viewHolder.productIcon2ImageView = (ImageView) convertView.findViewById(R.id.iv_product_icon2);
		viewHolder.productName1TextView = (TextView) convertView.findViewById(R.id.tv_product_name1);
		viewHolder.productName2TextView = (TextView) convertView.findViewById(R.id.tv_product_name2);
		viewHolder.productNotice1TextView = (TextView) convertView.findViewById(R.id.tv_product_notice);
		viewHolder.productNotice2TextView = (TextView) convertView.findViewById(R.id.tv_product_notice2);
		convertView.setTag(viewHolder);
	    } else {
		viewHolder = (ViewHolder) convertView.getTag();
	    }

	    // The first product of the row sits at (position-1)*2; for example, position 3 shows
	    // indices 4 and 5.
	    ProductsModel productsModel = mList.get((position - 1) * 2);
	    // The category title shows only above the row whose first product starts a group.
	    if (productsModel.isGroupFirst()) {
		viewHolder.typeNameTextView.setText(productsModel.getTypeName());
		viewHolder.typeNameTextView.setVisibility(View.VISIBLE);
	    } else {
		viewHolder.typeNameTextView.setVisibility(View.GONE);
	    }

	    mImageLoader.DisplayImage(productsModel.getTypePic(), viewHolder.productIcon1ImageView, false);
	    viewHolder.productName1TextView.setText(productsModel.getName() + "(" + productsModel.getNums() + ")");
	    viewHolder.productNotice1TextView.setText(productsModel.getNotice());
	    // Listeners are set again on each bind so a recycled row opens the product for its current
	    // position.
	    viewHolder.product1LinearLayout.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			gotoSubtype((position - 1) * 2);
		}
		
	    });
	    // 判断第二个产品是否存在
	    if ((position - 1) * 2 + 1 < mList.size()) {
		// Second cell of the pair, filled only when an odd product count has not run out.
		ProductsModel productModelNext = mList.get((position - 1) * 2 + 1);
		viewHolder.product2LinearLayout.setVisibility(View.VISIBLE);
		mImageLoader.DisplayImage(productModelNext.getTypePic(), viewHolder.productIcon2ImageView, false);
		viewHolder.productName2TextView.setText(productModelNext.getName() + "(" + productModelNext.getNums() + ")");
		viewHolder.productNotice2TextView.setText(productModelNext.getNotice());
		viewHolder.product2LinearLayout.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View arg0) {
			gotoSubtype((position - 1) * 2 + 1);
		    }
		    
		});
	    } else {
		// INVISIBLE keeps the empty cell's space, so a lone product keeps its place in the row.
		viewHolder.product2LinearLayout.setVisibility(View.INVISIBLE);
	    }
	}
	
	
	return convertView;
    }
    
    /**
     * Collects names and ids of all non-null products and lowers the index by one for each null
     * before the clicked one, so it points at the same product in the compacted lists. For
     * example, [A, null, B] with click 2 gives index 1 and names [A, B].
     */
    private void gotoSubtype(int index) {
	    ArrayList<String> names = new ArrayList<String>();
	    ArrayList<String> ids = new ArrayList<String>();
	    int clicked = index;
	    for (int i = 0; i < mList.size() ; i++) {
		ProductsModel productsModel = mList.get(i);
		if (productsModel == null) {
		    if (i < clicked) {
			
			index -= 1;
		    }
		    continue;
		}
		names.add(productsModel.getName());
		ids.add(productsModel.getId()); 
	    }
	    Intent intent = new Intent(mContext, ProductSubtypeActivity.class);
	    intent.putExtra("index", index);
	    intent.putExtra("carid", mCarid);
	    intent.putStringArrayListExtra("names", names);
	    intent.putStringArrayListExtra("ids", ids);
	    mContext.startActivity(intent);
    }


    /**
     * Cached on each product row with setTag so recycled rows skip the findViewById lookups.
     */
    private static final class ViewHolder {
	LinearLayout product1LinearLayout;
	LinearLayout product2LinearLayout;
	TextView typeNameTextView;
	ImageView productIcon1ImageView;
	ImageView productIcon2ImageView;
	TextView productName1TextView;
	TextView productName2TextView;
	TextView productNotice1TextView;
	TextView productNotice2TextView;
    }

    @Override
    public void onClick(View v) {
	// Each category case sets the index, resets all seven buttons, marks the tapped one and
	// reports the id of the category at the same index.
	switch (v.getId()) {
	case R.id.btn1:
	    clickButtonIndex = 0;
	    resertButtonStyle();
	    setButtonSelectStyle((Button)v);
	    ProductTypeWithNumsModel productTypeWithNumsModel = mTypeList.get(0);
	    mTypeChangeListener.typeChange(productTypeWithNumsModel.getId());
	    break;
	case R.id.btn2:
	    clickButtonIndex = 1;
	    resertButtonStyle();
	    setButtonSelectStyle((Button)v);
	    productTypeWithNumsModel = mTypeList.get(1);
	    mTypeChangeListener.typeChange(productTypeWithNumsModel.getId());
	    break;
	
	case R.id.btn3:
	    clickButtonIndex = 2;
	    resertButtonStyle();
	    setButtonSelectStyle((Button)v);
	    productTypeWithNumsModel = mTypeList.get(2);
	    mTypeChangeListener.typeChange(productTypeWithNumsModel.getId());
	    break;
	
	case R.id.btn4:
	    clickButtonIndex = 3;
	    resertButtonStyle();
	    setButtonSelectStyle((Button)v);
	    productTypeWithNumsModel = mTypeList.get(3);
	    mTypeChangeListener.typeChange(productTypeWithNumsModel.getId());
	    break;
	
	case R.id.btn5:
	    clickButtonIndex = 4;
	    resertButtonStyle();
	    setButtonSelectStyle((Button)v);
	    productTypeWithNumsModel = mTypeList.get(4);
	    mTypeChangeListener.typeChange(productTypeWithNumsModel.getId());
	    break;
	
	case R.id.btn6:
	    clickButtonIndex = 5;
	    resertButtonStyle();
	    setButtonSelectStyle((Button)v);
	    productTypeWithNumsModel = mTypeList.get(5);
	    mTypeChangeListener.typeChange(productTypeWithNumsModel.getId());
	    break;
	
	case R.id.btn7:
	    clickButtonIndex = 6;
	    resertButtonStyle();
	    setButtonSelectStyle((Button)v);
	    productTypeWithNumsModel = mTypeList.get(6);
	    mTypeChangeListener.typeChange(productTypeWithNumsModel.getId());
	    break;
	    
	// Opens the maintenance screen, then finishes the host Activity.
	case R.id.btn_session:
	    gotoMaintenanceItem();
	    ((Activity)mContext).finish();
	    break;
	case R.id.btn_reconmmend:
	    // Blank input only shows a toast; the text, even when empty, is still stored and reported,
	    // and the keyboard is hidden.
	    String kilometre = et_input_kilometre.getText().toString();
	    if (kilometre.trim().equals("")) {
		Toast.makeText(mContext, "请输入公里数", Toast.LENGTH_LONG).show();
	    }
	    mKilometre = kilometre;
	    mTypeChangeListener.mileageChange(kilometre);
	    Tools.hideSoftKeyboard((Activity) mContext);
	    break;
	}
    }
    
    /**
     * 跳转保养项目
     */
    private void gotoMaintenanceItem() {
	// Passes the car details and the field's current text as mileage, not the stored mKilometre.
	Intent intent = new Intent(mContext, MaintenanceProductActivity.class);
	intent.putExtra("brandName", mBrandName);
	intent.putExtra("modelName", mModelName);
	intent.putExtra("output", mOutput);
	intent.putExtra("year", mYear);
	intent.putExtra("carImageUrl", mCarImageUrl);
	intent.putExtra("carid", mCarid);
	intent.putExtra("mileage", et_input_kilometre.getText().toString());
	mContext.startActivity(intent);
    }
    
    /**
     * Restores black text on white for all seven buttons, visible or not, before one is marked.
     */
    private void resertButtonStyle() {
	btn1.setTextColor(blackColor);
	btn2.setTextColor(blackColor);
	btn3.setTextColor(blackColor);
	btn4.setTextColor(blackColor);
	btn5.setTextColor(blackColor);
	btn6.setTextColor(blackColor);
	btn7.setTextColor(blackColor);
	
	btn1.setBackgroundColor(whiteColor);
	btn2.setBackgroundColor(whiteColor);
	btn3.setBackgroundColor(whiteColor);
	btn4.setBackgroundColor(whiteColor);
	btn5.setBackgroundColor(whiteColor);
	btn6.setBackgroundColor(whiteColor);
	btn7.setBackgroundColor(whiteColor);
	
    }
    
    /**
     * Selected look: white text on a red background.
     */
    private void setButtonSelectStyle(Button button) {
	button.setTextColor(whiteColor);
	button.setBackgroundColor(redColor);
    }

    
    /**
     * typeChange gets the id of a tapped category; mileageChange gets raw mileage text, which may
     * be empty, from the editor action, the clear button or the recommend button.
     */
    public interface TypeChangeListener {
	void typeChange(String id);
	void mileageChange(String kilometre);
    }
}
