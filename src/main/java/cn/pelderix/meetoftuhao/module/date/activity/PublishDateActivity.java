/*
 * Shows the list of dates published by the user whose id is stored under a preferences key, shown
 * in a list fragment with an adapter. When that user is the signed-in user, the adapter and
 * fragment use a per-user cache key and a button to a management screen appears. A reply tap
 * reaches the handler as code 36 with a list position. dateStatusReminder then either shows a
 * toast or calls setReplyDatePageParam, which sends a confirm request or opens the VIP page.
 * successHC handles the reply with flag 444 by updating counters and chat relations, sending a
 * message to the sponsor and marking the item as replied.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.date.adapter.PushListDateAdapter;
import cn.pelderix.meetoftuhao.module.date.fragment.PushListFragment;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.utils.JsonUtils;
import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import frame.analytics.AnalyticsTracker;
import frame.net.request.HttpResponse2;
import frame.base.bean.PageList;
import frame.cache.SpHelper;

import org.json.JSONObject;

/**
 * 有约会的主页
 */
public class PublishDateActivity extends BaseActivity {
	private LinearLayout backLy;
	private LinearLayout topLy;
	private long userId;

	private PushListFragment fragment;
	private FragmentTransaction ft;
	private PushListDateAdapter mAdapter;
	private LinearLayout glLy;
	private PageList<AppointmentMessage> pageList;
	private AppointmentMessage amessage;

	private String city;
	long t1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_date_publishdate);

		// Must be read before init, which compares it with the signed-in user to decide whether
		// the management button appears.
		userId = SpHelper.getLong("PublishDate_userid");

		init();
		pageList = new PageList<AppointmentMessage>();
		if (MyApplication.user.getUserId() == userId) {
			mAdapter = new PushListDateAdapter(getThis(), pageList,
					"all_date" + userId, myhandler);
			fragment = new PushListFragment(mAdapter, "all_date" + userId,
					userId, true);
			// Points pageList at the adapter's own list so the handler's getItem reads the rows
			// the user actually sees; in the other branch the handler reads the list passed to the
			// adapter.
			pageList = mAdapter.getPageList();
		} else {
			mAdapter = new PushListDateAdapter(getThis(), pageList, null,
					myhandler);
			fragment = new PushListFragment(mAdapter, null, userId, true);
		}

		ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.date_publishdate_cont_rl, fragment);
		ft.commit();

	}

	void init() {

		backLy = (LinearLayout) findViewById(R.id.date_publishdate_back_ly);
		topLy = (LinearLayout) findViewById(R.id.date_publishdate_top_ly);
		glLy = (LinearLayout) findViewById(R.id.date_publishdate_gl_ly);

		backLy.setOnClickListener(mOnClick);
		topLy.setOnClickListener(mOnClick);
		if (MyApplication.user.getUserId() == userId) {
			glLy.setVisibility(View.VISIBLE);
			glLy.setOnClickListener(mOnClick);
		}

	}

	private View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.date_publishdate_back_ly:
				finish();
				break;
			case R.id.date_publishdate_top_ly:
				long t2 = System.currentTimeMillis();
				// Taps within 500 ms of the last accepted one are dropped: with t1 = 1000, a tap
				// at 1300 is ignored and one at 1600 is accepted. The first tap always passes
				// because t1 starts at 0.
				if (Math.abs(t2 - t1) > 500) {
					t1 = t2;
				} else {
					return;
				}
				if (fragment != null && fragment.adapter != null
						&& fragment.listView != null) {
					// Tapping the top bar refreshes the list when it is already at the top;
					// otherwise it stops scrolling and jumps back to the first row.
					if (fragment.listView.getFirstVisiblePosition() == 0) {
						fragment.listView.refreshAndNotify();
					} else {
						Tool.stopListFling(fragment.listView);
						fragment.listView.setSelection(0);
					}
				}
				break;
			case R.id.date_publishdate_gl_ly:
				// Clears the new-reply count before opening the management list.
				MyApplication.redPointNews.setNewReplyNum(0);
				Intent intent = new Intent(getThis(),
						CreateDateListActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 36:
				// The message carries a row position. The item is kept in amessage so successHC
				// can update that same date when the reply response arrives.
				int posi = (Integer) msg.obj;
				amessage = pageList.getItem(posi);
				dateStatusReminder(amessage);
				break;
			}
		}
	};

	/**
	 * 约会状态提醒
	 * 
	 * @param amessage
	 *            约会
	 */
	private void dateStatusReminder(AppointmentMessage amessage) {
		int dateStatus = amessage.getDateStatus();

		// 自己发的约会
		if (amessage.getSponsor().getUserId().longValue() == MyApplication.getCurrentUserId().longValue()) {
			showToast("不能应约自己");
			return;
		}

		switch (dateStatus) {
		case 0:// 等待中
			// For a waiting date, an isReply of 0 allows a reply and 1 gives the already-replied
			// toast; any other value does nothing.
			if (amessage.getIsReply() == 0) {
				setReplyDatePageParam(amessage);// 应约
			} else if (amessage.getIsReply() == 1) {
				showToast("您已应约过此次约会，不能再次应约");
			}
			break;
		case 1:// 已应约
			showToast("您已应约过此次约会，不能再次应约");
			break;
		case 2:// 已完成
			showToast("约会已完成");
			break;
		case 3:// 已过期
			showToast("约会已到期");
			break;
		case 4:// 已取消
		// Statuses 4, 5 and 6 all give the cancelled toast; unknown statuses are silently ignored.
		case 5:
		case 6:
			showToast("抱歉，约会已取消");
			break;
		default:
			break;
		}

	}

	protected void setReplyDatePageParam(AppointmentMessage amessage) {
		Double needPay = amessage.getNeedPay();

		// intValue truncates, so a fee of 0.5 counts as 0 and the reply is sent as if free.
		// Non-VIP users facing a positive fee are sent to the VIP page instead.
		if (MyApplication.isPrivilegeVip() || needPay == null
				|| needPay.intValue() == 0) {// Vip
			showMyProgressDialog("addReply");
			YhHttpInterface.confirmDate(amessage.getDateID(), null, null,
					null, 0L, 0).sendWithBody(getThis(), 444,
					"addReply");
		} else {// to Vip
			jump(VipActivity.class);
		}

	}

	@Override
	public void successHC(HttpResponse2 value, int flag) {
		super.successHC(value, flag);
		JSONObject jsonObject = value.toJsonObject();
		switch (flag) {
		case 444:// 应约
			dismissDialog();
			if (jsonObject.optInt("ret") == 0) {
				if (!MyApplication.isPrivilegeVip()) {
					// Only non-VIP users have their daily reply count raised, by one per
					// successful reply.
					MyApplication.dataConfig
							.setReplyNumToday(MyApplication.dataConfig
									.getReplyNumToday() + 1);
					Log.e("xxx", "今天已应约次数             "
							+ MyApplication.dataConfig.getReplyNumToday());
				}
				// 建立关系
				MessageUtil.updateRelationMap(
						amessage.getSponsor().getUserId() + "", null, true,
						false, amessage.getDateID() + "");

				String addReplyJason = JsonUtils.createAddReplyJson("addreply",
						amessage.getDateID(),
						Long.parseLong(jsonObject.optString("reply_id")),
						MyApplication.user.getUserId(), "查看约会");

				String Content = "我很有兴趣赴约，怎么联系你。";
				MessageUtil
						.sendCommonMessage(
								Content,
								amessage.getSponsor().getUserId() + "",
								addReplyJason, null, 0);
				MessageUtil.updateRelationMap(amessage.getSponsor()
						.getUserId() + "", 1);
				MessageUtil.setRelationEstablish(amessage.getSponsor()
						.getUserId() + "");
				// 应约
				AnalyticsTracker.trackReplyDate();
				// Setting isReply to 1 makes the next tap on this row give the already-replied
				// toast instead of sending again.
				amessage.setIsReply(1);
				mAdapter.notifyDataSetChanged();
				showToast("应约成功，请耐心等待回复！");
			} else {
				// When ret is non-zero, the server's own msg text is shown and nothing local
				// changes.
				showToast(jsonObject.optString("msg"));
			}
			break;
		}
	}

}
