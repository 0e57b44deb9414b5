/*
 * Parses a paged JSON reply and routes it to the subclass's success or error. A reply with code
 * "1" has its data object read for tatoalPages and list. Any other code goes to error with the
 * reply's code and desc, and any exception goes to error with code "400". getTotalPage reports the
 * page count from the most recent parsed reply.
 */
package com.cn.sc.commom.widget.listview.one;

import android.widget.AdapterView;

import com.cn.sc.commom.tools.Jsontool;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class PageListListener implements PageListener  {
    /**返回数据的结果代码*/
    private static final String RESULT_CODE = "code";
    /**返回数据的描述信息*/
    private static final String DESC = "desc";
    /**返回数据正确的代码*/
    private static final String SUCCESS_CODE = "1";
    //数据节点
    private static final String DATA="data";
    //总页数
    private static final String TOTAL_SIZE="tatoalPages";

    /**
     * Keeps its previous value when a reply fails before the page count is read, and becomes 0
     * when tatoalPages is missing.
     */
    protected int total_size=0;

    @Override
    public void requestSuccess(AdapterView<?> listView,String content,boolean addFlag) {
        //成功
        try {
            // Each carriage return and line feed becomes a space before parsing.
            JSONObject json = new JSONObject(content.replaceAll("\r|\n"," "));
            if(json.optString(RESULT_CODE,"").equals(SUCCESS_CODE)){
                // getJSONObject throws when data is missing, which lands in the catch and reports
                // "400".
                json=json.getJSONObject(DATA);
                total_size=json.optInt(TOTAL_SIZE);
                // A first load or refresh with zero pages still reaches success, with no rows.
                if(total_size>0||!addFlag){
                    // For {"code":"1","data":{"tatoalPages":3,"list":[…]}}, total_size becomes 3
                    // and the rows reach success. An exception thrown inside success is also
                    // caught below and reported as error "400".
                    success(listView,Jsontool.jsonArray2List(json.getJSONArray("list")),addFlag);
                }
            }else{
                // For {"code":"0","desc":"x"}, error receives code "0" and desc "x".
                error(listView,json.optString(RESULT_CODE),json.optString(DESC),addFlag);
            }
        } catch (Exception e) {
            //数据错误
            e.printStackTrace();
            // Also reached when content is null, since replaceAll then throws
            // NullPointerException.
            error(listView, "400", "Failed to load information", addFlag);
        }
    }
    @Override
    public void requestFailure(AdapterView<?> listView, String content, boolean addFlag) {
        //失败
    }
    @Override
    public int getTotalPage(AdapterView<?> listView,boolean addFlag) {
        return total_size;
    }

    public abstract  void success(AdapterView<?> listView, List<Map<String, Object>> list, boolean addFlag);

    public abstract  void error(AdapterView<?> listView, String code, String desc, boolean addFlag);

}
