/*
 * Feeds a grid of square video thumbnails and reports taps to the caller's Handler. When the list
 * belongs to the viewer (isMe) and holds one to five videos, getCount adds one row and getView
 * shifts every position down by one. Row 0 then becomes an add-video tile that sends message 35.
 * In edit mode the viewer's tiles toggle each Video's delete flag in place; otherwise a tap sends
 * message 36. notifyDataSetChanged(List, boolean) swaps the list and the edit flag and redraws.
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
import cn.pelderix.meetoftuhao.bean.Video;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {

	/**
	 * Starts empty so getCount and getView work when the constructor gets a null list. A non-null
	 * list is kept by reference, so setIsDel changes made here are seen by whoever holds the same
	 * list.
	 */
	private List<Video> vlist = new ArrayList<>();
	private LayoutInflater mInflater;
	private Handler handler;
	/**
	 * Side of each square tile in pixels: one third of the screen width after the 20-unit gutter,
	 * fixed at construction.
	 */
	private int width;
	/**
	 * These boxed flags are unboxed in getCount and getView, so they must not be null.
	 */
	private Boolean isEdit;
	private Boolean isMe = false;

	public VideoAdapter(Handler handle, Context context, List<Video> vlist, Boolean isEdit, Boolean isMe) {
		mInflater = LayoutInflater.from(context);
		this.handler = handle;
		this.isEdit = isEdit;
		this.isMe = isMe;
		if (null != vlist) {
			this.vlist = vlist;
		}
		PhoneInfo phoneInfo = MyApplication.phoneInfo;
		// Example: screenW 1080 and getDensityInt(20) returning 60 give (1080 - 60) / 3 = 340.
		// Integer division drops any remainder.
		width = (phoneInfo.screenW - phoneInfo.getDensityInt(20)) / 3;
	}

	@Override
	public int getCount() {

		// With 3 videos this returns 4. With 0 videos, or 6 or more, no add tile is counted, which
		// matches the position shift in getView.
		if(isMe && vlist.size() > 0){
			if(vlist.size() < 6){
				return vlist.size() + 1;
			}
		}
		return vlist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return vlist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		HolderView view = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.yh_user_videoandphoto_video, null);
			view = new HolderView();
			view.videoRl = (RelativeLayout) convertView.findViewById(R.id.user_videoandphoto_video_video_rl);
			view.videoImg = (SimpleDraweeView) convertView.findViewById(R.id.user_videoandphoto_video_video_img);
			view.addVideoImg = (ImageView) convertView.findViewById(R.id.user_videoandphoto_video_addvideo_img);
			view.playmg = (ImageView) convertView.findViewById(R.id.user_videoandphoto_video_play_img);
			view.shadowLy = (LinearLayout) convertView.findViewById(R.id.user_videoandphoto_video_shadow_ly);
			view.auditTv = (TextView) convertView.findViewById(R.id.user_videoandphoto_video_audit_tv);
			// The size is set only when a row is first inflated; recycled rows keep the size
			// already set.
			view.videoRl.getLayoutParams().width = width;
			view.videoRl.getLayoutParams().height = width;
			convertView.setTag(view);
		} else {
			view = (HolderView) convertView.getTag();
		}
		// A recycled row may still show a shadow from its earlier binding. It is hidden before
		// each bind and shown again only for a video flagged for deletion.
		view.shadowLy.setVisibility(View.GONE);
		if(isMe && vlist.size() > 0){
			if (vlist.size() < 6) {
				// Uses the same condition as getCount. Keeping the two in step maps row 0 to -1
				// and rows 1..n to list indexes 0..n-1.
				position = position - 1;
			}
		}
		if (position < 0) {
			view.videoImg.setVisibility(View.GONE);
			view.playmg.setVisibility(View.GONE);
			view.addVideoImg.setVisibility(View.VISIBLE);
			view.auditTv.setVisibility(View.GONE);
			// The adapter only signals message 35; the Handler decides what it does.
			view.addVideoImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what=35;
					handler.sendMessage(msg);
				}
			});
		}else{
			view.addVideoImg.setVisibility(View.GONE);
			view.videoImg.setVisibility(View.VISIBLE);
			view.playmg.setVisibility(View.VISIBLE);
			final LinearLayout shadowLy = view.shadowLy;
			view.videoImg.setImageURI(Uri.parse(Tool.checkUrl(vlist.get(position).getImgUrl())));
			// The audit label shows only when getVideoAudit() is exactly 1.
			view.auditTv.setVisibility(vlist.get(position).getVideoAudit()==1?View.VISIBLE:View.GONE);
		
			// In edit mode on the owner's list, a tap marks the video for deletion and shows the
			// shadow, which a rebind shows again. Tapping the shadow clears the mark. Otherwise the
			// tap sends message 36 with the index in arg1 and arg2 and the Video as obj.
			if (isEdit && isMe) {
				// position is reassigned above, so it is not effectively final, and the listeners
				// need this final copy of the list index.
				final int mposition = position;
				if (vlist.get(mposition).getIsDel()) shadowLy.setVisibility(View.VISIBLE);
				shadowLy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						vlist.get(mposition).setIsDel(false);
						shadowLy.setVisibility(View.GONE);
					}
				});
				view.videoImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						vlist.get(mposition).setIsDel(true);
						shadowLy.setVisibility(View.VISIBLE);

						shadowLy.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								vlist.get(mposition).setIsDel(false);
								shadowLy.setVisibility(View.GONE);
							}
						});
					}
				});
			} else {
				final int mposition = position;
				view.videoImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						handler.obtainMessage(36, mposition, mposition,vlist.get(mposition)).sendToTarget();
					}
				});
			}
		}
		
		
		return convertView;
	}

	/**
	 * Caches a row's child views in the row's tag, so findViewById runs only once per inflated
	 * row.
	 */
	class HolderView {
		ImageView playmg;
		SimpleDraweeView videoImg;
		RelativeLayout videoRl;
		LinearLayout shadowLy;
		ImageView addVideoImg;
		TextView auditTv;
	}

	/**
	 * A null list keeps the current one, but isEdit is always replaced. Turning edit mode off
	 * makes later taps send message 36 instead of toggling delete flags.
	 */
	public void notifyDataSetChanged(List<Video> vlist, boolean isEdit) {
		if (vlist != null) {
			this.vlist = vlist;
		}
		this.isEdit = isEdit;
		super.notifyDataSetChanged();
	}

}
