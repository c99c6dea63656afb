/*
 * Sets up the mall detail screen around one Handler that the adapter, the buy/give dialog and the
 * buy reply all talk to. The tapped goods and the open dialog are kept in fields and shared
 * between those steps. A goods tap (111) must come before any pick or confirm message, since those
 * read goods. The buy reply comes back to successHC, which updates the balance and, for a gift,
 * the app's list of given goods.
 */
package cn.pelderix.meetoftuhao.module.mall.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.mall.adapter.MallDetailAdapter;
import cn.pelderix.meetoftuhao.module.mall.bean.JumpMall;
import cn.pelderix.meetoftuhao.module.mall.view.MallTopView;
import cn.pelderix.meetoftuhao.module.user.activity.ChoiceFollowActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.MallBuyGiveDialog;

import frame.base.bean.PageList;
import frame.fragment.PageListfragment;
import frame.net.request.HttpRequest;
import frame.net.request.HttpResponse2;

import org.json.JSONObject;

/**
 * The goods of one mall entry (MyApplication.getJumpMall(): a category, brand or special), two a
 * row, paged. A tap offers buy or give (MallBuyGiveDialog, message 111); a give without a receiver
 * picks one (235, ChoiceFollowActivity); confirm buys with coins (411/412, buyGoods 201); a
 * shortfall leads to recharge (400, or the server's refusal), a VIP-only choice to VIP (234).
 */
public class MallDetailActivity extends BaseActivity {
	private static final int PICK_RECEIVER = 1;
	private JumpMall jumpMall;
	private Goods goods;
	private MallBuyGiveDialog dialog;
	private int payType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_mall_detail);
		jumpMall = MyApplication.getJumpMall();
		MallTopView top = new MallTopView(getThis(), findViewById(R.id.mall_head));
		// Only a category entry (type 1) shows its own name; any other or missing entry shows the
		// fixed mall title.
		top.titleTx.setText(jumpMall != null && jumpMall.type == 1 ? jumpMall.name : "商城");
		top.searchBtn.setVisibility(android.view.View.GONE);
		GoodsFragment fragment = new GoodsFragment();
		// handler is a field initializer, so it already exists here even though it is declared
		// below.
		fragment.init(jumpMall, new MallDetailAdapter(this, new PageList<Goods>(), handler));
		getSupportFragmentManager().beginTransaction().replace(R.id.mall_detail_list_fl, fragment).commit();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111:
				goods = (Goods) msg.obj;
				// When a receiver is already chosen app-wide, the choice is skipped and the give
				// dialog opens.
				if (MyApplication.giveUser != null) {
					showBuyGive(1);
					break;
				}
				new AlertDialog.Builder(MallDetailActivity.this).setTitle(goods.getName())
						.setItems(new String[] { "购买", "赠送" }, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								// Item 0 is buy and item 1 is give, so which maps straight to the
								// dialog mode.
								showBuyGive(which == 1 ? 1 : 0);
							}
						}).show();
				break;
			case 235:
				Intent pick = new Intent(MallDetailActivity.this, ChoiceFollowActivity.class);
				pick.putExtra("title_name", "选择赠送对象");
				pick.putExtra("good_object", goods);
				// The result comes back to onActivityResult, which fills in the receiver and shows
				// the same dialog again.
				startActivityForResult(pick, PICK_RECEIVER);
				break;
			case 411:
			case 412:
				payType = msg.arg1;
				// obj must be a Long; -1 means no receiver and is sent as null.
				long target = (Long) msg.obj;
				showMyProgressDialog(null);
				// 412 sends 2 and 411 sends 1 as the fifth argument; the reply arrives at
				// successHC under 201.
				YhHttpInterface.buyGoods(goods.getId(), payType, 1, target == -1 ? null : target, msg.what == 412 ? 2 : 1, 0L)
						.send(getThis(), 201);
				break;
			case 400:
				// The class is named by a string, so it is resolved only when the intent starts.
				startActivity(new Intent().setClassName(MallDetailActivity.this, "cn.pelderix.meetoftuhao.module.find.activity.GainFcionActivity"));
				break;
			case 234:
				startActivity(new Intent().setClassName(MallDetailActivity.this, "cn.pelderix.meetoftuhao.module.pay.activity.VipActivity"));
				break;
			default:
				break;
			}
		}
	};

	private void showBuyGive(int who) {
		dialog = new MallBuyGiveDialog(this, R.style.Dialog, who, goods, handler);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Needs an earlier showBuyGive; otherwise dialog is null and the chosen receiver is
		// dropped.
		if (requestCode == PICK_RECEIVER && resultCode == RESULT_OK && data != null && data.getSerializableExtra("user") != null && dialog != null) {
			dialog.setGiveName((User) data.getSerializableExtra("user"));
			dialog.show();
		}
	}

	@Override
	public void successHC(JSONObject json, int ret, int requestCode) {
		// Only the buy reply is handled here.
		if (requestCode != 201) {
			return;
		}
		dismissDialog();
		if (ret == 0) {
			MyApplication.refreshCurrentBalance(json.optDouble("coin"), json.optDouble("fcoin"));
			// personId -1 means a plain buy, so only gifts are added to the given-goods list.
			if (dialog != null && dialog.personId != -1 && MyApplication.giveGoods != null) {
				MyApplication.giveGoods.add(goods);
			}
			showToast(json.optString("msg"));
		} else if (ret == 3) {
			showToast(json.optString("msg"));
			// ret 3 sends 400 to open the recharge screen, with payType carried in arg1.
			handler.obtainMessage(400, payType, 0).sendToTarget();
		} else {
			showToast(json.optString("msg"));
		}
	}

	/** The goods list of the entry: mallGoods(type, id, page), pages counted from 1. */
	public static class GoodsFragment extends PageListfragment<Goods> {
		private JumpMall jumpMall;

		/**
		 * Called before the transaction commits, so the request and the list find these fields
		 * already set.
		 */
		void init(JumpMall jumpMall, MallDetailAdapter adapter) {
			this.jumpMall = jumpMall;
			this.adapter = adapter;
			doInitFlag = true;
		}

		@Override
		public int layout() {
			return R.layout.yh_nearby_listview;
		}

		@Override
		public int listViewID() {
			return R.id.nearby_lv;
		}

		@Override
		public int nullTxViewID() {
			return R.id.nearby_lv_nullTx;
		}

		@Override
		public HttpRequest getHttpRequestBean(String pageFlag) {
			// Without an entry, the request asks for type 0 and id 0.
			return YhHttpInterface.mallGoods(jumpMall == null ? 0 : jumpMall.type, jumpMall == null ? 0 : jumpMall.id, pageFlag);
		}

		@Override
		public PageList<Goods> resultToPageList(HttpResponse2 data) {
			return JsonToObj.jsonToPackageList(data.toJsonObject());
		}
	}
}
