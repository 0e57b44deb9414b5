/*
 * Animation listener that switches screens once an animation ends: with order 1 it starts the
 * target activity from context and finishes the current one, while any other order does nothing.
 * context must be an Activity, since it is cast when the switch runs.
 */
package com.cn.sc.commom.anim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.animation.Animation;

public class TransitionActivityByRotate implements Animation.AnimationListener { 
    private Class<? extends Activity> activity; 
    private int order; 
    private Context context;  
    public TransitionActivityByRotate(Context context,
    		Class<? extends Activity> activity, int order) {
        this.activity = activity; 
        this.order = order;
        this.context = context;  
    }

    @Override 
    public void onAnimationStart(Animation animation) { 
    } 
 
    @Override
    public void onAnimationEnd(Animation animation) { 
    	doAnimationEnd(order);
    } 

    @Override 
    public void onAnimationRepeat(Animation animation) { 
 
    } 
    
    public void doAnimationEnd(int _order) { 
		switch (_order) {
		case 1:
			Intent intent = new Intent(
					((Activity)context), activity);
			((Activity)context).startActivity(intent);
			((Activity)context).finish();
			break;

		default:
			break;
		}
	}
}
