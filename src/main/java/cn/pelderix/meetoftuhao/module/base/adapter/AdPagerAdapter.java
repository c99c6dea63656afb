/*
 * Shows one image page per Ad in a ViewPager and reports taps through a Handler. The constructor
 * inflates one page view per ad up front. instantiateItem binds the image URI and click listener
 * to the view cached at that position. destroyItem only detaches the view, so page views are
 * reused, not recreated.
 */
package cn.pelderix.meetoftuhao.module.base.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Ad;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告适配器
 */
public class AdPagerAdapter extends PagerAdapter {
	private Context context;
	private List<Ad> ads;
	private List<View> views;
	private Handler handler;
	private int count;
	/**
	 * Overwritten on every instantiateItem call, so it holds only the most recently bound page's
	 * image.
	 */
	private SimpleDraweeView imageView;

	public AdPagerAdapter(Context context, Handler handler, List<Ad> ads) {
		this.context = context;
		this.handler = handler;
		this.ads = ads;
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		views = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < ads.size(); i++) {
			View view = inflater.inflate(R.layout.yh_base_home_ads_imageview, null);
			views.add(view);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = views.get(position);
		imageView = (SimpleDraweeView) view.findViewById(R.id.home_ads_imageview);
		imageView.setImageURI(Uri.parse(Tool.checkUrl(ads.get(position).getImg_url())));
		// Detaching first keeps addView from failing when the cached view is still a child of the
		// container.
		container.removeView(views.get(position));
		container.addView(views.get(position));
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Posts message code 33 with the tapped Ad as obj, using the position captured for
				// this page.
				handler.obtainMessage(33, ads.get(position)).sendToTarget();
			}
		});
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public int getCount() {
		// Count comes from the views built in the constructor, so it stays at the ad count the
		// adapter was created with.
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity match works because instantiateItem returns the page view itself as the key.
		return arg0 == arg1;
	}
}
