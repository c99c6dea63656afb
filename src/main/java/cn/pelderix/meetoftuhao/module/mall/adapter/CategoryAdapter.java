/*
 * Feeds a grid of mall categories from MallActivity.GridInfo entries, each showing a local
 * drawable and a name in a square cell. The constructor sizes the cells from the shared screen
 * info, and getView reuses views through a tagged holder. A tap stores a JumpMall built from the
 * entry's name and category, then opens MallDetailActivity.
 */
package cn.pelderix.meetoftuhao.module.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.PhoneInfo;
import cn.pelderix.meetoftuhao.module.mall.activity.MallActivity;
import cn.pelderix.meetoftuhao.module.mall.activity.MallDetailActivity;
import cn.pelderix.meetoftuhao.module.mall.bean.JumpMall;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 品类列表适配器
 */
public class CategoryAdapter extends BaseAdapter {

	private Context context;
	private List<MallActivity.GridInfo> list;
	private int hight;


	public CategoryAdapter(Context context,List<MallActivity.GridInfo> list) {
		// A null list is replaced by an empty one, so getCount returns 0 instead of failing.
		this.list = (list == null) ? new ArrayList<MallActivity.GridInfo>() : list;
		this.context=context;
		PhoneInfo pi = MyApplication.phoneInfo;
		// The cell side is a third of screen width less getDensityInt(16). For example, 720 wide
		// with a padding value of 32 gives 240 - 32 = 208.
		int wPadding = pi.getDensityInt(8 * 2);
		//每个格子为正方形，边长为 屏幕宽/3 - wPadding
	    this.hight = pi.screenW / 3 - wPadding;
	}

	@Override
	public int getCount() {
		return list.size();
	}


	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	private class GridHolder {
		ImageView img;
		TextView nameTx;
		RelativeLayout rl;
		TextView vipTx;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		GridHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.yh_mall_category_item,
					null);
			holder = new GridHolder();
			holder.img = (ImageView)view.findViewById(R.id.category_item_img);		
			holder.nameTx = (TextView)view.findViewById(R.id.category_item_name_tx);
			holder.vipTx = (TextView)view.findViewById(R.id.category_item_vip_tx);
			holder.rl = (RelativeLayout)view.findViewById(R.id.category_item_rl);
			// Layout params are set only when a view is first inflated. Every cell shares the same
			// hight, so a recycled view already carries the right size.
			holder.rl.setLayoutParams(new LinearLayout.LayoutParams(hight, hight));
			view.setTag(holder);
		}else{
			holder = (GridHolder) view.getTag();		
		}
		
			final MallActivity.GridInfo info = list.get(position);			
			// For a null entry, the image and name of the view are left untouched.
			if(info!=null){
				holder.img.setImageResource(info.image);
				holder.nameTx.setText(info.name);				
			}
			view.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// The value 1 is passed first here (the brand and special adapters pass 2 and
					// 3). The name is turned into a String by the "" + concatenation, and the
					// category goes third.
					MyApplication.setJumpMall(new  JumpMall(1,""+info.name,info.category));
					Jump.jump(context,MallDetailActivity.class);
				}
			});		
			
		return view;
	}
	
}
