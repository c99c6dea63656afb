/*
 * Builds a loading Dialog in a custom style. The layout is inflated and its image is already
 * animating when the dialog is returned, so callers only need to show and dismiss it.
 */
package frame.cache;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ylhmldd.fvdnpq.R;

public class LoadingDialogs {

	/**
	 * 得到自定义的progressDialog
	 */
	public static Dialog createLoadingDialog(Context context) {
		// Defaults to a dialog that the back key can cancel.
		return createLoadingDialog(context,true);

	}

	public static Dialog createLoadingDialog(Context context,boolean canceledOnTouchOutside) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.t, null);// 得到加载view
		// The inner LinearLayout, not the inflated root, becomes the dialog's content and is sized
		// to fill it.
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.f0);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.f1);
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.s);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        // 创建自定义样式dialog
		Dialog loadingDialog = new Dialog(context, R.style.b2);
		// Despite its name, the flag feeds setCancelable, so it governs back-key cancellation
		// rather than touches outside the dialog.
		loadingDialog.setCancelable(canceledOnTouchOutside);// 是否可以用"返回键"取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		return loadingDialog;

	}
}
