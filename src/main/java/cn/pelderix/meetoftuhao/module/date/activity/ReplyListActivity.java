/*
 * Shows the replies received for one date and lets the user agree to, meet, chat with, pin or hide
 * each reply. ReplyListAdapter posts Handler messages that carry the tapped ReplyMessage. mHandler
 * stores that reply in a field and sends a request, and each response comes back through
 * successHC, matched by request code: 111 for refresh, 115 for load-more, 112 and 113 for pin and
 * hide, 114 for agree and 117 for a confirmed meeting. A successful agree updates the row, sets
 * result 3, raises today's free-agree count, refreshes the balance, updates the contact relation
 * and sends an IM message to the replyer. The optional pay dialog works out its amounts from the
 * reply's required fee and an optional deduction.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.ReplyMessage;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.base.view.TopmainView;
import cn.pelderix.meetoftuhao.module.date.adapter.ReplyListAdapter;
import cn.pelderix.meetoftuhao.module.date.view.ConfirmAgreeReplyDialog;
import cn.pelderix.meetoftuhao.module.date.view.DateListDialog;
import cn.pelderix.meetoftuhao.module.date.view.GiftDetailDialog;
import cn.pelderix.meetoftuhao.module.date.view.agreeAmNoVipDialog;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.net.NetUtil;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import frame.net.request.HttpResponse2;
import frame.cache.Logger;
import frame.cache.SpHelper;
import frame.view.RefreshListView;
import frame.view.OnRefreshListener;
import frame.view.OnLoadListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyListActivity extends BaseActivity implements OnClickListener {
	private TopmainView topmainView;
	private View headerView;
	private RefreshListView listView;
	/**
	 * A successful page-1 load replaces this list with a new one, and load-more appends to it.
	 * indexOfReply searches it by reply id.
	 */
	private ArrayList<ReplyMessage> replyMessages;
	private ReplyListAdapter mAdapter;
	private DateListDialog dateListDialog;
	private ConfirmAgreeReplyDialog confirmAgreeReplyDialog;
	private Button buyVipBtn;
	private RelativeLayout buyVipRl;

	private boolean hasNext;
	/**
	 * Set from the last list response to the server's page plus one, so a response for page 1
	 * makes load-more ask for page 2.
	 */
	private int nextPage;
	private long dateId;

	/**
	 * These are the pay dialog's amounts, recomputed by initAgreeData and setActualPay.
	 * actualDeductionCoin is sent multiplied by ten.
	 */
	long deductionCoin;
	long payLimit;
	long actualPayCoin;
	private long actualDeductionCoin;
	private agreeAmNoVipDialog agreeDialog;
	/**
	 * Holds the reply last acted on through messages 35, 41 or 42. The 114 and 117 responses and
	 * the pay dialog read it.
	 */
	private ReplyMessage replyMsg;
	/**
	 * Only the dialog's pay path sets this to false, and the free-agree event is logged only while
	 * it is true.
	 */
	private boolean isFree=true;
	/**
	 * Holds the reply chosen for the pin/hide dialog in message 34, because that dialog's
	 * callbacks run later.
	 */
	private ReplyMessage replyList;
	private ConcurrentHashMap<String, Object> relationMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no logged-in user, the login screen opens and this activity finishes before any
		// layout or request is set up.
		if(MyApplication.user==null){
			Jump.jumpForLogin(getThis(), ReplyListActivity.class);
			finish();
			return;
		}
		setContentView(R.layout.yh_date_replylist);
		replyMessages = new ArrayList<ReplyMessage>();
		initTopTitleView();
		findView();
		// init must run before the request below because it loads the dateId that the list request
		// uses.
		init();

		requestReplyListData(1,111);
	}

	// 显示确认完成约会对话框
	protected void showConfirmAgreeDialog() {
		// Both buttons report to this activity's onClick, which tells them apart by view id.
		confirmAgreeReplyDialog = new ConfirmAgreeReplyDialog(getThis(),R.style.Dialog);
		confirmAgreeReplyDialog.leftBtn.setText("取消");
		confirmAgreeReplyDialog.rightBtn.setTextColor(getResources().getColor(R.color.subject_color));
		confirmAgreeReplyDialog.rightBtn.setText("确认");
		confirmAgreeReplyDialog.descTx.setText("确认完成约会后，系统将赠送您10银币到您的账户");
		confirmAgreeReplyDialog.titleTx.setText("确认完成约会？");
		confirmAgreeReplyDialog.leftBtn.setOnClickListener(this);
		confirmAgreeReplyDialog.rightBtn.setOnClickListener(this);
		confirmAgreeReplyDialog.show();
	};
	
	protected void showGiftDetailDialog(Goods gift) {
		GiftDetailDialog dialog = new GiftDetailDialog(getThis(), R.style.Dialog);
		dialog.giftImg.setImageURI(Uri.parse(Tool.checkUrl(gift.getImgUrl())));
		dialog.giftName.setText(gift.getName());
    	// Pay type 1 is shown as gold coins and pay type 2 as silver coins. Any other type leaves
    	// the price text unset.
    	if(gift.getPayType() == 1){
    		dialog.moneyNumTx.setText("价值："+Tool.doubleTrans(gift.getPrice())+"金币");
    	}else if(gift.getPayType() == 2){
    		dialog.moneyNumTx.setText("价值："+Tool.doubleTrans(gift.getPrice())+"银币");
    	}
		dialog.show();
	}
	
	protected void requestConfirmJm(String replyId) {
		showMyProgressDialog("confirm_jm");
		// The result returns to successHC as code 117, which marks the reply as met.
		YhHttpInterface.confirmJm(replyId,1).sendWithBody(getThis(), 117, "confirm_jm");
	};
	
	protected void requestAgreeAm(String replyId,long dateId,Double payCoin,Double deductionCoin,int requestCode) {
		showMyProgressDialog("agree_am");
		// payCoin and deductionCoin are null for a free agree. Every shown call passes 114, so the
		// result is handled as an agree.
		YhHttpInterface.agree(replyId,dateId,payCoin,deductionCoin).sendWithBody(getThis(), requestCode, "agree_am");
	};
	
	private int indexOfReply(ReplyMessage reply) {
		// Compares reply ids with TextUtils.equals, so two null ids count as equal. The first
		// match wins, and -1 means the reply is not in the current list.
		for (int i = 0; i < replyMessages.size(); i++) {
			if (TextUtils.equals(replyMessages.get(i).getReplyId(), reply.getReplyId())) {
				return i;
			}
		}
		return -1;
	}
	
	private void findView() {
		listView = (RefreshListView) findViewById(R.id.yh_reply_list_content_listview);
		buyVipBtn = (Button) findViewById(R.id.yh_reply_list_buy_vip_btn);
		buyVipRl = (RelativeLayout) findViewById(R.id.yh_reply_list_buy_vip_rl);
		// The listeners, header and adapter are set up only after the views are found, because
		// each one needs listView or buyVipBtn.
		initListener();
		addHeader();
		initListView();
	}
	
    private void refreshBuyVipView(){
    	// Runs from onResume, so the bar hides as soon as the user returns as a privileged VIP.
    	if(MyApplication.isPrivilegeVip()){
    		buyVipRl.setVisibility(View.GONE);
    	}else{
    		buyVipRl.setVisibility(View.VISIBLE);
    	}
    }

	private void initListener() {
		buyVipBtn.setOnClickListener(this);
	}


	private void addHeader() {
		headerView = getThis().getLayoutInflater().inflate(R.layout.yh_date_replylist_header, null);
		listView.addHeaderView(headerView);
	}

	private void initListView() {
		// Load-more starts off with no listener. afterRefresh turns it on only when a page-1
		// response reports has_next.
		listView.completeHeaderRefresh();
		listView.setOnRefreshListener(rf);
		listView.setCanRefresh(true);
		listView.setCanLoadMore(false);
		listView.setOnLoadListener(null);
		// The adapter posts row actions to mHandler and starts with the list created in onCreate.
		mAdapter = new ReplyListAdapter(mHandler,getThis(),replyMessages);
		listView.setAdapter(mAdapter);
	}

	private void requestReplyListData(int page,int requestCode) {
		// Refresh uses code 111 and load-more uses 115. The response reaches successHC under the
		// code given here.
		YhHttpInterface.replyList(dateId,page).send(getThis(), requestCode);
	}

	private void initTopTitleView() {
		topmainView = new TopmainView(getThis(), findViewById(R.id.yh_reply_list_top));
		topmainView.backLy.setVisibility(View.VISIBLE);
		topmainView.centerTx.setVisibility(View.VISIBLE);
		topmainView.cratedateImg.setVisibility(View.GONE);
		topmainView.backLy.setOnClickListener(this);
		topmainView.centerTx.setText("应约列表");
	}
	
	public OnRefreshListener rf=new OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Any pending load-more run is stopped and the footer reset before page 1 is
			// requested.
			stopRunThread("loadmore");
			listView.refreshFooter();
			if (NetUtil.checkNetworkState(getThis())) {
				requestReplyListData(1,111);
			} else {
				// With no network, the header is reset after 200 ms and a toast tells the user
				// why.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						Logger.error("rururuurur","rurruuruu");
						listView.resetHeaderState();
					}
				}, 200);
				showCenterToast("无网络连接");
			}
		}
	};
	OnLoadListener loadMoreListener=new OnLoadListener() {

		@Override
		public void onLoadMore() {
			// Mirrors onRefresh: the refresh run is stopped and the header reset before nextPage
			// is requested under code 115.
			stopRunThread("refresh");
			listView.resetHeaderState();
			if (NetUtil.checkNetworkState(getThis())) {
				requestReplyListData(nextPage,115);
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.refreshFooter();
					}
				}, 200);
				showCenterToast("无网络连接");
			}
		}
	};
	
	  /**
     * 刷新数据
     */
    private void afterLoadMore() {
    	// No list is passed here, so rows appended by the 115 response appear only if the adapter
    	// reads the same instance that replyMessages points to.
    	mAdapter.notifyDataSetChanged();
    	listView.refreshFooter();
		// When hasNext is false, load-more turns off until a later refresh finds has_next again.
		if(hasNext){
			listView.setOnLoadListener(loadMoreListener);
		}else{
			listView.setCanLoadMore(false);
		}
    }
    // 刷新数据
	private void afterRefresh() {
		// Hands the new list instance from the 111 response to the adapter.
		mAdapter.notifyDataSetChanged(replyMessages);
		listView.resetHeaderState();
		if(hasNext){
			listView.setOnLoadListener(loadMoreListener);
			listView.setCanLoadMore(true);
		}else{
			listView.setCanLoadMore(false);
		}
		listView.setCanRefresh(true);
	}
	
	void init() {
		// The id comes from shared preferences under this key, not from the intent, so it must be
		// stored before this activity starts.
		dateId = SpHelper.getLong("replyList_dateId");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshBuyVipView();
		// If the pay dialog is still open on return, for example from the recharge screen, the
		// amounts and the pay-or-charge choice are recomputed, because setActualPay reads the
		// current balance.
		if(agreeDialog!=null && agreeDialog.isShowing()){
			initAgreeData();
		}
	}
	
	private void initAgreeData(){
		// Needs replyMsg and agreeDialog to be set. Example: with a required fee of 100 and
		// getCoinForDeduction returning 20, the text shows 200 and 20, payLimit is 100, and
		// setActualPay picks 100 or 80 from the radio tag.
		deductionCoin = Tool.getCoinForDeduction(replyMsg.getNeedPay());
    	payLimit = Long.parseLong(Tool.doubleTrans(replyMsg.getNeedPay().doubleValue())); 
    	agreeDialog.deductionDescTx.setText(Tool.formatPlaceHolder(getThis(), new String[]{deductionCoin*10+"",deductionCoin+""}, R.string.reply_date_deductible_desc));
    	// actualPayCoin starts at the full amount, so it still holds a value if the radio tag
    	// matches neither state.
    	actualPayCoin = payLimit;
    	agreeDialog.novipPromtTitleTx.setText(Tool.formatPlaceHolder(getThis(), new String[]{payLimit+""}, R.string.agree_date_novip_num));
    	setActualPay(agreeDialog.deductionRadioImg.getTag()); 
	}
	
    void showPayAgreeAmDialog(Double coin) {
    	// Each call builds a new dialog. onResume and the 114 response both check agreeDialog.
    	agreeDialog = new agreeAmNoVipDialog(this,R.style.Dialog);
		agreeDialog.leftBtn.setText("取消");
		
		// The amounts are filled in before the buttons are wired, so the right button already
		// carries its pay or charge tag when the dialog is shown.
		initAgreeData();
		agreeDialog.leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				agreeDialog.dismiss();
			}
		});
		
		agreeDialog.rightBtn.setTextColor(getResources().getColor(R.color.subject_color));
		agreeDialog.rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// setActualPay set this tag. "charge" opens the recharge screen, and "pay" sends
				// the agree request with the computed amounts.
				String type = (String) v.getTag();
				if(TextUtils.equals(type, "charge")){//充值
					MobclickAgentUtil.onEventAgreeDateGoldBlock();
					jump(RechargeVoiceActivity.class, "jump_class_after_openvip_success", ReplyListActivity.class);
				}else if(TextUtils.equals(type, "pay")){//支付 
					isFree=false;
					// The deduction is sent as actualDeductionCoin times ten, so a deduction of 20
					// is sent as 200.0.
					requestAgreeAm(replyMsg.getReplyId(),dateId,Double.parseDouble(actualPayCoin+""),Double.parseDouble(actualDeductionCoin*10+""),114);
				}
			}
		});
		agreeDialog.deductionRadioImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String type = (String) v.getTag();
				// Flips the tag and reruns initAgreeData, which redraws the box and recomputes
				// actualPayCoin through setActualPay.
				if(TextUtils.equals(type, "unselected")){
					agreeDialog.deductionRadioImg.setTag("selected");
					initAgreeData();
				}else if(TextUtils.equals(type, "selected")){
					agreeDialog.deductionRadioImg.setTag("unselected");
					initAgreeData();
				}
			}
		});
		agreeDialog.show();
	}
    
	private void setActualPay(Object type) {
		String typeStr=(String)type; 
        // "unselected" pays the full payLimit with no deduction. "selected" subtracts
        // deductionCoin, so 100 minus 20 gives 80 to pay with 20 deducted.
        if(TextUtils.equals(typeStr, "unselected")){
        	actualPayCoin = payLimit;
        	actualDeductionCoin = 0;
        	agreeDialog.deductionRadioImg.setImageResource(R.drawable.deduction_box);
        	agreeDialog.actualPayTx.setText((actualPayCoin)+"金币");
        }else if(TextUtils.equals(typeStr, "selected")){
        	actualPayCoin = payLimit-deductionCoin;
        	actualDeductionCoin = deductionCoin;
        	agreeDialog.deductionRadioImg.setImageResource(R.drawable.deduction_box_selct);
        	agreeDialog.actualPayTx.setText((actualPayCoin)+"金币");
        }
		agreeDialog.actualPayTx.setText((actualPayCoin)+"金币");
        // The amount owed is compared with the user's balance. If 80 is owed, a balance of 80
        // shows the pay button and 79 shows the charge button.
        long userCoin = Long.parseLong(Tool.doubleTrans(MyApplication.user.getCoin().doubleValue()));
		if(userCoin>=actualPayCoin){
			agreeDialog.lowBalanceTx.setVisibility(View.GONE);
			agreeDialog.rightBtn.setText("确认支付");
			agreeDialog.rightBtn.setTag("pay");
		}else{
			agreeDialog.lowBalanceTx.setVisibility(View.VISIBLE);
			agreeDialog.rightBtn.setText("充值支付");
			agreeDialog.rightBtn.setTag("charge");
		}
	}
    
	@Override
	public void successHC(HttpResponse2 response, int requestCode) {
		// Dispatches on the code each request was sent with. Any other code is ignored.
		JSONObject jsonObject = response.toJsonObject();
		switch (requestCode) {
		case 111://应约列表
			if (jsonObject.optInt("ret") == 0) {
				// The old list is cleared and then replaced by the parsed list. The adapter
				// receives the new instance in afterRefresh.
				replyMessages.clear();
				replyMessages = JsonToObj.jsonToReplyList(response.toJsonObject());
				hasNext = jsonObject.optBoolean("has_next");
				nextPage = jsonObject.optInt("page")+1;
				afterRefresh();
			} else {
				showToast(jsonObject.optString("msg"));
				listView.resetHeaderState();
			}
			break;
			
		case 114:
			dismissDialog();
			if(jsonObject.optInt("ret")==0){
				MobclickAgentUtil.onEventAgreeDateSuccess();
				showToast("已同意约会");
				// Status 1 marks the reply as agreed. The updated object is written back by id and
				// the adapter redraws.
				replyMsg.setStatus(1);
				// The reply is looked up by its id, since the list may have been reloaded since
				// the tap (what 41 or 42).
				int agreedIndex = indexOfReply(replyMsg);
				if(agreedIndex>=0){
					replyMessages.set(agreedIndex, replyMsg);
				}
				mAdapter.notifyDataSetChanged(replyMessages);
				// CreateDateListActivity updates the row from this result (resultCode 3).
				setResult(3, new android.content.Intent().putExtra("replyMessage", replyMsg));
				if(agreeDialog!=null && agreeDialog.isShowing()){
					agreeDialog.dismiss();
				}
				// A limit of -1 means no daily cap, so the count only grows while a cap is set.
				if(MyApplication.dataConfig.getFreeToAgreeLimitToday()!=-1){			
				  MyApplication.dataConfig.setFreeToAgreeNumToday(MyApplication.dataConfig.getFreeToAgreeNumToday()+1);
				}
				if(isFree){
				  MobclickAgentUtil.onEventAgreeDateFree();
				}
				// The response's coin and fcoin values replace the app-wide balances.
				MyApplication.refreshCurrentBalance(Double.valueOf(jsonObject.optDouble("coin")), Double.valueOf(jsonObject.optDouble("fcoin")));
				Logger.error("xxx", "onSuccess  同意约会限制次数： "+MyApplication.dataConfig.getFreeToAgreeLimitToday()+"    已同意过次数"+MyApplication.dataConfig.getFreeToAgreeNumToday());
				//更新关系
				relationMap = MessageUtil.getRelationMap(replyMsg.getReplyer().getUserId().longValue()+"");
				if(relationMap==null){
					relationMap = new ConcurrentHashMap<String, Object>();
				}
			
				// For contact state 1 or 2, null is passed as the new state. Any other state,
				// including a missing one, passes 1.
				if(TextUtils.equals((String)relationMap.get("contact_state"),"2")
						||TextUtils.equals((String)relationMap.get("contact_state"),"1")){
					MessageUtil.updateRelationMap(replyMsg.getReplyer().getUserId().longValue()+"",null,false,true,dateId+"");
				}else{
					MessageUtil.updateRelationMap(replyMsg.getReplyer().getUserId().longValue()+"","1",false,true,dateId+"");	
				}
				// The replyer receives an IM text whose extra carries this date id.
				sendRongIMMessage(replyMsg);
			}else{
				showToast(jsonObject.optString("msg"));
			}
			break;
		case 115://上拉加载更多
			if(jsonObject.optInt("ret")==0){ 
				ArrayList<ReplyMessage> moreList= JsonToObj.jsonToReplyList(response.toJsonObject());
				// Appends the next page, whereas code 111 replaces the whole list.
				replyMessages.addAll(moreList);
				hasNext = jsonObject.optBoolean("has_next");
				nextPage = jsonObject.optInt("page")+1;
			    afterLoadMore();
			}else{
				showToast(jsonObject.optString("msg"));
				listView.refreshFooter();
			}
			break;

		case 112://置顶
		case 113://屏蔽
			dismissDialog();
			if (jsonObject.optInt("ret") == 0) {
				// After a pin or hide succeeds, the list reloads from page 1 so the server's new
				// order and filtering appear.
				requestReplyListData(1,111);
			} else {
				showToast(jsonObject.optString("msg"));
			}
			break;
		case 117:
			dismissDialog();
			if (jsonObject.optInt("ret") == 0) {
				if(confirmAgreeReplyDialog!=null && confirmAgreeReplyDialog.isShowing()){
					confirmAgreeReplyDialog.dismiss();
				}
				// Status 8 marks the meeting as confirmed. The row is written back by id, as in
				// the 114 case.
				replyMsg.setStatus(8);
				int metIndex = indexOfReply(replyMsg);
				if(metIndex>=0){
					replyMessages.set(metIndex, replyMsg);
				}
				mAdapter.notifyDataSetChanged(replyMessages);
			} else {
				showToast(jsonObject.optString("msg"));
			}
			break;
		default:
			break;
		}
	}
	

	private Handler mHandler = new Handler() {
		
		@Override
		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 33:
				if(agreeDialog!=null && agreeDialog.isShowing()){ 
					
				}
				break;
				
			case 34:
				// The Message is recycled after dispatch, so the reply is kept in a field for the
				// later dialog callbacks.
				replyList = (ReplyMessage) msg.obj;
				dateListDialog = new DateListDialog(ReplyListActivity.this, R.style.Dialog);
				dateListDialog.SetcustomTx("置顶");		
				dateListDialog.Setcustom2Tx("屏蔽");
				//置顶
				dateListDialog.setListDialogClickListener(new DateListDialog.onDateListDialogClickListener() {
					@Override
					public void onClickListener() {
						showToast("置顶");
						mAdapter.notifyDataSetChanged();
						// Pin sends code 112 without a progress dialog. Hide, below, shows one
						// before it sends 113.
						YhHttpInterface.replyListTop(replyList.getReplyId(),dateId).sendWithBody(getThis(), 112, "replyList");
					}
				});
				//屏蔽
				dateListDialog.setListDialogClickListener2(new DateListDialog.onDateListDialogClickListener2() {
					@Override
					public void onClickListener() {
						showMyProgressDialog("replyList");
						YhHttpInterface.replyListShield(replyList.getReplyId(),dateId).sendWithBody(getThis(), 113, "replyList");
					}});
				dateListDialog.show();
				break;
				
			case 35://与应约人私聊
				replyMsg = (ReplyMessage)msg.obj;
				RongIM.getInstance().startPrivateChat(getThis(), replyMsg.getReplyer().getUserId().longValue()+"", replyMsg.getReplyer().getName());
				break;
				
			case 41://同意约会
				MobclickAgentUtil.onEventAgreeDateClick(1);
				replyMsg = (ReplyMessage) msg.obj;
				Logger.error("xxx", "同意约会限制次数： "+MyApplication.dataConfig.getFreeToAgreeLimitToday()+"    已同意过次数"+MyApplication.dataConfig.getFreeToAgreeNumToday());
				// A limit of -1 sends a free agree at once. Otherwise, for example with a limit of
				// 3 and 3 agrees already used today, the VIP screen opens instead.
				if(MyApplication.dataConfig.getFreeToAgreeLimitToday()==-1){
					requestAgreeAm(replyMsg.getReplyId(),dateId,null,null,114);
				}else{
				    if(MyApplication.dataConfig.getFreeToAgreeNumToday()>=MyApplication.dataConfig.getFreeToAgreeLimitToday()){
					   jump(VipActivity.class,"jump_class_after_openvip_success",ReplyListActivity.class);
				    }else{
					   requestAgreeAm(replyMsg.getReplyId(),dateId,null,null,114);
				    }
				}
				break;
				
			case 42://确认已见面
				replyMsg = (ReplyMessage) msg.obj;
				MobclickAgentUtil.onEventHaveMeet();
				requestConfirmJm(replyMsg.getReplyId());
				break;
				
			case 43:
				ReplyMessage replyMsg2 = (ReplyMessage)msg.obj;
				showGiftDetailDialog(replyMsg2.getGift());
				break;
				
			default:
				break;
			}
		};
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the key on to super.
		if (keyCode == event.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		// Stops any playback the adapter started when the screen leaves the foreground. Any
		// exception from it is ignored.
		try {ReplyListAdapter.stopPlaying(); } catch (Exception e) { } 
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		try { ReplyListAdapter.stopPlaying(); } catch (Exception e) { } 
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// Any id not listed here falls to default and does nothing.
		switch (v.getId()) {
		case R.id.top_main_left_ll://返回
			finish();
			break;
			
		case R.id.yh_reply_list_buy_vip_btn:
			jump(VipActivity.class,"jump_class_after_openvip_success",ReplyListActivity.class);
			break;
			
		case R.id.yh_confirm_reply_vip_left_btn://取消 确认完成约会后，系统将赠送您10银币
			if(confirmAgreeReplyDialog!=null && confirmAgreeReplyDialog.isShowing()){
				confirmAgreeReplyDialog.dismiss();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * RongIM主动发消息
	 */
	protected void sendRongIMMessage(final ReplyMessage replyMessage) {
		// Neither send callback changes any state here.
		TextMessage message = TextMessage.obtain("Hi！我同意了你的应约哦~我们交换一下联系方式吧！");
		message.setExtra(createJson());
		RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, replyMessage.getReplyer().getUserId().longValue()+"", message, null, null, new RongIMClient.SendMessageCallback() {
			@Override
			public void onSuccess(Integer integer) {
			}
			@Override
			public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
			}
		}, null);
	}
	
	/**
	 * 创建拼接extra 的json串
	 */
	private String createJson() {
		// Produces extratype "agreereply" and date_id as a string. If a JSONException occurs, the
		// keys already put are still returned.
		JSONObject object = new JSONObject();
		try {
			object.put("extratype", "agreereply");
			object.put("date_id",dateId+"");
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return object.toString();
	}
}
