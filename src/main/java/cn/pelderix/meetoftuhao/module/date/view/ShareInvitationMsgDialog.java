/*
 * Full-window dialog that shows an invitation's text and, when a URL is given, its picture. It
 * exposes the title editor, the gift row and the two buttons for the caller to wire up. After
 * confirm, the caller reads the edited title from editTitleTx.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.utils.Tool;

/**
 * Invitation card before sending it in a chat: the theme's picture and text, an editable title,
 * an optional gift row and cancel/confirm buttons (ids yh_invite_share_msg_*).
 */
public class ShareInvitationMsgDialog extends Dialog {

	public Button cancleBtn;
	public Button confirmBtn;
	public LinearLayout giveLy;
	public EditText editTitleTx;

	public ShareInvitationMsgDialog(Context context, int theme, String imgUrl, String content) {
		super(context, theme);
		View view = LayoutInflater.from(context).inflate(R.layout.yh_invite_share_msg_dialog, null);
		setContentView(view);
		// The content fills the whole window, and no gravity is set.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		cancleBtn = (Button) view.findViewById(R.id.yh_invite_share_msg_cancle_btn);
		confirmBtn = (Button) view.findViewById(R.id.yh_invite_share_msg_confirm_btn);
		giveLy = (LinearLayout) view.findViewById(R.id.yh_invite_share_msg_give_ly);
		// The title field starts as the layout defines it. Callers read its text when the user
		// confirms.
		editTitleTx = (EditText) view.findViewById(R.id.yh_invite_share_msg_title_et);
		((TextView) view.findViewById(R.id.yh_invite_share_msg_content_tx)).setText(content);
		// With a null URL, the image view keeps whatever the layout gives it. Otherwise the URL
		// goes through Tool.checkUrl before it is parsed.
		if (imgUrl != null) {
			((SimpleDraweeView) view.findViewById(R.id.yh_invite_share_msg_img)).setImageURI(Uri.parse(Tool.checkUrl(imgUrl)));
		}
	}
}
