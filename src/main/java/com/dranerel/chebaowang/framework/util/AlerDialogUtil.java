/*
 * Builds and immediately shows an AlertDialog through one Builder chain. The four createDialog
 * overloads differ only in the body: a plain message, a custom view, a tap-to-pick list or a
 * checkbox list. Every overload maps the middle text and listener to the neutral button, the left
 * pair to the positive button and the right pair to the negative button. The return value is the
 * dialog that is already showing, which the caller can keep in order to dismiss it later.
 */
package com.dranerel.chebaowang.framework.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 用Builder的方式构建对话框
 * 
 */
public class AlerDialogUtil {
	/**
	 * 显示普通消息对话框
	 * 
	 * @param context上下文
	 * @param title标题
	 * @param icon图标
	 * @param message消息
	 * @param middleText中间按钮文字
	 * @param middleListener中间按钮监听器
	 * @param leftBtText左按钮文字
	 * @param leftonClickListener左按钮监听器
	 * @param rightBtText右按钮文字
	 * @param rightonClickListener右按钮监听器
	 */
	public static AlertDialog createDialog(Context context, CharSequence title,
			Drawable icon, CharSequence message, CharSequence middleText,
			DialogInterface.OnClickListener middleListener, String leftBtText,
			DialogInterface.OnClickListener leftonClickListener,
			String rightBtText,
			DialogInterface.OnClickListener rightonClickListener) {
		// Builder.show() both creates and shows the dialog, so the caller never needs to call
		// show() itself.
		return new AlertDialog.Builder(context).setTitle(title).setIcon(icon)
				.setMessage(message)
				.setNeutralButton(middleText, middleListener)
				.setPositiveButton(leftBtText, leftonClickListener)
				.setNegativeButton(rightBtText, rightonClickListener).show();
	}

	/**
	 * 显示自定义视图对话框
	 * 
	 * @param context上下文
	 * @param title标题
	 * @param icon图标
	 * @param view自定义视图
	 * @param middleText中间按钮文字
	 * @param middleListener中间按钮监听器
	 * @param leftBtText左按钮文字
	 * @param leftonClickListener左按钮监听器
	 * @param rightBtText右按钮文字
	 * @param rightonClickListener右按钮监听器
	 */
	public static AlertDialog createDialog(Context context, CharSequence title,
			Drawable icon, View view, CharSequence middleText,
			DialogInterface.OnClickListener middleListener, String leftBtText,
			DialogInterface.OnClickListener leftonClickListener,
			String rightBtText,
			DialogInterface.OnClickListener rightonClickListener) {
		// The custom view fills the body in place of a message, and the buttons are still added by
		// the same chain.
		return new AlertDialog.Builder(context).setTitle(title).setIcon(icon)
				.setView(view).setNeutralButton(middleText, middleListener)
				.setPositiveButton(leftBtText, leftonClickListener)
				.setNegativeButton(rightBtText, rightonClickListener).show();
	}

	/**
	 * 显示下拉单选列表对话框(普通的列表)
	 * 
	 * @param context上下文
	 * @param title标题
	 * @param icon图标
	 * @param items要显示的项目
	 * @param itemsListener点击项目监听器
	 * @param middleText中间按钮文字
	 * @param middleListener中间按钮监听器
	 * @param leftBtText左按钮文字
	 * @param leftonClickListener左按钮监听器
	 * @param rightBtText右按钮文字
	 * @param rightonClickListener右按钮监听器
	 */
	public static AlertDialog createDialog(Context context, CharSequence title,
			Drawable icon, CharSequence[] items,
			DialogInterface.OnClickListener itemsListener,
			CharSequence middleText,
			DialogInterface.OnClickListener middleListener, String leftBtText,
			DialogInterface.OnClickListener leftonClickListener,
			String rightBtText,
			DialogInterface.OnClickListener rightonClickListener) {
		// Tapping a list item calls itemsListener with the item's index as which, and the tap also
		// closes the dialog.
		return new AlertDialog.Builder(context).setTitle(title).setIcon(icon)
				.setItems(items, itemsListener)
				.setNeutralButton(middleText, middleListener)
				.setPositiveButton(leftBtText, leftonClickListener)
				.setNegativeButton(rightBtText, rightonClickListener).show();
	}

	/**
	 * 显示下拉多选列表对话框
	 * 
	 * @param context上下文
	 * @param title标题
	 * @param icon图标
	 * @param items要显示的项目
	 * @param checkedItems各项的选择状态
	 * @param itemsListener点击项目监听器
	 * @param middleText中间按钮文字
	 * @param middleListener中间按钮监听器
	 * @param leftBtText左按钮文字
	 * @param leftonClickListener左按钮监听器
	 * @param rightBtText右按钮文字
	 * @param rightonClickListener右按钮监听器
	 */
	public static AlertDialog createDialog(Context context, CharSequence title,
			Drawable icon, CharSequence[] items, boolean[] checkedItems,
			DialogInterface.OnMultiChoiceClickListener itemsListener,
			CharSequence middleText,
			DialogInterface.OnClickListener middleListener, String leftBtText,
			DialogInterface.OnClickListener leftonClickListener,
			String rightBtText,
			DialogInterface.OnClickListener rightonClickListener) {
		// checkedItems holds the starting check state for each index of items. Tapping a row calls
		// itemsListener with the index and the new state and leaves the dialog open, so a button
		// is needed to close it.
		return new AlertDialog.Builder(context).setTitle(title).setIcon(icon)
				.setMultiChoiceItems(items, checkedItems, itemsListener)
				.setNeutralButton(middleText, middleListener)
				.setPositiveButton(leftBtText, leftonClickListener)
				.setNegativeButton(rightBtText, rightonClickListener).show();
	}
}
