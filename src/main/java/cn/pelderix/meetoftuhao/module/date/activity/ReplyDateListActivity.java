/*
 * Shows the dates the user replied to in a ReplyDateListFragment. Adapter rows send messages to
 * mHandler with the row's ReplyDateList in obj. Confirm and no-show answers are sent with request
 * flag 117, and a cancel, asked for in a DateListDialog, with flag 113. successHC gets those flags
 * back and either reloads the list or removes the row. A user who is not logged in is sent to
 * login and this screen closes.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import org.json.JSONObject;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.ReplyDateList;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.date.adapter.ReplyDateListAdapter;
import cn.pelderix.meetoftuhao.module.date.fragment.ReplyDateListFragment;
import cn.pelderix.meetoftuhao.module.date.view.DateListDialog;
import cn.pelderix.meetoftuhao.module.date.view.TopDateManageView;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.cache.SpHelper;
import frame.net.request.HttpResponse2;

/**
 * 我应约的约会: the dates I replied to, with the other tab of TopDateManageView being my own dates.
 * Adapter messages: 10 confirm we met, 11 the other side did not come, 35 open the date, 50 long
 * press (cancel my reply).
 */
public class ReplyDateListActivity extends BaseActivity {

	private TopDateManageView topDateManageView;
	private ReplyDateListAdapter adapter;
	private ReplyDateListFragment fragment;
	private ReplyDateList replyDateList;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, handled or not, replaces this row, and the 113 reply in successHC
			// removes whichever row it holds then.
			replyDateList = (ReplyDateList) msg.obj;
			switch (msg.what) {
			// The second argument tells the answers apart: 1 for we met, 2 for the other side did
			// not come. Both use flag 117 and the "confirm_jm" tag.
			case 10:
				showMyProgressDialog("confirm_jm");
				YhHttpInterface.confirmJm(replyDateList.getReplyId(), 1).sendWithBody(getThis(), 117, "confirm_jm");
				break;
			case 11:
				showMyProgressDialog("confirm_jm");
				YhHttpInterface.confirmJm(replyDateList.getReplyId(), 2).sendWithBody(getThis(), 117, "confirm_jm");
				break;
			case 35:
				// The detail screen is given the date id, the publisher's user id (0 when the date
				// has no user) and this page's tag through SpHelper, not through the intent.
				SpHelper.putLong("appointmentID", replyDateList.getDate().getDateID());
				SpHelper.putLong("issueID", replyDateList.getDate().getUser() == null ? 0L : replyDateList.getDate().getUser().getUserId());
				SpHelper.putString("pageTag", "ReplyDateList");
				jump(DetailTestActivitiy.class);
				break;
			case 50:
				DateListDialog dialog = new DateListDialog(ReplyDateListActivity.this, R.style.Dialog);
				dialog.SetcustomTx("取消应约");
				dialog.setListDialogClickListener(new DateListDialog.onDateListDialogClickListener() {
					@Override
					public void onClickListener() {
						showMyProgressDialog(null);
						// Sent only when the dialog's action is clicked; the date id goes as a
						// string.
						YhHttpInterface.deleteDate(replyDateList.getReplyId(), replyDateList.getDate().getDateID() + "", 1).send(getThis(), 113);
					}
				});
				dialog.show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Checked before any layout is set; the return keeps the rest of onCreate from running
		// without a user.
		if (null == MyApplication.user) {
			Jump.jumpForLogin(getThis(), ReplyDateListActivity.class);
			finish();
			return;
		}
		setContentView(R.layout.yh_date_replydatelist);
		topDateManageView = new TopDateManageView(getThis(), findViewById(R.id.datemanage_top));
		// The adapter starts with an empty PageList and the handler above receives its messages.
		adapter = new ReplyDateListAdapter(mHandler, getThis(), new PageList<ReplyDateList>());
		fragment = new ReplyDateListFragment(adapter, -1);
		getSupportFragmentManager().beginTransaction().replace(R.id.replydatelist_content_rl, fragment).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the reply tab is marked again, drawn at 18sp
		// against the create tab's 16sp.
		topDateManageView.checkBtn(topDateManageView.replyBtn);
		topDateManageView.replyBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		topDateManageView.createBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		topDateManageView.newsTx.setVisibility(View.GONE);
	}

	@Override
	public void successHC(HttpResponse2 response, int flag) {
		dismissDialog();
		JSONObject json = response.toJsonObject();
		// For both flags, a non-zero ret shows the server's msg and changes nothing.
		if (json.optInt("ret") != 0) {
			showToast(json.optString("msg"));
			return;
		}
		if (flag == 117) {
			showToast("操作成功");
			// A confirm reloads the whole list; a cancel at 113 only drops the row locally.
			fragment.listView.refreshAndNotify();
		} else if (flag == 113) {
			showToast("已取消应约");
			adapter.getPageList().removeItem(replyDateList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The top view is told to finish first, then the default back handling still runs.
			topDateManageView.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
