package com.cn.sc.commom.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的工具类, putString后需commit才会保存
 */
public class SharedPreferencesTool {
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	private SharedPreferencesTool(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public static SharedPreferencesTool getInstance(Context context, String name) {
		return new SharedPreferencesTool(context, name);
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
	}

	public boolean commit() {
		return editor.commit();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}
}
