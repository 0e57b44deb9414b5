/*
 * Wraps the app-private preferences store named chebaowang with string and int reads and with
 * writes. Every write opens its own editor and commits it before returning, and mileage is a plain
 * string kept under one fixed key.
 */
package com.dranerel.chebaowang.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/***
 * 本地配置存储, 文件名chebaowang
 */
public class SharedPreferencesUtil {

	private static final String KILOMETRES = "kilometres";
	private SharedPreferences sp;

	public SharedPreferencesUtil(Context context) {
		// Every instance, made from any Context, reads and writes the same store.
		sp = context.getSharedPreferences("chebaowang", Context.MODE_PRIVATE);
	}

	/** 没有时返回"" */
	public String get(String key) {
		return sp.getString(key, "");
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void add(String key, String value) {
		// commit writes before returning, so a read straight after sees the value; its success
		// flag is ignored.
		sp.edit().putString(key, value).commit();
	}

	public void add(Map<String, String> map) {
		// All entries go through one editor, so a single commit stores them together.
		SharedPreferences.Editor editor = sp.edit();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	public void delete(String key) {
		sp.edit().remove(key).commit();
	}

	/** 行驶里程 */
	public String getKilometres() {
		// Gives "" until setKilometres has stored something.
		return get(KILOMETRES);
	}

	public void setKilometres(String kilometres) {
		add(KILOMETRES, kilometres);
	}
}
