/*
 * Shows WantGo themes as full-width banner rows with a background image, a title and a city, and
 * forwards each row tap to the caller's Handler as message 111. Row height is derived once from
 * the screen width in the constructor. Each bind sets fresh layout params, so only the first row
 * carries a top margin.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.PhoneInfo;
import cn.pelderix.meetoftuhao.bean.WantGo;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Vector;

public class WantGoAdapter extends BaseAdapter {
	/**
	 * Banner height in pixels, kept at a 300:710 ratio to the screen width less the 20-unit
	 * gutter.
	 */
	private int hight;
	private PhoneInfo info;
	private Vector<WantGo> list;
	private Context context;
	private Handler handler;
	private int marginTop;

	public WantGoAdapter(Context context, Vector<WantGo> list, Handler handle) {
		if(list==null){
			list = new Vector<>();
		}
		this.context = context;
		this.list = list;
		this.handler = handle;
		info = MyApplication.phoneInfo;
		// Multiplying before dividing keeps precision. For a 1020-pixel content width, 1020 * 300
		// / 710 gives 430, where 1020 / 710 * 300 would give 300.
		hight = (info.screenW - info.getDensityInt(20)) * 300 / 710;
		marginTop = info.getDensityInt(10);
		
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ItemView view = null;
		if (convertView == null) {
			view = new ItemView();
			convertView = LayoutInflater.from(context).inflate(R.layout.want_go_item, null);
			view.item_rl = (RelativeLayout) convertView.findViewById(R.id.wantgo_item_rl);
			view.bgImg = (SimpleDraweeView) convertView.findViewById(R.id.wantgo_bg_img);
			view.max_tx = (TextView) convertView.findViewById(R.id.wantgo_max_tx);
			view.min_tx = (TextView) convertView.findViewById(R.id.wantgo_min_tx);
			convertView.setTag(view);
		}else{
			view = (ItemView) convertView.getTag();
		}
		WantGo wantGo = new WantGo();
		wantGo = list.get(position);
		// New params are made on every bind; otherwise a recycled row would keep the first row's
		// top margin.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,hight);
		if(position==0){
			params.topMargin = marginTop;
		}
		view.item_rl.setLayoutParams(params);
		view.bgImg.setImageURI(Uri.parse(Tool.checkUrl(wantGo.getImg_url())));
		view.max_tx.setText(wantGo.getTheme_title());
		String city = wantGo.getCity();
		// Both "附近" and "全国" are shown as "附近"; any other city string is shown unchanged.
		if(TextUtils.equals(wantGo.getCity(), "附近")||TextUtils.equals(wantGo.getCity(), "全国")){
			city="附近";
		}
		
		view.min_tx.setText(city);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// arg1 is always 0 and arg2 carries the row position. The position parameter is
				// final, so the listener can capture it.
				handler.obtainMessage(111, 0, position).sendToTarget();
			}
		});
		return convertView;
	}
	
	private class ItemView{
		public RelativeLayout item_rl;
		public SimpleDraweeView bgImg;
		public TextView max_tx;
		public TextView min_tx;
	}
	/**
	 * Swaps in the given list as it is and redraws the rows from it.
	 */
	public void notifyDataSetChanged(Vector<WantGo> list) {
		this.list = list;
		super.notifyDataSetChanged();
	}
}
