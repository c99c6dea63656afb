/*
 * Alert dialog that shows a rounded dark box holding a spinning image and a line of text, built
 * entirely in code. onCreate installs the tree from buildContentView and clears the window
 * background so only the box shows. The image is decoded from the Base64 string in LoadingParams
 * and scaled to the screen density, and the text comes from the params' title. Every size goes
 * through dpToPx.
 */
package com.alipay.sdk.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.crypto.Base64;
import com.alipay.sdk.util.LogUtil2;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * AlipaySDK 正在加载中显示的 Loading 对话框。
 */
public class LoadingDialog extends AlertDialog {
	/**
	 * Supplies the title text and the context whose resources size the image margins.
	 */
	final LoadingParams params;
	
	/**
	 * 创建。
	 * @param context 上下文。
	 */
	protected LoadingDialog(LoadingParams params, Context context) {
		super(context);
		this.params = params;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Replaces the content AlertDialog set up in super.onCreate with the custom tree.
		setContentView(buildContentView(getContext()));
		
		Window window = getWindow();
		if (null != window) {
			// A fully transparent background removes the default dialog frame around the rounded
			// box; a null window skips this.
			window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		}
	}
	
	// 构建 View 树。
	private View buildContentView(Context context) {

		// 内层容器：矩形背景和内部子元素
		LinearLayout rootView = new LinearLayout(context);
		// 矩形容器定位到屏幕中间
		FrameLayout.LayoutParams rootParams = 
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dpToPx(context, 50));
		// The box is 50dp high with wrapped width: at density 2.0 it is 100px tall, and its width
		// is the 20dp image, the image's 25dp of side margins, the text and the text's 17dp end
		// margin.
		rootParams.gravity = Gravity.CENTER;
		rootView.setOrientation(LinearLayout.HORIZONTAL);
		rootView.setLayoutParams(rootParams);
		// 矩形的背景
		GradientDrawable bgDrawable = new GradientDrawable();
		bgDrawable.setColor(0xE51F2337);
		bgDrawable.setCornerRadius(dpToPx(context, 5));
		rootView.setBackgroundDrawable(bgDrawable);
		
		// 矩形里面的第一个元素：图像
		ImageView imgView = new ImageView(context);
		LinearLayout.LayoutParams imgParams = 
				new LinearLayout.LayoutParams(
						dpToPx(context, 20), dpToPx(context, 20));
		imgParams.gravity = Gravity.CENTER_VERTICAL;
		// These margins use params.context rather than context, so they scale by that context's
		// density, or by system resources when it is null.
		imgParams.setMargins(
				dpToPx(params.context, 17), 
				dpToPx(params.context, 10), 
				dpToPx(params.context, 8), 
				dpToPx(params.context, 10));
		imgView.setLayoutParams(imgParams);
		imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// 480 is passed as the source density, so on a 240dpi screen the bitmap decodes at half
		// its pixel size before the 20dp view fits it.
		Drawable imgDrawable = loadImageDrawable(
				context, LoadingParams.imageBase64, 480);
		imgView.setImageDrawable(imgDrawable);
		// 图片旋转动画
		Animation rotateAnim = new RotateAnimation(0, 359, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Spins from 0 to 359 degrees about the image centre every 900ms at a constant rate,
		// repeating without end.
		rotateAnim.setRepeatCount(Animation.INFINITE);
		rotateAnim.setDuration(900);
		rotateAnim.setInterpolator(new LinearInterpolator());
		imgView.startAnimation(rotateAnim);
		
		// 矩形里面的第二个元素：加载中字样
		TextView textView = new TextView(context);
		// A null or empty title falls back to the built-in loading text.
		String textString = TextUtils.isEmpty(params.title) ?"正在加载" : params.title;
		textView.setText(textString);
		textView.setTextSize(16);
		textView.setTextColor(0xffffffff);
		LinearLayout.LayoutParams textParams = 
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.CENTER_VERTICAL;
		textParams.setMargins(0, 0, dpToPx(context, 17), 0);
		textView.setLayoutParams(textParams);

		// 把第一、二个元素添加到矩形里面
		rootView.addView(imgView);
		rootView.addView(textView);
		
		// 把矩形添加到根容器里面
		FrameLayout bgLayout = new FrameLayout(context);
		// The outer FrameLayout centres the box and becomes the dialog body in onCreate.
		bgLayout.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		bgLayout.addView(rootView);
		
		return bgLayout;
	}

	// 从 Base64 字符串加载密度相关的 Drawable 对象
	private Drawable loadImageDrawable(Context context, String base64, int density) {
		// Returns null when any step throws, e.g. malformed Base64, leaving the ImageView without
		// an image; the stream is closed in finally either way.
		InputStream ins = null;
		try {
			// Base64 --> byte[]
			byte[] buffer = Base64.decode(base64);

			// byte[] --> InputStream
			ins = new ByteArrayInputStream(buffer);
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A non-positive density falls back to 240; BitmapFactory then scales by target over
			// source, e.g. 320 over 480 gives two thirds of the pixel size.
			options.inDensity = (density > 0 ? density : 240);
			options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
			
			// InputStream --> Bitmap
			Bitmap bitmap = BitmapFactory.decodeStream(ins, null, options);

			// Bitmap --> Drawable
			return new BitmapDrawable(context.getResources(), bitmap);
		} catch (Throwable e) {
			LogUtil2.printException(e);
		} finally {
			try {
				if (null != ins) ins.close();
			} catch (Exception e) {
				// ignore
			}
		}

		return null;
	}
	
	// dp --> px
	private int dpToPx(Context context, float dp) {
		// Uses system resources when context is null; the cast truncates, so 5dp at density 1.5
		// gives 7px, not 7.5.
		Resources res = (null != context) ? context.getResources() : Resources.getSystem();
		
		return (int) (dp * res.getDisplayMetrics().density);
	}
}
