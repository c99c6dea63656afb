/*
 * Shows the signed-in user's gifts in a PackageFragment backed by PackageAdapter, filtered by a
 * category picked from a drop-down popup. Adapters post codes to the shared handler: 443 reloads
 * the chosen category, while 661, 662 and 663 unload, equip or give the gift held in the goods
 * field. The sell button asks for the recycle rate (601), shows the total in a dialog and commits
 * the sale (602). successHC checks ret once for every reply, then updates the list, the global
 * user's equipment and level, and, after a gift, sends a chat message to the recipient.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Extrapay;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.PhoneInfo;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.date.view.PromptDialog;
import cn.pelderix.meetoftuhao.module.tradingMarket.adapter.MarketPopAdapter;
import cn.pelderix.meetoftuhao.module.user.adapter.PackageAdapter;
import cn.pelderix.meetoftuhao.module.user.fragment.PackageFragment;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import frame.net.request.HttpResponse2;
import frame.base.bean.PageList;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.RichContentMessage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageActivity extends BaseActivity {

	private PackageAdapter adapter;
	private LinearLayout returnLy;
	private ListView listview;
	private PackageFragment fragment;
	/** 屏幕密度 */
	private PhoneInfo info;
	int pages;
	private User user;

	private Button sellBtn;
	// 标题的按钮
	private TextView titleTx;
	private ImageView titleImg;
	private LinearLayout titleLy;
	// 弹层
	private PopupWindow popwin;
	private View popview;
	private List<String> titles;
	/**
	 * Maps a popup row index to a category id; for example, row 2 selects category 6.
	 */
	private int[] titleI={0,1,6,3,7,5,4,2,8,9,10,11,12};
	private PageList<Goods> glist = new PageList<Goods>();
	private int selectV = 0;
	private int category = 0;
	/**
	 * Stays -1 until a category row is picked; the popup's dismiss listener reads it to set the
	 * title.
	 */
	private int position = -1;
	
	private ArrayList<TextView> textViews;
	private int removePosition;
	private Goods goods;				// 保存选中的礼物

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a signed-in user, opens login with this class as the return target and stops
		// before any setup.
		if (MyApplication.getCurrentUserId() == null) {
			Jump.jumpForLogin(getThis(), getClass());
			finish();
			return;
		}
		setContentView(R.layout.yh_user_package);
		info = MyApplication.phoneInfo;
		find();
		listview = (ListView)findViewById(R.id.package_gridview);
		adapter = new PackageAdapter(getThis(),glist,handler);
		listview.setAdapter(adapter);
		
		category = 0;
		initFrag(category);
	}

	private void find() {
		returnLy = (LinearLayout) findViewById(R.id.package_black_main_return_ll);
		titleLy = (LinearLayout) findViewById(R.id.package_black_main_title_ll);
		titleTx = (TextView) findViewById(R.id.package_black_main_title_tx);
		titleTx.setText("礼物");
		titleImg = (ImageView) findViewById(R.id.package_black_main_title_img);
		titleImg.setVisibility(View.VISIBLE);
		titleTx.setVisibility(View.VISIBLE);
		titleLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击弹弹层
				initPopWindow().showAsDropDown(titleLy);
				titleImg.setBackgroundResource(R.drawable.initiate_list_pull_icon_up);
			}
		});
		returnLy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		sellBtn = (Button) findViewById(R.id.package_sell_btn);
		sellBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Selling needs at least one item in the current list; request 601 fetches the
				// recycle rate used for the price shown in the dialog.
				if (adapter.getPageList().size() > 0) {
					showMyProgressDialog(null);
					YhHttpInterface.getRecycleReqBean().send(getThis(), 601);
				} else {
					showToast("此标签下暂无礼物可出售");
				}
			}
		});
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that onResume reads the new "notify" extra.
		setIntent(intent);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.redPointNews.setHasNewGift(false);
		String notify = getIntent().getStringExtra("notify");

		if(!TextUtils.isEmpty(notify)){
			// notify carries a gift id as decimal text. For example, "15" removes the first listed
			// item with id 15, and the fragment then reruns its post-load step. Non-numeric text
			// makes parseLong throw.
			long giftId = Long.parseLong(notify);
			for(int i = 0;i<adapter.getPageList().getItems().size();i++){
				if(giftId == adapter.getPageList().getItems().get(i).getId()){
					
					adapter.getPageList().removeItemAt(i);
					break;
				}
				
			}
			adapter.notifyDataSetChanged();
			fragment.doAfterFirstLoading();
		}
	}

	// 进行筛选
	protected void initFrag(int category) {
		// Each filter change builds a new adapter over glist and a new fragment for the user id
		// and category, replacing whatever fragment is in package_listview_rl.
		adapter = new PackageAdapter(getThis(),glist,handler);
		fragment = new PackageFragment(adapter,MyApplication.getCurrentUserId(),category);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.package_listview_rl, fragment);
		transaction.commit();
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 443: // 选中弹层中的分类
				// arg1 is the popup row index and is turned into a category through titleI.
				position = msg.arg1;
				category = titleI[position];
				popwin.dismiss();
				initFrag(category);
				break;
			case 662: // 装备
				showMyProgressDialog("equip");
				// The second argument of equip is 0 to equip and 1 to unload, and each reply comes
				// back on the same id as its request.
				YhHttpInterface.equip(goods.getId(), 0).send(getThis(), 662);
				break;
			case 661: // 卸下
				showMyProgressDialog("unload");
				YhHttpInterface.equip(goods.getId(), 1).send(getThis(), 661);
				break;
			case 663: // 礼物的赠送
				showMyProgressDialog("give");
				user = (User) msg.obj;
				// arg2 is passed as the second argument of give, and obj is the recipient.
				YhHttpInterface.give(goods.getId(), msg.arg2,user.getUserId()).send(getThis(),663);
				
				break;
			default:
				break;
			}
		};
	};

	
	@Override
	public void successHC(HttpResponse2 response, int httpId) {
		// The dialog is dismissed and ret is checked once for every reply id; a non-zero ret only
		// shows msg.
		dismissDialog();
		JSONObject json = response.toJsonObject();
		if (json.optInt("ret") != 0) {
			showToast("" + json.optString("msg"));
		} else {
			if( httpId == 444){
				PageList<Goods> list = JsonToObj.jsonToPackageList(json);
				ConcurrentHashMap<Integer,Goods> cmap = new ConcurrentHashMap<Integer,Goods>();
				// Builds a map from category to equipped gift; if two equipped gifts share a
				// category, the later one in the list wins.
				for (Goods goods : list.getItems()) {
					if(goods.getIsEquip() == 1){
						cmap.put(goods.getCategory(), goods);
					}
				}
				MyApplication.user.setEquipment(cmap);
				MyApplication.save();
				glist = list;
				notifyDataSetChanged();
			}else if(httpId == 601){
				Extrapay extPay = JsonToObj.jsonToRecycleRate(response.toJsonObject());
				double total = 0;
				for (Goods goods : adapter.getPageList().getItems()) {
					total += goods.getPrice();
				}
				// The sale value is the total price minus the floored rate share. For example,
				// total 1000 at rate 0.15 gives 1000 - 150 = 850, shown with the "#,##0" pattern
				// as "850".
				final double totalRecycle = total - Math.floor(total*extPay.getRecycle_f_rate());
				final PromptDialog promptDialog = new PromptDialog(this, R.style.Dialog);
				
				promptDialog.promptTx.setText("你总共可以卖出"+new DecimalFormat("#,##0").format(totalRecycle)+"银币");
				promptDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						promptDialog.dismiss();
						showMyProgressDialog(null);
						// The commit sends the adapter's items as they are when confirm is
						// pressed.
						YhHttpInterface.RecycleCommit(adapter.getPageList().getItems()).send(getThis(), 602);
					}
				});
				promptDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						promptDialog.dismiss();
					}
				});
				promptDialog.show();
			}else if(httpId == 602){
				showToast("回收成功，+ "+Tool.doubleTrans(json.optDouble("sum_recycle_price"))+"银币");
				// Updates the stored balance from sum_fcoin, then reloads the current category to
				// drop the sold items.
				MyApplication.refreshCurrentBalance(null, json.optDouble("sum_fcoin"));
				MyApplication.save();
				initFrag(category);
				
			} else {
				if (httpId == 661) {					// 卸下礼物
					goods.setIsEquip(0);
					
					// Removes that category's entry from the global user's equipment map.
					MyApplication.user.equipment.remove(goods.getCategory());
		            notifyDataSetChanged();
					showToast("卸下成功");
				} else if (httpId == 662) {						// 装备礼物
					goods.setIsEquip(1);
					
					MyApplication.user.equipment.put(goods.getCategory(), goods);
		            // Keeps one equipped gift per category: equipping id 7 in category 3 clears
		            // isEquip on every other item in category 3.
		            for (int i = 0; i < glist.size(); i++) {
						if(goods.getCategory() == glist.getItem(i).getCategory() && goods.getId() != glist.getItem(i).getId()){
							glist.getItem(i).setIsEquip(0);
						}
					}
					notifyDataSetChanged();
					showToast("装备成功");
				}else if( httpId == 663){				// 礼物赠送
					
					// When the recipient is the user held in MyApplication.giveUser, the gift is
					// added to giveGoods, which is created on first use.
					if(user != null && MyApplication.giveUser != null && user.getUserId().longValue() == MyApplication.giveUser.getUserId().longValue()){
						if(MyApplication.giveGoods == null){
							MyApplication.giveGoods = new Vector<Goods>();
						}
						MyApplication.giveGoods.add(goods);
					}
					showToast("赠送成功");
					// The response's end_timgstamp and gift_id are copied into the chat message
					// extra.
					sendRongIMMessage(json.optLong("end_timgstamp"),json.optLong("gift_id"));
					int postion = -1;
					// Finds the given gift by id in the adapter's list; if it is missing, postion
					// stays -1 and nothing is removed.
					for (int i = 0; i < adapter.getPageList().getItems().size(); i++) {
						if(adapter.getPageList().getItem(i).getId() == goods.getId()){
							postion = i;
							break;
						}
					}
					if(postion != -1){
						adapter.getPageList().removeItemAt(postion);	
					}
					notifyDataSetChanged();
					fragment.doAfterFirstLoading();
				}
				// Runs after unload, equip and give replies; only a positive worth_level updates
				// and saves the user.
				int level = json.optInt("worth_level");
				if(level > 0){
					MyApplication.user.setWorthLevel(level);
					MyApplication.save();
				}
			}
		}
	}

	
	
	/**
	 * 发送融云消息
	 */
	protected void sendRongIMMessage(long endTime,long giftId) {
		String keys = createJson(goods,endTime,giftId);
		final RichContentMessage content = RichContentMessage.obtain(goods.getName(), "我赠送了你一个礼物,希望你能喜欢", goods.getImgUrl());
		content.setExtra(keys);
		
		// Sends only while the chat client reports CONNECTED and a recipient is set; otherwise no
		// message goes out. The target id is the recipient's user id as a decimal string.
		if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) && user != null) {
			RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, user.getUserId().longValue()+"",
					content, "", "", new RongIMClient.SendMessageCallback() {
						@Override
						public void onSuccess(Integer messageId) {
							showToast("赠送礼物成功");
						}

						@Override
						public void onError(Integer messageId,RongIMClient.ErrorCode errorCode) {
							showToast("赠送礼物失败");
						}
					}, null);
		}
	}

	/**
	 * 礼物消息的附加json数据
	 */
	private String createJson(Goods goods,long endTime,long giftId) {
		JSONObject jsonObj = new JSONObject();

		// If put throws, the exception is printed and the JSON built so far is returned.
		try {
			jsonObj.put("extratype", "hello_gift");
			jsonObj.put("send_user_name", MyApplication.user.getName());
			jsonObj.put("end_timgstamp", endTime);
			jsonObj.put("id", giftId);
			jsonObj.put("gift_name", goods.getName());
			jsonObj.put("gift_level", goods.getLevel());
			jsonObj.put("gift_img",goods.getImgUrl());
			// Pay type 1 puts the price into price_coin with price_fcoin 0; any other pay type
			// reverses the two.
			if(goods.getPayType() == 1){
				jsonObj.put("price_coin", goods.getPrice());
				jsonObj.put("price_fcoin", 0);
			}else{
				jsonObj.put("price_coin", 0);
				jsonObj.put("price_fcoin", goods.getPrice());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}
	

	private void notifyDataSetChanged() {
		
		// With selectV 0, all of glist is shown; for any other value, a copy filtered to that
		// category is built.
		if(selectV == 0){
			adapter.notifyDataSetChanged(glist);
		}else{
			PageList<Goods> newGList = new PageList<Goods>();
			for (Goods goods : glist.getItems()) {
				if(goods.getCategory() == selectV){
					newGList.getItems().add(goods);
				}
			}
			adapter.notifyDataSetChanged(newGList);
		}

	}

	private PopupWindow initPopWindow() {
		// The popup and its view are created once and reused; the list adapter and dismiss
		// listener are rebuilt on each open.
		if (popwin == null) {
			popview = LayoutInflater.from(getThis()).inflate(R.layout.yh_tradingmarket_blackmarket_pop, null, false);
			popwin = new PopupWindow(popview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			popwin.setBackgroundDrawable(new BitmapDrawable());
		}
		// This local list starts empty, so initTitles runs on every open and refreshes the titles
		// field that onDismiss indexes by position.
		List<String> titles = new ArrayList<String>();
		if (titles.size() == 0) {
			titles = this.initTitles();
		}
		ListView lv = (ListView) popview.findViewById(R.id.yh_market_main_pop_lv);
		MarketPopAdapter adapter = new MarketPopAdapter(getThis(), this.handler,titles);
		lv.setAdapter(adapter);
		popwin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// A picked row shows that row's title; -1 restores the default title. Either way
				// the arrow icon is reset to point down.
				if (position > -1) {
					titleTx.setText(PackageActivity.this.titles.get(position));
				}else if(position == -1){
					titleTx.setText("礼物");
				}
				titleImg.setBackgroundResource(R.drawable.initiate_list_pull_icon_down);
			}
		});
		return popwin;
	}
	
	private List<String> initTitles() {
		List<String> titles = Arrays.asList(MyApplication.title);
		this.titles = new ArrayList<String>(titles);
		return this.titles;
	}
	
	public int dip2px(int dip) {
		// Converts dip to pixels through the screen-density info loaded in onCreate.
		return info.getDensityInt(dip);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; for request 333, isChange true reloads the current
		// category.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case 333:
			boolean isChange = data.getBooleanExtra("isChange", false);
			if(isChange){
				initFrag(category);
			}
			break;
		default:
			break;
		}
	}
	
}
