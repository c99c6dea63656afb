/*
 * Shows a paged list of Goods as a grid of three per row, so each adapter row binds up to three
 * consecutive Goods from pageList. getView inflates one row layout, caches its views in a ViewItem
 * tag, then fills the left, center and right slots in turn, hiding the center and right slots when
 * the list runs out. A tap on a picture posts message 555 carrying the tapped Goods to the handler
 * given at construction. A tap on a sender block opens the login flow, the viewer's own home page
 * or another user's home page, depending on MyApplication.user and the sender's id.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.cache.SpHelper;

import java.text.DecimalFormat;

public class PackageAdapter extends PageListAdapter<Goods> {

	/**
	 * The list every row is built from; notifyDataSetChanged(PageList) replaces it, and getCount
	 * and the bounds checks in getView read it.
	 */
	private PageList<Goods> pageList;

	private Context context;

	/**
	 * Receives a 555 message for every picture tap, with the row position as arg2 and the tapped
	 * Goods as obj.
	 */
	private Handler handler;

	public PackageAdapter(Context context, PageList<Goods> pageList,
			Handler handler) {
		super(context, pageList);
		this.context = context;
		this.pageList = pageList;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// Ceiling of size / 3, one row per three goods: 7 goods give (7 + 2) / 3 = 3 rows, the
		// last holding one item; an empty list gives 0 rows.
		return (pageList.size() + 2) / 3;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewItem item = null;
		Goods goods = pageList.getItem(position);
		// Rows are recycled, so the view lookups and the one-time width and underline setup happen
		// only when a fresh row is inflated; a reused row takes its holder back from the tag.
		if (convertView == null) {
			item = new ViewItem();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.yh_user_package_item, null);

			item.left_ll = (LinearLayout) convertView
					.findViewById(R.id.package_item_left_ll);
			item.center_ll = (LinearLayout) convertView
					.findViewById(R.id.package_item_center_ll);
			item.right_ll = (LinearLayout) convertView
					.findViewById(R.id.package_item_right_ll);

			item.left_nameTx = (TextView) convertView
					.findViewById(R.id.package_item_name_tx);
			item.left_nameTx.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			// Caps the sender name at a third of the screen width less 40dp in pixels, so it fits
			// its column; the cast means the context passed in must be an Activity.
			item.left_nameTx.setMaxWidth(((Activity) context).getWindowManager()
					.getDefaultDisplay().getWidth() / 3 - dip2px(context, 40));
			item.left_img = (SimpleDraweeView) convertView
					.findViewById(R.id.package_item_img);
			item.left_priceTx = (TextView) convertView
					.findViewById(R.id.package_item_price_tx);
			item.left_fromwhoLy = (LinearLayout) convertView
					.findViewById(R.id.package_item_fromwho_ly);
			item.left_fromnameLy = (LinearLayout) convertView
					.findViewById(R.id.package_item_fromname_ly);

			item.center_nameTx = (TextView) convertView
					.findViewById(R.id.center_package_item_name_tx);
			item.center_nameTx.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			item.center_nameTx
					.setMaxWidth(((Activity) context).getWindowManager()
							.getDefaultDisplay().getWidth() / 3
							- dip2px(context, 40));
			item.center_img = (SimpleDraweeView) convertView
					.findViewById(R.id.center_package_item_img);
			item.center_priceTx = (TextView) convertView
					.findViewById(R.id.center_package_item_price_tx);
			item.center_fromwhoLy = (LinearLayout) convertView
					.findViewById(R.id.center_package_item_fromwho_ly);
			item.center_fromnameLy = (LinearLayout) convertView
					.findViewById(R.id.center_package_item_fromname_ly);

			item.right_nameTx = (TextView) convertView
					.findViewById(R.id.right_package_item_name_tx);
			item.right_nameTx.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			item.right_nameTx
					.setMaxWidth(((Activity) context).getWindowManager()
							.getDefaultDisplay().getWidth() / 3
							- dip2px(context, 40));
			item.right_img = (SimpleDraweeView) convertView
					.findViewById(R.id.right_package_item_img);
			item.right_priceTx = (TextView) convertView
					.findViewById(R.id.right_package_item_price_tx);
			item.right_fromwhoLy = (LinearLayout) convertView
					.findViewById(R.id.right_package_item_fromwho_ly);
			item.right_fromnameLy = (LinearLayout) convertView
					.findViewById(R.id.right_package_item_fromname_ly);
			convertView.setTag(item);
		} else {
			item = (ViewItem) convertView.getTag();
		}

		/**
		 * 第一个
		 */

		int index = position * 3;
		// The left slot is never hidden: row position has index 3 * position, and getCount's
		// ceiling keeps that below the list size.
		final Goods left = get(index);
		// A recycled row may still hold the previous item's listener, so each branch sets it again
		// or clears it to null.
		if (left.getFromWho() != null) {
			item.left_fromnameLy.setVisibility(View.VISIBLE);
			item.left_nameTx.setText(left.getFromWho().getName());

			item.left_fromwhoLy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// With no logged-in user the tap sends the viewer to log in instead of opening
					// a profile.
					if (MyApplication.user == null) {// 还未登录
						Jump.jumpForLogin(context, HomeActivity.class);
					} else if (left.getFromWho().getUserId().longValue() == MyApplication.user
							.getUserId().longValue()) {
						intent.setClass(context, MeHomeActivity.class);

						context.startActivity(intent);

					} else if (left.getFromWho().getUserId() > 10000) {
						// Reached only when the sender isn't the viewer and has an id above 10000;
						// the id is stored under othersHome_userId before OthersHomeActivity
						// starts. Any other sender id does nothing on tap.
						SpHelper.putLong(
								"othersHome_userId",
								left.getFromWho().getUserId());
						intent.setClass(context, OthersHomeActivity.class);
						context.startActivity(intent);
					}
				}
			});
		} else {
			item.left_fromnameLy.setVisibility(View.GONE);
			item.left_fromwhoLy.setOnClickListener(null);
		}

		// payType 1 gets the 金币 suffix and any other value 银币; the amount is rendered by format.
		if (left.getPayType() == 1) {
			item.left_priceTx.setText("价值 : " + format(left.getPrice()) + "金币");
		} else {
			item.left_priceTx.setText("价值 : " + format(left.getPrice()) + "银币");
		}

		// Tool.checkUrl adjusts the stored image URL before it is parsed into a Uri for the drawee
		// view.
		item.left_img.setImageURI(Uri.parse((Tool.checkUrl(left.getImgUrl()))));
		item.left_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// arg1 is always 0 and arg2 is the row position, not the item index; the receiver
				// gets the exact Goods from obj.
				handler.obtainMessage(555, 0, position, left).sendToTarget();

			}
		});

		/**
		 * 第二个
		 */

		index += 1;
		// INVISIBLE rather than GONE keeps the empty slot's space, so the last row's filled slots
		// stay in their columns. For 7 goods, row 2 has index 6 on the left and 7 here, so center
		// and right are hidden.
		if (index >= pageList.size()) {

			item.center_ll.setVisibility(View.INVISIBLE);

		} else {
			item.center_ll.setVisibility(View.VISIBLE);
			final Goods center = get(index);
			// Same sender, price, image and click handling as the left slot, applied to the center
			// Goods.
			if (center.getFromWho() != null) {
				item.center_fromnameLy.setVisibility(View.VISIBLE);
				item.center_nameTx.setText(center.getFromWho().getName());

				item.center_fromwhoLy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						if (MyApplication.user == null) {// 还未登录
							Jump.jumpForLogin(context,
									HomeActivity.class);
						} else if (center.getFromWho().getUserId().longValue() == MyApplication.user
								.getUserId().longValue()) {
							intent.setClass(context, MeHomeActivity.class);
							context.startActivity(intent);
						} else if (center.getFromWho().getUserId() > 10000) {
							SpHelper.putLong(
									"othersHome_userId",
									center.getFromWho().getUserId());
							intent.setClass(context, OthersHomeActivity.class);
							context.startActivity(intent);
						}
					}
				});
			} else {
				item.center_fromnameLy.setVisibility(View.GONE);
				item.center_fromwhoLy.setOnClickListener(null);
			}

			if (center.getPayType() == 1) {
				item.center_priceTx.setText("价值 : " + format(center.getPrice())
						+ "金币");
			} else {
				item.center_priceTx.setText("价值 : " + format(center.getPrice())
						+ "银币");
			}

			item.center_img.setImageURI(Uri.parse((Tool
					.checkUrl(center.getImgUrl()))));
			item.center_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					handler.obtainMessage(555, 0, position, center)
							.sendToTarget();

				}
			});

		}

		/**
		 * 第三个
		 */

		index += 1;
		// The third slot follows the same rule: hidden once index 3 * position + 2 reaches the
		// list size.
		if (index >= pageList.size()) {
			item.right_ll.setVisibility(View.INVISIBLE);

		} else {
			item.right_ll.setVisibility(View.VISIBLE);
			final Goods right = get(index);
			if (right.getFromWho() != null) {
				item.right_fromnameLy.setVisibility(View.VISIBLE);
				item.right_nameTx.setText(right.getFromWho().getName());

				item.right_fromwhoLy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						if (MyApplication.user == null) {// 还未登录
							Jump.jumpForLogin(context,
									HomeActivity.class);
						} else if (right.getFromWho().getUserId().longValue() == MyApplication.user
								.getUserId().longValue()) {
							intent.setClass(context, MeHomeActivity.class);
							context.startActivity(intent);
						} else if (right.getFromWho().getUserId() > 10000) {
							SpHelper.putLong(
									"othersHome_userId",
									right.getFromWho().getUserId());
							intent.setClass(context, OthersHomeActivity.class);
							context.startActivity(intent);
						}
					}
				});
			} else {
				item.right_fromnameLy.setVisibility(View.GONE);
				item.right_fromwhoLy.setOnClickListener(null);
			}

			if (right.getPayType() == 1) {
				item.right_priceTx.setText("价值 : " + format(right.getPrice())
						+ "金币");
			} else {
				item.right_priceTx.setText("价值 : " + format(right.getPrice())
						+ "银币");
			}

			item.right_img.setImageURI(Uri.parse((Tool.checkUrl(right
					.getImgUrl()))));
			item.right_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					handler.obtainMessage(555, 0, position, right)
							.sendToTarget();
				}
			});
		}

		return convertView;
	}

	/**
	 * Swaps in a new page list and redraws; getCount and getView then read the new list.
	 */
	public void notifyDataSetChanged(PageList<Goods> pageList) {
		this.pageList = pageList;
		notifyDataSetChanged();
	}

	/**
	 * Values from 10000 up are divided by 10000 and printed as a plain double with 万, so 12500
	 * gives "1.25万". Smaller values are rounded to a whole number by the "#" pattern, so 120.7
	 * gives "121".
	 */
	public String format(double prize) {
		DecimalFormat df = new DecimalFormat("#");
		DecimalFormat df2 = new DecimalFormat("#");
		if (prize >= 10000) {
			return prize / 10000 + "万";
		} else {
			return df.format(prize);
		}
	}

	/**
	 * Multiplies dp by the screen density and adds 0.5 before truncating, which rounds to the
	 * nearest pixel: 40dp at density 1.5 gives 60.5, stored as 60.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Holds the lookups for one recycled row: the same six kinds of view, one set per slot.
	 */
	private class ViewItem {
		LinearLayout left_ll, center_ll, right_ll;
		TextView left_nameTx, center_nameTx, right_nameTx;
		SimpleDraweeView left_img, center_img, right_img;
		TextView left_priceTx, center_priceTx, right_priceTx;
		LinearLayout left_fromwhoLy, center_fromwhoLy, right_fromwhoLy;
		LinearLayout left_fromnameLy, center_fromnameLy, right_fromnameLy;

	}

	@Override
	public String getPageFlag() {
		// Reads the key from the base class's page list, not from the pageList field that
		// notifyDataSetChanged(PageList) replaces.
		return getPageList().pageKey;
	}

	@Override
	public String getDefaulePageFlag() {
		return "1";
	}

	@Override
	public String getItemKey(Goods arg0) {
		// Each Goods is keyed by its id as a string.
		return "" + arg0.getId();
	}
}
