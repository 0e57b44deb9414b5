/*
 * Collects the app's request settings: a server base, endpoint file names that are appended to it,
 * and integer request indexes that tag each call so one listener can tell the responses apart. As
 * an HttpEventListener, an instance sends the product-type and product-subtype GET requests with
 * itself as the callback. onComplete checks the JSON, extracts the list part, parses it with Gson
 * and stores the result in ChebaoApplication's static lists, which other code reads. Static
 * helpers also size a ListView to fit all its rows and hide the soft keyboard.
 */
package com.dranerel.chebaowang;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dranerel.chebaowang.business.home.model.ProductSubtypesModel;
import com.dranerel.chebaowang.business.home.model.ProducttypesModel;
import com.dranerel.chebaowang.framework.network.HttpEventListener;
import com.dranerel.chebaowang.framework.network.HuaweiAPIClient;
import com.dranerel.chebaowang.framework.network.ParseJson;

import java.util.ArrayList;
import java.util.List;

public class AppConst implements  HttpEventListener{

    public static final boolean IS_DEBUG = true;

    public static void log(String tag, String msg){
    }


    /**
     * Base of every request URL; each URL_ constant is a file name appended to it, as SERVER +
     * URL_Get_Producttypes in getProducttypes.
     */
    public static  final String SERVER ="http://www.carparts.example/phone/";

    public static final String MORETAG = "more";
    public static final String HOMETAG = "home";
    public static final String SHOPPINGCARTAG = "shoppingcar";
    public static final String MYCARTAG = "mycar";


    /**
     * Endpoint names have no leading slash because SERVER already ends with one, so plain
     * concatenation yields a complete URL.
     */
    public static final String URL_Register = "Register.php";

    public static final String URL_Login = "Login.php";

    public static final String URL_LoginByOther = "LoginByOther.php";


    public static final String URL_GetMyAddr_List = "GetMyAddr.php";

    public static final String URL_GetAreaList_List = "GetAreaList.php";

    public static final String URL_AddUpdateAddr = "AddUpdateAddr.php";


    public static final String URL_GetMyOrders_List = "GetMyOrders.php";


    public static final String URL_GetMyShoppingCart = "GetMyShoppingCart.php";

    public static final String URL_Get_Products = "GetProducts.php";


    public static final String URL_GetOrderDetail_List = "GetOrderDetail.php";

    public static final String URL_ConfirmMyAgency = "ConfirmMyAgency.php";

    public static final String URL_cancelOrder = "cancelOrder.php";

    public static final String URL_ConfirmOrder = "ConfirmOrder.php";

    public static final String URL_CommitOrder = "CommitOrder.php";

    public static final String URL_CommitOrderComments = "CommitOrderComments.php";


    public static final String URL_getKeyInfo = "getKeyInfo.php";

    public static final String URL_ispaySuccess = "ispaySuccess.php";
    public static final String URL_ylPurchase = "ylPurchase.php";


    /**
     * Holds the same file name as URL_Get_Model_Output, so both build one identical URL; changing
     * one leaves the other as it was.
     */
    public static final String URL_GetModelOutput = "GetModelOutput.php";

    public static final String URL_GetModels = "GetModels.php";



    public static final String URL_Get_Producttypes = "GetProducttypes.php";

    public static final String URL_Get_Product_Subtypes = "GetProductSubtypes.php";

    public static final String URL_GetFrontpageAds = "GetFrontpageAds.php";


    /**
     * 活动专区
     */
    public static final String URL_Today_Special = "TodaySpecial.php";
    public static final String URL_Today_Special_Product_List = "TodaySpecialProductList.php";
    public static final String URL_Today_Special_Detail = "TodaySpecialDetail.php";
    public static final String URL_Get_Model_Output = "GetModelOutput.php";
    public static final String URL_Get_Model_Years = "GetModelYears.php";




    /**
     * 品牌车型
     */
    public static final String URL_ALL_BRAND_STRING = "GetBrandList.php";
    public static final String URL_Brand_Detail = "GetBrandDetail.php";

    public static final String URL_Get_HotKeywords = "GetHotKeywords.php";


    public static final String URL_Get_Product_Detail = "GetProductDetail.php";


    public static final String URL_GetBrands="GetBrands.php";


    public static final String URL_GetCarPhoto = "GetCarPhoto.php";

    public static final String URL_GetProductIssuitForCar= "GetProductIssuitForCar.php";


    public static final String URL_DeleteShoppingcartItem =   "DeleteShoppingcartItem.php";


    public static final String URL_addUpdateShoppingcartItem =   "addUpdateShoppingcartItem.php";


    public static final String URL_getUseCoupons =   "getUseCoupons.php";


    public static final String URL_setDefaultAdrr  =   "setDefaultAdrr.php";

    public static final String URL_ALL_COUPONS_STRING = "GetMyCoupons.php";

    /**
     * Same value as URL_ALL_COUPONS_STRING, so both constants point at one endpoint.
     */
    public static final String URL_COUPONS_List = "GetMyCoupons.php";


    public static final String URL_Change_Password = "ResetPassword.php";


    public static final String URL_ForgotPassword = "ForgotPassword.php";

    public static final String URL_GetProductDesc = "GetProductDesc.php";


   public static final String URL_GetProductComments= "GetProductComments.php";


   public static final String URL_Knowledge_Categories= "GetKnowledgeCategories.php";

  public static final String URL_Knowledge_List= "GetKnowledgeList.php";

    public static final String URL_Knowledge_Detail= "GetKnowledgeDetail.php";


  public static final String URL_Knowledge_Comments= "GetKnowledgeComments.php";


  public static final String URL_CheckVersion = "GetAppVersion.php";








    // http请求超时时间
    public static final int TIME_OUT = 60;


    public static final String CACHE_DIR = "chebaowang_img";

   //请求
    /**
     * 总品牌
     **/
    public static final int INDEX_ALl_BRAND = 100;
    /**
     * 知识分类
     **/
    public static final int INDEX_Knowledge_Categories = 101;
    /**
     * 知识详情
     **/
    public static final int INDEX_Knowledge_Detail = 102;
    /**
     * 知识知识列表
     **/
    public static final int INDEX_Knowledge_List = 103;
    /**
     * 知识评论
     **/
    public static final int INDEX_Knowledge_Comments = 104;
    /**
     * 今日特价
     **/
    public static final int INDEX_Today_Special = 105;
    /**
     * 品牌详情
     **/
    public static final int INDEX_Brand_Detail = 106;

    /**
     * 获取商品列表
     */
    public static final int INDEX_Get_Products = 107;

    /**
     * 获取关键字
     */
    public static final int INDEX_Get_HotKeywords =108;

    /**
     * 查询产品大类
     */
    public static final int INDEX_Get_Producttypes =109;

    /**
     * 根据产品大类查询产品小类
     */
    public static final int INDEX_Get_Product_Subtypes =110;

    /**
     * 商品详情
     */
    public static final int INDEX_Get_Product_Detail =111;

    /**
     * 登录请求
     */
    public static final int INDEX_Login =112;

    /**
     * The request indexes run from 100 to 131, one per request. They must stay distinct, because
     * onComplete picks a parser by comparing reqIndex for equality.
     */
    public static final int INDEX_Register=113;


    public static final int INDEX_Get_Model_Output=114;

    public static final int INDEX_Get_Model_Years=115;
    /**
     * 获得最新活动车型下的配件
     */
    public static final int INDEX_Today_Special_Product_List=116;


    public static final int INDEX_Today_Special_Product_Output=117;

    /**
     * 获得车型出产的年份
     */
    public static final int INDEX_Today_Special_Product_Year=118;

    /**
     * 今日特价-展示单一车型的产品
     */
    public static final int INDEX_Today_Special_Detail=119;


    /**
     * 获取品牌数据
     */
    public static final int INDEX_GetBrands =120;

    /**
     * 获取品牌下的车型
     */
    public static final int INDEX_GetModels=121;

    /**
     * 获取品牌下的车型排量
     */

    public static final int INDEX_GetModelOutput=122;

    public static final int INDEX_GetCarPhoto = 123;


    /**
     * 首页轮播广告图片
     */
    public static final int INDEX_GetFrontpageAds = 124;


    /**
     * 查询与某车型适配的配件列表
     */
    public static final int INDEX_GetProductIssuitForCar = 125;

    /**
     * 确认4S店
     */
    public static final int INDEX_ConfirmMyAgency = 126;


    /**
     *品牌二级界面新品推荐孩子获取配件列表
     */
    public static final int INDEX_Get_ProductsSpecial = 127;


    /**商品描述
     *
     */
    public static final int INDEX_Get_ProductDesc = 128;


    /**商品评价
     *
     */
    public static final int INDEX_GetProductComments = 129;

    /**版本更新
     *
     */
    public static final int INDEX_CheckVersion = 130;
    /**新车或者老车
     *
     */
    public static final int INDEX_Get_Modle_NeworOld = 131;

    /**
     * 广播 shopping car
     */
    public static final String CAR_NUMBER_CHANGE_ACTION = "action_car_number_change";
    /**
     * Same action string as CAR_NUMBER_CHANGE_ACTION, so a receiver registered with either
     * constant also matches broadcasts sent with the other.
     */
    public static final String ACTION_SHOPPING_CAR_NUMBER_CHANGE = "action_car_number_change";

    /**
     * Tag that onComplete passes to log along with the raw response.
     */
    private static final String TAG ="AppConst" ;


    public static final int BANNER_HOME = 0;
    public static final int BANNER_PRODUCTDETAIL= 1;

	/**
     * 发送请求 109
     */
    public void getProducttypes() {
        try {
            // Builds the base plus GetProducttypes.php and tags the request with index 109, so the
            // response reaches the matching branch of onComplete.
            HuaweiAPIClient.httpGetRequest(AppConst.SERVER + AppConst.URL_Get_Producttypes, AppConst.INDEX_Get_Producttypes, this);
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送请求 110
     */
    public void getProductSubtypes() {
        try {
            // Same pattern with index 110, so this response is parsed as ProductSubtypesModel
            // entries, not product types.
            HuaweiAPIClient.httpGetRequest(AppConst.SERVER + AppConst.URL_Get_Product_Subtypes, AppConst.INDEX_Get_Product_Subtypes, this);
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps run in order: log the raw JSON, reject invalid data, extract the list JSON, then
     * dispatch on reqIndex. An index other than 109 or 110 is extracted but never stored.
     */
    @Override
    public void onComplete(String json, int reqIndex) {
        AppConst.log(TAG, json);
        String resultData = null;
        // When ParseJson rejects the response, the method returns early and both static lists keep
        // their earlier values, which is null if no earlier load succeeded.
        if (ParseJson.isRightData(json)) {
           resultData = ParseJson.getListJsonString(json);
       }else {
           return;
        }

        // 发送请求 109
        if (reqIndex == AppConst.INDEX_Get_Producttypes) {
           Gson gson = new Gson();
            // The TypeToken gives Gson the generic List element type; Gson builds an ArrayList for
            // a List target, which matches the declared variable.
            ArrayList<ProducttypesModel> list = gson.fromJson(resultData,new TypeToken<List<ProducttypesModel>>() {}.getType());
           // Replaces the shared list as a whole rather than merging, so readers see only the
           // latest response.
           ChebaoApplication.mProductTypeModels = list;
		// 发送请求 110
        }else if (reqIndex == AppConst.INDEX_Get_Product_Subtypes) {
            Gson gson = new Gson();
            ArrayList<ProductSubtypesModel> list = gson.fromJson(resultData,new TypeToken<List<ProductSubtypesModel>>() {}.getType());
            // Stored in the same way as the types list, in
            // ChebaoApplication.mProductSubtypesModels.
            ChebaoApplication.mProductSubtypesModels = list;
        }

    }

    /**
     * Errors are ignored, so after a failed request the static lists stay as they were.
     */
    @Override
    public void onError(Exception error) {

    }

    /**
     * Cancellation also leaves the shared lists untouched.
     */
    @Override
    public void onCancel() {

    }


    /**
     * update a listview height by listview item content
     *
     * @param listView
     */

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter the ListView's height is not changed at all.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as convertView makes the adapter create a fresh row for each position,
            // so no rows are reused while measuring.
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED measure specs, so each row reports its natural
            // height rather than one limited by the parent.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        // The ListView must already have LayoutParams, because its height field is set directly
        // here.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Rows plus the gaps between them: three rows of 50px with a 2px divider give 150 + 2*2 =
        // 154. Math.max stops an empty adapter from getting a negative divider term.
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }


    /**
     * Hides the keyboard shown for the window that holds the given view, using the input method
     * service from the context.
     */
    public static void hideSoft(Context context,View view) {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 requests no extra hide conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    


}
