/*
 * Application subclass that, when the process starts, opens the shared preferences store and sets
 * global limits for network requests and bitmap caching. When the system reports low memory, it
 * empties the bitmap cache.
 */
package com.cn.sc.commom.util;

import android.app.Application;

import com.cn.sc.commom.callback.AjaxCallback;
import com.cn.sc.commom.callback.BitmapAjaxCallback;
import com.cn.sc.commom.tools.SharedPreferencesTool;

public class ApplicationParam extends Application {

    public static final String Entryption_Key = "YOUR_KEY_16BYTES";
    public static final String Entryption_Iv = "01234567";
    public static SharedPreferencesTool sharedPreferences;
    public static String appName = "";

    public static void setAppName(String name) {
        appName = name;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // appName is read only here, so setAppName has to run before onCreate to change which
        // store is opened; otherwise the empty default name is used.
        sharedPreferences = SharedPreferencesTool.getInstance(this, appName);
        //影响全局,设置网络请求的最大线程数
        AjaxCallback.setNetworkLimit(8);
        BitmapAjaxCallback.setIconCacheLimit(20);
        BitmapAjaxCallback.setCacheLimit(40);
        // 400 * 400 gives 160000 pixels.
        BitmapAjaxCallback.setPixelLimit(400 * 400);
        BitmapAjaxCallback.setMaxPixelLimit(2000000);

    }

    @Override
    public void onLowMemory() {
        BitmapAjaxCallback.clearCache();
    }
}
