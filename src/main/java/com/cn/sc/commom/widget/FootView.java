/*
 * Frame layout that inflates a caller-chosen layout as its only child and registers itself as the
 * click listener for the given view ids through Listenertool. The context passed in must be an
 * Activity for that registration cast.
 */
package com.cn.sc.commom.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cn.sc.commom.tools.Listenertool;

public class FootView extends FrameLayout implements View.OnClickListener {

    private int[] viewIds;
    private int count;

    public FootView(Context context, int layoutId, int[] ids, int count, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent so that addView below attaches it to this frame.
        View view= LayoutInflater.from(context).inflate(layoutId,null);
        this.viewIds = ids;
        // count bounds the loop over viewIds in onClick, so it must not exceed ids.length.
        this.count = count;
        Listenertool.bindOnCLickListener((Activity) context, this, ids);
        addView(view);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < count; i++) {
            v.getId();
            int viewId = viewIds[i];
        }
    }
}
