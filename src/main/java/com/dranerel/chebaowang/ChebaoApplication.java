/*
 * Application subclass holding process-wide static state that other code reads and writes: the
 * current user, a garage JSON array, order fields, cookie parts, cart items and the product lists
 * that AppConst fills. onCreate stores the instance, builds a User-Agent string once, then starts
 * the Baidu map manager. The nested listener reports map network and key-check results as toasts
 * and records the key result in m_bKeyRight.
 */
package com.dranerel.chebaowang;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.cn.sc.commom.util.ApplicationParam;
import com.dranerel.chebaowang.business.home.model.ProductSubtypesModel;
import com.dranerel.chebaowang.business.home.model.ProducttypesModel;
import com.dranerel.chebaowang.business.shoppingcar.model.ShoppingCarModel;

import java.util.ArrayList;

import org.json.JSONArray;

public class ChebaoApplication extends ApplicationParam {


    public static JSONArray GarageJSONArray  = new JSONArray();


    /**
     * Set from UserInfo.getInstance() when the class is first loaded.
     */
    public static UserInfo user = UserInfo.getInstance();



    public static String mPaymentType;
    public static String mInvoice;
    public static String mAddressInfo;
    public static String mTotalMoney;

    public static String UserAgent;

    /**
     * Null until AppConst.onComplete stores a parsed response for request 109.
     */
    public static ArrayList<ProducttypesModel> mProductTypeModels;

    /**
     * Null until AppConst.onComplete stores a parsed response for request 110.
     */
    public static ArrayList<ProductSubtypesModel> mProductSubtypesModels;

    public static String cookieName;

    public static String cookieValue;

    public static ArrayList<ShoppingCarModel> mShoppingCarModels;

    public static String tengxunAppId= "YOUR_TENCENT_APP_ID";

    public static String wuliuAppkey= "YOUR_LOGISTICS_APP_KEY";

    public static boolean isMaintenance = false;

    private static ChebaoApplication mInstance = null;
    /**
     * Starts true and is set by MyGeneralListener.onGetPermissionState after each key check.
     */
    public boolean m_bKeyRight = true;
    public BMapManager mBMapManager = null;

    @Override
    public void onCreate() {
        super.onCreate();


        // The instance is stored before initEngineManager, because listener callbacks reach the
        // application through getInstance().
        mInstance = this;
        // Computed once per process and kept in a static field.
        UserAgent = appendUserAgent();
        initEngineManager(this);
    }



    /**
     * Joins OS and package fields with ";". For example SDK 19, version code 5 and name 1.2 give
     * "os/android;os_version_code:19;package_name:<package>;version_code:5;version_name:1.2".
     */
    private String appendUserAgent() {

        PackageManager pm = this.getPackageManager();
        int version = -1;
        String versionName = "";
        String packagename = this.getPackageName();
        try {
            version = pm.getPackageInfo(packagename, 0).versionCode;
            versionName = pm.getPackageInfo(packagename, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = -1;
            versionName = "";
        }

        StringBuffer sb = new StringBuffer();
        sb.append("os/android")//
                .append(";os_version_code:" + Build.VERSION.SDK_INT)//
                .append(";package_name:" + this.getPackageName())//
                .append(";version_code:" + version)//
                .append(";version_name:" + versionName);

        return sb.toString();
    }

    public void initEngineManager(Context context) {
        // An existing manager is reused, so repeated calls only call init again.
        if (mBMapManager == null) {
            mBMapManager = new BMapManager(context);
        }

        // A false result from init is only shown as a toast; startup continues.
        if (!mBMapManager.init( new MyGeneralListener())) {
            Toast.makeText(ChebaoApplication.this, "BMapManager  初始化错误!",
                    Toast.LENGTH_LONG).show();
        }
    }


    public static ChebaoApplication getInstance() {
        return mInstance;
    }

    /**
     * 常用事件监听，用来处理通常的网络错误，授权验证错误等
     */
    public static class MyGeneralListener implements MKGeneralListener {
        
        @Override
        public void onGetNetworkState(int iError) {
            // 2: 网络连接错误, 3: 网络数据错误
            if (iError == 2) {
                Toast.makeText(ChebaoApplication.getInstance().getApplicationContext(), "您的网络出错啦！",
                    Toast.LENGTH_LONG).show();
            }
            else if (iError == 3) {
                Toast.makeText(ChebaoApplication.getInstance().getApplicationContext(), "输入正确的检索条件！",
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onGetPermissionState(int iError) {
            // A non-zero code means the key check failed: the flag is cleared and the code is
            // shown in the toast.
            if (iError != 0) {
                Toast.makeText(ChebaoApplication.getInstance().getApplicationContext(), 
                        "key认证失败,并检查您的网络连接是否正常！error: "+iError, Toast.LENGTH_LONG).show();
                ChebaoApplication.getInstance().m_bKeyRight = false;
            }
            else{
                ChebaoApplication.getInstance().m_bKeyRight = true;
                Toast.makeText(ChebaoApplication.getInstance().getApplicationContext(), 
                        "key认证成功", Toast.LENGTH_LONG).show();
            }
        }
    }

}
