/*
 * Binds the hot-comment rows of a date detail page: getView fills each row from a Comments item in
 * hotComments and wires three tap targets. An avatar tap opens the current user's own home or, for
 * anyone else, stores that user's id and opens their home. A tap on the whole row toggles the like
 * state on the item in place, reports the change to the owning screen through mHandler, and
 * redraws the list. notifyDataSetChanged(List) swaps in a new backing list.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Comments;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.image.ImageTask;
import frame.cache.SpHelper;
import frame.cache.Logger;

import java.util.List;

/**
 * 类的作用:约会详情页热门评论展示适配器
 */
public class AdapterForLinearLayout extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private String content;
	public List<Comments> hotComments;
	private String image_url;
	/**
	 * Rebuilt on every reply row before it is read; rows that are not replies never use it, so it
	 * may hold the text of an earlier row.
	 */
	private String replyStr = "";
	public DetailTestActivitiy activity;// 最外层活动
	public Handler mHandler;// 活动的handler，方便调用活动里面的handler刷新数据
	public class HolderView {
		public RelativeLayout leftLy;
		public RelativeLayout allLy;
		public TextView nameTx;
		public TextView timeTx;
		public TextView floorTx;
		public TextView contentTx;
		public ImageView headImg;
	}

	/**
	 * Activity class handed to Jump.jumpForLoginClear when a user who is not logged in taps a row.
	 */
	public Class dClass;

	/**
	 * hotComments is kept by reference, so like toggles write straight into the caller's items;
	 * getCount reads its size, so it must not be null.
	 */
	public AdapterForLinearLayout(Context mContext,Class activityClass,List<Comments> hotComments, Handler mHandler) {
		this.mContext = mContext;
		this.mHandler=mHandler;
		this.dClass = activityClass;
		this.hotComments = hotComments;
		this.mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return hotComments.size();
	}

	public Object getItem(int position) {
		return hotComments.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		// Inflates only when there is no recycled view and caches the lookups in a HolderView tag;
		// every view set below must be set on each pass, since a reused row still shows the
		// previous item's values.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.yh_detail_hotcomment_item, null);
			holder = new HolderView();
			holder.leftLy=(RelativeLayout) convertView.findViewById(R.id.detail_hot_comment_left_rl);
			holder.allLy=(RelativeLayout) convertView.findViewById(R.id.detail_hot_comment_all_rl);
			holder.nameTx = (TextView) convertView.findViewById(R.id.detail_hot_comment_item_name_tx);
			holder.timeTx = (TextView) convertView.findViewById(R.id.detail_hot_comment_item_time_tx);
			holder.contentTx = (TextView) convertView.findViewById(R.id.detail_hot_comment_item_content_tx);
			holder.headImg = (ImageView) convertView.findViewById(R.id.detail_hot_comment_item_head_img);
			holder.floorTx = (TextView) convertView.findViewById(R.id.detail_hot_comment_item_floorNum_tx);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		final Comments item = hotComments.get(position);
		holder.nameTx.setText(item.getCommentPeople().getName());
		// The floor number is turned into a string and substituted into the comment_floor resource
		// pattern.
		String floorStr = String.format(mContext.getResources().getString(R.string.comment_floor),
				"" + item.getFloor());
		holder.floorTx.setText(floorStr);
		holder.timeTx.setText(item.getTime());
		String commentContent = item.getContent();
			// A reply user id of -1 marks a plain comment; any other id puts the replied-to name
			// in front of the text.
			if(item.getReplyUser_id()!=Long.parseLong("-1")){//是评论回复
				replyStr="回复"+item.getReplyUserName()+":";
				holder.contentTx.setText("");
				String temp = replyStr + commentContent;
				SpannableStringBuilder ssb = new SpannableStringBuilder(temp);

				ForegroundColorSpan fcsMauve = new ForegroundColorSpan(mContext.getResources().getColor(R.color.meet_tag_font_narmal));
				// Example: for reply name Tom the prefix is 回复Tom:, the colon sits at index 5, so
				// the first span covers indices 0 to 5 and the second runs from index 5 to the end
				// of prefix plus content.
				ssb.setSpan(fcsMauve, 0, replyStr.indexOf(":")+1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ForegroundColorSpan fcsGreen = new ForegroundColorSpan(mContext.getResources().getColor(R.color.default_text));
				ssb.setSpan(fcsGreen, replyStr.indexOf(":"), temp.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.contentTx.setText(ssb);
			}else{
				holder.contentTx.setText(commentContent);
			}

		image_url=item.getCommentPeople().getHeadUrl();
		new ImageTask(image_url, item.getTime()+position,100).display(holder.headImg, R.drawable.login_avatar_default, 100);
		// Compares the poster's id with the logged-in user's id; the other user's id is passed
		// only through SpHelper under othersHome_userId, as neither intent carries extras.
		holder.headImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long userId = item.getCommentPeople().getUserId();
				if(userId==MyApplication.getCurrentUserId()){//跳转到我的主页
					Intent intent=new Intent(mContext,MeHomeActivity.class);
					mContext.startActivity(intent);
				}else{//跳转到别人主页
					SpHelper.putLong("othersHome_userId",userId);
					Intent intent=new Intent(mContext,OthersHomeActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		holder.leftLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.error("leftLy","leftLy");
			}
		});
		holder.allLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.error("allLy","allLy");
				// Only a logged-in user can like; otherwise the tap goes to the login jump with
				// dClass.
				if (!(MyApplication.user==null)) {
					// isZan 0 becomes 1 with one more like and 1 becomes 0 with one fewer; any
					// other value leaves both unchanged, but the message below is still sent.
					if(item.getIsZan()==0){
						item.setZanNum(item.getZanNum()+1);
						item.setIsZan(1);
					}else if(item.getIsZan()==1){
						item.setZanNum(item.getZanNum()-1);
						item.setIsZan(0);
					}
					// Message 100 carries the row position in arg1, the item in obj, the new like
					// count narrowed to int in arg2, and a Bundle marking the source as hot along
					// with the new isZan.
					Message message = mHandler.obtainMessage(100);
					message.arg1 = position;
					message.obj = item;
					message.arg2= (int) item.getZanNum();
					Bundle bd=new Bundle();
					bd.putString("page","hot");//来自热门评论
					bd.putInt("isZan",item.getIsZan());
					message.setData(bd);
					mHandler.sendMessage(message);
					// The item was changed in place, so redrawing shows the new count without
					// reloading data.
					AdapterForLinearLayout.this.notifyDataSetChanged();
				} else {
					Jump.jumpForLoginClear(mContext, dClass);
				}

			}
		});

		return convertView;
	}
	
	/**
	 * Replaces the list reference rather than copying into the old list, then redraws; later like
	 * toggles act on the new list.
	 */
	public void notifyDataSetChanged(List<Comments> data){
		this.hotComments = data;
		super.notifyDataSetChanged();
	}
}
