/*
 * Lists service points supplied by the caller and lets the user pick one or dial its number.
 * launcheForResult puts the list into the intent, onCreate reads it back into data, and the inner
 * AddressAdapter renders one row per item. Tapping a row's address returns that row's position
 * with RESULT_OK and closes the screen. Tapping a phone number opens the dialer and stays on this
 * screen.
 */
package com.dranerel.chebaowang.business.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.home.model.AddressItem;

import java.util.ArrayList;

/**
 * 查看维修点的列表
 *
 */
public class ServerAdressActivity extends Activity {
	/**
	 * Read once in onCreate from the "address_list" extra. The adapter indexes it by row position,
	 * so the position sent back to the caller follows this list's order.
	 */
	private ArrayList<AddressItem> data;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_address);
 
		getDataFromIntent();
		
		
		mListView = (ListView) findViewById(R.id.list_address);
		
		mListView.setAdapter(new AddressAdapter());
		
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
        StatService.onResume(this);  
	}
	
	@Override
    public void onPause()
	{
    	super.onPause();
        StatService.onPause(this);
	}
	
	
	

	/**
	 * Both leftButton and to_map finish without setting a result, so the caller receives
	 * RESULT_CANCELED.
	 */
	public void doClick(View v){
		switch (v.getId()) {
		case R.id.leftButton:
		case R.id.to_map:
			finish();
			break;
		default:
			break;
		}
	}
	
	public class AddressAdapter extends BaseAdapter implements View.OnClickListener
	{
		

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Rows are recycled, so every view below is set on each call, including the phone
			// line's visibility in both branches.
			if(convertView == null){
				convertView = LayoutInflater.from(getApplicationContext())
									  .inflate(R.layout.item_server_address,
											  parent,false);
			}
			
			ImageView oder = (ImageView) convertView.findViewById(R.id.address_order);
			TextView name = (TextView) convertView.findViewById(R.id.server_name);
			TextView address = (TextView) convertView.findViewById(R.id.server_address);
			TextView phone = (TextView) convertView.findViewById(R.id.server_phone);
			
			setIconOder(oder, position);
			
			AddressItem item = data.get(position);
			name.setText(item.name);
			address.setText("地址："+item.address);
			// The row position is stored as an Integer tag and read back in onClick as the "pos"
			// value.
			address.setTag(position);
			address.setOnClickListener(this);
			// A null or blank number hides the phone line, so it cannot be tapped.
			if(item.phoneNumber == null || item.phoneNumber.trim().equals("")){
				phone.setVisibility(View.GONE);
			}else {
				phone.setVisibility(View.VISIBLE);
				phone.setText("电话："+item.phoneNumber);
				phone.setTag(item.phoneNumber);
				phone.setOnClickListener(this);
			}
			
			return convertView;
		}

		@Override
		public void onClick(View v) {//选择地址，或者打电话
			switch (v.getId()) {
			case R.id.server_address:{
				Intent data = new Intent();
				data.putExtra("pos", (Integer)v.getTag());
				// The result is set before finish so that it reaches the caller's
				// onActivityResult.
				setResult(RESULT_OK,data);
				finish();
			} break;
			case R.id.server_phone:{
				openDial(ServerAdressActivity.this, (String)v.getTag());
			} break;
			}
		}

		/**
		 * Only positions 0 to 9 have a marker image. Any other position has none, so a recycled row
		 * does not keep its old marker.
		 */
		private void setIconOder(ImageView img, int pos) {
			switch (pos) {
			case 0:
				img.setImageResource(R.drawable.icon_marka);
				break;
			case 1:
				img.setImageResource(R.drawable.icon_markb);
				break;
			case 2:
				img.setImageResource(R.drawable.icon_markc);
				break;
			case 3:
				img.setImageResource(R.drawable.icon_markd);
				break;
			case 4:
				img.setImageResource(R.drawable.icon_marke);
				break;
			case 5:
				img.setImageResource(R.drawable.icon_markf);
				break;
			case 6:
				img.setImageResource(R.drawable.icon_markg);
				break;
			case 7:
				img.setImageResource(R.drawable.icon_markh);
				break;
			case 8:
				img.setImageResource(R.drawable.icon_marki);
				break;
			case 9:
				img.setImageResource(R.drawable.icon_markj);
				break;
			default:
				img.setImageDrawable(null);
				break;
			}
		}
		
	}
	
	
	/**
	 * 打开拨号
	 * @param act
	 * @param telStr
	 */
	public void openDial(Activity act, String telStr) {
		// Blank input does nothing. ACTION_DIAL only opens the dialer with the number filled in;
		// it does not place the call.
		if(telStr== null || telStr.trim().equals("")){
			return;
		}
		Uri uri = Uri.parse("tel:"+telStr);
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		act.startActivity(intent);
	}

	private void getDataFromIntent(){
		Intent intent = getIntent();
		data =  (ArrayList) intent.getSerializableExtra("address_list");
	}
	
	
	/**
	 * 必传参数 第一个参数不能为空，第二个参数不能为空或长度为零
	 * @param act
	 * @param address
	 */
	public static void launcheForResult(Activity act,ArrayList<AddressItem> address){
		// A null or empty list starts nothing. Otherwise the result comes back to the caller with
		// request code 0.
		if(address == null || address.size() <1){
			return ;
		}
		Intent intent = new Intent(act, ServerAdressActivity.class);
		intent.putExtra("address_list", address);
		act.startActivityForResult(intent, 0);
	}


}
