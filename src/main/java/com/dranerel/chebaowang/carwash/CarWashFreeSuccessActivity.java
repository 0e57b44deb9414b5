/*
 * Shows the plate and code that CarWashFree saved statically, and lets the user tap the underlined
 * service number to call it. settext must run before the click listener is attached, because
 * settext is what looks up tv_service_number.
 */
package com.dranerel.chebaowang.carwash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dranerel.chebaowang.R;

public class CarWashFreeSuccessActivity extends  Activity{
	TextView carNumberText,textview2,codeText,textview4;
	private TextView tv_service_number;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carwashsuccess);
		carNumberText = (TextView)findViewById(R.id.textview2);
		codeText = (TextView)findViewById(R.id.textview4);
		settext();
		tv_service_number.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			TextView numberView=(TextView)arg0;
			// ACTION_CALL places the call without a dialer confirmation and needs the CALL_PHONE
			// permission. The number dialled is whatever text the tapped view shows.
			Intent phoneIntent = new Intent( "android.intent.action.CALL", Uri.parse("tel:" + numberView.getText().toString()));  
	        //启动  
	        startActivity(phoneIntent);
			
		}
	});

		
	}
	//baidu start
			@Override
			public void onResume() {
				super.onResume();
				// 此处仅需调用一次。你App的所有（希望被统计的）Activity都会相应的在此调用。参数是Context
				StatService.onResume(this);
			}

			/**
			 * Pairs with StatService.onResume so the analytics library can time each visit to this
			 * screen.
			 */
			@Override
			public void onPause() {
				super.onPause();
				StatService.onPause(this);
			}
			private void settext() {
				carNumberText.setText(CarWashFree.getcarnumber());
				codeText.setText(CarWashFree.getCode());
				tv_service_number = (TextView) findViewById(R.id.tv_service_number);
				tv_service_number.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			}
			
}
