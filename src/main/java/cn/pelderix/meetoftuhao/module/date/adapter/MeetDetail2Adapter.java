/*
 * Fills the comment list of a date detail page. Each row shows the commenter's name, floor, time
 * and avatar, and the content is masked for viewers outside the conversation. Replies start with a
 * colored "回复name:" prefix. A tap on the left area, for a logged-in user, sends message 125 with
 * the position. A tap on the avatar opens the viewer's own home page or the commenter's. A tap on
 * the whole row toggles the like locally and reports it as message 100. Taps that need a login
 * instead call Jump.jumpForLoginClear with dClass.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Comments;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.cache.Logger;
import frame.cache.SpHelper;
import frame.image.ImageTask;

import java.util.List;

/**
 * 约会详情评论列表的适配器
 * @name MeetDetail2Adapter
 */
public class MeetDetail2Adapter extends BaseAdapter {
	public Handler mHandler;
	private LayoutInflater mInflater;
	public List<Comments> comment_list;
	private Context mContext;
	/**
	 * Passed to Jump.jumpForLoginClear when a tap needs a login.
	 */
	public Class dClass;
	private String image_url;
	/**
	 * Shared across rows and reassigned only when a row is a reply.
	 */
	private String replyStr="";
	/**
	 * The date sponsor's user id; null is compared as 0 in the masking check.
	 */
	private Long sponsorId;
	private String content;
	private boolean flag;

	public MeetDetail2Adapter(Context context, Class dClass,
			List<Comments> comment_list, Handler mHandler,Long sponsorId) {
		this.dClass = dClass;
		this.mHandler = mHandler;
		this.mContext = context;
		this.comment_list = comment_list;
		this.sponsorId=sponsorId;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return comment_list.size();
	}
	public Object getItem(int position) {
		return comment_list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.yh_detail_comment_item,null);
			holder = new HolderView();
			holder.commentLeftLy = (RelativeLayout) convertView
					.findViewById(R.id.detail_comment_left_rl);
			holder.commnetAll = (RelativeLayout) convertView
					.findViewById(R.id.detail_comment_all_rl);
			holder.entityLy = (LinearLayout) convertView
					.findViewById(R.id.detail_comment_entity_ll);
			holder.nameTx = (TextView) convertView
					.findViewById(R.id.detail_comment_name_tx); // 名字
			holder.timeTx = (TextView) convertView
					.findViewById(R.id.detail_comment_time_tx); // 时间
			holder.contentTx = (TextView) convertView
					.findViewById(R.id.detail_comment_content_tx); // 评论内容
			holder.headImg = (ImageView) convertView
					.findViewById(R.id.detail_comment_head_img); // 头像
			holder.floorTx = (TextView) convertView
					.findViewById(R.id.detail_comment_whichFloor_tx); // 楼层
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		
		final Comments item = comment_list.get(position);
	    holder.nameTx.setText(item.getCommentPeople().getName());
		// Fills the comment_floor string resource with the floor number converted to text.
		String floor = String.format(mContext.getResources().getString(
				R.string.comment_floor),
				"" + item.getFloor());
		holder.floorTx.setText(floor);
		holder.timeTx.setText(item.getTime());
	    String content = item.getContent();
		// The content is replaced by a whisper notice unless the current user is the sponsor, the
		// commenter or the reply target. With no logged-in user the notice is always shown.
		if(MyApplication.user==null
				||(MyApplication.user.getUserId().longValue()!=(sponsorId==null ? 0l : sponsorId.longValue())
				&&MyApplication.user.getUserId().longValue()!=item.getCommentPeople().getUserId().longValue()
				&&item.getReplyUser_id().longValue()!=MyApplication.user.getUserId().longValue())){
			content = "对Ta说了悄悄话";
			}
		// A reply user id of -1 marks a comment that does not answer anyone, so only the content
		// is shown.
		if(item.getReplyUser_id()!=-1L){
			replyStr = "回复"+item.getReplyUserName()+":";
			holder.contentTx.setText("");
			String str= replyStr+content;
			SpannableStringBuilder style=new SpannableStringBuilder(str);   
			     // Colors the prefix from index 0 through its first colon. The second span runs
			     // from that colon to the end. For example, "回复Amy:" has its colon at index 5, so
			     // the first span covers 0 to 6.
			     style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.meet_tag_font_narmal)),0,replyStr.indexOf(":")+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
			     style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.default_text)),replyStr.indexOf(":"),str.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
			     holder.contentTx.setText(style);
		}else{
			holder.contentTx.setText(content);
		}

		image_url = item.getCommentPeople().getHeadUrl();
		// The second argument joins the comment time and the row position as a string.
		// R.drawable.login_avatar_default is passed to display along with the view.
		new ImageTask(image_url,item.getTime()+position,100).display(
				holder.headImg, R.drawable.login_avatar_default, 100);
		holder.commentLeftLy.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Logger.error("commentLeftLy", "commentLeftLy");
						if (MyApplication.user != null) {
							//回复评论
							final int floor=v.getHeight();
							mHandler.obtainMessage(125, position,floor).sendToTarget();
							notifyDataSetChanged();
							
						} else {
							Jump.jumpForLoginClear(mContext, dClass);
						}
					}
				});
		holder.headImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				  Long  uid=item.getCommentPeople().getUserId();
				  // The viewer's own avatar opens MeHomeActivity. Any other user's id is stored in
				  // SpHelper under othersHome_userId, since OthersHomeActivity is started with a
				  // bare intent.
				  if (uid==MyApplication.getCurrentUserId()) {//点击的是自己头像进自己的主页
						Intent intent = new Intent(mContext,MeHomeActivity.class);
						mContext.startActivity(intent);
					}else{//点击的是别人头像进个人主页
						SpHelper.putLong("othersHome_userId", uid);
						Intent intent = new Intent(mContext,OthersHomeActivity.class);
						mContext.startActivity(intent);
					}
			}
		});
		holder.commnetAll.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				if (MyApplication.user != null) {
					// The like is toggled in place: isZan 0 with zanNum 4 becomes 1 with 5, and 1
					// reverses it. Any other isZan value changes nothing, but the message is still
					// sent.
					if (item.getIsZan()==0 ) {
						item.setZanNum(item.getZanNum()+1);
						item.setIsZan(1);
					} else if(item.getIsZan()==1){
						item.setZanNum(item.getZanNum()-1);
						item.setIsZan(0);
					}
					// Message 100 carries the position in arg1, the updated count in arg2, the
					// comment in obj, and the page tag and new like flag in its Bundle.
					Message message= mHandler.obtainMessage(100);
					message.arg1 = position;
					message.obj=item;
					message.arg2 = item.getZanNum();
					Bundle bundle=new Bundle();
					bundle.putString("page","nomal");
					bundle.putInt("isZan",item.getIsZan());
					message.setData(bundle);
					mHandler.sendMessage(message);
					
					// The item was changed in place, so a redraw shows the new count right away.
					notifyDataSetChanged();
				} else {
					Jump.jumpForLoginClear(mContext, dClass);
				}
			}
		});
		return convertView;
	}
	/**
	 * Replaces the list reference and redraws.
	 */
	public void notifyDataSetChanged(List<Comments> comment_list) {
		this.comment_list = comment_list;
		this.notifyDataSetChanged();
}

	/**
	 * Row views looked up once per inflation and stored as the row's tag.
	 */
	public class HolderView {
		private RelativeLayout commentLeftLy;
		private RelativeLayout commnetAll;
		private LinearLayout entityLy;
		public TextView nameTx;
		public TextView timeTx;
		public TextView contentTx;
		public ImageView headImg;
		public TextView floorTx;
	}
}
