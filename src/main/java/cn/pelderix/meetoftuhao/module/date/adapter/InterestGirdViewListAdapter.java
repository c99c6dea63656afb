/*
 * Shows interest entries in a three-column grid: each list row holds up to three cells, and each
 * cell has an avatar, a VIP badge and one of two buttons. getView maps row r to entries 3r, 3r+1
 * and 3r+2, and setItemValue fills one cell from its entry index. Avatar taps and taps on the
 * first button go to the shared Handler as messages 11 and 12, with the User as obj. The second
 * button is shown when the entry has a date id. It writes the ids into SpHelper and then opens
 * DetailTestActivitiy.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Interest;
import cn.pelderix.meetoftuhao.bean.PhoneInfo;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.cache.SpHelper;
import frame.image.FrescoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 感兴趣列表数据填充
 * @name InterestGirdViewListAdapter
 */
public class InterestGirdViewListAdapter extends BaseAdapter{
	
	
	/**
	 * Receives messages 11 (avatar tapped) and 12 (first button tapped), each carrying the entry's
	 * User.
	 */
	private Handler handler;
	private Context context;
    private List<Interest> interests=new ArrayList<Interest>();
	/**
	 * Cell size in pixels, used for each cell's width, each avatar's height and the decode size.
	 */
	private int width;
	public InterestGirdViewListAdapter(Context context,List<Interest> items,Handler handler) {
		this.context=context;
		this.handler=handler;
		// A null list becomes an empty list, so getCount returns 0 instead of failing.
		if(null!=items){
			this.interests=items;
		}
		else{
			interests=new ArrayList<Interest>();
		}
		PhoneInfo phoneInfo=MyApplication.phoneInfo;
		// Screen width minus getDensityInt(36), split three ways; e.g. if screenW is 1080 and
		// getDensityInt(36) returns 108, each cell is (1080-108)/3 = 324.
		width=(phoneInfo.screenW-phoneInfo.getDensityInt(36))/3; 
	}
	@Override
	public int getCount() {
		// Rounds up so a partial last row still counts: 7 entries give (7+2)/3 = 3 rows, 6 give 2,
		// 0 give 0.
		return (interests.size()+2)/3;
	}
	@Override
	public Object getItem(int position) {
		return interests.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewItem item;
		if(convertView==null){
			item=new ViewItem();
			convertView=LayoutInflater.from(context).inflate(R.layout.yh_date_theme_interest_item, null);
			item.leftLy=(LinearLayout) convertView.findViewById(R.id.yh_interest_gird_leftLy);
			item.leftImg=(SimpleDraweeView) convertView.findViewById(R.id.yh_interest_gird_left_Img);
			item.leftBtn1=(Button) convertView.findViewById(R.id.yh_interest_gird_left_btn1);
			item.leftBtn2=(Button) convertView.findViewById(R.id.yh_interest_gird_left_btn2);
			item.vip_left_Img=(ImageView) convertView.findViewById(R.id.yh_interest_vip_left_Img);

			item.centerLy=(LinearLayout) convertView.findViewById(R.id.yh_interest_gird_centerLy);
			item.centerImg=(SimpleDraweeView) convertView.findViewById(R.id.yh_interest_gird_center_Img);
			item.centerBtn1=(Button) convertView.findViewById(R.id.yh_interest_gird_center_btn1);
			item.centerBtn2=(Button) convertView.findViewById(R.id.yh_interest_gird_center_btn2);
			item.vip_center_Img=(ImageView) convertView.findViewById(R.id.yh_interest_vip_center_Img);


			item.rightLy=(LinearLayout) convertView.findViewById(R.id.yh_interest_gird_rightLy);
			item.rightImg=(SimpleDraweeView) convertView.findViewById(R.id.yh_interest_gird_right_Img);
			item.rightBtn1=(Button) convertView.findViewById(R.id.yh_interest_gird_right_btn1);
			item.rightBtn2=(Button) convertView.findViewById(R.id.yh_interest_gird_right_btn2);
			item.vip_right_Img=(ImageView) convertView.findViewById(R.id.yh_interest_vip_right_Img);
			// The sizes are set only when a row is inflated, because width never changes after
			// construction and recycled rows keep them.
			item.leftLy.getLayoutParams().width=width;
			item.centerLy.getLayoutParams().width=width;
			item.rightLy.getLayoutParams().width=width;
			item.leftImg.getLayoutParams().height=width;
			item.centerImg.getLayoutParams().height=width;
			item.rightImg.getLayoutParams().height=width;
			convertView.setTag(item);
		}else{
			item=(ViewItem) convertView.getTag();
		}
		// The left cell is never hidden, since row r < ceil(size/3) guarantees 3r < size; e.g.
		// size 7, row 2 gives index 6.
		setItemValue(position*3, item.leftImg, item.leftBtn1, item.leftBtn2, item.vip_left_Img);

		// Trailing cells past the list end are hidden; e.g. size 7, row 2 hides center (7) and
		// right (8). VISIBLE is restored in the other branch because a recycled row may have been
		// hidden before.
		if(position*3+1>=interests.size()){
			item.centerLy.setVisibility(View.GONE);
		}else{
			item.centerLy.setVisibility(View.VISIBLE);
			setItemValue(position*3+1, item.centerImg, item.centerBtn1, item.centerBtn2, item.vip_center_Img);
		}

		if(position*3+2>=interests.size()){
			item.rightLy.setVisibility(View.GONE);
		}else{
			item.rightLy.setVisibility(View.VISIBLE);
			setItemValue(position*3+2, item.rightImg, item.rightBtn1, item.rightBtn2, item.vip_right_Img);
		}
		

		return convertView;
	}
	/** 设置 公共 item */
	private void setItemValue(final int position,SimpleDraweeView imageView,Button btn1,Button btn2,ImageView vip_Img){
		// Here position is an index into interests, not a row number.
		User user=interests.get(position).getUser();
		// The head URL goes through Tool.checkUrl before parsing, and Fresco is asked for a
		// width×width image to match the square cell.
		imageView.setController(FrescoHelper.buildController(imageView, Uri.parse(Tool.checkUrl(user.getHeadUrl())), width, width));
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(11, user).sendToTarget();
			}
		});
		Integer level=user.getVipLevel();
		// A null VIP level counts as non-VIP, as does 0.
		if(level!=null && level>0){
			vip_Img.setVisibility(View.VISIBLE);
			vip_Img.setBackgroundResource(R.drawable.vip_label_vip);
		}
		else{
			vip_Img.setVisibility(View.GONE);
		}
		// A positive date id picks btn2. Each bind sets the visibility of both buttons and a new
		// listener, so recycled views never keep the previous entry's state.
		if(interests.get(position).getDateId()>0){
			btn1.setVisibility(View.GONE);
			btn2.setVisibility(View.VISIBLE);
			btn2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent=new Intent();
					intent.setClass(context, DetailTestActivitiy.class);
					// The detail screen gets its data through SpHelper rather than intent extras,
					// and all three values are written before startActivity.
					SpHelper.putLong("appointmentID", interests.get(position).getDateId());
					SpHelper.putLong("issueID", user.getUserId());
					SpHelper.putString("pageTag","InterestList");
					context.startActivity(intent);
				}
			});
		}else{
			btn1.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.GONE);
			btn1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.obtainMessage(12, user).sendToTarget();
				}
			});
		}
		
	}
	/**
	 * Keeps the given list reference as is, then redraws the grid.
	 */
	public void notifyDataSetChanged(List<Interest> likeToBeans){
		this.interests=likeToBeans;
		this.notifyDataSetChanged();
	}
	/**
	 * Holds the views of the three cells of one row; it is stored as the row view's tag so lookups
	 * happen only on inflation.
	 */
	public static class ViewItem{
		public LinearLayout leftLy;
		public SimpleDraweeView leftImg;
		private ImageView vip_left_Img;
		private Button leftBtn1,leftBtn2;
		

		public LinearLayout centerLy;
		public SimpleDraweeView centerImg;
		private ImageView vip_center_Img;
		private Button centerBtn1,centerBtn2;
		

		public LinearLayout rightLy;
		public SimpleDraweeView rightImg;
		private ImageView vip_right_Img;
		private Button rightBtn1,rightBtn2;
	}



}
