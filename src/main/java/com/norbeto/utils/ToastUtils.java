/*
 * Shows short, long or custom-duration toasts through one shared Toast instance. The first call
 * creates it; later calls only swap its text and duration and show it again, so a new message
 * replaces the visible one instead of queuing behind it. cancelToast hides the message but keeps
 * the instance for reuse.
 */
package com.norbeto.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	
	private static Toast toast = null;
	
	public static void showToast(Context context, CharSequence text){
		if (toast == null) {
			// Built from the application context, so the static field does not keep the caller's
			// Context alive.
			toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		}else {
			toast.setText(text);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
	public static void showToast(Context context, int resId){
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
		}else {
			toast.setText(resId);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
	
	public static void showLongToast(Context context, CharSequence text){
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
		}else {
			toast.setText(text);
			toast.setDuration(Toast.LENGTH_LONG);
		}
		toast.show();
	}
	public static void showLongToast(Context context, int resId){
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_LONG);
		}else {
			toast.setText(resId);
			toast.setDuration(Toast.LENGTH_LONG);
		}
		toast.show();
	}
	
	
	/**
	 * The duration goes straight to Toast, so pass Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
	 */
	public static void showToast(Context context, CharSequence text, int duration) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), text, duration);
		}else {
			toast.setText(text);
			toast.setDuration(duration);
		}
		toast.show();
	}
	
	public static void showToast(Context context, int resId, int duration) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), resId, duration);
		}else {
			toast.setText(resId);
			toast.setDuration(duration);
		}
		toast.show();
	}
	
	public static void cancelToast(){
		if (toast != null) {
			// Only hides the current message. The field still holds the toast, so the next show
			// call reuses it.
			toast.cancel();
		}
	}
}
