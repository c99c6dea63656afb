/*
 * Shows a web page for the current user and city inside a WebView, with a URL built from the user
 * ID and the city name minus its trailing 市. A private WebViewClient keeps ordinary navigation
 * inside the view but hands payment and app-launch URLs to other apps through intents. The back
 * key walks the WebView history before the fragment lets it through. On destroy the WebView is
 * hidden, and its destroy() is deferred by the zoom-controls timeout and then run on the main
 * thread.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.fragment.BaseFragment;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.util.Timer;
import java.util.TimerTask;

public class VipCityDateFragment extends BaseFragment {
	private WebView webView;

	public static VipCityDateFragment newInstance(int sectionNumber) {
		VipCityDateFragment fragment = new VipCityDateFragment();
		return fragment;
	}

	public VipCityDateFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_vip_city_date, container,
				false);

		webView = (WebView) view
				.findViewById(R.id.fragment_vip_city_date_wb);
		WebSettings localWebSettings = webView.getSettings();
		localWebSettings.setBuiltInZoomControls(false);
		localWebSettings.setUseWideViewPort(true);
		localWebSettings.setLoadWithOverviewMode(true);
		localWebSettings.setJavaScriptEnabled(true);
		localWebSettings.setAppCacheEnabled(true);
		// From API 19 images load with the page; below that they start off and onPageFinished
		// turns them on, so images are fetched only after the page has finished loading.
		if (Build.VERSION.SDK_INT >= 19) {
			localWebSettings.setLoadsImagesAutomatically(true);
		} else {
			localWebSettings.setLoadsImagesAutomatically(false);
		}
        String url = "http://share.app.example/wechat/leaser/list/yuejian/"+MyApplication.getCurrentUserId()+"/"+removeShi(MyApplication.getCity());
        webView.loadUrl(url);
        // 活动webView直接在此Activity中加载
        webView.setWebViewClient(new HelloWebViewClient());
		// BACK is consumed only on key-down and only while the WebView has history; returning
		// false otherwise lets the host handle the key.
		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
                //按下的如果是BACK
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }

                }
                return false;
			}
		});
		return view;
	}

	@Override
	protected void lazyLoad() {

	}

    /**
     * Zoom controls are switched back on and the view is hidden before a Timer waits
     * getZoomControlsTimeout() ms. The task cancels its own Timer so its thread ends, then posts
     * destroy() to the main looper, since WebView calls belong on the UI thread. The view is
     * captured in a final local so the callback does not read the field.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            System.out.println("time=="+timeout);
            final WebView destroyView = webView;
            final Timer timer = new Timer();//实例化Timer类
            timer.schedule(new TimerTask() {
                public void run() {
                    timer.cancel();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            destroyView.destroy();
                        }
                    });
                }
            }, timeout);
        }
        super.onDestroy();
    }
    /*
	 * 去除地址中的“市”
	 */
	private String removeShi(String beforeShi) {
		// Strips one trailing 市 from a city name, e.g. a 3-character name ending in 市 becomes its
		// first 2 characters; null, empty and other names come back unchanged.
		String afterShi = beforeShi;
		if (!TextUtils.isEmpty(beforeShi)) {
			if (beforeShi.endsWith("市")) {
				afterShi = beforeShi.substring(0, beforeShi.length() - 1);
			}
		}
		return afterShi;
	}
    public boolean parseScheme(String url) {
		// Matches app-launch URLs that contain platformapi/startapp with either case of the A.
		// Above API 23 it also accepts URLs where platformapi and startapp appear separately
		// anywhere in the string.
		if (url.contains("platformapi/startapp")|| url.contains("platformapi/startApp")){
				return true;
		} else if (android.os.Build.VERSION.SDK_INT > 23 && url.contains("platformapi")
                && (url.contains("startapp")|| url.contains("startApp"))) {
				return true;
		}
		return false;
	}
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // URLs with this pay prefix go to whichever app handles ACTION_VIEW for them. The URL
            // is consumed even when no such app exists, so the WebView never tries to load it.
            if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    getActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (parseScheme(url)) {
                try {
                    // The intent URI is parsed and then limited to BROWSABLE activities, with
                    // component and selector cleared and URI grant flags stripped, so the link
                    // cannot name a specific component or pass read or write grants. A parse or
                    // launch failure falls through to normal loading.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(intent.getFlags()
                            & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
            super.onPageFinished(view, url);
        }
    }


}
