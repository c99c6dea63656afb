/*
 * Shows a paged list of place cards, each with the publisher's avatar, name, sex badge and age,
 * the city, the place title, image and description, and up to three avatars of users who want to
 * go. Rows are reused through a ViewHolder, and the data comes from the inherited get(pos). Each
 * clickable part posts its own message to the handler: 11 for the whole card, 12 for the bottom
 * area, 13 for the avatar strip and 14 for the want-to-go button. The paging hooks key items by
 * theme id and read the page marker from the inherited page list.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.HotPlace;
import cn.pelderix.meetoftuhao.bean.PhoneInfo;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.cache.Logger;

public class HotPlaceAdapter extends PageListAdapter<HotPlace> {
	private Context context;
	private PageList<HotPlace> pageList;
	private Handler handler;
	private PhoneInfo info;
	private int height;
	public HotPlaceAdapter(Context context, PageList<HotPlace> pageList,
			Handler handler, String userId) {
		super(context, pageList, userId);
		this.context = context;
		this.pageList =pageList;
		this.handler = handler;
		// Screen metrics held by the application, read again in the constructor.
		info  =MyApplication.phoneInfo;
		int width = info.screenW-info.getDensityInt(24);
		height = width*312/672;
	}

	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		if (view == null) {
			// Inflates with the parent's context rather than the context stored on this adapter.
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.yh_date_single_theme_item2, null);
			holder = new ViewHolder();
			holder.headImg = (SimpleDraweeView) view.findViewById(R.id.yh_single_theme_item_head_img);
			holder.nameTx = (TextView) view.findViewById(R.id.yh_single_theme_item_name_tx);
			holder.sexRl = (RelativeLayout) view.findViewById(R.id.yh_single_theme_item_sex_rl);
			holder.sexImg = (ImageView) view.findViewById(R.id.yh_single_theme_item_sex_img);
			holder.ageTx = (TextView) view.findViewById(R.id.yh_single_theme_item_age_tx);
			holder.cityTx = (TextView) view.findViewById(R.id.yh_single_theme_item_city_tx);
			holder.titleImgRl = (RelativeLayout) view.findViewById(R.id.yh_single_theme_item_title_img_rl);
			holder.titleImg = (SimpleDraweeView) view.findViewById(R.id.yh_single_theme_item_title_img);
			holder.titleTx = (TextView) view.findViewById(R.id.yh_single_theme_item_title_tx);
			holder.titleDescTx = (TextView) view.findViewById(R.id.yh_single_theme_item_title_desc_tx);
			holder.bottomLy = (RelativeLayout) view.findViewById(R.id.yh_single_theme_item_bottom_rl);
			holder.toGoLy = (LinearLayout) view.findViewById(R.id.yh_single_theme_item_togo_main_ly);
			holder.toGoFirstImg = (SimpleDraweeView) view.findViewById(R.id.yh_single_theme_item_togo_first_img);
			holder.toGoSecondImg = (SimpleDraweeView) view.findViewById(R.id.yh_single_theme_item_togo_second_img);
			holder.toGoThreeImg = (SimpleDraweeView) view.findViewById(R.id.yh_single_theme_item_togo_three_img);
			holder.toGoNumTx = (TextView) view.findViewById(R.id.yh_single_theme_item_togo_num_tx);
			holder.igoLy = (LinearLayout) view.findViewById(R.id.yh_single_theme_item_togo_ly);
			holder.igoImg = (ImageView) view.findViewById(R.id.yh_single_theme_item_togo_img);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final HotPlace hotPlace = get(pos);
		// Publisher of the place; its avatar, name, sex and age fill the header.
		User user = hotPlace.getUser();
		holder.headImg.setImageURI(Uri.parse(Tool.checkUrl(user.getHeadUrl())));
		holder.titleImg.setImageURI(Uri.parse(Tool.checkUrl(hotPlace.getImg_url())));
		holder.nameTx.setText(user.getName());
		// Sex 0 uses the woman drawables and every other value the man drawables.
		if(user.getSex() == 0){
			holder.sexRl.setBackgroundResource(R.drawable.x_yh_icon_sex_woman_b);
			holder.sexImg.setImageResource(R.drawable.meet_icon_woman);
		}else{
			holder.sexRl.setBackgroundResource(R.drawable.x_yh_icon_sex_man_b);
			holder.sexImg.setImageResource(R.drawable.meet_icon_man);
		}
		holder.ageTx.setText(user.getAge() + "");
		holder.cityTx.setText(hotPlace.getCity());
		holder.titleTx.setText(hotPlace.getTitle());
		holder.titleDescTx.setText(hotPlace.getTitleDesc());
		// The number of interested users in the list decides how many avatar slots are filled.
		int toGoSize = hotPlace.getInterests().size();
		if(toGoSize > 0){
			holder.toGoLy.setVisibility(View.VISIBLE);
			// show up to three avatars of interested users
			if(toGoSize < 3){
				// Since the size here is 1 or 2, these branches cover every case below three.
				if(toGoSize ==1){
					holder.toGoFirstImg.setImageURI(Uri.parse(Tool.checkUrl(hotPlace.getInterests().get(0).getHeadUrl())));
					holder.toGoFirstImg.setVisibility(View.VISIBLE);
					holder.toGoSecondImg.setVisibility(View.GONE);
					holder.toGoThreeImg.setVisibility(View.GONE);
				}else if(toGoSize == 2){
					holder.toGoFirstImg.setImageURI(Uri.parse(Tool.checkUrl(hotPlace.getInterests().get(0).getHeadUrl())));
					holder.toGoSecondImg.setImageURI(Uri.parse(Tool.checkUrl(hotPlace.getInterests().get(1).getHeadUrl())));
					holder.toGoFirstImg.setVisibility(View.VISIBLE);
					holder.toGoSecondImg.setVisibility(View.VISIBLE);
					holder.toGoThreeImg.setVisibility(View.GONE);
				}
			}else{
				// With three or more, only the first three are shown; the rest appear only in the
				// count text.
				holder.toGoFirstImg.setVisibility(View.VISIBLE);
				holder.toGoSecondImg.setVisibility(View.VISIBLE);
				holder.toGoThreeImg.setVisibility(View.VISIBLE);
				holder.toGoFirstImg.setImageURI(Uri.parse(Tool.checkUrl(hotPlace.getInterests().get(0).getHeadUrl())));
				holder.toGoSecondImg.setImageURI(Uri.parse(Tool.checkUrl(hotPlace.getInterests().get(1).getHeadUrl())));
				holder.toGoThreeImg.setImageURI(Uri.parse(Tool.checkUrl(hotPlace.getInterests().get(2).getHeadUrl())));
			}
			// The count comes from getInterestNum rather than the list size, e.g. 5 gives "等5人想去"
			// beside three avatars.
			SpannableString cntText = new SpannableString("等"+hotPlace.getInterestNum() + "人想去");
			holder.toGoNumTx.setText(cntText);
			holder.toGoLy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Message what is 13 with the whole HotPlace as obj.
					handler.obtainMessage(13, hotPlace).sendToTarget();
				}
			});
		}else{
			// With no interested users the strip is hidden, and its click listener from an earlier
			// bind can't be reached.
			holder.toGoLy.setVisibility(View.GONE);
		}
		// The button image shows the pressed state when the current user already marked the place.
		if(hotPlace.isGo()){
			holder.igoImg.setImageResource(R.drawable.wheredate_btn_wantgo_pre);
		}else{
			holder.igoImg.setImageResource(R.drawable.wheredate_btn_wantgo_nor);
		}
		holder.igoLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.error("xxx", "ccvvbbnnmm");
				// Message what is 14, arg1 is the position, arg2 is 0 and obj is the HotPlace.
				handler.obtainMessage(14,pos,0, hotPlace).sendToTarget();
			}
		});
		holder.bottomLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// what 12: the dates published at this place, with its id as a String in obj.
				handler.obtainMessage(12, hotPlace.getThemeid() + "").sendToTarget();
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.error("onClick", hotPlace.getThemeid()+"");
				// Message what is 11, arg1 is the position and obj is the theme id as a String;
				// clickable children such as the bottom area handle their own taps.
				handler.obtainMessage(11, pos, 0, hotPlace.getThemeid()+"").sendToTarget();
			}
		});
		return view;
	}

	@Override
	public String getItemKey(HotPlace date) {
		// Key is the theme id turned into a String.
		return date.getThemeid() + "";
	}

	@Override
	public String getPageFlag() {
		// Round-tripping through parseInt yields a plain number, e.g. "02" becomes "2"; a
		// non-numeric key throws NumberFormatException.
		return Integer.parseInt(getPageList().pageKey)+"";
	}

	@Override
	public String getDefaulePageFlag() {
		// Paging starts from page "1".
		return "1";
	}
	class ViewHolder{
		SimpleDraweeView headImg;
		RelativeLayout bottomLy;
		TextView nameTx;
		RelativeLayout sexRl;
		ImageView sexImg;
		TextView ageTx;
		TextView cityTx;
		TextView titleTx;
		RelativeLayout titleImgRl;
		SimpleDraweeView titleImg;
		TextView titleDescTx;
		LinearLayout toGoLy;
		SimpleDraweeView toGoFirstImg;
		SimpleDraweeView toGoSecondImg;
		SimpleDraweeView toGoThreeImg;
		TextView toGoNumTx;
		LinearLayout igoLy;
		ImageView igoImg;
	}

	/** Shows this list (kept in both this adapter's and the base's field). */
	public void setPageList(PageList<HotPlace> pageList) {
		this.pageList = pageList;
		super.pageList = pageList;
	}
}
