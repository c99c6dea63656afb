/*
 * Shows a list of appointment rows in three layouts, chosen per item by its date type: a full
 * appointment card, a ViewPager carousel of date themes with page dots, or an ad card. For each
 * position, getView either inflates a row and tags it with a holder, or reuses the holder stored
 * on a recycled convertView, then binds the AppointmentMessage at that position. Most user actions
 * are not handled here but posted as Handler messages (codes 35, 36, 10, 37 and 1) to the Handler
 * given to the constructor. Tapping the avatar instead stores the sponsor id in SpHelper and
 * starts OthersHomeActivity. notifyDataSetChanged(List) swaps in a new list, and keeps the old one
 * when given null.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Ad;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.JmCommonUtils;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.cache.Logger;
import frame.cache.SpHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 同城约会adapter
 */
public class CityDateAdapter extends BaseAdapter {
    /**
     * Backing data, never null after construction; each position passed to getView, getItem and
     * getItemViewType indexes straight into it, and notifyDataSetChanged(List) can replace it.
     */
    private List<AppointmentMessage> list;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Receives every message the rows send; this adapter only chooses the codes and payloads, and
     * the owner of the Handler decides what each one does.
     */
    private Handler mHandler;
    /**
     * Screen width in pixels, copied once from MyApplication.phoneInfo and used to work out how
     * much width the theme text can take.
     */
    private int screenW;
    private int currCarImgW;
    private float cpW;
    /**
     * Derived from screen height in the constructor and used only to build the card's out_layout
     * params.
     */
    private int width;
    private String imgURL;
    private int indexOf2Row;
    /**
     * Holds no value anywhere in this class.
     */
    private String patterString;
    /**
     * Card row height in pixels (164 dp), rewritten on every card bind.
     */
    private int height2;

    public CityDateAdapter(Context context, List<AppointmentMessage> list, Handler mHandler) {
        this.mHandler = mHandler;

        // A null list is replaced by an empty one, so getCount returns 0 and no lookup sees null.
        this.list = list == null ? new ArrayList<AppointmentMessage>() : list;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);

        screenW = MyApplication.phoneInfo.screenW;
        // The division is integer division, so the multiplier is the whole number of times 288
        // fits into the pixel value of 90 dp; for instance 270 px gives 0 and 360 px gives 1.
        width = MyApplication.phoneInfo.screenH * (MyApplication.phoneInfo.getDensityInt(90) / 288);
        currCarImgW = (int) (0 * screenW);

    }
    /**
     * The type ids must run from 0 to VIEW_TYPE minus 1, because ListView uses them as indexes
     * into its recycle pools.
     */
    private final int TYPE_1 = 0;
    private final int TYPE_2 = 1;
    private final int TYPE_3 = 2;
    private final int VIEW_TYPE = 3;//xml样式布局个数
    @Override
    public int getItemViewType(int position) {
        // A date type of "400" selects the theme carousel and "444" the ad row. Any other value,
        // null included, gives the appointment card, since equals is called on the literal and not
        // on the field.
        if("400".equals(list.get(position).getDateType())){
            return TYPE_2;
        }else if ("444".equals(list.get(position).getDateType())){
            return TYPE_3;
        }else {
            return TYPE_1;
        }
    }
    @Override
    public int getViewTypeCount() {
        // Three pools, one per layout, so a convertView handed back to getView always came from a
        // row of the same type.
        return VIEW_TYPE;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted into or removed
        // from the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the holder that matches the row type is set, and each case below touches only its
        // own holder.
        HolderView holderView = null;
        ViewHolder2 themeViewHolder = null;
        ViewHolder3 adHolder = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type){
                case TYPE_1:
                    // Inflated without a parent, so the layout_ attributes on the root of
                    // meet_date_list_item are not applied, whereas the ad row below passes parent
                    // with attachToRoot false and keeps them.
                    convertView =mInflater.inflate(R.layout.meet_date_list_item, null);
                    holderView = new HolderView();

                    holderView.msgLy = (LinearLayout) convertView.findViewById(R.id.dateList_item_msg_ll);
                    holderView.tagTx = (TextView) convertView.findViewById(R.id.dateList_item_tag);
                    holderView.out_ll= (LinearLayout) convertView.findViewById(R.id.dateList_item_out_ll);
                    //约会的信息
                    holderView.headImg = (SimpleDraweeView) convertView.findViewById(R.id.date_list_item_head_img);
                    holderView.nameTx = (TextView) convertView.findViewById(R.id.dateList_item_nickName_tx);
                    holderView.auditTv = (TextView) convertView.findViewById(R.id.dateList_item_audit_tv);
                    holderView.themeOneTx = (TextView) convertView.findViewById(R.id.dateList_item_theme_one_tx);

                    holderView.themeTwoTx = (TextView) convertView.findViewById(R.id.dateList_item_theme_two_tx);

                    holderView.timeTx = (TextView) convertView.findViewById(R.id.dateList_item_time_tx);
                    holderView.adressTx = (TextView) convertView.findViewById(R.id.dateList_item_adress_tx);
                    holderView.doWhatTx = (TextView) convertView.findViewById(R.id.dateList_item_doWhat_tx);
                    holderView.goldNumTx = (TextView) convertView.findViewById(R.id.dateList_item_goldNum_tx);
                    holderView.replyNumTx = (TextView) convertView.findViewById(R.id.dateList_item_replyNum_tx);
                    holderView.sexImg = (ImageView) convertView.findViewById(R.id.dateList_item_sex_img);
                    holderView.ageTx = (TextView) convertView.findViewById(R.id.dateList_item_age_tx);
                    holderView.vipLevel = (ImageView) convertView.findViewById(R.id.dateList_item_vipLevel_img);
                    holderView.distanceTx = (TextView) convertView.findViewById(R.id.dateList_item_distance_tx);
                    holderView.car2Img = (ImageView) convertView.findViewById(R.id.dateList_item_car_img);
                    holderView.browseNum = (TextView) convertView.findViewById(R.id.dateList_item_browseNum);
                    holderView.commentsNum = (TextView) convertView.findViewById(R.id.dateList_item_commentsNum);

                    holderView.creditStar = (RatingBar) convertView.findViewById(R.id.dateList_item_rb);
                    holderView.creditStarLow = (RatingBar) convertView.findViewById(R.id.dateList_item_low_rb);
                    holderView.sketchBg = (LinearLayout) convertView.findViewById(R.id.dateList_item_sketch_bg_fbg);
                    holderView.goldNumBgLy = (LinearLayout) convertView.findViewById(R.id.dateList_item_goldNum_bg_ll);

                    holderView.hasvideoLy = (LinearLayout) convertView.findViewById(R.id.dateList_item_hasvideo_ly);

                    holderView.dateImgLy = (RelativeLayout) convertView.findViewById(R.id.dateList_item_dateImg_rl);
                    holderView.dateImg = (SimpleDraweeView) convertView.findViewById(R.id.dateList_item_info_img);
                    holderView.contentTx = (TextView) convertView.findViewById(R.id.dateList_item_content_tx);
                    holderView.content_ll= (LinearLayout) convertView.findViewById(R.id.dateList_item_content_ll);
                    holderView.out_rl= (RelativeLayout) convertView.findViewById(R.id.dateList_item_out_rl);
                    holderView.bottom_rl= (RelativeLayout) convertView.findViewById(R.id.dateList_item_bottom_rl);
                    //合并theme3
                    holderView. themeThreeTx= (TextView) convertView.findViewById(R.id.dateList_item_theme_three_tx);
                    holderView. car3Img = (ImageView) convertView.findViewById(R.id.dateList_item_car_three_img);
                    holderView.threeGlobalLy = (LinearLayout) convertView.findViewById(R.id.date_Theme_three_global_ll);

                    RelativeLayout.LayoutParams out_layout=new RelativeLayout.LayoutParams(width,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    holderView.myDateBtn = (LinearLayout) convertView.findViewById(R.id.dateList_item_date_btn_new);
                    holderView.myDateText= (TextView) convertView.findViewById(R.id.dateList_item_date_text_new);
                    holderView.creditImg= (ImageView) convertView.findViewById(R.id.dateList_item_iv);
                    holderView. doWhatImg= (ImageView) convertView.findViewById(R.id.dateList_item_doWhat_iv);
                    // The holder is stored on the view so that a recycled row skips every
                    // findViewById call above.
                    convertView.setTag(holderView);
                    break;
                case TYPE_2:
                    convertView = mInflater.inflate(R.layout.yh_date_list_theme_push_viewpager, null);
                    themeViewHolder = new ViewHolder2();
                    themeViewHolder.themeRl = (RelativeLayout) convertView.findViewById(R.id.dateList_item_theme_rl);

                    //约问推荐轮播
                    themeViewHolder.viewPager = (ViewPager) convertView.findViewById(R.id.dateList_item_theme_viewpager);
                    themeViewHolder.dotLy= (LinearLayout) convertView.findViewById(R.id.dateList_item_themes_dot_ly);
                    convertView.setTag(themeViewHolder);
                    break;
                case TYPE_3:
                    convertView = mInflater.inflate(R.layout.yh_date_list_ad_push_item, parent,false);
                    adHolder = new ViewHolder3();
                    adHolder.adsHeadImg = (SimpleDraweeView) convertView.findViewById(R.id.yh_date_ads_head_img);
                    adHolder.adsNameTv = (TextView) convertView.findViewById(R.id.yh_date_ads_name_tv);
                    adHolder.adsDescriptionTv = (TextView) convertView.findViewById(R.id.yh_date_ads_description_tv);
                    convertView.setTag(adHolder);
                    break;
            }
        }else{
            // The cast is sound because the recycled view came from the pool for this same type.
            switch (type){
                case TYPE_1:
                    holderView = (HolderView) convertView.getTag();
                    break;
                case TYPE_2:
                    themeViewHolder = (ViewHolder2) convertView.getTag();
                    break;
                case TYPE_3:
                    adHolder = (ViewHolder3) convertView.getTag();
                    break;
            }

        }
        final AppointmentMessage appointmentMessage = list.get(position);
        switch (type){
            case TYPE_1:
                // The listener is replaced on every bind, so a recycled card always reports the
                // item it currently shows; message 35 carries the whole AppointmentMessage.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHandler.obtainMessage(35, appointmentMessage).sendToTarget();
                    }
                });

                //新的约会btn 根据状态设置按钮状态
                holderView.myDateBtn.setVisibility(View.VISIBLE);
                // A reply flag of 1 takes precedence over the date status. Both getters return
                // boxed values and are null-checked before they are unboxed.
                if( appointmentMessage.getIsReply() != null && appointmentMessage.getIsReply() == 1){//1:已应约 0:没有应约
                    holderView.myDateText.setText("已应约");
                    holderView.myDateText.setTextColor(Color.parseColor("#AAAAAA"));
                    holderView.myDateBtn.setBackgroundResource(R.drawable.btn_date_list_item_pre_bg);
                }else if(appointmentMessage.getDateStatus() != null){
                    holderView.myDateText.setTextColor(Color.parseColor("#FFFFFF"));
                    // A status outside 0 to 6 changes neither the text nor the background, so the
                    // button keeps what the recycled view showed; the white text color is still
                    // set.
                    switch (appointmentMessage.getDateStatus()){//0未应约 1:主人已应约 2:已完成 3:已过期 4-6:已取消
                        case 0:
                            holderView.myDateText.setText("我要应约");
                            holderView.myDateBtn.setBackgroundResource(R.drawable.btn_date_list_item_nor_bg);
                            break;
                        case 1:
                            holderView.myDateText.setText("主人已应约");
                            holderView.myDateBtn.setBackgroundResource(R.drawable.btn_date_list_item_pre_bg);
                            break;
                        case 2:
                            holderView.myDateText.setText("已完成");
                            holderView.myDateBtn.setBackgroundResource(R.drawable.btn_date_list_item_pre_bg);
                            break;
                        case 3:
                            holderView.myDateText.setText("已过期");
                            holderView.myDateBtn.setBackgroundResource(R.drawable.btn_date_list_item_pre_bg);
                            break;
                        case 4:
                        case 5:
                        case 6:
                            holderView.myDateText.setText("已取消");
                            holderView.myDateBtn.setBackgroundResource(R.drawable.btn_date_list_item_pre_bg);
                            break;
                        default:
                            break;
                    }
                }else{
                    holderView.myDateBtn.setVisibility(View.GONE);
                }
                holderView.myDateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.error("=======CityDateAdapter=======", "holderView.myDateBtn.setOnClickListener");
                        // Unlike the card tap, this sends only the position, so the receiver must
                        // look the item up in its own copy of the list.
                        mHandler.obtainMessage(36, position).sendToTarget();//应约
                    }
                });//应约


                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The position travels in arg1 and the item in obj; returning true
                        // consumes the long press, so no click fires after it.
                        mHandler.obtainMessage(10,position,0,appointmentMessage).sendToTarget();
                        return true;
                    }
                });

                // Only the value 1 shows the video badge; every other value hides it.
                if (appointmentMessage.getHasVideo() == 1) {//有视频
                    holderView.hasvideoLy.setVisibility(View.VISIBLE);
                } else {
                    holderView.hasvideoLy.setVisibility(View.GONE);
                }


                //有图
                String dateImgUrl = appointmentMessage.getDateImgURL();
                if (dateImgUrl != null) {
                    String checkDateImgUrl = Tool.checkUrl(dateImgUrl);
                    holderView.dateImg.setVisibility(View.GONE);
                    holderView.dateImg.setImageURI(Uri.parse(checkDateImgUrl));
                    holderView.dateImgLy.setVisibility(View.GONE);
                } else {//没图
                    holderView.dateImg.setVisibility(View.GONE);
                    holderView.dateImgLy.setVisibility(View.GONE);
                }

                //themeImg
                String themeType=appointmentMessage.getDateType();
                // Chooses the icon from the type string; a type that is not in doWhatType's table
                // leaves the icon the recycled view had.
                doWhatType(themeType,holderView.doWhatImg);
                holderView.doWhatTx.setText(appointmentMessage.getDateType());//活动类型

                // Pixel width of the type label at its current paint, measured after its text is
                // set so the width matches this item.
                cpW = getTextViewLength(holderView.doWhatTx,holderView.doWhatTx.getText().toString());
                // Width left for the first theme line, e.g. screenW 1080, cpW 120 and 174 dp at
                // density 3 (522 px) give 1080 - 120 - 522 = 438 px; headMaxW for the next line
                // would be 1080 - 498 = 582 px.
                int themeMaxW=  (int) (screenW - cpW - MyApplication.phoneInfo.getDensityInt(174));
                int headMaxW=  screenW - MyApplication.phoneInfo.getDensityInt(166);
                height2 = MyApplication.phoneInfo.getDensityInt(164);
                // Writes into the existing layout params, so the new height applies at the next
                // layout pass and not through setLayoutParams.
                holderView.out_rl.getLayoutParams().height = height2;

                String sketch=appointmentMessage.getContent();
                String themeTx=appointmentMessage.getTheme();
                String sketchTx = "";
                // Theme and content are joined by a tab; empty or null content leaves the theme
                // alone.
                if (!TextUtils.isEmpty(sketch)){
                    sketchTx=themeTx+"\t"+ sketch;
                }else{
                    sketchTx=themeTx;
                }

                TextPaint mPaint =holderView.themeOneTx.getPaint();
                // breakText counts how many characters, measured forward, fit in themeMaxW. For
                // example, if 12 of 30 fit, themeLine1 is the first 12 and the remaining 18 are
                // measured against headMaxW to give indexOf2Row.
                int themeEnd1=(int) mPaint.breakText(sketchTx, true, themeMaxW, null);
                String themeLine1=sketchTx.substring(0,themeEnd1);
                indexOf2Row = mPaint.breakText(sketchTx.substring(themeEnd1, sketchTx.length()), true, headMaxW, null);
                // The text view itself shows only the theme, not the measured first line.
                holderView.themeOneTx.setText(appointmentMessage.getTheme());


                holderView.nameTx.setText(appointmentMessage.getSponsor().getName());
                // 创建者身份认证标识
                if (appointmentMessage.getDateAudit() == 1) {
                    holderView.auditTv.setVisibility(View.VISIBLE);
                } else {
                    holderView.auditTv.setVisibility(View.GONE);
                }
                int age = appointmentMessage.getSponsor().getAge();
                holderView.ageTx.setText(String.valueOf(age));
                // Sex 0 gets the woman icon; any other value gets the man icon.
                if (appointmentMessage.getSponsor().getSex() == 0) {
                    holderView.sexImg.setImageResource(R.drawable.meet_icon_woman);
                } else {
                    holderView.sexImg.setImageResource(R.drawable.meet_icon_man);
                }
                if (appointmentMessage.getSponsor().getVipLevel() > 0) {
                    holderView.vipLevel.setVisibility(View.VISIBLE);
                    holderView.vipLevel.setBackgroundResource(R.drawable.vip_label_vip);
                } else {
                    holderView.vipLevel.setVisibility(View.GONE);
                }
                //性格
                if (appointmentMessage.getSponsor().getTemperament() != null) {
                    // The temperament value indexes MyApplication.temperament directly, so it must
                    // lie within that array's bounds.
                    String temperamentName = MyApplication.temperament[appointmentMessage.getSponsor().getTemperament()];
                    holderView.tagTx.setText(temperamentName);
                    holderView.tagTx.setVisibility(View.VISIBLE);
                } else {
                    holderView.tagTx.setVisibility(View.GONE);
                }

                // Month and day are formatted once, and isLimit chooses the suffix. Value 0
                // formats again with an hour:minute pattern, and any value above 5 leaves timeTx
                // as the recycled view had it.
                String formatTime = JmCommonUtils.formatTime(appointmentMessage.getDateTime(), "MM月dd日", null);
                if (appointmentMessage.getIsLimit() == 1) {//时间不限
                    holderView.timeTx.setText(formatTime + " 时间随意");
                } else if (appointmentMessage.getIsLimit() == 2) {
                    holderView.timeTx.setText(formatTime + "前有效");
                } else if (appointmentMessage.getIsLimit() == 3) {
                    holderView.timeTx.setText(formatTime + " 上午");
                } else if (appointmentMessage.getIsLimit() == 4) {
                    holderView.timeTx.setText(formatTime + " 下午");
                } else if (appointmentMessage.getIsLimit() == 5) {
                    holderView.timeTx.setText(formatTime + " 晚上");
                } else if (appointmentMessage.getIsLimit() == 0) {
                    holderView.timeTx.setText(JmCommonUtils.formatTime(appointmentMessage.getDateTime(), "MM月dd日", "HH:mm"));
                }

                //地址
                if (appointmentMessage.getThemeID() != 0) {
                    holderView.adressTx.setTextColor(Color.parseColor("#999999"));
                    MyOnclickListener myOnclickListener = new MyOnclickListener(appointmentMessage.getThemeID());
                } else {
                    holderView.adressTx.setTextColor(Color.parseColor("#999999"));
                }
                holderView.adressTx.setText(appointmentMessage.getAddress());

                holderView.doWhatTx.setText(appointmentMessage.getDateType());//活动类型
                // A coin value of 0 hides the gold box and uses the plain tag background; any
                // other amount is formatted as a whole number into date_goldNum and switches the
                // bottom bar to the highlighted color.
                if (appointmentMessage.getCoin() == 0) {//隐藏金币的VIEW
                    holderView.goldNumBgLy.setVisibility(View.GONE);
                    holderView.bottom_rl.setBackgroundColor(context.getResources().getColor(R.color.meet_tag_bg));

                } else {
                    String goldText = String.format(context.getResources().getString(R.string.date_goldNum), appointmentMessage.getCoin().longValue() + "");
                    holderView.goldNumTx.setText(goldText);
                    holderView.goldNumBgLy.setVisibility(View.VISIBLE);
                    holderView.bottom_rl.setBackgroundColor(context.getResources().getColor(R.color.vifrification));

                }
                Double distance = appointmentMessage.getSponsor().getDistance();
                String distanceTxText = "";
                // Null and NaN both fall to the else branch. Otherwise the value is divided by
                // 1000 before Tool.doubleTrans formats it, e.g. 2500 becomes 2.5.
                if (distance != null && !Double.isNaN(distance)) {
                    distance /= 1000;
                    String distanceStr = Tool.doubleTrans(distance);
                    distanceTxText = String.format(context.getResources().getString(R.string.sponor_distance), distanceStr);
                }else{
                    // Passes the double 0.0 straight into the sponor_distance format instead of a
                    // string from Tool.doubleTrans.
                    distanceTxText = String.format(context.getResources().getString(R.string.sponor_distance), 0.0);

                }

                holderView.distanceTx.setText(distanceTxText);
                // Any credit of zero or more shows the credit icon; only a negative credit hides
                // it.
                if(appointmentMessage.getSponsor().getCredit() >= 0){
                    holderView.creditImg.setVisibility(View.VISIBLE);
                }else{
                    holderView.creditImg.setVisibility(View.GONE);
                }

                holderView.browseNum.setText(appointmentMessage.getBrowseNum() + "");//热度
                // Counts above 10 are capped as "10+"; exactly 10 still shows "10".
                if (appointmentMessage.getReplyNum() > 10) {
                    holderView.replyNumTx.setText("10+");
                } else {
                    holderView.replyNumTx.setText(appointmentMessage.getReplyNum() + "");//有几人应约
                }

                holderView.commentsNum.setText(appointmentMessage.getCommentNum() + "");
                //头像图片
                String headUrl = appointmentMessage.getSponsor().getHeadUrl();
                // The raw head URL is passed through Tool.checkUrl before Uri.parse, the same path
                // the ad image takes.
                imgURL = Tool.checkUrl(headUrl);

                holderView.headImg.setImageURI(Uri.parse(imgURL));
                holderView.headImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sponsor id goes only through SpHelper under "othersHome_userId"; the
                        // intent itself carries no extras.
                        SpHelper.putLong("othersHome_userId", appointmentMessage.getSponsor().getUserId());
                        Intent intent = new Intent(context, OthersHomeActivity.class);
                        context.startActivity(intent);
                    }
                });

                // The flag defaults to true when absent, and this class never sets it to false, so
                // message 1 is sent on every bind of row 0 for as long as the stored value stays
                // true.
                if (SpHelper.getBoolean("datelist_isFirstLaunch", true)) {
                    if (position == 0) {
                        mHandler.obtainMessage(1).sendToTarget();
                    }
                }
                break;
            case TYPE_2:
                // The carousel row is shown only when the theme list is non-empty; otherwise the
                // whole row is set to GONE.
                final List<DateTheme> themeList = appointmentMessage.getThemeList();
                if (null != themeList && themeList.size() > 0) {
                    convertView.setVisibility(View.VISIBLE);

                    // Keeps the 672:312 aspect ratio within the screen width less 20 dp;
                    // multiplying before dividing keeps precision, e.g. (1080 - 60) * 312 / 672 =
                    // 473 px.
                    themeViewHolder.themeRl.getLayoutParams().height = (MyApplication.phoneInfo.screenW - MyApplication.phoneInfo.getDensityInt(20)) * 312 / 672;
                    // A fresh pager adapter is created on every bind and the pager is reset to the
                    // first page, so a recycled carousel never keeps the previous item's pages.
                    ThemePushPagerAdapter adapter = new ThemePushPagerAdapter(context, mHandler, themeList);
                    themeViewHolder.viewPager.setAdapter(adapter);
                    themeViewHolder.viewPager.setCurrentItem(0);
                    int count = themeList.size();
                    if (count > 1) {
                        themeViewHolder.dotLy.setVisibility(View.VISIBLE);
                        // initPoint clears dotLy before adding dots, so recycling never piles up
                        // dots; setOnPageChangeListener replaces the old listener, which tied page
                        // selection to the old dot list.
                        themeViewHolder.viewPager.setOnPageChangeListener(new MyPageChangeListener(count, initPoint(count, themeViewHolder.dotLy)));
                    } else {
                        themeViewHolder.dotLy.setVisibility(View.GONE);
                    }
                } else {
                    convertView.setVisibility(View.GONE);
                }
                break;
            case TYPE_3:
                // The ad row binds only when the item carries an Ad; otherwise the row is set to
                // GONE.
                final Ad ad = appointmentMessage.getAd();
                if (null != ad) {
                    convertView.setVisibility(View.VISIBLE);

                    // Each ad field is written when it is non-empty, and an empty field clears
                    // whatever the recycled view already showed.
                    if (!TextUtils.isEmpty(ad.getImg_url())) {
                        adHolder.adsHeadImg.setImageURI(Uri.parse(Tool.checkUrl(ad.getImg_url())));
                    } else {
                        adHolder.adsHeadImg.setImageURI((Uri) null);
                    }
                    if (!TextUtils.isEmpty(ad.getAppName())) {
                        adHolder.adsNameTv.setText(ad.getAppName());
                    } else {
                        adHolder.adsNameTv.setText("");
                    }
                    if (!TextUtils.isEmpty(ad.getAppDescription())) {
                        adHolder.adsDescriptionTv.setText(ad.getAppDescription());
                    } else {
                        adHolder.adsDescriptionTv.setText("");
                    }
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The Ad object itself is sent as message 37, so the receiver needs no
                            // position lookup.
                            mHandler.obtainMessage(37, ad).sendToTarget();
                        }
                    });

                } else {
                    convertView.setVisibility(View.GONE);
                }
                break;

        }

        return convertView;
    }

    /**
     * Caches the card layout's child views found once at inflation, so later binds only read
     * fields.
     */
    public static class HolderView {
        public LinearLayout out_ll;
        private LinearLayout msgLy;//加对应心情
        public TextView tagTx;//加对应心情
        public SimpleDraweeView headImg;
        public TextView nameTx;
        private TextView auditTv;//身份验证
        private ImageView sexImg;
        private TextView ageTx;
        private ImageView vipLevel;//VIP的等级图标
        private TextView distanceTx;
        private RatingBar creditStar;
        private RatingBar creditStarLow;
        private ImageView creditImg;
        private LinearLayout sketchBg;//备注
        public TextView contentTx;
        public LinearLayout content_ll;
        private RelativeLayout dateImgLy;//约会图片
        private SimpleDraweeView dateImg;
        private TextView browseNum;
        private TextView commentsNum;
        public TextView doWhatTx;//参与活动类型
        private ImageView doWhatImg;//参与活动类型
        public TextView timeTx, adressTx;//约会时间
        public TextView themeOneTx, themeTwoTx;
        public TextView goldNumTx;




        public TextView replyNumTx;//有多少人应约
        private LinearLayout hasvideoLy;//含有视频
        public LinearLayout threeGlobalLy;
        public TextView consumptionPatternsTx;
        private LinearLayout goldNumBgLy;
        private LinearLayout myDateBtn;
        private TextView myDateText;
        public RelativeLayout out_rl;
        public RelativeLayout bottom_rl;
        public TextView themeThreeTx;
        public ImageView car3Img;
        private ImageView car2Img;//图标
    }

    /**
     * Caches the carousel row's container, pager and dot strip.
     */
    class ViewHolder2 {
        private RelativeLayout themeRl;
        private ViewPager viewPager;
        private LinearLayout dotLy;
    }
    /**
     * Caches the ad row's image, name and description views.
     */
    class ViewHolder3 {
        private SimpleDraweeView adsHeadImg;
        private TextView adsNameTv;
        private TextView adsDescriptionTv;
    }
    //初始化页码
    private List<ImageView> initPoint(int count, LinearLayout linearLayout) {
        List<ImageView> list = new ArrayList<ImageView>();
        linearLayout.removeAllViews();

        // Each dot is 6 dp square in pixels, while the side margins of 8 below are raw pixels, not
        // dp.
        int councilWidth = MyApplication.phoneInfo.getDensityInt(6) ;
        for (int i = 0; i < count; i++) {
            ImageView iv = new ImageView(context);
            if (i == 0) {
                iv.setImageResource(R.drawable.home_dot_focused);
            } else {
                iv.setImageResource(R.drawable.home_dot_normal);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 0, 8, 0);
            params.width = councilWidth;
            params.height = councilWidth;
            iv.setLayoutParams(params);
            linearLayout.addView(iv);
            list.add(iv);
        }
        return list;
    }



    /**
     * Moves the focused dot to the selected page. The size and dot list are fixed when the
     * listener is built, so a new listener is needed whenever the page count changes.
     */
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        int size;
        List<ImageView> list;

        public MyPageChangeListener(int size, List<ImageView> list) {
            this.size = size;
            this.list = list;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The selected dot is focused first, and the loop then resets every other dot; the
            // page position must be smaller than the dot list size.
            list.get(position).setImageResource(R.drawable.home_dot_focused);
            for (int i = 0; i < size; i++) {
                if (i != position) {
                    list.get(i).setImageResource(R.drawable.home_dot_normal);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }
    /**
     * Converts dp to pixels and rounds by adding 0.5 before truncating, e.g. 6 dp at density 2.75
     * gives 16.5 + 0.5 = 17.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The width depends on the TextView's current paint (text size and typeface), so it must be
     * measured after that view is styled.
     */
    public float getTextViewLength(TextView textView, String text) {
        TextPaint paint = textView.getPaint();
        // 得到使用该paint写上text的时候,像素为多少
        float textLength = paint.measureText(text);
        return textLength;
    }



    /**
     * A null list keeps the current data, but the adapter still notifies so the ListView rebinds.
     */
    public void notifyDataSetChanged(List<AppointmentMessage> newList) {
        if (null != newList) {
            this.list = newList;
        }
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged(int position) {
        // The position only guards the call: when it lies inside the list, the whole list is
        // rebound, not just that row.
        if (list != null && list.size() >= position + 1) {
            notifyDataSetChanged();
        }

    }


    /**
     * Opens the theme detail screen through Jump.jumpBefore and passes the theme id under
     * "theme_id" as a decimal string.
     */
    class MyOnclickListener implements View.OnClickListener {

        long themeid = 0;

        public MyOnclickListener(long themeid) {
            this.themeid = themeid;
        }

        @Override
        public void onClick(View v) {
            Jump.jumpBefore(context,DateThemeDetailActivity.class,"theme_id",themeid + "");
        }
    }
    /**
     * Maps an activity-type string to its icon. dateType must be non-null because equals is called
     * on it, and a string that matches none of the branches leaves the ImageView unchanged.
     */
    private void doWhatType(String dateType, ImageView doWhatImg) {
        if (dateType.equals("全部")){
            doWhatImg.setImageResource(R.drawable.icon_site);
        }
        else if (dateType.equals("美食")){
            doWhatImg.setImageResource(R.drawable.issuedate_icon_food);
        }
        else if (dateType.equals("电影")){
            doWhatImg.setImageResource(R.drawable.issuedate_icon_movie);
        }
        else if (dateType.equals("逛街")){
            doWhatImg.setImageResource(R.drawable.issuedate_icon_shopping);
        }
        else if (dateType.equals("游玩")){
            doWhatImg.setImageResource(R.drawable.issuedate_icon_play);
        }
        else if (dateType.equals("唱歌")){
            doWhatImg.setImageResource(R.drawable.issuedate_icon_sing);
        }
        else if (dateType.equals("运动")){
            doWhatImg.setImageResource(R.drawable.issuedate_icon_movement);
        }
        else if (dateType.equals("泡吧")){
            doWhatImg.setImageResource(R.drawable.issuedate_icon_bar);
        }
        else if (dateType.equals("度假")){
            doWhatImg.setImageResource(R.drawable.issuedate_icon_holiday);
        }
        else if (dateType.equals("演出展览")){
            doWhatImg.setImageResource(R.drawable.issuedate_icon_show);
        }
        else if (dateType.equals("美容养生")){
            doWhatImg.setImageResource(R.drawable.issuedate_icon_beauty);
        }
        else if (dateType.equals("刺激冒险")){
            doWhatImg.setImageResource(R.drawable.issuedate_icon_adventure);
        }
        else if (dateType.equals("其他")){
            doWhatImg.setImageResource(R.drawable.issuedate_icon_other);
        }
    }
}
