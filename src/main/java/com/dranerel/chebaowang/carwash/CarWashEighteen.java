/*
 * Fragment for the 18-yuan wash tab. The submit button requires non-blank plate and phone fields,
 * shows a toast for the first one missing, then stores the plate and opens
 * CarWashSuccessNoSeeActivity. The phone number is only checked, not stored.
 */
package com.dranerel.chebaowang.carwash;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dranerel.chebaowang.R;

/**
 * 18元洗车
 */
@SuppressLint("NewApi")
public class CarWashEighteen extends Fragment {
	View view;
	EditText carnumberedittext, iphonenumberedittext;
	/**
	 * Static, so the value outlives this fragment; it holds the plate text as typed, untrimmed.
	 */
	public static String carnumber;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_carwasheighteen, null);
		carnumberedittext = (EditText) view.findViewById(R.id.carnumberedittext);
		iphonenumberedittext = (EditText) view.findViewById(R.id.iphonenumberedittext);
		view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// trim rejects input that is only spaces, while the stored value keeps any
				// surrounding spaces.
				if (carnumberedittext.getText().toString().trim().equals("")) {
					Toast.makeText(getActivity(), "车牌号码不能为空！", Toast.LENGTH_SHORT).show();
				} else if (iphonenumberedittext.getText().toString().trim().equals("")) {
					Toast.makeText(getActivity(), "手机号码不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					carnumber = carnumberedittext.getText().toString();
					Intent intent = new Intent(getActivity(), CarWashSuccessNoSeeActivity.class);
					startActivity(intent);
				}
			}
		});
		return view;
	}
}
