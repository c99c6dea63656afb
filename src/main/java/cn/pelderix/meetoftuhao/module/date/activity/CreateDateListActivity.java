/*
 * Lists the dates the logged-in user has published and handles actions on them. A
 * CreateDateListFragment shows a PageList through CreateDateListAdapter, which receives mHandler.
 * The handler's messages carry the affected CreateDateList as obj; it stores that item in the
 * shared createDateList field and then opens a dialog or another screen. Server replies return to
 * successHC by flag (113 delete, 117 score, 118 republish), and onActivityResult edits the same
 * field, so each result applies to the item handled last. Values for other screens are passed
 * through SpHelper keys rather than intent extras.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.CreateDateList;
import cn.pelderix.meetoftuhao.bean.ReplyMessage;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.date.adapter.CreateDateListAdapter;
import cn.pelderix.meetoftuhao.module.date.fragment.CreateDateListFragment;
import cn.pelderix.meetoftuhao.module.date.view.DateCreditDialog;
import cn.pelderix.meetoftuhao.module.date.view.DateListDialog;
import cn.pelderix.meetoftuhao.module.date.view.DatePasswordDialog;
import cn.pelderix.meetoftuhao.module.date.view.DatePromptDialog;
import cn.pelderix.meetoftuhao.module.date.view.TimeSelectDialog;
import cn.pelderix.meetoftuhao.module.date.view.TopDateManageView;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.request.HttpResponse2;
import frame.base.bean.PageList;
import frame.cache.SpHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 发布的约会战
 *
 */
public class CreateDateListActivity extends BaseActivity{
	private DateCreditDialog creditDialog;
	private DateListDialog dateListDialog;
	private DatePromptDialog datePromptDialog;
	private CreateDateListAdapter adapter;
	private CreateDateListFragment fragment;
	private TopDateManageView topDateManageView;
	private RelativeLayout contentRl;
	/**
	 * Item from the most recent handler message; dialog callbacks, successHC and onActivityResult
	 * all act on it.
	 */
	private CreateDateList createDateList;
	private ReplyMessage replyMessage;
	private DatePasswordDialog datePasswordDialog;
	//自己发布的约会
	private PageList<CreateDateList> pageList;
	private FragmentTransaction ft;
	/**
	 * Dispatches on msg.what; its intent field is used only by case 33.
	 */
	private Handler mHandler = new Handler(){
		Intent intent;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 50://删除约会
				createDateList = (CreateDateList) msg.obj;
				dateListDialog = new DateListDialog(CreateDateListActivity.this, R.style.Dialog);
				dateListDialog.SetcustomTx("删除约会");
				dateListDialog.setListDialogClickListener(new DateListDialog.onDateListDialogClickListener() {
					@Override
					public void onClickListener() {
						showMyProgressDialog(null);
						// Sends the delete request; the reply comes back as flag 113, which
						// removes the item from the list.
						YhHttpInterface.deleteDate(null, createDateList.getDate().getDateID()+"", 0).send(getThis(), 113);
					}
				});
				dateListDialog.show();
				break;
			case 52:
				createDateList = (CreateDateList) msg.obj;
				initTime();
				// The dialog is built only once, but its listener reads the createDateList field
				// when confirmed, so it republishes the latest item.
				if(timeSelectDialog==null){
					// dates[1] is today's date string, since index 0 holds the seven-day option.
					timeSelectDialog = TimeSelectDialog.newTimeSelectDialog(getThis(), R.style.Dialog, dates[1], dates, times);
					timeSelectDialog.setTimeSelectListener(new TimeSelectDialog.TimeSelectConfirmListener() {
						@Override
						public void onConfirm(String date, int timeLocation) {
							publishAgain(date, timeLocation, createDateList);
						}
					});
				}
				timeSelectDialog.show();
				break;
			case 51://评价约会
				createDateList = (CreateDateList) msg.obj;
				creditDialog = new DateCreditDialog(CreateDateListActivity.this, R.style.Dialog);
				creditDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(creditDialog.score==null){
							showToast("请选择评价级别");
						}else{
							creditDialog.dismiss();
							showMyProgressDialog("scoreDate");
							// The chosen score is multiplied by 20 before sending, e.g. 3 becomes
							// 60; the reply is handled as flag 117.
							YhHttpInterface.scoreDate(20*creditDialog.score,createDateList.getReplyer().getUserId(),createDateList.getDate().getDateID()).sendWithBody(getThis(), 117, "scoreDate");
						}
					}
				});
					creditDialog.show();
				break;
			case 34://查看用户详情
				createDateList = (CreateDateList) msg.obj;
				// Opens the user's own page when the replyer is the current user, otherwise stores
				// the replyer id for the other-user page.
				if(createDateList.getReplyer().getUserId().equals(MyApplication.user.getUserId())){
					jump(MeHomeActivity.class);
				}else{
					SpHelper.putLong("othersHome_userId",createDateList.getReplyer().getUserId());
					jump(OthersHomeActivity.class);
				}
				break;
			case 33://查看应约列表
				createDateList = (CreateDateList) msg.obj;
				// Clears the new-reply count before opening the list, so the badge disappears on
				// return.
				createDateList.setNewReplyNumbe(0);
				adapter.notifyDataSetChanged();
				intent = new Intent(CreateDateListActivity.this, ReplyListActivity.class);
				SpHelper.putLong("replyList_dateId", createDateList.getDate().getDateID());
				SpHelper.putLong("replyList_sponsorUserId", MyApplication.user.getUserId());
				SpHelper.putString("replyList_pageTag", "CreateDateList");
				SpHelper.putInt("replyList_dateStatus", 0);
				// Request code 3; onActivityResult tests resultCode 3 instead.
				startActivityForResult(intent, 3);
				break;
			case 36://查看约会详情
				createDateList = (CreateDateList) msg.obj;
				// The detail screen reads the date id, publisher id and source tag from these
				// keys.
				SpHelper.putLong("appointmentID", createDateList.getDate().getDateID());
				SpHelper.putLong("issueID", MyApplication.user.getUserId());
				SpHelper.putString("pageTag", "CreateDateList");
				jump(DetailTestActivitiy.class);
				break;
			default:
				break;
			}

		}

	};
	private TimeSelectDialog timeSelectDialog;
	private String[] dates;
	private String times[];
	private List<String> dateList;
	private List<String> timeList;

	private SimpleDateFormat df_date=new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat df_time=new SimpleDateFormat("HH:mm");
	private SimpleDateFormat df =new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Turns the chosen day and time slot into an expiry string and a slot code (named year) for
	 * the republish request.
	 */
	private void publishAgain(String date,int timeLocation,CreateDateList createDateList){
		String time=null;
		int year=-1;
		switch (timeLocation) {
		// Slot codes: 0 any time gives 1 and 23:59:59, 1 morning gives 3 and 12:00:00, 2 afternoon
		// gives 4 and 18:00:00, 3 evening gives 5 and 23:59:59.
		case 0:
			year=1;
			time=" 23:59:59";
			break;
		case 1:
			year=3;
			time=" 12:00:00";
			break;
		case 2:
			year=4;
			time=" 18:00:00";
			break;
		case 3:
			year=5;
			time=" 23:59:59";
			break;
		default:
			break;
		}


		String atmStr;

		// The seven-day option overrides the slot with code 2 and an expiry seven days ahead at
		// 23:59:59; a lenient Calendar rolls a day past month end into the next month, e.g. the
		// 28th of a 30-day month becomes the 5th.
		if(date.contains("七天内有效")){
			year=2;
			Calendar c = Calendar.getInstance();
			int day=c.get(Calendar.DAY_OF_MONTH) + 7;
			c.set(Calendar.DAY_OF_MONTH, day);
			atmStr=df_date.format(c.getTime()) + " 23:59:59";
		}else{
			// E.g. slot 1 gives the chosen yyyy-MM-dd date followed by " 12:00:00".
			atmStr = date+time;
		}
		showMyProgressDialog("publish_again_atm");
		YhHttpInterface.publishAgain(atmStr,year,createDateList.getDate().getDateID()).sendWithBody(getThis(), 118,"publish_again_atm");
	}




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a logged-in user, sends the user to login with this class as the return target,
		// and returns before any layout is set.
		if(null==MyApplication.user){
			Jump.jumpForLogin(getThis(), CreateDateListActivity.class);
			finish();
			return;
		}
		setContentView(R.layout.yh_date_createdatelist);
		init();

		// The adapter and fragment share this list; condition is already -1 here because field
		// initializers run before onCreate.
		pageList = new PageList<CreateDateList>();
		adapter = new CreateDateListAdapter(mHandler,getThis(),pageList);
		fragment = new CreateDateListFragment(adapter,condition);
		ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.createdatelist_content_rl, fragment);
		ft.commit();
	}

	/**
	 * Fills the picker options: the seven-day option, today, then the next 13 days.
	 */
	protected void initTime() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());

		if(dateList==null){
			dateList=new ArrayList<String>();
		}
		dateList.add("七天内有效");
		dateList.add(df_date.format(c.getTime()));
		for(int i=0;i<13;i++){
			// Moves forward one day; day-of-month overflow rolls into the next month.
			c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)+1);
			String temp = df_date.format(c.getTime());
			dateList.add(temp);
		}
		int n = dateList.size();
		dates = dateList.toArray(new String[n]);

		// Time labels are built only once; their order (0 to 3) is the timeLocation that
		// publishAgain switches on.
		if(times==null){
			if(timeList==null){
				timeList=new ArrayList<String>();
				timeList.add("时间随意");
				timeList.add("上午");
				timeList.add("下午");
				timeList.add("晚上");
			}
			int l= timeList.size();
			times = timeList.toArray(new String[l]);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Marks the published-dates tab as current, with larger text than the reply tab.
		topDateManageView.checkBtn(topDateManageView.createBtn);
		topDateManageView.createBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		topDateManageView.replyBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		// Shows the agreed count as a badge only when it is positive.
		if (MyApplication.redPointNews.getAgreedNum() > 0)
		{
			topDateManageView.newsTx.setVisibility(View.VISIBLE);
			topDateManageView.newsTx.setText("" + MyApplication.redPointNews.getAgreedNum());
		} else
		{
			topDateManageView.newsTx.setVisibility(View.GONE);
		}
	}

	void init() {
		topDateManageView = new TopDateManageView(getThis(), findViewById(R.id.datemanage_top));
		contentRl = (RelativeLayout) findViewById(R.id.createdatelist_content_rl);
	}

	/**
	 * Fixed at -1 and handed to the fragment as its list condition.
	 */
	private int condition=-1;

	@Override
	public void successHC(HttpResponse2 response, int flag) {
		JSONObject json = response.toJsonObject();
		if(flag==117){
			dismissDialog();
			if(json.optInt("ret")==0){
				showToast("评价成功");
				// Marks the item as scored locally rather than reloading the list.
				createDateList.setIsScored(1);
				adapter.notifyDataSetChanged();
			}else{
				showToast(json.optString("msg"));
			}
		}
		else if(flag==118){
			dismissDialog();
			if(json.optInt("ret")==0){
				showToast("发布成功");
				// Republishing changes server-side data, so the whole list is refreshed.
				fragment.listView.refreshAndNotify();
			}else{
				showToast(json.optString("msg"));
			}
		}
		else if(flag==113){
			dismissDialog();
			if(json.optInt("ret")==0){
				showToast("删除约会成功");
				((CreateDateListAdapter)adapter).pageList.removeItem(createDateList);
				adapter.notifyDataSetChanged();
			}else{
				showToast(json.optString("msg"));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Checks resultCode 3 regardless of request code; a non-null replyMessage marks the item
		// as status 1 and copies the replyer, coin and pay mode into it.
		if (resultCode == 3)
		{
			replyMessage = (ReplyMessage) data.getExtras().get("replyMessage");
			if (replyMessage != null)
			{
				createDateList.setStatus(1);
				createDateList.setReplyer(replyMessage.getReplyer());
				createDateList.setCoin(replyMessage.getReplyCoin());
				createDateList.setPayMode(replyMessage.getPayMode());
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Lets the top bar finish first, then falls through to the default back handling.
			topDateManageView.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
