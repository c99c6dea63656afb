/*
 * Shows a purchase or gift confirmation dialog for one Goods item, letting the user pick gold (金币)
 * or silver (银币) payment, optionally choose a recipient, and tick an anonymous box. The
 * constructor inflates the layout and calls init, which fills prices and balances from the Goods
 * and MyApplication.user, picks the starting payType, and wires the listeners. showBtn recomputes
 * which of the confirm, recharge and select buttons is visible whenever payType or the recipient
 * changes. The dialog does no payment itself: each outcome is sent to the caller's Handler as a
 * numbered message and the dialog dismisses.
 */
package cn.pelderix.meetoftuhao.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.text.DecimalFormat;
import java.text.Format;

/**
 * 商城购买及赠送弹窗
 */
public class MallBuyGiveDialog extends Dialog {
    public Button btn_cancel,btn_confirm,btn_recharge,btn_select;
    public TextView  fcoinValue;
    private TextView fcoinTx,coinTx,text_name;
    private LinearLayout ll_give_who,giveWhoLl2,anonymoLl;
    private CheckBox anonymoBtn;
    private View view;
    private Context context;
    private Window window = null;
    /**
     * who equal to 1 puts the dialog in gift mode, and any other value means buy mode; isVisibel
     * caches the recipient row's visibility inside showBtn.
     */
    private int who,isVisibel;
    private Handler handler;
    private Goods goods;
    private String coinStr,fcoinStr;
    /**
     * 0 selects silver and 1 selects gold; it is sent as arg1 of the confirm and recharge
     * messages.
     */
    public int payType = 1;
    /**
     * Stays -1 until setGiveName supplies a recipient, so a buy message carries -1 as its object.
     */
    public long personId = -1;
    /**
     * Groups thousands with no decimals, for example 1234567 becomes "1,234,567".
     */
    Format df=new DecimalFormat("#,##0");
    private MyOnClickListener clickListener;

    /**
     * This form inflates no layout and does not call init, so the view fields stay null.
     */
    public MallBuyGiveDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Layout, window size and listener must exist before init runs, because init looks up views in
     * the inflated view and attaches clickListener to them.
     */
    public MallBuyGiveDialog(Context context, int theme,int who,Goods goods,Handler handler) {
        super(context, theme);
        this.who = who;
        this.context = context;
        this.handler=handler;
        this.goods = goods;
        setCanceledOnTouchOutside(false);
        view = LayoutInflater.from(context).inflate(R.layout.mallbuygivedialog, null);
        setContentView(view);
        window = getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        clickListener=new MyOnClickListener();
        init(who);
    }
    
    /**
     * The who parameter shadows the field with the same value, and the anonymous listeners read
     * it.
     */
    void init(int who) {
        ll_give_who = (LinearLayout)view.findViewById(R.id.ll_mall_dialog_give_who);
        TextView  titleTx       = (TextView)view.findViewById(R.id.dialog_buy_title_tx);
        TextView  priceTx       = (TextView)view.findViewById(R.id.dialog_buy_price_tx);
               text_name        = (TextView)view.findViewById(R.id.text_mall_dialog_name);
                  btn_cancel    = (Button)view.findViewById(R.id.btn_mall_dialog_cancel);
                 btn_confirm    = (Button)view.findViewById(R.id.btn_mall_dialog_confirm);
                btn_recharge    = (Button)view.findViewById(R.id.btn_mall_dialog_recharge);
                  btn_select    = (Button)view.findViewById(R.id.btn_mall_dialog_select);
                   fcoinTx      = (TextView)view.findViewById(R.id.dialog_buy_fcoin_tx);
                    coinTx      = (TextView)view.findViewById(R.id.dialog_buy_coin_tx);
                  fcoinValue    = (TextView)view.findViewById(R.id.dialog_buy_price_fcoin_tx);
                 giveWhoLl2 = (LinearLayout)view.findViewById(R.id.mall_dialog_give_who_ll2);
                 anonymoLl     = (LinearLayout)view.findViewById(R.id.mall_dialog_anonymous_ll);
                 anonymoBtn     = (CheckBox)view.findViewById(R.id.mall_dialog_anonymous_btn);
                 
                 anonymoBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        buttonView.requestLayout();
                    }
                });
        anonymoLl.setOnClickListener(clickListener);
        btn_cancel.setOnClickListener(clickListener);
        btn_confirm.setOnClickListener(clickListener);
        btn_recharge.setOnClickListener(clickListener);
       
        // MyApplication.user must be non-null here, since both balances are read from it.
        coinTx.setText(""+df.format(MyApplication.user.getCoin())+"金币");
        fcoinTx.setText(""+df.format(MyApplication.user.getFcoin())+"银币");
        titleTx.setText(""+goods.getName());
        // Price 500 gold and 0 silver takes the middle branch and hides the silver choice; 0 gold
        // goes to the else branch even when silver is also 0, which hides gold and forces silver,
        // leaving coinStr unset.
        if(goods.getPriceCoin() != 0 && goods.getPriceFcoin() != 0 ){
            coinStr = ""+format(goods.getPriceCoin())+"金币";
            fcoinStr = "/"+format(goods.getPriceFcoin())+"银币";
        }else if(goods.getPriceCoin()!=0&&goods.getPriceFcoin()==0){
            coinStr = ""+format(goods.getPriceCoin())+"金币";
            fcoinTx.setVisibility(View.GONE);
        }else{
            fcoinStr = ""+format(goods.getPriceFcoin())+"银币";
            coinTx.setVisibility(View.GONE);
            payType = 0;
        }
        // payType has to be final for this first pass, since showBtn reads it to choose both the
        // highlight and the affordability check.
        showBtn();
        coinTx.setOnClickListener(new View.OnClickListener() {
 
            @Override
            public void onClick(View v) {
                payType = 1;
                showBtn();
            }
        });
        fcoinTx.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // In gift mode, a user without privilege VIP who picks silver gets message 234 and
                // the dialog closes instead of switching payment.
                if(who == 1 && !MyApplication.isPrivilegeVip() ){
                    handler.obtainMessage(234).sendToTarget();
                    MallBuyGiveDialog.this.dismiss();
                }else{
                    payType = 0;
                    showBtn();
                }
            }
        });
        priceTx.setText(coinStr);
        fcoinValue.setText(fcoinStr);
        // The underline flag is added to the paint's existing flags.
        text_name.getPaint().setFlags(text_name.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        if(who == 1 ){
            btn_confirm.setText("确认赠送");
            btn_confirm.setTag("give");
            // Without a preselected recipient, the select button decides between asking the caller
            // to pick one (235) and message 234 followed by dismissal.
            if(MyApplication.giveUser==null){
                showBtn();
                btn_select.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Paying with gold, or holding privilege VIP, is enough to proceed to
                        // recipient selection.
                        if(MyApplication.isPrivilegeVip()||payType!=0){
                            handler.obtainMessage(235).sendToTarget();
                        }else{
                            handler.obtainMessage(234).sendToTarget();
                            MallBuyGiveDialog.this.dismiss();
                        }
                    }
                });
            }else{
                setGiveName(MyApplication.giveUser);
            }
        }else{
            btn_confirm.setText("确认购买");
            btn_confirm.setTag("buy");
            showBtn();
        }
    }
    
    /**
     * Once the recipient row is visible, showBtn's last check always shows confirm, even if
     * MyApplication.giveUser is still null.
     */
    public void setGiveName(User user){
        btn_select.setVisibility(View.GONE);
        btn_recharge.setVisibility(View.GONE);
        btn_confirm.setVisibility(View.VISIBLE);
        this.personId = user.getUserId();
        ll_give_who.setVisibility(View.VISIBLE);
        ll_give_who.setTag(user);
        text_name.setText(user.getName());
        showBtn();
    }
    
    /**
     * Select is hidden first, so it only reappears in gift mode when the balance covers the price
     * and no recipient is known yet.
     */
    private void showBtn(){
        btn_select.setVisibility(View.GONE);
        
        // Both branches swap the two checkbox backgrounds so the chosen currency uses
        // yh_default_checkbox2.
        if(payType == 0 ){//银币
            isVisibel = ll_give_who.getVisibility();
            fcoinTx.setBackgroundResource(R.drawable.yh_default_checkbox2);
            coinTx.setBackgroundResource(R.drawable.yh_default_checkbox1);
            // Price 300 silver against a balance of 200 shows recharge in place of confirm, and no
            // later check runs.
            if(goods.getPriceFcoin() > MyApplication.user.getFcoin()){
                btn_confirm.setVisibility(View.GONE);
                btn_recharge.setVisibility(View.VISIBLE);
            }else{//如果有足够银币,切接收者已选中
                if(1 != who){
                    btn_recharge.setVisibility(View.GONE);
                    btn_confirm.setVisibility(View.VISIBLE);
                }
                if(1 == who && MyApplication.giveUser==null){
                    btn_confirm.setVisibility(View.GONE);
                    btn_recharge.setVisibility(View.GONE);
                    btn_select.setVisibility(View.VISIBLE);
                }
                // 0 is View.VISIBLE, so a shown recipient row overrides the earlier checks and
                // leaves only confirm.
                if(isVisibel == 0){
                    btn_select.setVisibility(View.GONE);
                    btn_recharge.setVisibility(View.GONE);
                    btn_confirm.setVisibility(View.VISIBLE);
                }
            }
        }else if(payType == 1){//金币
            isVisibel = ll_give_who.getVisibility();
            fcoinTx.setBackgroundResource(R.drawable.yh_default_checkbox1);
            coinTx.setBackgroundResource(R.drawable.yh_default_checkbox2);
            if(goods.getPriceCoin() > MyApplication.user.getCoin()){
                btn_confirm.setVisibility(View.GONE);
                btn_recharge.setVisibility(View.VISIBLE);
            }else{//如果有足够金币,切接收者已选中
                if(1 != who){
                    btn_confirm.setVisibility(View.VISIBLE);
                    btn_recharge.setVisibility(View.GONE);
                }
                if(1 == who && MyApplication.giveUser==null){
                    btn_confirm.setVisibility(View.GONE);
                    btn_select.setVisibility(View.VISIBLE);
                    btn_recharge.setVisibility(View.GONE);
                }
                if(isVisibel == 0){
                    btn_select.setVisibility(View.GONE);
                    btn_recharge.setVisibility(View.GONE);
                    btn_confirm.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    /**携带单位把钱格式化*/
    public String format(double price){
        // "#" prints no fraction and no grouping.
        DecimalFormat dec = new DecimalFormat("#");
        DecimalFormat dec2 = new DecimalFormat("#");
        // At 10000 and above, the value is divided and printed as a raw double with 万, so 25000
        // gives "2.5万" and 20000 gives "2.0万"; below that, 9999 gives "9999".
        if(price >= 10000){
            return price/(10000)+"万";
        }else {
            return dec.format(price);
        }
    }

	/**
	 * One shared handler routes clicks by view id from the anonymous row and the cancel, confirm
	 * and recharge buttons.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.mall_dialog_anonymous_ll:
				// Toggling the checkbox through the row also fires its change listener.
				if(anonymoBtn.isChecked()){
					anonymoBtn.setChecked(false);
				}else{
					anonymoBtn.setChecked(true);
				}
				break;
			case R.id.btn_mall_dialog_cancel:
				MallBuyGiveDialog.this.dismiss();
				break;
			case R.id.btn_mall_dialog_confirm:
				// Dismissing first means the caller receives the message after the dialog has
				// started closing; the tag set in init decides between the gift and buy messages.
				MallBuyGiveDialog.this.dismiss();
				String tag = (String) btn_confirm.getTag();
				if(handler!=null){
				    int anonymous = anonymoBtn.isChecked()?1:0;
					if(TextUtils.equals(tag,"give")){
						// arg1 carries payType, arg2 carries 1 for anonymous or 0, and the object
						// carries personId boxed as a Long.
						handler.obtainMessage(412,payType,anonymous, personId).sendToTarget();
					}else if(TextUtils.equals(tag,"buy")){
						handler.obtainMessage(411,payType,anonymous,personId).sendToTarget();
					}
				}
				break;
			case R.id.btn_mall_dialog_recharge:
				MallBuyGiveDialog.this.dismiss();
				// arg1 tells the caller which currency to recharge.
				handler.obtainMessage(400,payType,0).sendToTarget();
				break;
			default:
				break;
			}
		}
	}
}
