/*
 * Shows the plate held in CarWashEighteen.carnumber, read once when the screen is created. It
 * turns the underlined service number into a tap-to-call link, and visits are reported to
 * StatService.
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

public class CarWashSuccessNoSeeActivity extends  Activity{
	TextView textView;
    private TextView tv_service_number;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carwashsuccessnosee);
		textView = (TextView)findViewById(R.id.textview2);
		textView.setText(CarWashEighteen.carnumber);
        tv_service_number = (TextView) findViewById(R.id.tv_service_number);
		// setFlags replaces the paint's existing flags, so anti-aliasing is set again alongside
		// the underline.
		tv_service_number.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		tv_service_number.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			TextView numberView=(TextView)arg0;
			// Dials the shown number directly through ACTION_CALL, which needs the CALL_PHONE
			// permission.
			Intent phoneIntent = new Intent( "android.intent.action.CALL", 
			Uri.parse("tel:" + numberView.getText().toString()
					));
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
				 * Pairs with StatService.onResume so each stay on this screen is recorded.
				 */
				@Override
				public void onPause() {
					super.onPause();
					StatService.onPause(this);
				}

}
