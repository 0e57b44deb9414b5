/*
 * Parses JSON array text and passes the JSONArray to the jsonArray2List overload inherited from
 * the base class. Malformed text throws JSONException from the JSONArray constructor.
 */
package com.dranerel.chebaowang.framework.util;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;
import java.util.Map;

/***
 * json数组转List, 嵌套的数组仍是JSONArray
 */
public class Jsontool extends com.cn.sc.commom.tools.Jsontool {

	public static List<Map<String, Object>> jsonArray2List(String jsonString) throws JSONException {
		return jsonArray2List(new JSONArray(jsonString));
	}
}
