/*
 * Shows a bottom panel where the user picks a gift and a quantity, sends it to another user, and
 * returns a result to the activity that started it. Control runs through mHandler: onCreate asks
 * the model for the gift list, either outcome of that request triggers a request for gift and coin
 * info, and that reply fills the header and quantity list. A send reply either finishes the
 * activity with a result and a broadcast, or opens the recharge dialog. The chosen gift lives in
 * mPresent and the chosen quantity index in mNumSelectPosition; the paged grids read mPresent to
 * draw the selection stroke, and the send button reads both.
 */
package cn.pelderix.meetoftuhao.module.calling.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.module.calling.model.GiftModel;
import cn.pelderix.meetoftuhao.module.calling.model.IGiftModel;
import cn.pelderix.meetoftuhao.utils.BaseManager;

import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.host.utils.common.DpSpPxSwitch;
import com.cysaro.host.utils.common.ILiveCloseListener;
import com.cysaro.host.utils.common.OtherUtilities;
import com.cysaro.host.utils.common.imageloader.ImageLoader;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftActivity extends BaseActivity implements View.OnClickListener, ILiveCloseListener {

    //初始化礼物数据
    private ArrayList<Present> mPresentList = new ArrayList<>();
    private ViewPager mPresentLayout;
    private TextView mCoinTv;
    private View mBtnSend;
    private SimpleDraweeView mHeadSv;
    /**
     * Stays null until setGifts preselects the first gift; the send button refuses to send while
     * it is null.
     */
    private Present mPresent;//当前选中的礼物
    /**
     * Its first character is dropped with substring(1) before it is passed to the model.
     */
    private String mTargetId;
    private TextView mNameTv;
    /**
     * ROW times COLUMN gives eight gifts per pager page.
     */
    private static final int ROW = 2;
    private static final int COLUMN = 4;
    private ListView mNumListV = null;
    private TextView mNumTv;
    private ImageView mNumIv;
    private NumAdapter mNumAdapter = null;
    /**
     * mNumArray and mNumTextArray are parallel, so index i of one pairs with index i of the other.
     * Both start empty, so NumAdapter reports zero rows until setNumList loads them.
     */
    private Integer[] mNumArray = new Integer[0];
    private String[] mNumTextArray = new String[0];
    /**
     * Index into mNumArray. It is read when sending and when colouring the quantity rows.
     */
    private int mNumSelectPosition = 0;
    private Dialog mLoadingDialog;
    /**
     * Seeded from the launch extras, then overwritten by the info reply.
     */
    private String mHeadUrl = "";
    private String mNickname = "";
    private IGiftModel mModel;

    /**
     * Starts the panel for a result with request code 10100; doFinish answers with result code
     * 10101 and an isShowRechargeDialog extra.
     */
    public static void JumpToMe(Activity context, String rcId, String thumb, String nickname, String callId){
        Intent intent = new Intent(context, GiftActivity.class);
        Bundle bundle = new Bundle();

        bundle.putString("rcId",rcId);
        bundle.putString("thumb",thumb);
        bundle.putString("nickname",nickname);
        bundle.putString("callId",callId);

        intent.putExtras(bundle);
        context.startActivityForResult(intent, 10100);
    }


    /**
     * The Handler is built without an explicit Looper, so it binds to the thread that constructs
     * the activity, which is the main thread. Because of that, every branch below may touch views.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The info request is sent whether or not the gift list loaded, so the header and
                // balance still fill in after a list failure.
                case GiftModel.MSG_WHAT_GET_GIFTS_SUCCESS:
                    //礼物列表请求成功，请求该用户金币信息
                    mModel.getGiftInfo(mTargetId.substring(1), HostCommUtils.getInstance().getmUserMode().getId());
                    // The unchecked cast requires the model to put an ArrayList of Present in
                    // msg.obj.
                    mPresentList = (ArrayList<Present>) msg.obj;
                    setGifts();
                    break;
                case GiftModel.MSG_WHAT_GET_GIFTS_FAIL:
                    //礼物列表请求失败
                    OtherUtilities.showToastText(GiftActivity.this, "请求礼物列表失败，请稍后重试");
                    mModel.getGiftInfo(mTargetId.substring(1), HostCommUtils.getInstance().getmUserMode().getId());
                    break;
                case GiftModel.MSG_WHAT_GET_INFO_FAIL:
                    //请求礼物信息失败
                    dismissDialog();
                    OtherUtilities.showToastText(GiftActivity.this, "请求礼物列表失败，请稍后重试");

                    break;
                case GiftModel.MSG_WHAT_GET_INFO_SUCCESS:
                    //请求礼物信息成功
                    dismissDialog();
                    Map<String,Object> map = (Map<String, Object>) msg.obj;
                    // The cast unboxes, so the model must store this value as an Integer. Any
                    // other type throws ClassCastException here.
                    int silvers = (int) map.get("afterConsumeSilvers");
                    HostCommUtils.getInstance().setCoins(silvers * 1D);
                    mHeadUrl = (String) map.get("miniAvatar");
                    mNickname = (String) map.get("nickname");
                    setData();
                    // Runs a second time after initViews, so the quantity list reflects whatever
                    // the model holds once the info reply arrives.
                    setNumList();
                    break;
                case GiftModel.MSG_WHAT_SEND_GIFTS_SUCCESS:
                    //送礼成功
                    dismissDialog();
                    JSONObject json = (JSONObject) msg.obj;
                    // optInt yields 0 when the key is missing, so the stored balance would then
                    // become zero.
                    HostCommUtils.getInstance().setCoins(json.optInt("silvers"));
                    doFinish(json);
                    break;
                case GiftModel.MSG_WHAT_SEND_GIFTS_FAIL:
                    //送礼失败
                    dismissDialog();
                    OtherUtilities.showToastText(GiftActivity.this, "礼物赠送失败，请稍后重试");
                    // Finishing with null sets isShowRechargeDialog to false and sends no
                    // broadcast.
                    doFinish(null);
                    break;
                case GiftModel.MSG_WHAT_SEND_GIFTS_NO_MONEY:
                    //余额不足，显示充值对话框
                    dismissDialog();
                    showRechargeDialog();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_presents);
        // The model must be bound to mHandler before any request, because every reply comes back
        // only as a message to it.
        mModel = new GiftModel(mHandler);
        BaseManager.getInstance().setLastActivity(this);
        //窗口宽度铺满屏幕，显示在底部
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.width = getResources().getDisplayMetrics().widthPixels;
        attributes.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(attributes);
        // getExtras is dereferenced without a check, so the activity must be launched with extras,
        // as JumpToMe does.
        mTargetId = getIntent().getExtras().getString("rcId");
        mHeadUrl = getIntent().getExtras().getString("thumb");
        mNickname = getIntent().getExtras().getString("nickname");
        initViews();
        // The dialog is shown before the request so that it is already up when the first reply is
        // handled.
        showMyProgressDialog();
        mModel.getGiftListFromServer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsRecharging) {
            mIsRecharging = false;
        }
        // Refreshes the balance label after returning from recharge. The cast to int truncates, so
        // 12.9 shows as 12.
        if (HostCommUtils.getInstance().isRechargeSuccess()) {
            double coin = HostCommUtils.getInstance().getCoins();
            mCoinTv.setText("我的银币：" + (int) coin + " ");
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    private void initViews() {
        mPresentLayout = (ViewPager) findViewById(R.id.vp_gift_grid);
        mCoinTv = (TextView) findViewById(R.id.gift_coin_tv);
        mBtnSend = findViewById(R.id.presents_give_btn);
        mHeadSv = (SimpleDraweeView) findViewById(R.id.gift_user_head);
        mNumIv = (ImageView) findViewById(R.id.gift_num_iv);
        // The arrow starts unselected to match the quantity list, which is assumed hidden at
        // first.
        mNumIv.setSelected(false);
        // Rounds the avatar into a centre-cropped circle that shows default_head until the image
        // loads.
        GenericDraweeHierarchy draweeHierarchy = mHeadSv.getHierarchy();
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        draweeHierarchy.setRoundingParams(roundingParams);
        draweeHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        draweeHierarchy.setPlaceholderImage(R.drawable.default_head);
        mHeadSv.setHierarchy(draweeHierarchy);
        mNameTv = (TextView) findViewById(R.id.gift_user_name);
        mPresentLayout.setPadding(DpSpPxSwitch.dp2px(this,10), 0, 0, 0);
        mCoinTv.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mNumListV = (ListView) findViewById(R.id.gift_num_choice_lv);
        mNumTv = (TextView) findViewById(R.id.gift_num_tv);
        mNumTv.setOnClickListener(this);
        // Called here so a default quantity can show before any server reply, if the model already
        // has numbers locally.
        setNumList();
    }


    private void setData() {
        // Draws from mHeadUrl and mNickname, which by now hold the info reply values rather than
        // the launch extras.
        ImageLoader.getInstance().displayImage(mHeadSv, mHeadUrl);
        mNameTv.setText(mNickname);
        double coin = HostCommUtils.getInstance().getCoins();
        mCoinTv.setText("我的银币：" + (int) coin + " ");
    }

    private GiftPageAdapter mPageAdapter = null;
    private Indicator indicator;
    private void setGifts() {
        // With an empty list the pager gets no adapter and no indicator, and mPresent stays null,
        // so pressing send only shows a toast.
        if (mPresentList == null || mPresentList.size() <= 0) {
            return;
        }
        mPageAdapter = new GiftPageAdapter();

        // Preselects the first gift so the send button works without a tap. The grid cells compare
        // against mPresent to draw the stroke.
        mPresent = mPresentList.get(0);
        mPresent.setSelect(true);

        mPresentLayout.setAdapter(mPageAdapter);

        // The indicator is built after the adapter so its dot count matches getPageSize for the
        // same list.
        indicator = new Indicator((ViewGroup) findViewById(R.id.indicator));
        mPresentLayout.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Every page grid is redrawn on a page change so each cell repaints its stroke
                // from the current mPresent.
                for(View v : mPageAdapter.getContainer()){
                    indicator.setSelected(arg0);

                    GridView gv = (GridView) v;
                    GiftPageAdapter.GiftGridAdapter ga = (GiftPageAdapter.GiftGridAdapter) gv.getAdapter();
                    ga.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    private void setNumList() {
        // The model returns an empty map when it has nothing; otherwise it must hold an Integer[]
        // under numArray and a String[] under numTextArray.
        Map<String, Object> result = mModel.getNumberListLocal();

        if (result.isEmpty()) {
            return;
        }

        mNumArray = (Integer[]) result.get("numArray");
        mNumTextArray = (String[]) result.get("numTextArray");

        // Either array being empty leaves the label and list untouched. The text array must be at
        // least as long as numArray, because rows index both arrays.
        if (mNumArray.length == 0 || mNumTextArray.length == 0) {
            return;
        }

        mNumTv.setText(mNumArray[0] + "丨" + mNumTextArray[0]);
        mNumAdapter = new NumAdapter();
        mNumListV.setAdapter(mNumAdapter);
        // The listener is set on each load; each new setOnItemClickListener call replaces the
        // previous one.
        mNumListV.setOnItemClickListener((parent, view, position, id) -> onNumItemClick(parent, view, position, id));
    }
    /**
     * 显示选择的num
     *
     * @param position 选中的数量位置
     */
    private void onNumItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
        // notifyDataSetChanged below redraws the rows so the new position gets the highlight
        // colour, then the list closes and the arrow resets.
        mNumSelectPosition = position;
        mNumTv.setText(mNumArray[position] + "丨" + mNumTextArray[position]);
        mNumAdapter.notifyDataSetChanged();
        mNumListV.setVisibility(View.GONE);
        mNumIv.setSelected(false);
    }

    /**
     * 单击事件：充值、数量选择、赠送按钮
     *
     * @param view
     */
    @Override
    public void onClick(View view) {

        // The three ids come from the panel layout. Clicks on any other view fall through with no
        // effect.
        switch (view.getId()) {
            case R.id.gift_coin_tv:
                //充值
                HostCommUtils.getInstance().openRechargeActivity(this,1);
                break;
            case R.id.gift_num_tv:
                //礼物数量选择
                mNumListV.setVisibility(mNumListV.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                mNumIv.setSelected(mNumListV.getVisibility() == View.VISIBLE);
                break;
            case R.id.presents_give_btn:
                //送礼物
                if (mPresent != null) {
                    // This check guards the substring(1) used by requestSendPresent. With an empty
                    // target id, pressing send does nothing and shows no message.
                    if (!TextUtils.isEmpty(mTargetId)) {
                        // The chosen count is stored on the Present itself, and the model reads it
                        // from there in sendGift.
                        mPresent.setNum(mNumArray[mNumSelectPosition]);
                        requestSendPresent();
                    }
                } else {
                    OtherUtilities.showToastText(this, "请选择要赠送的礼物");
                }
                break;
        }
    }

    /**
     * Builds all page grids up front and keeps them in viewContainer, so pages are attached and
     * detached but never recreated.
     */
    class GiftPageAdapter extends PagerAdapter {

        private ArrayList<View> viewContainer = new ArrayList<>();

        public GiftPageAdapter(){
            // Slices the list in steps of 8 to match COLUMN times ROW in getPageSize, so the
            // literal and the constants must change together. Example: with 17 gifts there are
            // three pages covering 0–8, 8–16 and 16–17, because the last end is clamped to the
            // size.
            for(int i=0; i<getPageSize(); i++){
                int begin = i*8;
                int end = begin+8;
                if(end>mPresentList.size()){
                    end = mPresentList.size();
                }
                GridView gv = (GridView) LayoutInflater.from(GiftActivity.this).inflate(R.layout.gift_gridview, null);
                GiftGridAdapter ga = new GiftGridAdapter();
                // setList copies the slice into the grid adapter's own list, so the adapter does
                // not keep the subList view.
                ga.setList(mPresentList.subList(begin, end));
                gv.setAdapter(ga);
                gv.setOnItemClickListener((parent, view, position, id) -> onGiftItemClick(ga, parent, view, position, id));
                viewContainer.add(gv);
            }
        }

        public ArrayList<View> getContainer(){
            return viewContainer;
        }

        /**
         * Walks the grid's children, passing the tapped cell to setGiftsOnClick, and for every
         * other cell clearing the selected state and showing the price text again.
         */
        void onGiftItemClick(GiftGridAdapter adapter, AdapterView<?> parent, View view, int position, long id) {
            for (int i = 0; i < parent.getCount(); i++) {
                View v = parent.getChildAt(i);
                if (position == i) {//当选item
                    Present p = (Present) adapter.getItem(position);
                    setGiftsOnClick(p, v);
                } else {
                    v.findViewById(R.id.rl_gift_root).setSelected(false);
                    //恢复未选中的状态
                    v.findViewById(R.id.tv_gift_value).setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public int getCount() {
            return viewContainer.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough here.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view instance is re-added each time the pager shows this page, and
            // destroyItem removes it again.
            container.addView(viewContainer.get(position));
            return viewContainer.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        /**
         * Renders the gifts of one page. It reads the activity's mPresent to decide which cell
         * gets the stroke.
         */
        class GiftGridAdapter extends BaseAdapter {

            List<Present> resList = new ArrayList<>();

            private GiftGridAdapter() {
            }

            public void setList(List<Present> list){
                // Clearing before addAll means a repeat call replaces the content instead of
                // appending to it.
                resList.clear();
                resList.addAll(list);
                notifyDataSetChanged();
            }

            @Override
            public int getCount() {
                return resList.size();
            }

            @Override
            public Object getItem(int position) {
                return resList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                //需要调整高度
                ViewGroup l = null;
                // New cells get a fixed height of 100dp, and recycled cells keep the layout params
                // they already have.
                if(convertView == null){
                    l = (ViewGroup) LayoutInflater.from(GiftActivity.this).inflate(R.layout.gift_griditem, null);
                    l.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            DpSpPxSwitch.dp2px(GiftActivity.this, 100)));
                }else{
                    l = (ViewGroup) convertView;
                }
                TextView tvText = (TextView) l.findViewById(R.id.tv_gift_text);
                TextView tvValue = (TextView) l.findViewById(R.id.tv_gift_value);
                SimpleDraweeView imgV = (SimpleDraweeView) l.findViewById(R.id.icon_sdv);

                GenericDraweeHierarchy hierarchy = imgV.getHierarchy();
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                imgV.setHierarchy(hierarchy);

                ImageLoader.getInstance().displayImage(imgV, resList.get(position).getImgUrl());
                tvText.setText(resList.get(position).getName());
                tvValue.setText(resList.get(position).getfCoin() + "银币");
                // Uses equals, so the stroke depends on how Present defines equality. All other
                // cells are reset to a transparent background because recycled views keep their
                // old state.
                if(mPresent !=null && mPresent.equals(resList.get(position))){
                    l.findViewById(R.id.rl_gift_root).setBackgroundResource(R.drawable.bg_gift_stroke);
                }else{
                    l.findViewById(R.id.rl_gift_root).setBackgroundResource(R.color.transparent);
                }
                return l;
            }
        }
    }

    /**
     * 请求赠送礼物
     */
    private void requestSendPresent() {
        // The model reads the target id and call id again from the launch extras and also drops
        // the first character of the target id.
        showMyProgressDialog();
        mModel.sendGift(mPresent, getIntent().getExtras().getString("rcId").substring(1),
                getIntent().getExtras().getString("callId"));
    }


    /**
     * A non-null json marks a successful send, which adds the recharge hint and a broadcast to the
     * result; null ends the panel with the hint turned off.
     */
    private void doFinish(JSONObject json) {
        Intent intent = new Intent();
        if (json != null) {
            // The hint is true only when whetherAffordNextTime is 0.
            intent.putExtra("isShowRechargeDialog", json.optInt("whetherAffordNextTime") == 0);

            double coinCur = json.optDouble("loveprice");
            double coinLv = json.optDouble("levelUpNeed");

            // Percent of the way to the next level. Example: loveprice 30 and levelUpNeed 120 give
            // 25.
            double rate = coinCur * 100 / coinLv;

            // Clamped to the range 0–100. If either key is missing, optDouble yields NaN, and
            // (int) of NaN is 0.
            int progress = (int) rate;
            progress = Math.max(progress, 0);
            progress = Math.min(progress, 100);

            Intent intentGift = new Intent();
            intentGift.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentGift.setAction("giftSendSuccess");
            intentGift.putExtra("progress",progress);
            //欢乐值升级
            if (json.optInt("isLevelUp") == 1) {

                // Attached as its JSON text only when isLevelUp is 1, so receivers must treat
                // levelUp as optional.
                JSONArray jlevelUp = json.optJSONArray("levelUp");
                intentGift.putExtra("levelUp", jlevelUp.toString());
            }
            // Sent through the context held by BaseManager, so any receiver registered for the
            // giftSendSuccess action gets the progress.
            BaseManager.getInstance().getContext().sendBroadcast(intentGift);
        } else {
            intent.putExtra("isShowRechargeDialog", false);
        }
        // Result code 10101 is what the caller of JumpToMe receives, together with the extras
        // built above.
        setResult(10101, intent);
        finish();
    }



    /**
     * Backs the quantity list from mNumArray and mNumTextArray, and colours the row at
     * mNumSelectPosition.
     */
    class NumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mNumArray.length;
        }

        @Override
        public Object getItem(int position) {
            return mNumArray[position];
        }

        @Override
        public long getItemId(int position) {
            // The row id is the quantity itself, not its position.
            return mNumArray[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            TextView textView = new TextView(GiftActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // A new TextView is built for every row, so the colour always follows the current
            // mNumSelectPosition.
            textView.setTextColor(Color.parseColor((position == mNumSelectPosition) ? "#71C1C6" : "#666666"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            int padding = DpSpPxSwitch.dp2px(GiftActivity.this, 10);
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(params);
            textView.setText(mNumArray[position] + "丨" + mNumTextArray[position]);
            return textView;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The model is released before super.onDestroy, so it stops using mHandler while the
        // activity is being destroyed.
        mModel.destroyModel();
        super.onDestroy();
    }

    @Override
    protected void setTalkStatus() {

    }

    /**
     * The dialog is built once and reused by later calls. It cannot be cancelled, so the user
     * waits for the reply that dismisses it.
     */
    public void showMyProgressDialog() {
        synchronized (this) {
            if (mLoadingDialog == null) {
                View view = LayoutInflater.from(this).inflate(R.layout.frame_dialog_progress, null);
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
                ImageView imgv = (ImageView) view.findViewById(R.id.img);
                imgv.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));
                mLoadingDialog = new Dialog(this, R.style.myProgressDialog);
                mLoadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                mLoadingDialog.setCanceledOnTouchOutside(false);
                mLoadingDialog.setCancelable(false);
            }
            mLoadingDialog.show();
        }
    }

    @Override
    public void dismissDialog() {
        synchronized (this) {
            // Dismissal is skipped once the activity is finishing, as well as when the dialog was
            // never built or is already hidden.
            if (mLoadingDialog != null && mLoadingDialog.isShowing() && !this.isFinishing()) {
                mLoadingDialog.dismiss();
            }
        }
    }

    @Override
    public void liveClosed() {
        // Ends the panel the same way as a failed send: isShowRechargeDialog is false and nothing
        // is broadcast.
        doFinish(null);
    }

    /**
     * Draws one dot per page into the given container, with the first dot highlighted to match the
     * pager's starting page.
     */
    private class Indicator {
        private ViewGroup rootView;
        private ArrayList<ImageView> imageList = new ArrayList<>();

        public Indicator(ViewGroup v){
            rootView = v;
            // The container is cleared first so its dots never add to ones drawn earlier.
            rootView.removeAllViews();
            for(int i=0; i<getPageSize(); i++){
                ImageView img = new ImageView(GiftActivity.this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
                int margin = DpSpPxSwitch.dp2px(GiftActivity.this, 4);
                layoutParams.setMargins(margin,0,margin,0);
                img.setLayoutParams(layoutParams);
                if(i==0){
                    img.setImageResource(R.drawable.input_emoji_indicator_hover);
                }else{
                    img.setImageResource(R.drawable.input_emoji_indicator);
                }
                imageList.add(img);
                rootView.addView(img);
            }
        }

        /**
         * Highlights only dot p. An index outside the range leaves every dot unhighlighted.
         */
        public void setSelected(int p){
            for(int i=0; i<imageList.size(); i++){
                if(i != p){
                    imageList.get(i).setImageResource(R.drawable.input_emoji_indicator);
                }else{
                    imageList.get(i).setImageResource(R.drawable.input_emoji_indicator_hover);
                }
            }
        }
    }

    /**
     * 礼物item单击事件
     *
     * @param present
     * @param view
     */
    private void setGiftsOnClick(Present present, View view) {
        // While the quantity list is open, a tap on a gift only closes the list and does not
        // change the selection.
        if (mNumListV.getVisibility() == View.VISIBLE) {
            mNumListV.setVisibility(View.GONE);
            mNumIv.setSelected(false);
            return;
        }
        // The stroke is drawn at once on the tapped cell; the refresh below then repaints every
        // cell from mPresent.
        view.findViewById(R.id.rl_gift_root).setBackgroundResource(R.drawable.bg_gift_stroke);

        // Only a different gift triggers the refresh. Redrawing all grids removes the stroke from
        // the previous gift, which may be on another page.
        if (mPresent == null || !mPresent.equals(present)) {
            mBtnSend.setEnabled(true);
            mPresent = present;
            for(View v : mPageAdapter.getContainer()){
                GridView gv = (GridView) v;
                GiftPageAdapter.GiftGridAdapter ga = (GiftPageAdapter.GiftGridAdapter) gv.getAdapter();
                ga.notifyDataSetChanged();
            }
        }
    }

    /**
     * Rounds up to whole pages of COLUMN times ROW. Example: 17 gifts give 17/8 = 2 plus 1 for the
     * remainder, so 3 pages; 16 give 2; an empty list gives 0.
     */
    private int getPageSize(){
        int addCount = mPresentList.size()%(COLUMN*ROW)==0 ? 0:1;
        return (mPresentList.size()/(COLUMN*ROW) + addCount);
    }
}
