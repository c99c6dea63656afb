/*
 * Shows a one-button notice about free messages, with counts filled in by setContent; the confirm
 * button only dismisses it. Touches outside the window do not close it.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

public class FreeLimitPromptDialog extends Dialog implements View.OnClickListener {

	private TextView contentTv;
	private Button confirmBtn;

	public FreeLimitPromptDialog(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.yh_free_limit_prompt_dialog);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(false);
		initView();
	}

	private void initView() {
		contentTv = (TextView) findViewById(R.id.prompt_dialog_content_tv);
		confirmBtn = (Button) findViewById(R.id.prompt_dialog_confirm_btn);
		confirmBtn.setOnClickListener(this);
	}

	/**
	 * Builds HTML that Html.fromHtml renders: the font tags turn the count phrases red and the br
	 * tags break lines. For femaleCount 3 and times 5, the text names 3 women twice and 5 sends
	 * once.
	 */
	public void setContent(int femaleCount, int times) {
		StringBuilder sb = new StringBuilder();
		sb.append("您可以<font color =\"#FF0000\">免费向").append(femaleCount).append("位女生</font>发送消息，");
		sb.append("<br><font color =\"#FF0000\">每人可发送").append(times).append("次</font>。请选择最心仪的");
		sb.append("<br>").append(femaleCount).append("位女生开始聊天吧");
		contentTv.setText(Html.fromHtml(sb.toString()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.prompt_dialog_confirm_btn:
				// 关闭
				dismiss();
				break;
		}
	}
}
