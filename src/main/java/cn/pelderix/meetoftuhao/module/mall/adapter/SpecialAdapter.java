/*
 * Feeds a grid of topic banners, each cell half the screen width wide and 4/9 of that width tall.
 * getView reuses views through a tagged holder and loads each banner image through
 * SimpleDraweeView. A tap stores a JumpMall for the topic id before opening MallDetailActivity.
 */
package cn.pelderix.meetoftuhao.module.mall.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.PhoneInfo;
import cn.pelderix.meetoftuhao.bean.Special;
import cn.pelderix.meetoftuhao.module.mall.activity.MallDetailActivity;
import cn.pelderix.meetoftuhao.module.mall.bean.JumpMall;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 专题列表适配器
 */
public class SpecialAdapter extends BaseAdapter {

	private Context context;
	private List<Special> special_list;
	private int width;
	private int hight;


	public SpecialAdapter(Context context,List<Special> special_list) {
		this.context=context;
		this.special_list=special_list;
		PhoneInfo pi = MyApplication.phoneInfo;
		// The width is half of screenW less getDensityInt(18). The height is width*4/9 in integer
		// math, with the multiply done first. For example, a width of 486 gives 1944 / 9 = 216.
		int wPadding = pi.getDensityInt(9 * 2);
    	//每个格子的宽为 屏幕宽/2 - wPadding
		this.width = pi.screenW / 2 - wPadding;
		//高为宽的 4/9
		this.hight = width * 4/9;
	}

	@Override
	public int getCount() {
		return special_list.size();
	}


	@Override
	public Object getItem(int position) {
		return special_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	private class GridHolder {
		SimpleDraweeView img;
		RelativeLayout rl;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		GridHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.yh_mall_special_item,
					null);
			holder = new GridHolder();
			holder.img = (SimpleDraweeView)view.findViewById(R.id.mall_special_item_img);
			holder.rl = (RelativeLayout)view.findViewById(R.id.mall_special_item_rl);
			view.setTag(holder);
		}else{
			holder = (GridHolder) view.getTag();		
		}
		
		// This is applied on every bind, so recycled cells keep the banner proportions.
		holder.rl.setLayoutParams(new LinearLayout.LayoutParams(width, hight));
		
			final Special info = special_list.get(position);
			holder.img.setImageURI(Uri.parse(Tool.checkUrl(info.getImgUrl())));
			view.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Passes 3 as the first JumpMall argument (2 for brands, 1 for categories),
					// with the topic id converted to a long as the third.
					MyApplication.setJumpMall(new  JumpMall(3,"",Long.valueOf(info.id).longValue()));
					Jump.jump(context,MallDetailActivity.class);
				}
			});	
			
		return view;
	}
	
}
