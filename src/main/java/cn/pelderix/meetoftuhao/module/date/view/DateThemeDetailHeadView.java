/*
 * Builds the header of a date-theme detail screen and reports taps on it to the owning Handler as
 * messages: what 10 with obj 1 or 0 for the want-to-go toggle, 16 for the map text and 12 for an
 * avatar. setValue fills in the count, the toggle and a row of at most six avatars, and
 * addReportHead then adds or removes one avatar at a time using interestNum, hasInterest and the
 * stored users list. The reportImg tag "0" or "1" holds the toggle state that the click listener,
 * setValue and refreshReportImg all read and write.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.DateThemeDetail;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.cache.Logger;

import java.util.List;

public class DateThemeDetailHeadView {

	private Context context;
	private Handler handler;
	public SimpleDraweeView picImg;
	private SimpleDraweeView oneImg, twoImg, threeImg, fourImg, fiveImg, sixImg, sevenImg;
	private TextView titleTx;
	private RelativeLayout wantGoNumRl;
	private LinearLayout wantGoNumLy, numDefaultLy,redHeartLy;
	private TextView wantGoNumTx, numDefaultTx;
	/**
	 * Avatar row of at most six children; when more than six people want to go, index 5 holds an
	 * entry with all_rl shown in place of a face.
	 */
	public LinearLayout headLy;//放头像的ly
	private LinearLayout reportLy;
	private ImageView redHeartImg,reportImg;
	private View defaultView;
	private TextView mapTx;
	public View view;
	/**
	 * The list passed to setValue, after its reordering; addReportHead reads entries 4 to 6 from
	 * it to refill a full row after a removal.
	 */
	private List<User> users;
	/**
	 * Shifts by one which users entry refills the row in addReportHead.
	 */
	private boolean hasInterest;
	/**
	 * Read by addReportHead to choose how to rebuild a full row but never changed there, so
	 * callers must keep it current after each toggle.
	 */
	public long interestNum;
	private int operation=1;

	
	public DateThemeDetailHeadView(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		// Inflated with no parent; the caller attaches the public view itself.
		view = LayoutInflater.from(context).inflate(R.layout.yh_date_theme_detail_head, null);
		find();
	}
	
	/**
	 * Wraps an existing layout but leaves context and handler null, so addReportHead and both
	 * click listeners need the other constructor.
	 */
	public DateThemeDetailHeadView(View view, Context context) {
		this.view = view;
		find();
	}

	private void find() {
		picImg = (SimpleDraweeView) view.findViewById(R.id.yh_theme_detail_pic);
		titleTx = (TextView) view.findViewById(R.id.yh_theme_detail_title_tx);
		wantGoNumRl = (RelativeLayout) view.findViewById(R.id.yh_theme_detail_header_num_rl);
		wantGoNumLy = (LinearLayout) view.findViewById(R.id.yh_theme_detail_header_num_ll);
		wantGoNumTx = (TextView) view.findViewById(R.id.yh_theme_detail_wantgo_num_tx);
		numDefaultLy = (LinearLayout) view.findViewById(R.id.yh_theme_detail_header_num_default_ll);
		numDefaultTx = (TextView) view.findViewById(R.id.yh_theme_detail_wantgo_num_default_tx);
		headLy = (LinearLayout) view.findViewById(R.id.report);
		reportLy = (LinearLayout) view.findViewById(R.id.yh_theme_detail_wantgo_img_ll);
		reportImg = (ImageView) view.findViewById(R.id.yh_theme_detail_wantgo_img);
		defaultView = view.findViewById(R.id.yh_theme_detail_view);
		mapTx = (TextView) view.findViewById(R.id.yh_theme_detail_map);

		// Starts in the "not going" state; the tag is a String so the equals checks below match
		// it.
		reportImg.setTag("0");
		reportLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a logged-in user the toggle is not flipped and no message is sent; the
				// user is sent to log in instead.
				if(MyApplication.user==null){
					Jump.jumpForLoginToBack(context,DateThemeDetailActivity.class, "goBackOnlyFinish", true);
				}else{
					// Flips the icon and tag, then posts what 10 with the new state as obj
					// (Integer 1 or 0), since the two-argument obtainMessage takes an Object.
					if ("0".equals(reportImg.getTag())) {
						reportImg.setImageResource(R.drawable.wheredetails_btn_want_pre);
						reportImg.setTag("1");
						handler.obtainMessage(10, 1).sendToTarget();
					} else {
						reportImg.setImageResource(R.drawable.wheredetails_btn_want_nor);
						reportImg.setTag("0");
						handler.obtainMessage(10, 0).sendToTarget();
					}
				}
			}
		});
     
		mapTx.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				handler.obtainMessage(16,0).sendToTarget();

			}
		});
	}

	/**
	 * 动态增删头像
	 * @param type 1为增加头像，0为删除头像
	 * @param user
	 * @param position 加入headLy的位置
	 */
	public void addReportHead(final int type, User user, int position) {
		// A fresh view is inflated on every call, but only the add branch puts it into headLy.
		View replyView = LayoutInflater.from(context).inflate(R.layout.imageview, null);
		SimpleDraweeView replyHeadImg = (SimpleDraweeView) replyView.findViewById(R.id.add_img);
        RelativeLayout all_rl = (RelativeLayout) replyView.findViewById(R.id.all_rl);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int i = 0;//加入headly的位置

		// With 1 to 5 children the new avatar is inserted at position, shifting later children
		// right.
		if (1 == type) {// 增加头像
			//0~5，添加进去
			if (headLy.getChildCount() > 0 && headLy.getChildCount() < 6) {
				// A null user still adds a slot, just without a picture.
				if (user != null) {
					replyHeadImg.setImageURI(Uri.parse(Tool.checkUrl(user.getHeadUrl())));
				}

                lp.setMargins(0, 0, MyApplication.phoneInfo.getDensityInt(0), 0);
                
				if(position!=0){
					i = position;
				}else{
					i = 0;
				}
			}
			//在末位放置全部按钮
			else if (headLy.getChildCount() == 6) 
			{
               // A full row is reshaped so the last slot becomes the "all" entry.
               if(null!=user){
            		// interestNum 7 or more: drop index 4, put the user in front and keep the
            		// existing last entry, still six children.
            		if(interestNum>=7){
            			Logger.error("interestNum >= 7", "5");
            			headLy.removeViewAt(4);
						addReportHead(1, user, 0);
						return;
            		}else{
            			Logger.error("interestNum >= 7", "2");
            			// Otherwise drop indices 4 and 5, add the user in front (five children),
            			// then fall through to append the "all" entry at 5.
            			headLy.removeViews(4, 2);
						addReportHead(1, user, 0);
            		}
			
				}else{
					// Called with null (as setValue does): the sixth avatar is replaced by the
					// "all" entry.
					headLy.removeViewAt(5);
				}
				all_rl.setVisibility(View.VISIBLE);
				replyHeadImg.setVisibility(View.GONE);
				lp.setMargins(0, 0, 0, 0);
				i = 5;
			}

			else 
			{
				// Empty row (or more than six children): insert at the front with no margin.
				if (user != null) {
					replyHeadImg.setImageURI(Uri.parse(Tool.checkUrl(user.getHeadUrl())));
				}
				lp.setMargins(0, 0, 0, 0);
				i = 0;
			}
			
			replyView.setLayoutParams(lp);
			headLy.addView(replyView, i);

		} else if (0 == type) {// 减去头像
			
			//没满，缩减
			if (headLy.getChildCount() > 0 && headLy.getChildCount() < 6)
			{
				// Below six, the first avatar is removed with no refill.
				headLy.removeViewAt(0);
				
			}
			//满了，删除后补上后面的头像
			else if (headLy.getChildCount() == 6) 
			{
				// Exactly 7: the "all" entry and the first avatar go and two users refill slots 4
				// and 5; users must hold index 6 when hasInterest is true.
				if(interestNum==7){
					headLy.removeViewAt(5);
					headLy.removeViewAt(0);
					if(hasInterest){
						addReportHead(1, users.get(5), 4);	
						addReportHead(1, users.get(6), 5);
					}else{
						addReportHead(1, users.get(4), 4);
						addReportHead(1, users.get(5), 5);		
					}
				}else if(interestNum>7){
					// Above 7 the "all" entry stays at index 5 and only slot 4 is refilled.
					headLy.removeViewAt(0);
					if(hasInterest){
						addReportHead(1, users.get(5), 4);		
					}else{
						addReportHead(1, users.get(4), 4);			
					}
				}else{
					headLy.removeViewAt(0);
				}
			}
		}

		// Also attached to a view that the remove branch never adds.
		replyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {	
				handler.obtainMessage(12).sendToTarget();
			}
		});
	}

   /**
    * 对view进行初始化，设置一系列的属性
    * @param title
    * @param users
    * @param hasInterest，是否参与
    * @param wantGoNum
    */
	public void setValue(String title, List<User> users, boolean hasInterest, long wantGoNum) {
		// Stored first because the addReportHead calls below read it.
		this.interestNum = wantGoNum;
		refreshWanGoNum(wantGoNum);
		
		this.hasInterest = hasInterest;
		if (hasInterest) {
			reportImg.setImageResource(R.drawable.wheredetails_btn_want_pre);
			reportImg.setTag("1");
		} else {
			reportImg.setImageResource(R.drawable.wheredetails_btn_want_nor);
			reportImg.setTag("0");
		}
		if (null != users && users.size() > 0) {
				// The current user is moved to the front of the caller's list, which is changed in
				// place.
				if(hasInterest && MyApplication.user!=null){
				int j = -1;
				for (int i = 0; i < users.size(); i++) {
					if(MyApplication.getCurrentUserId().longValue()==users.get(i).getUserId().longValue()){
						j=i;
						break;
					}
				}
				//第一个人是自己
				if(-1 !=j && j>0){
					User user = users.get(j);
					users.remove(j);
					users.add(0, user);
				}
			}
			this.users = users;
			int x;
			// Example: 8 users give x = 5, 4 users give x = 3.
			if (users.size() > 6) {
				x = 5;
			} else {
				x = users.size() - 1;
			}

			// Each head is inserted at 0 going backwards, so the row ends in list order.
			for (int i = x; i >= 0; i--) {
				addReportHead(1, users.get(i), 0);

				// Example: 8 users and wantGoNum 8 give six avatars, then the null call turns slot
				// 5 into the "all" entry.
				if (i == 0 && wantGoNum > 6) {
					addReportHead(1, null, 0);
				}
			}
		}
		titleTx.setText(title);
	}
	
	/**
	 * Zero shows the default block; any other value, even a negative one, shows the number.
	 */
	public void refreshWanGoNum(long wantGoNum) {
		//无人报名 
		if (0== wantGoNum) {
			numDefaultLy.setVisibility(View.VISIBLE);
			wantGoNumRl.setVisibility(View.GONE);
			wantGoNumLy.setVisibility(View.GONE);
			defaultView.setVisibility(View.GONE);
		} else {
			wantGoNumTx.setText(wantGoNum + "");
			numDefaultLy.setVisibility(View.GONE);
			wantGoNumRl.setVisibility(View.VISIBLE);
			wantGoNumLy.setVisibility(View.VISIBLE);
			defaultView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Syncs the toggle without posting a message; a null operation throws on unboxing, and values
	 * other than 0 and 1 change nothing.
	 */
	public void refreshReportImg(Integer operation) {
		if (operation==1) {
			if(!"1".equals(reportImg.getTag())){
			 reportImg.setImageResource(R.drawable.wheredetails_btn_want_pre);
		     reportImg.setTag("1");
			}
		}else if(operation==0){
			if(!"0".equals(reportImg.getTag())){
			reportImg.setImageResource(R.drawable.wheredetails_btn_want_nor);
			reportImg.setTag("0");
			}
		}

	}
	
	/**
	 * 刷新位置信息
	 * @param theme
	 */
	public void refreshLocation(DateThemeDetail theme){
		// Latitude needs to be non-null and not NaN; longitude must be non-null, non-zero and not NaN.
		// Latitude 0 is accepted.
		if(theme.getLocLatitude()!=null&&!theme.getLocLatitude().isNaN()&&theme.getLocLongitude()!=null&&theme.getLocLongitude()!=0&&!theme.getLocLongitude().isNaN()){
			mapTx.setVisibility(View.VISIBLE);
		}else{
			mapTx.setVisibility(View.GONE);
		}
	}


}
