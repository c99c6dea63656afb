/*
 * Builds and shows alert dialogs with a title, a message and up to two buttons. A button is added
 * only when its label is non-empty and its listener is non-null, and from API 11 the yes and no
 * actions trade the positive and negative slots.
 */
package com.alipay.sdk.web;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import com.alipay.sdk.util.LogUtil2;

/**
 * 对话框工具类。
 */
public class DialogUtils {
	// API level 11 及以上交换按钮顺序。
	private static boolean swapButtonOrder =  Build.VERSION.SDK_INT >= 11;

	public static Dialog showDialog(
			Context context,
			String title,
			String message, 
			String yesLabel, DialogInterface.OnClickListener yesEvent,
			String noLabel, DialogInterface.OnClickListener noEvent) {
		AlertDialog.Builder builder = 
				buildDialogBuilder(context, title, yesLabel, yesEvent, noLabel, noEvent);

		builder.setTitle(title);
		builder.setMessage(message);

		Dialog dlg = builder.create();
		// The dialog ignores taps outside it and gets a KeyDismissListener for keys; it is
		// returned even if show throws, with the error only logged under the msp tag.
		dlg.setCanceledOnTouchOutside(false);
		dlg.setOnKeyListener(new KeyDismissListener());
		try {
			dlg.show();
		} catch (Throwable ex) {
			LogUtil2.logException("msp", ex);
		}

		return dlg;
	}

	//
	// 构建 buildDialogBuilder。
	//
	private static AlertDialog.Builder buildDialogBuilder(
			Context context,
			String title,
			String yesLabel, DialogInterface.OnClickListener yesEvent,
			String noLabel, DialogInterface.OnClickListener noEvent) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// Below API 11, yes is positive and no is negative; from 11 they swap, e.g. yes "OK" and
		// no "Cancel" on API 21 put "Cancel" in the positive slot.
		if (!swapButtonOrder) {
			if (!TextUtils.isEmpty(yesLabel) && (null != yesEvent)) {
				builder.setPositiveButton(yesLabel, yesEvent);
			}
	
			if (!TextUtils.isEmpty(noLabel) && (null != noEvent)) {
				builder.setNegativeButton(noLabel, noEvent);
			}
		} else {
			if (!TextUtils.isEmpty(noLabel) && (null != noEvent)) {
				builder.setPositiveButton(noLabel, noEvent);
			}
			
			if (!TextUtils.isEmpty(yesLabel) && (null != yesEvent)) {
				builder.setNegativeButton(yesLabel, yesEvent);
			}
		}
		return builder;
	}
}
