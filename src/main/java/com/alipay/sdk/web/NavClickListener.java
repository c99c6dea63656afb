/*
 * Click handler for a WebPage's back and close buttons that forwards the tap to the page's
 * actionListener, disabling the clicked view for a short time to slow repeated taps.
 */
package com.alipay.sdk.web;

import android.view.View;

/**
 * 导航按钮单击监听器。
 */
class NavClickListener implements View.OnClickListener {
	final WebPage page;

	NavClickListener(WebPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		PageActionListener actionListener = this.page.actionListener;
		if (null == actionListener) return;

		// Without a listener nothing happens; otherwise the view is disabled and a
		// ReenableViewTask is posted on WebPage.handler 256ms later.
		view.setEnabled(false);

		// 控制点击速度。
		WebPage.handler.postDelayed(new ReenableViewTask(this, view), 256);

		if (view == page.backButton) {
			actionListener.onBack(this.page);
		} else if (view == page.closeButton) {
			actionListener.onClose(this.page);
		}
	}
}
