/*
 * Adapter that fills each row of a paged list of date invitations from an AppointmentMessage and
 * the sponsor's profile. getView inflates or recycles a row, caches its views in a HolderView,
 * then resets every field it uses so that recycled rows show no stale state. The theme text is
 * split by measured pixel width over up to three TextViews. Clicks go three ways: the reply button
 * posts a message to the optional Handler, the row opens the detail screen through values stored
 * in SpHelper, and the message area opens the linked theme through MyOnclickListener.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.view.DateListDialog;
import cn.pelderix.meetoftuhao.utils.JmCommonUtils;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.FrameActivity;
import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.cache.Logger;
import frame.cache.SpHelper;

import java.io.Serializable;

/**
 * @ClassName PushListDateAdapter.java
 * @Description 约会列表标题adapter
 */
public class PushListDateAdapter extends PageListAdapter<AppointmentMessage> implements Serializable {

	/**
	 * Only set by the constructors that take an Activity; getView inflates rows through it.
	 */
	private LayoutInflater mInflater;
	private String imgURL;
	private int screenW;
	private int width;
	/**
	 * Ends up 0 in both Activity constructors, since 0 times any width is 0, so adding it to the
	 * second and third row widths changes nothing.
	 */
	private int currCarImgW;
	/**
	 * Pixel width of the date-type text of the row last bound; getView overwrites it for every row
	 * before using it.
	 */
	private float cpW;
	/**
	 * Fixed row height in pixels, recomputed in every getView call from 164 dp.
	 */
	private int height2;
	/**
	 * Character count that fits on the second theme row of the row last bound.
	 */
	private int indexOf2Row;
	private String patterString;
	private DateListDialog dateListDialog;
	private Handler mHandler;

	@Override
	public String getPageFlag() {
		// The paging key comes from the current PageList, so it changes when the list is replaced.
		return this.getPageList().pageKey;
	}

	@Override
	public String getDefaulePageFlag() {
		// Paging starts from the key "0" when no earlier page key exists.
		return "0";
	}

	public PushListDateAdapter(Context con, PageList<AppointmentMessage> list) {
		super(con, list);
	}

	/**
	 * Casts the context to FrameActivity, so the Activity passed in must be one; dateListActivity
	 * later supplies the resources for strings and colors.
	 */
	public PushListDateAdapter(Activity context, PageList<AppointmentMessage> list, String a) {
		super(context, list, a);
		mInflater = LayoutInflater.from(context);
        this.dateListActivity = (FrameActivity)context;
        currCarImgW = (int) (0*screenW);
		screenW = MyApplication.phoneInfo.screenW;
		width = (int) (MyApplication.phoneInfo.screenH*(MyApplication.phoneInfo.getDensityInt(90) / 288));
	}

    /**
     * Same setup as the three-argument constructor, plus the Handler that receives reply-button
     * clicks; without it the button does nothing.
     */
    public PushListDateAdapter(Activity context, PageList<AppointmentMessage> list, String a, Handler handler) {
        super(context, list, a);
        mInflater = LayoutInflater.from(context);
        this.dateListActivity = (FrameActivity)context;
        currCarImgW = (int) (0*screenW);
        screenW = MyApplication.phoneInfo.screenW;
        width = (int) (MyApplication.phoneInfo.screenH*(MyApplication.phoneInfo.getDensityInt(90) / 288));
        mHandler = handler;
    }

	@Override
	public View getView(final int position, View view, ViewGroup p) {
		// View-holder pattern: child views are looked up once per inflated row and then reused
		// from the view tag.
		final HolderView holderView;
		if (view == null) {
			view = mInflater.inflate(R.layout.meet_date_list_item, null);
			holderView = new HolderView();
			holderView.itemRl = (RelativeLayout) view.findViewById(R.id.dateList_item_rl);
			holderView.msgLy = (LinearLayout) view.findViewById(R.id.dateList_item_msg_ll);
			holderView.tagTx = (TextView) view.findViewById(R.id.dateList_item_tag);
            holderView.out_ll = (LinearLayout) view.findViewById(R.id.dateList_item_out_ll);
			holderView.headImg = (SimpleDraweeView) view.findViewById(R.id.date_list_item_head_img);
			holderView.nameTx = (TextView) view.findViewById(R.id.dateList_item_nickName_tx);
			holderView.auditTv = (TextView) view.findViewById(R.id.dateList_item_audit_tv);
			holderView.themeOneTx = (TextView) view.findViewById(R.id.dateList_item_theme_one_tx);
			holderView.themeTwoTx = (TextView) view.findViewById(R.id.dateList_item_theme_two_tx);
			holderView.timeTx=(TextView) view.findViewById(R.id.dateList_item_time_tx);
			holderView.adressTx = (TextView) view.findViewById(R.id.dateList_item_adress_tx);
			holderView.doWhatTx = (TextView) view.findViewById(R.id.dateList_item_doWhat_tx);
			holderView.goldNumTx = (TextView) view.findViewById(R.id.dateList_item_goldNum_tx);
			holderView.replyNumTx = (TextView) view.findViewById(R.id.dateList_item_replyNum_tx);
			holderView.sexImg = (ImageView) view.findViewById(R.id.dateList_item_sex_img);
			holderView.ageTx = (TextView) view.findViewById(R.id.dateList_item_age_tx);
			holderView.vipLevel = (ImageView) view.findViewById(R.id.dateList_item_vipLevel_img);
			holderView.distanceTx = (TextView) view.findViewById(R.id.dateList_item_distance_tx);
			holderView.car2Img = (ImageView) view.findViewById(R.id.dateList_item_car_img);
			holderView.browseNum = (TextView) view.findViewById(R.id.dateList_item_browseNum);
			holderView.commentsNum = (TextView) view.findViewById(R.id.dateList_item_commentsNum);
			holderView.creditStar = (RatingBar) view.findViewById(R.id.dateList_item_rb);
			holderView.creditStarLow = (RatingBar) view.findViewById(R.id.dateList_item_low_rb);
			holderView.sketchBg = (LinearLayout) view.findViewById(R.id.dateList_item_sketch_bg_fbg);
			holderView.goldNumBgLy = (LinearLayout) view.findViewById(R.id.dateList_item_goldNum_bg_ll);
			holderView.hasvideoLy = (LinearLayout) view.findViewById(R.id.dateList_item_hasvideo_ly);
			holderView.dateImgLy = (RelativeLayout) view.findViewById(R.id.dateList_item_dateImg_rl);
            holderView.dateImg = (SimpleDraweeView) view.findViewById(R.id.dateList_item_info_img);
            holderView.contentTx = (TextView) view.findViewById(R.id.dateList_item_content_tx);
            holderView.content_ll = (LinearLayout) view.findViewById(R.id.dateList_item_content_ll);
            holderView.out_rl = (RelativeLayout) view.findViewById(R.id.dateList_item_out_rl);
            holderView.bottom_rl = (RelativeLayout) view.findViewById(R.id.dateList_item_bottom_rl);
            holderView.themeThreeTx=(TextView) view.findViewById(R.id.dateList_item_theme_three_tx);
			holderView.car3Img = (ImageView) view.findViewById(R.id.dateList_item_car_three_img);

            holderView.myDateBtn = (LinearLayout) view.findViewById(R.id.dateList_item_date_btn_new);
            holderView.myDateText = (TextView) view.findViewById(R.id.dateList_item_date_text_new);

            holderView.threeGlobalLy = (LinearLayout) view.findViewById(R.id.date_Theme_three_global_ll);
            RelativeLayout.LayoutParams carParam = new RelativeLayout.LayoutParams(width, -1);

			view.setTag(holderView);
		} else {
			holderView = (HolderView) view.getTag();
		}

		// Every later step calls getSponsor() and unboxes its wrapper values, so a message without
		// a sponsor, or with null sex, VIP level, coin or reply count, throws here while binding.
		final AppointmentMessage appointmentMessage = this.get(position);
        // Shown by default (a recycled row may have hidden it); hidden on the viewer's own dates. A
        // null sponsor or user id throws when longValue() is called.
        holderView.myDateBtn.setVisibility(View.VISIBLE);
        if (appointmentMessage.getSponsor().getUserId().longValue() == MyApplication.user.getUserId().longValue())
        {
            holderView.myDateBtn.setVisibility(View.GONE);
        }
        // An isReply of 1 takes priority over dateStatus: the row shows the greyed replied label
        // whatever the status is. With neither value, the button is hidden.
        if (appointmentMessage.getIsReply()!=null&&appointmentMessage.getIsReply()==1)
        {
            holderView.myDateText.setText("已应约");
            holderView.myDateText.setTextColor(Color.parseColor("#AAAAAA"));
            holderView.myDateBtn.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_pre_bg);
        }
        else if (null!=appointmentMessage.getDateStatus())
        {
            // Status 0 is the only case with white text and the active background; 1 to 6 get grey
            // text on the pressed background, and 4, 5 and 6 share one label.
            switch (appointmentMessage.getDateStatus())
            {
                case 0:
                    holderView.myDateText.setText("我要应约");
                    holderView.myDateText.setTextColor(Color.parseColor("#FFFFFF"));
                    holderView.myDateBtn.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_bg);
                    break;
                case 1:
                    holderView.myDateText.setText("主人已应约");
                    holderView.myDateText.setTextColor(Color.parseColor("#AAAAAA"));
                    holderView.myDateBtn.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_pre_bg);
                    break;
                case 2:
                    holderView.myDateText.setText("已完成");
                    holderView.myDateText.setTextColor(Color.parseColor("#AAAAAA"));
                    holderView.myDateBtn.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_pre_bg);
                    break;
                case 3:
                    holderView.myDateText.setText("已到期");
                    holderView.myDateText.setTextColor(Color.parseColor("#AAAAAA"));
                    holderView.myDateBtn.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_pre_bg);
                    break;
                case 4:
                case 5:
                case 6:
                    holderView.myDateText.setText("已取消");
                    holderView.myDateText.setTextColor(Color.parseColor("#AAAAAA"));
                    holderView.myDateBtn.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_pre_bg);
                    break;
            }
        }
        else
        {
            holderView.myDateBtn.setVisibility(View.GONE);
        }

        holderView.myDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.error("=======CityDateAdapter=======", "holderView.myDateBtn.setOnClickListener");
                // Message 36 carries the row position as an Integer; the handler has to look the
                // item up itself. Without a handler the button only shows the date's state.
                if (mHandler != null) mHandler.obtainMessage(36, Integer.valueOf(position)).sendToTarget();
            }
        });

		// The detail screen gets the date id, the sponsor's user id and the page tag through
		// SpHelper, not through intent extras, so these keys must be written before startActivity.
		// FLAG_ACTIVITY_CLEAR_TOP brings back an existing detail screen instead of stacking a new
		// one.
		view.setOnClickListener(new View.OnClickListener() {//整个item
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(context, DetailTestActivitiy.class);
				SpHelper.putLong("appointmentID", appointmentMessage.getDateID());
				SpHelper.putLong("issueID", appointmentMessage.getSponsor().getUserId());
                SpHelper.putString("pageTag", "MeetList");
				context.startActivity(intent);
			}
		});

		// hasVideo must be non-null; only the value 1 shows the video marker.
		if (appointmentMessage.getHasVideo().intValue() == 1) {
			holderView.hasvideoLy.setVisibility(View.VISIBLE);//视频
		} else {
			holderView.hasvideoLy.setVisibility(View.GONE);//图
		}

		final String  path = appointmentMessage.getDateImgURL();
		// A non-null URL shows the picture after Tool.checkUrl has normalized it. The separate
		// image layout is hidden in both branches.
		if (path != null ) {
			holderView.dateImg.setVisibility(View.VISIBLE);
            holderView.dateImg.setImageURI(Uri.parse(Tool.checkUrl(path)));
            holderView.dateImgLy.setVisibility(View.GONE);
		}else {
			holderView.dateImg.setVisibility(View.GONE);
			holderView.dateImgLy.setVisibility(View.GONE);
		}
		appointmentMessage.getIsByCar();
		//设置约会方式
		String dateType = appointmentMessage.getDateType();
		holderView.doWhatTx.setText(dateType);
        // The date type is measured with the same paint as its TextView, so the first theme row
        // can take up whatever width the type label leaves free.
        cpW = getTextViewLength(holderView.doWhatTx,appointmentMessage.getDateType());
		// First-row width equals the screen width minus the type label minus getDensityInt(174);
		// the second and third rows use the screen width minus getDensityInt(166).
		int themeOneW = (int) (screenW -cpW-(MyApplication.phoneInfo.getDensityInt(174)));
		int themeTwoMaxW = screenW-MyApplication.phoneInfo.getDensityInt(160+6);//二行maxwidth
		// dip2px adds 0.5 before truncating, so it rounds: at density 2.0, 164 dp gives 328.5,
		// which becomes 328 px.
		height2 = dip2px(context, 82f+82f);
		holderView.out_rl.getLayoutParams().height = height2;
        String content = appointmentMessage.getContent();
		//  主题
        String theme = appointmentMessage.getTheme();
        // A non-empty content is joined to the theme with a tab, so both wrap as one string across
        // the theme rows. A null theme with content gives the text "null" plus the content.
        if (!TextUtils.isEmpty(content))
        {
            theme = theme + "\t" + content;
        }
		int indexOf1Row = 0;
		Paint paint= holderView.themeOneTx.getPaint();
		// breakText counts how many leading characters fit in themeOneW. For example, for a
		// 30-character theme where 12 fit, themeOne holds characters 0 to 11 and themeSub the
		// remaining 18. A null theme with empty content throws here.
		indexOf1Row = paint.breakText(theme, true, themeOneW, null);
		String themeOne = theme.substring(0,indexOf1Row);
		String themeSub = theme.substring(indexOf1Row, theme.length());
		indexOf2Row = paint.breakText(themeSub, true, themeTwoMaxW+currCarImgW, null);
		// If all of themeSub fits in the second-row width, the third row is hidden and two
		// TextViews are enough. Otherwise, what does not fit on row two goes to row three with no
		// limit on its length.
		if (indexOf2Row == themeSub.length())
		{//一行
			holderView.threeGlobalLy.setVisibility(View.GONE);
			String themeTwo = themeSub.substring(0,indexOf2Row);
			holderView.themeTwoTx.setMaxWidth(themeTwoMaxW);
			holderView.themeOneTx.setMaxWidth(themeOneW);
	        holderView.themeOneTx.setText(themeOne);
			holderView.themeTwoTx.setText(themeTwo);
		}
		else if(indexOf2Row < themeSub.length())
		{//两行
            holderView.threeGlobalLy.setVisibility(View.VISIBLE);
			indexOf2Row = paint.breakText(themeSub, true, themeTwoMaxW+currCarImgW, null);
			String themeTwo = themeSub.substring(0,indexOf2Row);
			String themeThree = themeSub.substring(indexOf2Row, themeSub.length());
			holderView.themeTwoTx.setMaxWidth(themeTwoMaxW+currCarImgW);
			holderView.themeOneTx.setMaxWidth(themeOneW);
			holderView.themeThreeTx.setMaxWidth(themeTwoMaxW+currCarImgW);
			holderView.themeOneTx.setText(themeOne);
			holderView.themeTwoTx.setText(themeTwo);
			holderView.themeThreeTx.setText(themeThree);
		}

		// themeOne is set again after both branches, so the first row is filled even when neither
		// branch runs.
		holderView.themeOneTx.setTextColor(Color.parseColor("#333333"));
		holderView.themeOneTx.setText(themeOne);

		//发起人昵称
		holderView.nameTx.setTextColor(Color.parseColor("#666666"));
		holderView.nameTx.setText(appointmentMessage.getSponsor().getName());

        //是不是审核的约会
        if (appointmentMessage.getDateAudit() == 1)
        {
            holderView.auditTv.setVisibility(View.VISIBLE);
        }
        else
        {
            holderView.auditTv.setVisibility(View.GONE);
        }
		//年龄
		int age = appointmentMessage.getSponsor().getAge();
		holderView.ageTx.setText(String.valueOf(age));

		//性别
		if (appointmentMessage.getSponsor().getSex().intValue() == 0) {
			holderView.sexImg.setImageResource(R.drawable.meet_icon_woman);
		} else {
			holderView.sexImg.setImageResource(R.drawable.meet_icon_man);
		}

		//vip标识
		if (appointmentMessage.getSponsor().getVipLevel().intValue() > 0) {
			holderView.vipLevel.setVisibility(View.VISIBLE);
			holderView.vipLevel.setBackgroundResource(R.drawable.vip_label_vip);
		} else {
			holderView.vipLevel.setVisibility(View.GONE);
		}

		// Temperament is used as an index into MyApplication.temperament, so a value outside that
		// array throws ArrayIndexOutOfBoundsException.
		if (appointmentMessage.getSponsor().getTemperament() != null) {
			String tag = MyApplication.temperament[appointmentMessage.getSponsor().getTemperament().intValue()];
			holderView.tagTx.setText(tag);
			holderView.tagTx.setVisibility(View.VISIBLE);
		} else {
			holderView.tagTx.setVisibility(View.GONE);
		}
		// Date without time of day. For isLimit values 1 to 5 a fixed suffix is appended to it;
		// for value 0 the time is formatted again with the HH:mm pattern included.
		String _time = JmCommonUtils.formatTime(appointmentMessage.getDateTime(), "MM月dd日", null);
		holderView.timeTx.setTextColor(Color.parseColor("#999999"));
		if (appointmentMessage.getIsLimit() == 1) {
			holderView.timeTx.setText(_time+" 时间随意");
		} else if (appointmentMessage.getIsLimit() == 2) {
			holderView.timeTx.setText(_time+"前有效");
		} else if (appointmentMessage.getIsLimit() == 3) {
			holderView.timeTx.setText(_time+" 上午");
		} else if (appointmentMessage.getIsLimit() == 4) {
			holderView.timeTx.setText(_time+" 下午");
		} else if (appointmentMessage.getIsLimit() == 5) {
			holderView.timeTx.setText(_time+" 晚上");
		} else if (appointmentMessage.getIsLimit() == 0) {
			holderView.timeTx.setText(
					JmCommonUtils.formatTime(appointmentMessage.getDateTime(), "MM月dd日", "HH:mm"));
		}

		Logger.error("xxx", "nihaoniaho   " + appointmentMessage.getThemeID());
		// A theme id of 0 means no linked theme. The listener is cleared in that case so that a
		// recycled row does not keep the previous item's theme link.
		if (appointmentMessage.getThemeID() != 0) {
			holderView.adressTx.setBackgroundResource(0);
			holderView.adressTx.setTextColor(Color.parseColor("#999999"));
			View.OnClickListener listener1 = new MyOnclickListener(appointmentMessage.getThemeID());
			holderView.msgLy.setOnClickListener(listener1);
		} else {
			holderView.adressTx.setBackgroundResource(0);
			holderView.adressTx.setTextColor(Color.parseColor("#999999"));
			holderView.msgLy.setOnClickListener(null);
		}
		holderView.adressTx.setText(appointmentMessage.getAddress());

		// A coin amount of exactly 0 hides the gold badge and uses the tag background color. Any
		// other amount is shown as a whole number through longValue(), so 12.7 is shown as 12.
		if (appointmentMessage.getCoin().doubleValue() == 0) {
            holderView.goldNumBgLy.setVisibility(View.GONE);
			holderView.bottom_rl.setBackgroundColor(dateListActivity.getResources().getColor(R.color.meet_tag_bg));
		} else {
			String str = String.format(dateListActivity.getResources().getString(R.string.date_goldNum), appointmentMessage.getCoin().longValue()+"");
			holderView.goldNumTx.setText(str);
            holderView.goldNumBgLy.setVisibility(View.VISIBLE);
			holderView.bottom_rl.setBackgroundColor(dateListActivity.getResources().getColor(R.color.vifrification));
		}

        // The sponsor's distance is divided by 1000 and shown with at most two decimals; see
        // formatDistance.
        String distanceStr = String.format(dateListActivity.getResources().getString(R.string.sponor_distance), this.formatDistance(appointmentMessage.getSponsor().getDistance()));
        holderView.distanceTx.setText(distanceStr);

		//信用星级
        int temp = appointmentMessage.getSponsor().getCredit();
        // A credit of 0 is shown as 1 star. Values of 0 and above use the five-star bar, rated
        // with that value. A negative credit uses the low bar, with as many stars as its absolute
        // value: -3 gives 3 stars, all filled.
        if (temp == 0)
        {
       	 	temp = 1;
        }
        if (temp >= 0)
        {
            holderView.creditStar.setVisibility(View.VISIBLE);
            holderView.creditStarLow.setVisibility(View.GONE);

            holderView.creditStar.setNumStars(5);
            holderView.creditStar.setRating(temp);
        } else {
            holderView.creditStar.setVisibility(View.GONE);
            holderView.creditStarLow.setVisibility(View.VISIBLE);
            holderView.creditStarLow.setNumStars(Math.abs(temp));
            holderView.creditStarLow.setRating(Math.abs(temp));
        }

		//浏览次数
		holderView.browseNum.setText(appointmentMessage.getBrowseNum()+"");

		//回复次数
		if (appointmentMessage.getReplyNum().intValue() > 10) {
			holderView.replyNumTx.setText("10+");
		} else {
			holderView.replyNumTx.setText(appointmentMessage.getReplyNum()+"");
		}

		//评论次数
		holderView.commentsNum.setText(appointmentMessage.getCommentNum()+"");

		// The avatar URL is normalized by Tool.checkUrl before it is parsed. The result is kept in
		// a field, but only this row uses it.
		imgURL = Tool.checkUrl(appointmentMessage.getSponsor().getHeadUrl());
        holderView.headImg.setImageURI(Uri.parse(imgURL));

        return view;
	}

	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Holds the views of one inflated row. It is stored as that row's tag and reused whenever the
	 * row is recycled.
	 */
	public static class HolderView {
		private RelativeLayout itemRl;
		private LinearLayout msgLy;
		public TextView nameTx ,tagTx;
        public TextView goldNumTx,adressTx, doWhatTx,contentTx,consumptionPatternsTx;
		private TextView ageTx;
		public TextView timeTx;
		public TextView themeOneTx;
		public TextView themeTwoTx;
		public TextView themeThreeTx;
		public SimpleDraweeView headImg ;

		public TextView replyNumTx;
		private  TextView browseNum, commentsNum,auditTv;
		private ImageView sexImg;

		private ImageView vipLevel, bottom_img, car2Img;
		public ImageView  car3Img;

		private TextView distanceTx;

		private RatingBar creditStar, creditStarLow;

		private LinearLayout out_ll, sketchBg, goldNumBgLy;
		private LinearLayout hasvideoLy;
		public LinearLayout content_ll;
		private RelativeLayout dateImgLy, bottom_rl;
		public RelativeLayout out_rl;
        private SimpleDraweeView dateImg;
        private LinearLayout myDateBtn;
        private  TextView myDateText ;
        public LinearLayout threeGlobalLy;
	}

	/**
	 * @Description 跳转到关联主题详情的点击事件
	 */
	class MyOnclickListener implements View.OnClickListener {
		long themeid = 0;
		public MyOnclickListener(long themeid) {
			this.themeid = themeid;
		}

		@Override
		public void onClick(View v) {
			// Passes the id as a string under the "theme_id" key.
			Jump.jumpBefore(context, DateThemeDetailActivity.class, "theme_id", themeid+"");
		}
	}

    private FrameActivity dateListActivity;

	/**
	 * Worked example: 1234.5 becomes 1.2345, then 123.45 after multiplying, which rounds to 123,
	 * then 1.23, so the result is "1.23". Whole values print with one decimal, for example "2.0".
	 * A null distance throws when it is unboxed.
	 */
	private String formatDistance(Double distance) {
		Double tmp = Double.valueOf(distance/1000);
		tmp = (double) (Math.round(tmp*100)/100.0);//四舍五入，保留两位小数
		return String.valueOf(tmp);
	}

    @Override
    public String getItemKey(AppointmentMessage t) {
        // Each item's key is its date id as a string, so two messages with the same date id get
        // the same key.
        return "" + t.getDateID();
    }

    /**
     * Width in pixels that the text would take with this TextView's current paint, regardless of
     * the view's layout width.
     */
    public float getTextViewLength(TextView textView, String text) {
    	TextPaint paint = textView.getPaint();
    	float textLength = paint.measureText(text);
    	return textLength;
    }


}
