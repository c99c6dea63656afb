/*
 * Lays out a user's photos three per row, as square cells sized to a third of the screen. With
 * myInfo set, the first cell of the first row is an add-photo button that posts message 33, and
 * every later photo index shifts one cell to the right. setItemValue binds each photo: a shadow
 * for photos marked deleted and an audit label. In edit mode on the user's own info, taps toggle
 * the delete mark on the Pic itself; otherwise a tap posts message 34 with the Pic.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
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
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户照片适配器
 */
public class PhotoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Handler mhandler;
	/**
	 * Together with myInfo, decides whether taps toggle the delete mark or open the photo;
	 * notifyDataSetChanged(List, boolean) can change it later.
	 */
	private Boolean isEdit = false;
	private Boolean myInfo = false;
	/**
	 * Starts empty, so a null list from the caller still gives a valid, zero-row adapter; a list
	 * that is passed in is kept by reference, so the delete marks set here stay on the caller's
	 * Pic objects.
	 */
	private List<Pic> plist = new ArrayList<Pic>();
	private int width;

	public PhotoAdapter(Handler handler, Context context, List<Pic> plist,
			Boolean isEdit, Boolean myInfo) {
		mInflater = LayoutInflater.from(context);
		mhandler = handler;
		this.isEdit = isEdit;
		this.myInfo = myInfo;

		if (plist != null) {
			this.plist = plist;
		}
		PhoneInfo pi = MyApplication.phoneInfo;
		// Each cell's side: screen width less getDensityInt(20), split in three.
		// MyApplication.phoneInfo must be set before this adapter is built.
		width = (pi.screenW - pi.getDensityInt(20)) / 3;
	}

	/**
	 * Caches one row's three cells; for each cell it keeps the container, the photo, the add
	 * button, the delete shadow and the audit label.
	 */
	class HolderView {
		private RelativeLayout leftPhotoRl;
		private RelativeLayout centerPhotoRl;
		private RelativeLayout rightPhotoRl;

		private SimpleDraweeView leftPhotoImg;// 第一张图片
		private ImageView leftAddPhotoImg;
		private LinearLayout leftShadowLy;
		private TextView leftAuditTv;

		private SimpleDraweeView centerPhotoImg;// 第二张图片
		private ImageView centerAddPhotoImg;
		private LinearLayout centerShadowLy;
		private TextView centerAuditTv;

		private SimpleDraweeView rightPhotoImg;// 第三张图片
		private ImageView rightAddPhotoImg;
		private LinearLayout rightShadowLy;
		private TextView rightAuditTv;
	}

	@Override
	public int getCount() {

		// With myInfo the add cell counts as one more item: 5 photos give (5 + 3) / 3 = 2 rows,
		// six cells in all. An empty list gives 0 rows even with myInfo, so no add cell is shown
		// then.
		if (plist.size() > 0) {
			if (myInfo) {
				return (plist.size() + 3) / 3;
			} else {
				return (plist.size() + 2) / 3;
			}
		} else {
			return plist.size();
		}
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		HolderView holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.yh_user_videoandphoto_photo, null);

			holder = new HolderView();

			holder.leftPhotoRl = (RelativeLayout) convertView
					.findViewById(R.id.user_videoandphoto_photo_photo_rl_left);
			holder.leftPhotoImg = (SimpleDraweeView) convertView
					.findViewById(R.id.user_videoandphoto_photo_photo_img_left);
			holder.leftAddPhotoImg = (ImageView) convertView
					.findViewById(R.id.user_videoandphoto_photo_addphoto_img_left);
			holder.leftShadowLy = (LinearLayout) convertView
					.findViewById(R.id.user_videoandphoto_photo_shadow_ly_left);
			holder.leftAuditTv = (TextView) convertView
					.findViewById(R.id.user_videoandphoto_photo_audit_tv_left);

			holder.centerPhotoRl = (RelativeLayout) convertView
					.findViewById(R.id.user_videoandphoto_photo_photo_rl_center);
			holder.centerPhotoImg = (SimpleDraweeView) convertView
					.findViewById(R.id.user_videoandphoto_photo_photo_img_center);
			holder.centerAddPhotoImg = (ImageView) convertView
					.findViewById(R.id.user_videoandphoto_photo_addphoto_img_center);
			holder.centerShadowLy = (LinearLayout) convertView
					.findViewById(R.id.user_videoandphoto_photo_shadow_ly_center);
			holder.centerAuditTv = (TextView) convertView
					.findViewById(R.id.user_videoandphoto_photo_audit_tv_center);

			holder.rightPhotoRl = (RelativeLayout) convertView
					.findViewById(R.id.user_videoandphoto_photo_photo_rl_right);
			holder.rightPhotoImg = (SimpleDraweeView) convertView
					.findViewById(R.id.user_videoandphoto_photo_photo_img_right);
			holder.rightAddPhotoImg = (ImageView) convertView
					.findViewById(R.id.user_videoandphoto_photo_addphoto_img_right);
			holder.rightShadowLy = (LinearLayout) convertView
					.findViewById(R.id.user_videoandphoto_photo_shadow_ly_right);
			holder.rightAuditTv = (TextView) convertView
					.findViewById(R.id.user_videoandphoto_photo_audit_tv_right);

			// Containers are sized once per inflated row to square cells of the computed width.
			holder.leftPhotoRl.getLayoutParams().width = width;
			holder.leftPhotoRl.getLayoutParams().height = width;
			holder.centerPhotoRl.getLayoutParams().width = width;
			holder.centerPhotoRl.getLayoutParams().height = width;
			holder.rightPhotoRl.getLayoutParams().width = width;
			holder.rightPhotoRl.getLayoutParams().height = width;
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		int mposition;

		// mposition is the photo index for the left cell: with myInfo, row 0 maps to -1 (the add
		// cell) and row 1 to photo 2.
		if (myInfo) {
			mposition = position * 3 - 1;
		} else {
			mposition = position * 3;
		}

		// Only row 0 with myInfo reaches this branch; the add button replaces the photo, and its
		// shadow and label are hidden.
		if (mposition < 0) {// 添加照片
			holder.leftShadowLy.setVisibility(View.GONE);
			holder.leftAuditTv.setVisibility(View.GONE);
			holder.leftPhotoImg.setVisibility(View.GONE);
			holder.leftAddPhotoImg.setVisibility(View.VISIBLE);
			holder.leftAddPhotoImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message message = new Message();
					message.what = 33;
					mhandler.sendMessage(message);
				}
			});

		} else {
			// The left index is always inside the list here, because getCount never counts a row
			// whose first cell would be past the end.
			holder.leftPhotoImg.setVisibility(View.VISIBLE);
			holder.leftAddPhotoImg.setVisibility(View.GONE);
			setItemValue(mposition, holder.leftPhotoImg, holder.leftAuditTv,
					holder.leftShadowLy);
		}

		mposition = mposition + 1;
		// Cells past the last photo are removed with GONE; a recycled row turns them visible again
		// in the else branch.
		if (mposition >= plist.size()) {// 去掉这个图片
			if (myInfo) {
				holder.centerPhotoRl.setVisibility(View.GONE);
			} else {
				holder.centerPhotoRl.setVisibility(View.GONE);
			}

		} else {
			holder.centerPhotoRl.setVisibility(View.VISIBLE);
			holder.centerAddPhotoImg.setVisibility(View.GONE);

			setItemValue(mposition, holder.centerPhotoImg,
					holder.centerAuditTv, holder.centerShadowLy);
		}

		mposition = mposition + 1;
		// Same end-of-list check for the third cell, two indices after the left one.
		if (mposition >= plist.size()) {// 去掉这个图片
			if (myInfo) {
				holder.rightPhotoRl.setVisibility(View.GONE);
			} else {
				holder.rightPhotoRl.setVisibility(View.GONE);
			}

		} else {
			int left = mposition;
			holder.rightPhotoRl.setVisibility(View.VISIBLE);
			holder.rightAddPhotoImg.setVisibility(View.GONE);

			setItemValue(left, holder.rightPhotoImg, holder.rightAuditTv,
					holder.rightShadowLy);

		}

		return convertView;
	}

	/**
	 * 1.判断是否显示已删除 2.判断是否显示审核中 3.设置点击事件
	 */
	private void setItemValue(int mposition, SimpleDraweeView img,
			TextView auditTv, final LinearLayout shadowLy) {
		// Binds photo mposition; the final copies let the click listeners below capture the index
		// and the Pic.
		final int position = mposition;
		final Pic mpic = plist.get(position);

		// The shadow shows the Pic's delete mark, so it appears on any bind where isDel is already
		// set.
		if (mpic.getIsDel()) {
			shadowLy.setVisibility(View.VISIBLE);
		} else {
			shadowLy.setVisibility(View.GONE);
		}

		img.setImageURI(Uri.parse((Tool.checkUrl(mpic.getSmallUrl()))));

		// A photoAudit of 1 shows the audit label; any other value hides it.
		if (mpic.getPhotoAudit() == 1) {// 1:审核中
			auditTv.setVisibility(View.VISIBLE);
		} else {
			auditTv.setVisibility(View.GONE);
		}

		// Only the user's own photos in edit mode allow marking; tapping the photo sets isDel and
		// shows the shadow, and tapping the shadow clears both.
		if (isEdit && myInfo) {// 编辑
			shadowLy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mpic.setIsDel(false);
					shadowLy.setVisibility(View.GONE);
				}
			});
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mpic.setIsDel(true);
					shadowLy.setVisibility(View.VISIBLE);

					// The shadow covers the photo once shown, so it takes a listener that clears
					// the mark and hides it again.
					shadowLy.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mpic.setIsDel(false);
							shadowLy.setVisibility(View.GONE);
						}
					});

				}
			});
		} else {// 查看照片
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both arg1 and arg2 carry the photo index within plist, and obj is the tapped
					// Pic.
					mhandler.obtainMessage(34, position, position, mpic)
							.sendToTarget();
				}
			});

		}
	}

	/**
	 * A null list keeps the current photos, but isEdit is always replaced; the redraw rebinds
	 * every click listener for the new mode.
	 */
	public void notifyDataSetChanged(List<Pic> list, boolean isEdit) {
		if (list != null) {
			this.plist = list;
		}
		this.isEdit = isEdit;
		this.notifyDataSetChanged();
	}
}
