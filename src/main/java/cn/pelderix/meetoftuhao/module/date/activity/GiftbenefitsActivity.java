/*
 * Shows a web page under the 送礼好处 title, taking its address from the "html_adress" intent extra.
 * init sets up the WebView and keeps a progress dialog up until the page reports 100 percent. It
 * also sends every link back into the same WebView, which lets onKeyDown step through the page
 * history before closing the screen.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

import frame.cache.Logger;

/**送礼好处 - 网页界面*/
public class GiftbenefitsActivity extends BaseActivity{

	private WebView webview;
	private LinearLayout backLy;
	private TextView topTx;
	private String htmlAdress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The address is read before the layout is set and is passed unchanged to loadUrl in init.
		htmlAdress = getIntent().getStringExtra("html_adress");
		setContentView(R.layout.yh_setting_userhelp);
		init();
	}

	void init(){
		topTx = (TextView) findViewById(R.id.yh_prompt_top_tx);
		topTx.setText("送礼好处");
		// The dialog opens before loading starts, and only the chrome client below dismisses it,
		// once progress reaches 100.
		showMyProgressDialog(null);
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setUseWideViewPort(true);  
		webview.getSettings().setBuiltInZoomControls(true);
		WebSettings webSettings = webview.getSettings(); 
		// A wide viewport combined with overview mode lays the page out at its own width and then
		// zooms out to fit the screen.
		webSettings.setUseWideViewPort(true);  
		webSettings.setLoadWithOverviewMode(true);
		
		webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Logger.error("gg", "" + newProgress);
				
				if(newProgress == 100){
					 dismissDialog();
					 }
			}
		});
		
		webview.getSettings().setJavaScriptEnabled(true); // 设置WebView属性,运行执行js脚本
		webview.loadUrl(htmlAdress);
		webview.setWebViewClient(new HelloWebViewClient());
		
		backLy =(LinearLayout) findViewById(R.id.setting_userhelp_back_ly);
		backLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the url here and returning true keeps navigation inside this WebView, which
			// builds the history that the back key walks through.
			view.loadUrl(url); return true;
			}
		}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Back steps through page history first. Back with no history finishes the activity;
		// other keys are handled normally.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) { 
			webview.goBack();
			return true; 
			} 
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();//结束当前界面
				return false;
			}
		return super.onKeyDown(keyCode, event); 
		}

}
