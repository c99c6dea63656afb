/*
 * Serves a pager of pushed date themes, inflating one page view per theme up front in the
 * constructor, so the page count is fixed when the adapter is built. instantiateItem binds that
 * theme's image, title and address into its page and attaches it to the container, and destroyItem
 * detaches it again. Tapping a page posts message 34 with the DateTheme to the given Handler.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ThemePushPagerAdapter extends PagerAdapter {

	/**
	 * These are scratch references overwritten on each instantiateItem call, so they only point at
	 * the last page bound.
	 */
	private RelativeLayout itemRl;
	private SimpleDraweeView img;
	private TextView titleTx;
	private TextView cityTx;

	private List<View> views;
	private Handler handler;
	private List<DateTheme> themes;

	public ThemePushPagerAdapter(Context context, Handler handler,
			List<DateTheme> themes) {
		this.handler = handler;
		// The list must be non-null because init reads its size, and later changes to it add or
		// remove no pages.
		this.themes = themes;
		init(context);
	}

	private void init(Context context) {
		views = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < themes.size(); i++) {
			View view = inflater.inflate(
					R.layout.yh_date_list_theme_push_item, null);
			views.add(view);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Binding runs every time the pager instantiates this page, so a page shown again is
		// rebound and given a new click listener.
		View view = views.get(position);
		itemRl = (RelativeLayout) view.findViewById(R.id.date_theme_item_rl);
		img = (SimpleDraweeView) view.findViewById(R.id.date_theme_bg_img);
		titleTx = (TextView) view.findViewById(R.id.date_theme_title);
		cityTx = (TextView) view.findViewById(R.id.date_theme_city);

		img.setImageURI(Uri.parse(Tool.checkUrl(themes.get(position)
				.getImg_url())));
		titleTx.setText(themes.get(position).getTheme_title());
		cityTx.setText(themes.get(position).getTheme_address());
		itemRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.obtainMessage(34,
						themes.get(position)).sendToTarget();

			}
		});

		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is detached but stays in views, so it can be attached again later.
		container.removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so an identity comparison is enough.
		return view == object;
	}
}
