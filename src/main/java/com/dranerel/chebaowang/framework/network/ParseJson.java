/*
 * Checks and unpacks JSON response strings of the form {code, desc, data}. Most getters parse the
 * string again on every call and treat only a code whose string form is "1" as success. On failure
 * they return null (or 0 or false), so callers need no try/catch. A missing code gives an empty
 * string and is never "1". Malformed JSON is printed and swallowed.
 */
package com.dranerel.chebaowang.framework.network;

import com.dranerel.chebaowang.framework.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJson {

	/***
	 * 获取列表的数据串
	 * 
	 * @param reponse
	 *            请求响应数据,含code,data等信息
	 * @return 返回list字段对应的json串
	 */
	public static String getListJsonString(String reponse) {
		String result = null;
		// Input that StringUtils.stringIsNull rejects skips parsing and returns the null default.
		if (!StringUtils.stringIsNull(reponse)) {
			try {
				JSONObject json = new JSONObject(reponse);
				String code = json.optString("code");
				if ("1".equals(code)) {
					// getJSONObject throws when data is absent or not an object; the catch below
					// turns that into a null result.
					JSONObject data = json.getJSONObject("data");
					JSONArray array = data.optJSONArray("list");
					// An empty list gives null rather than "[]", so callers cannot tell an empty
					// list from a failed request.
					if (array != null && array.length() != 0) {
						result = array.toString();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/***
	 * 获取data字段的数据串
	 * 
	 * @param reponse
	 *            请求响应数据,含code,data等信息
	 * @return 返回data字段对应的json串
	 */
	public static String getDataJsonString(String reponse) {
		String result = null;
		if (!StringUtils.stringIsNull(reponse)) {
			try {
				JSONObject json = new JSONObject(reponse);
				String code = json.optString("code");
				if ("1".equals(code)) {
					// optJSONObject returns null instead of throwing, so a success response with
					// no data object gives null quietly.
					JSONObject data = json.optJSONObject("data");
					if (data != null) {
						result = data.toString();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/***
	 * 请求响应数据的data内容是否正确
	 * 
	 * @param reponse
	 *            请求响应数据,含code,data等信息
	 */
	public static boolean isRightData(String reponse) {
		// Malformed JSON also ends here as false, because the catch leaves result unchanged.
		boolean result = false;
		if (!StringUtils.stringIsNull(reponse)) {
			try {
				JSONObject json = new JSONObject(reponse);
				String code = json.optString("code");
				if ("1".equals(code)) {
					result = true;
				} else {
					result = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/***
	 * 获取总数
	 * 
	 * @param reponse
	 *            请求响应数据,含totalNums字段
	 * @return totalNums具体的字段值
	 */
	public static int getTotalNums(String reponse) {
		int result = 0;
		if (!StringUtils.stringIsNull(reponse)) {
			try {
				// Unlike the other getters, code is not checked, so a totalNums in a failed
				// response is still returned; a missing data or totalNums gives 0.
				JSONObject json = new JSONObject(reponse);
				JSONObject data = json.getJSONObject("data");
				result = data.getInt("totalNums");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/***
	 * 获取desc字段的数据内容
	 * 
	 * @param reponse
	 *            请求响应数据,含desc字段
	 * @return desc具体的字段值
	 */
	public static String getDescJsonString(String reponse) {
		String result = null;
		if (!StringUtils.stringIsNull(reponse)) {
			try {
				JSONObject json = new JSONObject(reponse);
				// optString gives "" when desc is absent, so null means only rejected or malformed
				// input.
				result = json.optString("desc");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 获取data对象下key的值(值是一个array)
	 */
	public static String getArrayValueUnderDataByKey(String reponse, String key) {
		String result = null;
		if (!StringUtils.stringIsNull(reponse)) {
			try {
				JSONObject json = new JSONObject(reponse);
				String code = json.optString("code");
				if ("1".equals(code)) {
					JSONObject data = json.getJSONObject("data");
					JSONArray array = data.optJSONArray(key);
					// An empty array here gives "[]", unlike getListJsonString, which returns null
					// for an empty list.
					if (array != null) {
						result = array.toString();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 获取data对象下key的值(值是一个String)
	 */
	public static String getValueUnderDataByKey(String reponse, String key) {
		String result = null;
		if (!StringUtils.stringIsNull(reponse)) {
			try {
				JSONObject json = new JSONObject(reponse);
				String code = json.optString("code");
				if ("1".equals(code)) {
					JSONObject data = json.getJSONObject("data");
					// A missing key gives "" rather than null; a non-string value comes back as
					// its string form.
					result = data.optString(key);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
