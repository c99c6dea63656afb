/*
 * Backs an adapter-driven list of date themes, where each row shows a remote background image, a
 * count line and new/hot badges, with a height derived from the screen width in
 * MyApplication.phoneInfo. Rows are recycled through an ItemView holder kept as the view tag. A
 * tap posts message 666 to the supplied Handler, carrying the row position as arg2 and the
 * DateTheme as obj. notifyDataSetChanged(List) swaps in new data and redraws.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.bean.PhoneInfo;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ThemeListAdapter extends BaseAdapter {
	private Context context;
	private List<DateTheme> list;
	private Handler handler;
	private PhoneInfo info;
	
	private int hight;
	private int marginTop;
	
	public ThemeListAdapter(Context context, List<DateTheme> list,
			Handler handler) {
		this.context = context;
		// A null list becomes an empty one, so getCount and getView need no null checks.
		this.list = list == null ? new ArrayList<DateTheme>() : list;
		this.handler = handler;
		
		
		info = MyApplication.phoneInfo;
		// Rows keep a 710:300 width-to-height ratio over the screen width minus getDensityInt(20).
		// For example, 1080 px minus 60 gives 1020*300/710 = 306000/710, which integer division
		// truncates to 430.
		hight = (info.screenW - info.getDensityInt(20))* 300 / 710;
		marginTop = info.getDensityInt(10);
	}
		
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the position itself, not the DateTheme, so callers wanting the theme must
		// index the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ItemView iv;
		final DateTheme theme = list.get(position);

		if (view == null) {
			iv = new ItemView();
			view = LayoutInflater.from(context).inflate(
					R.layout.yh_date_theme_items, null);
			
			iv.item_rl = (RelativeLayout) view.findViewById(R.id.date_theme_item_rl);
			iv.bgImg = (SimpleDraweeView) view.findViewById(R.id.date_theme_bg_img);			
			iv.maxTx = (TextView) view.findViewById(R.id.date_theme_max_tx);
			iv.newImg = (ImageView) view.findViewById(R.id.date_theme_new_img);
			iv.hotImg = (ImageView) view.findViewById(R.id.date_theme_hot_img);
			iv.minTx = (TextView) view.findViewById(R.id.date_theme_min_tx);
			
			view.setTag(iv);
		} else {
			iv = (ItemView) view.getTag();
		}
		
		// New params are built on each bind so that a recycled row once at position 0 loses its
		// top margin, and only the first row gets the gap.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, hight);
		if(position == 0){
			params.topMargin = marginTop; 
		}
		iv.item_rl.setLayoutParams(params);
		iv.bgImg.setImageURI(Uri.parse(Tool.checkUrl(theme.getImg_url())));
		
		
		// maxTx is hidden on every bind, and only minTx carries text.
		iv.maxTx.setVisibility(View.GONE);		
		iv.minTx.setText("发布约会人数 " + theme.getHot_num());
		
		// Both badges are set in each branch so a recycled row never keeps a previous theme's
		// badge.
		iv.newImg.setVisibility(theme.getIs_new() ? View.VISIBLE : View.GONE);
		iv.hotImg.setVisibility(theme.getIs_hot() ? View.VISIBLE : View.GONE);

		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The message has what=666, arg1=0, arg2=position and obj=theme, and the owning
				// Handler decides the action.
				handler.obtainMessage(666, 0, position, theme).sendToTarget();
			}
		});
		
		return view;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel; for example, 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 刷新数据
	 */
	public void notifyDataSetChanged(List<DateTheme> list) {
		// A null argument keeps the current list but still triggers a redraw.
		if (list != null) {this.list = list;}
		this.notifyDataSetChanged();
	}

	class ItemView {
		public RelativeLayout item_rl;
		public SimpleDraweeView bgImg;	
		public TextView maxTx;
		public ImageView newImg;
		public ImageView hotImg;
		public TextView minTx;
	}
}
