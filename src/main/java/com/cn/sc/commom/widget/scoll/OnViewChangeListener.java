/*
 * Declares a single callback, OnViewChange, which receives one int argument.
 */
package com.cn.sc.commom.widget.scoll;

public interface OnViewChangeListener {
	void OnViewChange(int view);
}
