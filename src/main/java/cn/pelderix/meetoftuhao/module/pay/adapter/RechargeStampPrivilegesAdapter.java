/*
 * A list adapter that shows stamp privileges, one row per Privileges item, as an image loaded from
 * the item's image URI plus its title text. getView reuses recycled rows through a Holder kept in
 * the row's tag.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Privileges;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 
 * @类描述：印章特权列表adapter
 */
public class RechargeStampPrivilegesAdapter extends BaseAdapter {

	private Context context;
	
	private List<Privileges> list;
	
	private Handler handler;
	
	public RechargeStampPrivilegesAdapter(Context context,List<Privileges> list, Handler handler){
		this.list=list;
		this.handler =handler;
		this.context=context;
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

	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		Holder holder;
		
		// A recycled row already carries its Holder in its tag, so inflating and the view lookups
		// happen only for new rows.
		if(convertView==null){
			holder=new Holder();
			convertView= LayoutInflater.from(context).inflate(R.layout.yh_pay_finance_recharge_stamp_privilege_item, null);
			holder.mPrivilegeIv=(SimpleDraweeView)convertView.findViewById(R.id.finance_recharge_stamp_privilege_item_iv);
			holder.mPrivilegeContentTv=(TextView)convertView.findViewById(R.id.finance_recharge_stamp_privilege_item_content_tv);
			convertView.setTag(holder);
		}else{
			holder=(Holder)convertView.getTag();
		}
		// Every field is set again on each bind, so a recycled row never keeps the previous item's
		// image or title.
		Privileges privileges= list.get(position);
		holder.mPrivilegeIv.setImageURI(privileges.getImg());
		holder.mPrivilegeContentTv.setText(privileges.getTitle());
		return convertView;
	}


	/**
	 * Caches the row's two child views so findViewById runs once per inflated row.
	 */
	private class Holder {
		public SimpleDraweeView mPrivilegeIv; 
		public TextView mPrivilegeContentTv;
	}
	
}
