/*
 * Builds a Dialog-styled tips box whose picture and text the caller sets through setPromptContent
 * before showing it.
 */
package cn.pelderix.meetoftuhao.module.find.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/** A picture and a message telling why the phone-bill exchange is not possible; a tap closes it. */
public class ExchangeBillTipsDialog extends Dialog {
	private ImageView promptImg;
	private TextView promptTx;

	public ExchangeBillTipsDialog(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.yh_exchange_bill_tips_dialog);
		// These views are looked up after setContentView, which must run first for them to be
		// found.
		promptImg = (ImageView) findViewById(R.id.exchange_bill_tips_img);
		promptTx = (TextView) findViewById(R.id.exchange_bill_tips_tx);
		findViewById(R.id.exchange_bill_tips_ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public ExchangeBillTipsDialog setPromptContent(int imgRes, CharSequence content) {
		promptImg.setImageResource(imgRes);
		promptTx.setText(content);
		// Returning this allows new ExchangeBillTipsDialog(ctx).setPromptContent(img, text).show()
		// in one chain.
		return this;
	}
}
