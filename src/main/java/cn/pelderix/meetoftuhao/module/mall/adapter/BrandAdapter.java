/*
 * Feeds a grid of brand images. The constructor fixes one square cell size from the shared screen
 * info. getView inflates a new view or reuses one through a tagged holder, then loads the brand
 * image through Fresco's SimpleDraweeView. A tap stores a JumpMall in MyApplication and then opens
 * MallDetailActivity. The list is kept by reference, so the caller's later changes appear after
 * notifyDataSetChanged.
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
import cn.pelderix.meetoftuhao.bean.Brand;
import cn.pelderix.meetoftuhao.bean.PhoneInfo;
import cn.pelderix.meetoftuhao.module.mall.activity.MallDetailActivity;
import cn.pelderix.meetoftuhao.module.mall.bean.JumpMall;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 品牌列表适配器
 */
public class BrandAdapter extends BaseAdapter {

	private Context context;
	private List<Brand> brand_list;
	private int hight;


	public BrandAdapter(Context context,List<Brand> brand_list) {
		this.context=context;
		this.brand_list=brand_list;
		// The cell side is a third of pi.screenW less pi.getDensityInt(16). For example, a
		// 1080-wide screen with a padding value of 48 gives 360 - 48 = 312.
		PhoneInfo pi = MyApplication.phoneInfo;
    	int wPadding = pi.getDensityInt(8 * 2);
    	//每个格子为正方形，边长为 屏幕宽/3 - wPadding
		this.hight = pi.screenW / 3 - wPadding;
	}

	@Override
	public int getCount() {
		return brand_list.size();
	}


	@Override
	public Object getItem(int position) {
		return brand_list.get(position);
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
			view = LayoutInflater.from(context).inflate(R.layout.yh_mall_main_item,
					null);
			holder = new GridHolder();
			holder.img = (SimpleDraweeView)view.findViewById(R.id.mall_brand_item_img);
			holder.rl = (RelativeLayout)view.findViewById(R.id.mall_brand_item_rl);
			view.setTag(holder);
		}else{
			holder = (GridHolder) view.getTag();		
		}
		
		// This is set on every bind, whether the view is new or recycled, so each cell is hight by
		// hight.
		holder.rl.setLayoutParams(new LinearLayout.LayoutParams(hight, hight));
		
			final Brand info = brand_list.get(position);
			holder.img.setImageURI(Uri.parse(Tool.checkUrl(info.getImgUrl())));
			view.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// The first JumpMall argument is 2 here, against 1 in CategoryAdapter and 3 in
					// SpecialAdapter. The brand id goes third as a long. Because the listener
					// captures the final info, each click refers to the brand bound at this
					// position.
					MyApplication.setJumpMall(new  JumpMall(2,"",Long.valueOf(info.id).longValue()));
					Jump.jump(context,MallDetailActivity.class);
				}
			});	
			
		return view;
	}
	
}
