/*
 * Binds a paged list of date themes to list rows of equal height, each showing a background image,
 * a participant count and optional new and hot badges. The constructor computes the row height
 * once from the screen width. getView reuses rows through the ItemView holder. A click on a row
 * posts the theme and its position to the handler given at construction. getItemKey, getPageFlag
 * and getDefaulePageFlag supply the inherited paging with the item key and page marker.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;

public class DateThemeAdapter extends PageListAdapter<DateTheme>{
	private Context context;
	private PageList<DateTheme> pageList;
	private Handler handler;
	/**
	 * Row height in pixels, computed once in the constructor and applied to every row.
	 */
	private int hight;
	private int marginTop;

	public DateThemeAdapter(Context context, PageList<DateTheme> pageList,
			Handler handler, String userId) {
		super(context, pageList, userId);
		this.context=context;
		this.pageList=pageList;
		this.handler=handler;
		// Side inset is 20dp, converted to pixels with the same rounding as dip2px.
		int w = dip2px(context, 20);
		// item height keeps a 710:300 ratio to the usable screen width
		hight = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth()-w;
		// Multiplying before dividing keeps integer precision, e.g. screen 1080 with inset 60
		// gives 1020*300/710 = 430.
		hight = hight*300/710;
		marginTop = dip2px(context, 10);
	}
	
	@Override
	public int getCount() {
		return pageList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the DateTheme at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ItemView holder = null;
		final DateTheme dateTheme = pageList.getItem(position);
		if(convertView == null){
			holder = new ItemView();
			view = LayoutInflater.from(context).inflate(R.layout.yh_date_theme_items, null);
			holder.item_rl =  (RelativeLayout) view.findViewById(R.id.date_theme_item_rl);
			holder.bgImg = (SimpleDraweeView) view.findViewById(R.id.date_theme_bg_img);
			holder.maxTx = (TextView) view.findViewById(R.id.date_theme_max_tx);
			holder.newImg = (ImageView) view.findViewById(R.id.date_theme_new_img);
			holder.hotImg = (ImageView) view.findViewById(R.id.date_theme_hot_img);
			holder.minTx = (TextView) view.findViewById(R.id.date_theme_min_tx);
			view.setTag(holder);
		}else{
			holder = (ItemView) convertView.getTag();
		}
		// A fresh params object is used on every bind, so a recycled row never keeps the first
		// row's top margin.
		LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, hight);
		if(position == 0){
			params.topMargin = marginTop;
		}
		holder.item_rl.setLayoutParams(params);
		holder.bgImg.setImageURI(Uri.parse(Tool.checkUrl(dateTheme.getImg_url())));
		// maxTx is always hidden; only minTx carries the participant count.
		holder.maxTx.setVisibility(View.GONE);
		holder.minTx.setText("发布约会人数 "+dateTheme.getHot_num());
		holder.newImg.setVisibility(dateTheme.getIs_new() ? View.VISIBLE : View.GONE);
		holder.hotImg.setVisibility(dateTheme.getIs_hot() ? View.VISIBLE : View.GONE);
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Message what is 666, arg1 is 0, arg2 is the row position and obj is the bound
				// DateTheme.
				handler.obtainMessage(666, 0, position, dateTheme).sendToTarget();
			}
		});
		return view;
	}

	@Override
	public String getItemKey(DateTheme date) {
		// Key is the theme id turned into a String.
		return date.getTheme_id() + "";
	}

	@Override
	public String getPageFlag() {
		return getPageList().pageKey;
	}

	@Override
	public String getDefaulePageFlag() {
		return "1";
	}
	
	class ItemView{
		public SimpleDraweeView bgImg;
		public TextView maxTx;
		public TextView minTx;
		public ImageView newImg,hotImg;
		public RelativeLayout item_rl;
	}
	public  int dip2px(Context context, float dpValue) {   
        final float scale = context.getResources().getDisplayMetrics().density;   
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 20dp at density 2.625
        // gives 52.5 + 0.5 = 53.
        return (int) (dpValue * scale + 0.5f);   
	}

}
