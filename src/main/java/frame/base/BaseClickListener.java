/*
 * Base click listener that keeps the Context it was built with and gives subclasses helpers to
 * post a Handler message, finish the Activity, open another Activity with several back-stack flag
 * choices, and show a short toast. Subclasses implement onClick and call these helpers from it.
 * Every navigation helper builds an explicit Intent for the given class and starts it through the
 * stored context.
 */
package frame.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

/**
 * 点击监听器
 * <p>
 * 提供发送消息、切换页面等常用操作
 *
 */
public abstract class BaseClickListener implements View.OnClickListener{
	
	/**
	 * finish() casts this to Activity, so that call throws ClassCastException unless an Activity
	 * was passed in.
	 */
	public Context context;
	
	public BaseClickListener(Context context) {
		this.context = context;
	}

	/**
	 * 向handler发送指定类型的消息
	 */
	public void sendMessage(Handler handler, int type){
		// A null handler makes the call a no-op, so callers may pass a handler that does not exist
		// yet.
		if(handler != null){
			handler.obtainMessage(type).sendToTarget();
		}
	}
	
	@Override
	public abstract void onClick(View v);
	
	public void finish(){
		((Activity)context).finish();
	}
	
	/**
	 * 跳转页面，切换至 targetActivity页面<br/>
	 * 当前所在activity没有finish，可以点击返回，返回至当前activity
	 */
	public void jump(Class targetClass){
		Intent intent = new Intent(context, targetClass);
		context.startActivity(intent);   
	}
	
	
	/**
	 * 跳转页面，切换至 targetClass页面<br/>
	 * 已经存在的话移到前台，不新建
	 */
	public void jumpBefore(Class targetClass){
		// REORDER_TO_FRONT brings an existing instance of the target forward instead of stacking a
		// new one, and NO_ANIMATION skips the transition.
		Intent intent = new Intent(context, targetClass);
		/**
		 * 已经存在的话就不新建
		 */
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT //重用已存在的activity
				|Intent.FLAG_ACTIVITY_NO_ANIMATION			//去掉动画
				|Intent.FLAG_ACTIVITY_SINGLE_TOP			//已在栈顶则不新建
				);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转页面，切换至 targetClass页面，并设置action<br/>
	 * 已经存在的话移到前台，不新建
	 */
	public void jumpBefore(Class targetClass, String action){
		Intent intent = new Intent(context, targetClass);
		// This is the only difference from the one-argument jumpBefore: the target receives this
		// action on its intent.
		intent.setAction(action);
		/**
		 * 已经存在的话就不新建
		 */
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT //重用已存在的activity
				|Intent.FLAG_ACTIVITY_NO_ANIMATION			//去掉动画
				|Intent.FLAG_ACTIVITY_SINGLE_TOP			//已在栈顶则不新建
				);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转页面，切换至 targetClass页面<br/>
	 * 清除目标activity之上的activity，已在栈顶则不新建
	 */
	public void jumpClearTop(Class targetClass){
		Intent intent = new Intent(context, targetClass);
		// With CLEAR_TOP plus SINGLE_TOP, an existing target instance is kept and receives the
		// intent through onNewIntent. jumpClear leaves out SINGLE_TOP, so a standard-mode target
		// is finished and recreated.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP 		//栈顶的中间都干掉
				|Intent.FLAG_ACTIVITY_SINGLE_TOP			//已在栈顶则不新建
				);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转页面，切换至 targetActivity页面<br/>
	 * 清除目标activity之上的所有activity
	 */
	public void jumpClear(Class targetClass){
		Intent intent = new Intent(context, targetClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	/**
	 * 展示toast
	 * @param msg 提示内容
	 */
	public void showToast(String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
