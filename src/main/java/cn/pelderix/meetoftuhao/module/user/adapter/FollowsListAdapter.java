/*
 * Renders paged follow-list rows: head image, name, age, signature, sex badge, VIP label and
 * temperament. The follow status decides which one of three action buttons shows; each button
 * sends a handler message (226, 227 or 228) carrying the User. Tapping the row opens the user's
 * home screen, choosing the own-profile screen when the id matches the logged-in user.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.cache.SpHelper;

public class FollowsListAdapter extends PageListAdapter<User> {

	private Handler handler;
	private Context context;

	public FollowsListAdapter(Context ctx, PageList<User> fl, Handler handler) {
		super(ctx, fl);
		this.handler = handler;
		context = ctx;
	}

	/**
	 * Same as the first constructor but hands an explicit page flag to PageListAdapter.
	 */
	public FollowsListAdapter(Context ctx, PageList<User> fl, Handler handler, String pageFlag) {
		super(ctx, fl, pageFlag);
		this.handler = handler;
		context = ctx;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewItem item = null;
		if (convertView == null) {
			item = new ViewItem();
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_user_follows_item, null);
			item.ageTx = (TextView) convertView.findViewById(R.id.accept_item_age_tx);
			item.nameTx = (TextView) convertView.findViewById(R.id.accept_item_name_tx);
			item.signTx = (TextView) convertView.findViewById(R.id.accept_item_sign_tx);
			item.cancelfollowBtn = (Button) convertView.findViewById(R.id.follow_item_cancle_btn);
			item.followBtn = (Button) convertView.findViewById(R.id.follow_item_follow_btn);
			item.friendBtn = (Button) convertView.findViewById(R.id.follow_item_friend_btn);
			item.headImg = (SimpleDraweeView) convertView.findViewById(R.id.accept_item_head_img);
			item.vipImg = (ImageView) convertView.findViewById(R.id.accept_item_vip_img);
			item.temperamentTx = (TextView) convertView.findViewById(R.id.blacklist_item_temperament_tx);

			item.sketchBg = (LinearLayout) convertView.findViewById(R.id.accept_item_sex_sketch_bg_fbg);
			item.sexImg = (ImageView) convertView.findViewById(R.id.accept_item_sex_img);

			convertView.setTag(item);

		} else {
			item = (ViewItem) convertView.getTag();
		}
		final User user = get(position);

		// SimpleDraweeView loads the URI itself, so no ImageTask is needed here.
		item.headImg.setImageURI(Uri.parse(Tool.checkUrl(user.getHeadUrl())));
		// The "" prefix turns a null name into the text "null" instead of failing.
		item.nameTx.setText("" + user.getName());
		item.ageTx.setText("" + user.getAge());
		item.signTx.setText("" + user.getSignature());

		if (user.getSex() == 0) {
			item.sketchBg.setBackgroundResource(R.drawable.x_yh_icon_sex_woman_b);
			item.sexImg.setImageResource(R.drawable.icon_sex_woman);
		} else if (user.getSex() == 1) {
			item.sketchBg.setBackgroundResource(R.drawable.x_yh_icon_sex_man_b);
			item.sexImg.setImageResource(R.drawable.icon_sex_man);
		}

		if (user.getVipLevel() != null && user.getVipLevel() > 0) {
			item.vipImg.setVisibility(View.VISIBLE);
			item.vipImg.setBackgroundResource(R.drawable.vip_label_vip);

		} else {
			item.vipImg.setVisibility(View.GONE);
		}

		if (user.getTemperament() != null) {
			item.temperamentTx.setVisibility(View.VISIBLE);
			item.temperamentTx.setText(MyApplication.temperament[user.getTemperament()]);

		} else {
			item.temperamentTx.setVisibility(View.GONE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();

				// With no logged-in user a tap does nothing.
				if (MyApplication.user != null) {
					// longValue() compares numbers; == on two Long objects would compare
					// references and can fail for equal ids outside the small cached range.
					if (user.getUserId().longValue() == MyApplication.user.getUserId().longValue()) {
						intent.setClass(context, MeHomeActivity.class);
						context.startActivity(intent);
					} else {
						// The target id travels through SpHelper under "othersHome_userId", not as
						// an Intent extra.
						SpHelper.putLong("othersHome_userId", user.getUserId());
						intent.setClass(context, OthersHomeActivity.class);
						context.startActivity(intent);
					}
				}

			}
		});

		// All three buttons are hidden first because views are reused; exactly one is then shown.
		item.followBtn.setVisibility(View.GONE);
		item.cancelfollowBtn.setVisibility(View.GONE);
		item.friendBtn.setVisibility(View.GONE);
		// Status 2 shows the friend button, 0 the cancel-follow button, and any other value the
		// follow button.
		if (user.getFollowStatus() == 2) {
			item.friendBtn.setVisibility(View.VISIBLE);

		} else if (user.getFollowStatus() == 0) {
			item.cancelfollowBtn.setVisibility(View.VISIBLE);
		} else {
			item.followBtn.setVisibility(View.VISIBLE);
		}

		item.friendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Message codes: 228 for the friend button, 226 for cancel-follow, 227 for follow;
				// obj is the row's User in each case.
				Message msg = handler.obtainMessage(228);
				msg.obj = user;
				handler.sendMessage(msg);
			}
		});

		item.cancelfollowBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(226);
				msg.obj = user;
				handler.sendMessage(msg);
			}
		});

		item.followBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(227);
				msg.obj = user;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	class ViewItem {
		private TextView ageTx;
		private TextView nameTx;
		private TextView signTx;
		private Button cancelfollowBtn;
		private Button followBtn;
		private Button friendBtn;
		private TextView addTx;
		private SimpleDraweeView headImg;
		private ImageView vipImg;
		private LinearLayout hideLy;
		private TextView temperamentTx;
		private LinearLayout sketchBg;
		private ImageView sexImg;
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
		// Items are keyed by user id as a string, for example 42 becomes "42"; a null id gives
		// "null".
		return data.getUserId() + "";
	}

}
