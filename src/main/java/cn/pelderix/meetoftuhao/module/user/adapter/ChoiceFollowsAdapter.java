/*
 * Renders paged User rows for picking a contact: name, signature, head image, VIP label and
 * temperament. Tapping a row stores that user in curUser and sends handler message 111 with it.
 * Paging comes from PageListAdapter: the page flag is the page list's pageKey, defaulting to "1".
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.image.ImageTask;

/**
 * 关注
 * 
 */
public class ChoiceFollowsAdapter extends PageListAdapter<User>  {
	private Context context;
	private Handler handler;
	public User curUser;

	public ChoiceFollowsAdapter(Context context, PageList<User> plist, Handler handler) {
		super(context, plist);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewItem item = null;
		if (convertView == null) {
			item = new ViewItem();
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_user_choicecontacts_item, null);
			item.ly = (LinearLayout) convertView.findViewById(R.id.choicecontact_item_ly);
			item.nameTx = (TextView) convertView.findViewById(R.id.choicecontact_item_name_tx);
			item.headimg = (ImageView) convertView.findViewById(R.id.choicecontact_item_head_img);
			item.signTx = (TextView) convertView.findViewById(R.id.choicecontact_item_sign_tx);
			item.temperamentTx = (TextView) convertView.findViewById(R.id.choicecontact_item_temperament_tx);

			item.vipImg = (ImageView) convertView.findViewById(R.id.choicecontact_item_vip_img);

			convertView.setTag(item);
		} else {
			item = (ViewItem) convertView.getTag();
		}

		// get(position) reads from the page list held by PageListAdapter, not from a local list.
		final User user = get(position);
		if (user.getSex() == 0) {
		}

		// Null and 0 both hide the VIP label; any other level shows it.
		if (user.getVipLevel() == null || user.getVipLevel() == 0) {
			item.vipImg.setVisibility(View.GONE);
		} else {
			item.vipImg.setVisibility(View.VISIBLE);
			item.vipImg.setBackgroundResource(R.drawable.vip_label_vip);
		}

		// Unlike the other user adapters, temperament 0 is hidden as well, so index 0 of
		// MyApplication.temperament is never shown here.
		if (user.getTemperament() == null || user.getTemperament() == 0) {
			item.temperamentTx.setVisibility(View.GONE);
		} else {
			item.temperamentTx.setVisibility(View.VISIBLE);
			item.temperamentTx.setText(MyApplication.temperament[user.getTemperament()]);
		}

		item.nameTx.setText(user.getName());
		item.signTx.setText(user.getSignature());
		// The "p" suffix makes this image's cache key differ from the bare URL used elsewhere.
		new ImageTask(user.getHeadUrl(), user.getHeadUrl() + "p").display(item.headimg,
				R.drawable.yh_icon_default_head_middle, 200);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// curUser is public and holds the last tapped user, so the owner can read it after
				// message 111.
				curUser = user;
				handler.obtainMessage(111, curUser).sendToTarget();
				
			}
		});

		return convertView;
	}

	class ViewItem {
		private LinearLayout ly;
		private TextView nameTx;
		private TextView signTx;
		private ImageView headimg;
		public ImageView vipImg;
		public TextView temperamentTx;
	}

	private void reset() {
		// Clears isCheck on every user currently in the page list.
		for (User f : this.getPageList().getItems()) {
			f.isCheck = false;
		}
	}

	@Override
	public String getPageFlag() {
		return getPageList().pageKey;
	}

	@Override
	public String getDefaulePageFlag() {
		return "1";
	}

	@Override
	public String getItemKey(User data) {
		return null;
	}

}
