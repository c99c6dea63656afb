/*
 * Binds a Vector of User objects to list rows: head image, name, age, operate time, sex badge, VIP
 * label and temperament text. A tap sends handler message 110 and a long press sends 1111, each
 * carrying the row's User, so the owning screen decides what to do. notifyDataSetChanged(Vector)
 * swaps in a new list before refreshing.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.image.ImageTask;

import java.util.Vector;

public class BlackListAdapter extends BaseAdapter {
	private Context context;

	public Vector<User> list;

	private Handler handler;

	public BlackListAdapter(Context context, Vector<User> list, Handler handler) {
		super();
		// A null list becomes an empty Vector, so getCount never dereferences null.
		if (list == null)
			list = new Vector<>();
		this.context = context;
		this.list = list;
		this.handler = handler;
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
		// The row id is just the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewItem item = null;
		// View-holder reuse: child views are looked up once per inflated row and read back from
		// the tag afterwards.
		if (convertView == null) {
			item = new ViewItem();
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_user_blacklist_item, null);

			item.nameTx = (TextView) convertView.findViewById(R.id.blacklist_item_name_tx);
			item.ageTx = (TextView) convertView.findViewById(R.id.blacklist_item_age_tx);
			item.temperamentTx = (TextView) convertView.findViewById(R.id.blacklist_item_temperament_tx);
			item.timeTx = (TextView) convertView.findViewById(R.id.blacklist_item_time_tx);
			item.vipImg = (ImageView) convertView.findViewById(R.id.blacklist_item_vip_img);
			item.headImg = (ImageView) convertView.findViewById(R.id.blacklist_item_head_img);
			item.sketch = (LinearLayout) convertView.findViewById(R.id.blacklist_item_sex_sketch_bg_fbg);
			item.sexImg = (ImageView) convertView.findViewById(R.id.blacklist_item_sex_img);

			convertView.setTag(item);
		} else {
			item = (ViewItem) convertView.getTag();
		}

		final User user = list.get(position);
		// 加载头像
		new ImageTask(user.getHeadUrl(), "" + user.getHeadUrl() + "" + position).display(item.headImg,
				R.drawable.login_avatar_default, 100);

		item.nameTx.setText(user.getName() + "");
		item.ageTx.setText(user.getAge() + "");

		item.timeTx.setText(user.getOperateTime() + "");

		// Sex 0 sets the female badge and 1 the male badge; any other value leaves whatever the
		// reused view already shows.
		if (user.getSex() == 0) {
			item.sketch.setBackgroundResource(R.drawable.x_yh_icon_sex_woman_b);
			item.sexImg.setImageResource(R.drawable.icon_sex_woman);
		} else if (user.getSex() == 1) {
			item.sketch.setBackgroundResource(R.drawable.x_yh_icon_sex_man_b);
			item.sexImg.setImageResource(R.drawable.icon_sex_man);
		}

		// The label shows only for a non-null level above 0; a null level hides it like 0 does.
		if (user.getVipLevel() != null && user.getVipLevel() > 0) {
			item.vipImg.setVisibility(View.VISIBLE);
			item.vipImg.setBackgroundResource(R.drawable.vip_label_vip);

		} else {
			item.vipImg.setVisibility(View.GONE);
		}

		if (user.getTemperament() != null) {
			item.temperamentTx.setVisibility(View.VISIBLE);
			// A non-null temperament is used directly as an index into MyApplication.temperament,
			// so it must be a valid index; 0 is shown too.
			item.temperamentTx.setText(MyApplication.temperament[user.getTemperament()]);

		} else {
			item.temperamentTx.setVisibility(View.GONE);
		}

		// Listeners are set on every bind so the captured user always matches the row now shown.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				handler.obtainMessage(110, user).sendToTarget();
			}
		});

		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				handler.obtainMessage(1111, user).sendToTarget();
				// Returning true consumes the long press, so the tap handler does not also fire.
				return true;
			}
		});

		return convertView;
	}

	public void notifyDataSetChanged(Vector<User> l) {
		// Replaces the reference instead of copying, so later changes to the caller's vector show
		// up on the next notify.
		this.list = l;
		super.notifyDataSetChanged();
	}

	class ViewItem {
		private TextView nameTx;
		private TextView ageTx;
		private TextView temperamentTx;
		private ImageView vipImg;
		private ImageView headImg;
		private TextView timeTx;
		private LinearLayout hideLy; // 屏蔽
		private LinearLayout sketch;
		private ImageView sexImg;
	}

}
