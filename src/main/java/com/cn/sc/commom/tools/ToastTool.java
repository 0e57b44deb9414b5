/*
 * Toast helpers: showShortMsg and showLongMsg pass a fixed duration to showMsg, which shows a
 * plain text toast, while getNewToast shows a long toast built from a layout the caller supplies.
 */
package com.cn.sc.commom.tools;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast的工具类
 */
public class ToastTool {
    // 吐出一个自定义布局的Toast
    public static void getNewToast(Context context, String msg, int mm_custom_layout, int layoutId, int toastid) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // context must be an Activity or the cast throws ClassCastException; layoutId is looked up
        // in that activity's current views and used as the inflation parent.
        View view = inflater.inflate(mm_custom_layout, (ViewGroup) ((Activity) context).findViewById(layoutId));
        // toastid must name a TextView reachable from the inflated view, or the cast or setText
        // fails.
        TextView toast_text = (TextView) view.findViewById(toastid);
        toast_text.setText(msg);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        // Offsets are in pixels from the centre: 80 to the right and 250 down.
        toast.setGravity(Gravity.CENTER, 80, 250);
        toast.show();
    }


    public static void showShortMsg(Context context, String msg) {
        showMsg(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongMsg(Context context, String msg) {
        showMsg(context, msg, Toast.LENGTH_LONG);
    }

    public static void showMsg(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }
}
