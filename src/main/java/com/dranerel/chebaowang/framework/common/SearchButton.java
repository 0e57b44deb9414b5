/*
 * Button that opens SearchActivity when clicked, using its own context. It sets itself as its
 * click listener in the constructor.
 */
package com.dranerel.chebaowang.framework.common;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.dranerel.chebaowang.business.home.SearchActivity;

/**
 * Title-bar search button: a click opens the search screen.
 */
public class SearchButton extends Button implements View.OnClickListener {

	/**
	 * This two-argument constructor is the one used when the button is inflated from a layout.
	 * Calling setOnClickListener again from outside would replace the search action.
	 */
	public SearchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		getContext().startActivity(new Intent(getContext(), SearchActivity.class));
	}
}
