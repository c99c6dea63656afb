/*
 * Base class for the app's fragments that bundles lazy loading, activity navigation, background
 * request threads, response handling, toasts and a progress dialog. setUserVisibleHint drives
 * loading: becoming visible calls the subclass's lazyLoad, and becoming hidden calls release.
 * Threads started through runThread are registered with ThreadManager under this fragment and an
 * optional type, and their results come back through the ResponseListener callbacks, where
 * successHC splits each response on its JSON code field into successJson or errorCode. showDialog
 * and showMyProgressDialog dismiss the previous dialog before storing the new one in dialog,
 * cancelling a dialog shown with a type stops that type's thread, and onDestroy clears this
 * fragment's threads.
 */
package cn.pelderix.meetoftuhao.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import frame.base.RetryThread;
import frame.cache.LoadingDialogs;
import frame.cache.Logger;
import frame.net.ResponseListener;
import frame.net.ThreadManager;
import frame.net.request.HttpResponse2;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 
* @Description: Fragment基类
*	1.Toast
*	2.线程
*	3.跳转
 */
public abstract class BaseFragment extends Fragment implements ResponseListener
{

    /**
     * Mirrors the latest visibility hint, so subclasses can check it outside the onVisible and
     * onInvisible callbacks.
     */
    protected boolean isVisible;

    /**
     * 在这里实现Fragment数据的缓加载.
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.error("setUserVisibleHint", "setUserVisibleHint");
        // Reads the hint back after super has stored it, so the flag and the callback follow the
        // value the base Fragment now holds.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * fragment可见时执行加载数据操作
     */
    protected void onVisible() {
        lazyLoad();
    }

    /**
     * fragment不可见时不执行操作有子类实现
     */
    protected void onInvisible() {
        // release does nothing here; subclasses that need cleanup when hidden override it.
        release();
    }

    /**
     * 执行数据加载操作由子类实现
     */
    protected abstract void lazyLoad();

    /**
     * 不可见时释放，由子类实现
     */
    protected void release() {

    }

    public Dialog dialog;
    
    /**
     * REORDER_TO_FRONT brings an already running instance of the target activity to the front
     * instead of creating a new one.
     */
    public void jumpBefore(Class targetActivity,String key,Serializable value)
    {
    	Intent intent = new Intent(getActivity(), targetActivity);
    	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	intent.putExtra(key, value);
    	getThis().startActivity(intent);
    }
    
    public void jump(Class targetActivity,String key,Serializable value,String key1,Serializable value1)
    {
    	Intent intent = new Intent(getActivity(), targetActivity);
    	intent.putExtra(key, value);
    	intent.putExtra(key1, value1);
    	getThis().startActivity(intent);
    }
    
    /**
     * Same as the single-extra jumpBefore, plus a Boolean extra under key1.
     */
    public void jumpBefore(Class targetActivity,String key,Serializable value,String key1,Boolean inmanager)
    {
    	Intent intent = new Intent(getActivity(), targetActivity);
    	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	intent.putExtra(key, value);
    	intent.putExtra(key1, inmanager);
    	getThis().startActivity(intent);
    }
    
    public void jump(Class targetActivity,String key,Serializable value)
    {
    	Intent intent = new Intent(getActivity(), targetActivity);
    	intent.putExtra(key, value);
    	getThis().startActivity(intent);
    }
    
    public void runThread(RetryThread retryThread)
    {
    	// Same as runThread(retryThread, type) with a null type.
    	ThreadManager.startThread(this, retryThread,null);
    }
    
    @Override
    public void runThread(RetryThread retryThread,String type)
    {
    	ThreadManager.startThread(this, retryThread,type);
    }
    
    public void stopRunThread(String type)
    {
    	ThreadManager.stopThread(this, null,type);
    }
    
    @Override
    public void onDestroy()
    {
    	// Threads are cleared before super.onDestroy, so the manager drops this fragment's threads
    	// before the fragment itself is torn down.
    	ThreadManager.clear(this);
    	super.onDestroy();
    }

	@Override
	public void nullResultHC(int type) {
		// A null result closes any open dialog and shows a network-error toast.
		dismissDialog();
		showToast("网络连接出错");
	}

	@Override
	public void successHC(HttpResponse2 jsonResponse, int type) {
		JSONObject object = jsonResponse.toJsonObject();
		// optInt returns 0 when the field is missing, so a response without code counts as
		// success; e.g. {"code":3,"message":"x"} goes to errorCode with 3 and toasts x, while
		// {"data":1} goes to successJson.
		int code = object.optInt("code");
		if(code != 0) {
			errorCode(code,object, type);
		}else {
			successJson(object,type);
		}
		
	}
	
	public void errorCode(int code,JSONObject json,int type)
	{
		// optString gives an empty string when the response has no message field; subclasses
		// override this method to handle specific codes.
		showToast(json.optString("message"));
	}

	/**
	 * Empty hook for successful responses; type is the request type the listener was given.
	 */
	public void successJson(JSONObject json, int type) {
		
	}
    
    
    /**
     * The in-thread callbacks and testDataHC are empty here; subclasses override the ones they
     * need.
     */
    @Override
	public void nullResultInThreadHC(int type) {
		
	}

	@Override
	public void successInThreadHC(HttpResponse2 jsonResponse, int type) {
		
	}	

	@Override
	public void testDataHC(int type) {
		
	}
    
    public void showToast(String info) {
        Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as showToast but centred on the screen.
     */
    public void showCenterToast(String toast)
    {
    	Toast toast2 = Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT);
    	toast2.setGravity(Gravity.CENTER,0,0);
    	toast2.show();
    }
    

    /**
     * Returns trimmed text for any TextView, including subclasses such as EditText and Button, and
     * null for any other view.
     */
    public String getText(View view) {
    	if(view instanceof TextView) {
    		return ((TextView) view).getText().toString().trim();
    	}else {
    		return null;
    	}
    }

    
    public BaseFragment getThis()
    {
    	return this;
    }
    
    /**
     * Unlike the jumps that carry extras, these start the activity from the host activity
     * directly.
     */
    public void jump(Class targetActivity)
    {
    	Intent intent = new Intent(getActivity(), targetActivity);
    	getActivity().startActivity(intent);
    }
    
    public void jumpBefore(Class targetActivity)
    {
    	Intent intent = new Intent(getActivity(), targetActivity);
    	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	getActivity().startActivity(intent);
    }
    
    /**
     * CLEAR_TOP finishes the activities above an existing instance of the target and returns to
     * that instance.
     */
    public void jumpClearTop(Class targetActivity)
    {
    	Intent intent = new Intent(getActivity(), targetActivity);
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	getActivity().startActivity(intent);
    }
    
    public void dismissDialog()
    {
    	// The null and isShowing checks make this a no-op when no dialog exists or it is already
    	// hidden.
    	if(dialog != null && dialog.isShowing())
    	{
    		dialog.dismiss();
    	}
    }
    
    public void showDialog(String message)
    {
    	showDialog(null, message,null);
    }
    
    public void showDialog(String message,String type)
    {
    	showDialog(null, message, type);
    }
    
    public void showDialog(String title,String message,final String type)
    {
    	dismissDialog();
        // The last two arguments make the dialog indeterminate and cancelable, so the back key can
        // cancel it and fire the listener below.
        dialog = ProgressDialog.show(getActivity(), title, message, true, true);
        // With no type there is no thread to stop, so cancelling only closes the dialog.
        if(type != null)
        {
	        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					stopRunThread(type);
				}
			});
        }
        dialog.show();
    }

    public void showMyProgressDialog(final String type){
        dismissDialog();
        // Same flow as showDialog, but with the LoadingDialogs view instead of a ProgressDialog.
        dialog = LoadingDialogs.createLoadingDialog(getActivity());
        if(type != null)
        {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    stopRunThread(type);
                }
            });
        }
        dialog.show();
    }

    /**
     * Empty hook that subclasses override to reload their content.
     */
    public void refresh(){

    }
    
}
