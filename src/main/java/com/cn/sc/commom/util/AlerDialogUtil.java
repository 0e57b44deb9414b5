/*
 * Builds and immediately shows AlertDialogs, returning the shown dialog so callers can dismiss it
 * later.
 */
package com.cn.sc.commom.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlerDialogUtil {

    public static AlertDialog createDialog(Context context, String title, String content, String leftBtText, String rightBtText) {
        // leftBtText becomes the positive button and rightBtText the negative; with null
        // listeners, either button only dismisses the dialog.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(content).setPositiveButton(leftBtText, null).setNegativeButton(rightBtText, null)
                .show();
    }

    public static AlertDialog createDialog(Context context, String title, String[] item, DialogInterface.OnClickListener onClickListener) {
        // onClickListener receives the tapped entry's index in item as its second argument.
        return new AlertDialog.Builder(context).setTitle(title).setItems(item,onClickListener).show();
    }
}
