package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Goods;

/**
 * Bottom sheet for adding a gift to a date: a horizontal gift strip (the caller sets its adapter),
 * the balance, a recharge hint and give/cancel buttons (ids jm_gifts_*).
 */
public class AmDetailGiftsDialog extends Dialog {

	public Button cancleBtn;
	public Button giveBtn;
	public HorizontalListView listView;
	public TextView balanceTx;
	public TextView rechargeTx;
	public ArrayList<Goods> gifts;

	public AmDetailGiftsDialog(Context context, int theme, ArrayList<Goods> gifts) {
		super(context, theme);
		this.gifts = gifts;
		View view = LayoutInflater.from(context).inflate(R.layout.jm_additional_gifts_dialog, null);
		setContentView(view);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		cancleBtn = (Button) view.findViewById(R.id.jm_gifts_cancle_btn);
		giveBtn = (Button) view.findViewById(R.id.jm_gifts_give_btn);
		listView = (HorizontalListView) view.findViewById(R.id.jm_gifts_hlv);
		balanceTx = (TextView) view.findViewById(R.id.jm_gifts_balance_tx);
		rechargeTx = (TextView) view.findViewById(R.id.jm_gifts_recharge_tx);
	}
}
