/*
 * Adapter access and empty-message methods that the paging widget implements.
 */
package com.cn.sc.commom.widget.listview.one;

import android.widget.ListAdapter;

public interface PageViewInterface {
	
	void setAdapter(ListAdapter adapter);
	
	ListAdapter getdapter();

	void setEmptyTip(String message);
}
