/*
 * Builds one post row from yh_dynamic_item and keeps its views as public fields for the list
 * adapter to fill. The adapter binds a row by calling setHandler, setPosition and setDynamic, then
 * the setters for user, comments and likes. The listeners read those fields only when tapped, so a
 * recycled row picks up its new position and post without new listeners. The like tap changes the
 * bound Dynamic in place and redraws the row before its request goes out.
 */
package cn.pelderix.meetoftuhao.module.dynamic.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.dynamic.tools.BaseRunable;
import cn.pelderix.meetoftuhao.utils.Tool;
import cn.pelderix.meetoftuhao.view.TextureVideoView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * One row of a post list (DynamicAdapter): author, text, media, likes and the newest comments.
 * A tap on the comment button sends the handler 411 with the row position (opens the detail).
 */
public class DynamicItemView {
	public View view;
	public RelativeLayout imgRl, contentRl, longTextRl, picRl, topRl, allRL, topicPushRl;
	public LinearLayout commentQuLy, commentBtnLy, topicPushTipLl, zanLy, commentLy;
	public TextView zanNoTx, commentTx, commentNoTx, timeTx, nameTx, videoTx, contentTx, ellipsisTx, auditTv,
			longTextTitle, topicPushContent, topicPushDescription, topicPushBtn;
	public ImageView videoImg, playBtn, zanImg;
	public ProgressBar videoPb;
	public TextureVideoView videoSv;
	public SimpleDraweeView headImg, img, picImg, longTextPic, topicPushPic;
	public HorizontalPicListView hListView;
	private final Context context;
	/**
	 * These three are set by the adapter on each bind, and a listener reads them when tapped, not
	 * when it is registered.
	 */
	private Handler handler;
	private int position;
	private Dynamic dynamic;

	/**
	 * Each view is looked up once here; an id missing from the layout leaves its field null.
	 */
	public DynamicItemView(Context context) {
		this.context = context;
		// The row is inflated with no parent, so the root's layout_ attributes are not applied
		// until the row is added to a list.
		view = LayoutInflater.from(context).inflate(R.layout.yh_dynamic_item, null);
		imgRl = (RelativeLayout) view.findViewById(R.id.dynamic_item_img_rl);
		contentRl = (RelativeLayout) view.findViewById(R.id.dynamic_item_content_rl);
		longTextRl = (RelativeLayout) view.findViewById(R.id.dynamic_item_longtext_rl);
		picRl = (RelativeLayout) view.findViewById(R.id.dynamic_item_pic_rl);
		topRl = (RelativeLayout) view.findViewById(R.id.dynamic_item_top_rl);
		allRL = (RelativeLayout) view.findViewById(R.id.dynamic_item_all_rl);
		topicPushRl = (RelativeLayout) view.findViewById(R.id.dynamic_item_topic_push_rl);
		commentQuLy = (LinearLayout) view.findViewById(R.id.dynamic_item_comment_qu_ly);
		commentBtnLy = (LinearLayout) view.findViewById(R.id.dynamic_item_comment_btn_ly2);
		topicPushTipLl = (LinearLayout) view.findViewById(R.id.dynamic_item_topic_push_tip_ll);
		zanLy = (LinearLayout) view.findViewById(R.id.dynamic_item_zan_btn_ly);
		commentLy = (LinearLayout) view.findViewById(R.id.dynamic_item_comments_ll);
		zanNoTx = (TextView) view.findViewById(R.id.dynamic_item_zan_no_tx);
		commentTx = (TextView) view.findViewById(R.id.dynamic_item_comment_count_tx);
		commentNoTx = (TextView) view.findViewById(R.id.dynamic_item_comment_no_tx);
		timeTx = (TextView) view.findViewById(R.id.dynamic_item_time_tx);
		nameTx = (TextView) view.findViewById(R.id.dynamic_item_name_tx);
		videoTx = (TextView) view.findViewById(R.id.dynamic_item_video_tx);
		contentTx = (TextView) view.findViewById(R.id.dynamic_item_content_tx);
		ellipsisTx = (TextView) view.findViewById(R.id.dynamic_item_ellipsis_tx);
		auditTv = (TextView) view.findViewById(R.id.dynamic_item_audit_tv);
		longTextTitle = (TextView) view.findViewById(R.id.dynamic_item_longtext_title);
		topicPushContent = (TextView) view.findViewById(R.id.dynamic_item_topic_push_content);
		topicPushDescription = (TextView) view.findViewById(R.id.dynamic_item_topic_push_description);
		topicPushBtn = (TextView) view.findViewById(R.id.dynamic_item_topic_push_btn);
		videoImg = (ImageView) view.findViewById(R.id.dynamic_item_video_img);
		playBtn = (ImageView) view.findViewById(R.id.dynamic_item_play_btn);
		zanImg = (ImageView) view.findViewById(R.id.dynamic_item_zan_img);
		videoPb = (ProgressBar) view.findViewById(R.id.dynamic_item_video_pb);
		videoSv = (TextureVideoView) view.findViewById(R.id.dynamic_item_video_sv);
		headImg = (SimpleDraweeView) view.findViewById(R.id.dynamic_item_head_img);
		img = (SimpleDraweeView) view.findViewById(R.id.dynamic_item_img);
		picImg = (SimpleDraweeView) view.findViewById(R.id.dynamic_item_pic_img);
		longTextPic = (SimpleDraweeView) view.findViewById(R.id.dynamic_item_longtext_pic);
		topicPushPic = (SimpleDraweeView) view.findViewById(R.id.dynamic_item_topic_push_pic);
		hListView = (HorizontalPicListView) view.findViewById(R.id.dynamic_item_hlv);
	}

	/**
	 * May be left unset; setCommentClick then ignores taps.
	 */
	public void setHandler(Handler handler) { this.handler = handler; }

	public void setPosition(int position) { this.position = position; }

	public void setDynamic(Dynamic dynamic) { this.dynamic = dynamic; }

	public void setUser(User user) {
		// A null user leaves the head picture and the name as they were.
		if (user == null) return;
		headImg.setImageURI(Uri.parse(Tool.checkUrl(user.getHeadUrl())));
		nameTx.setText(user.getName());
	}

	/** Shows the count and the first two comments as "name: content". */
	public void setComment(List<DynamicComment> comments, int commentNo, Long authorId) {
		commentNoTx.setText(commentNo + "");
		// Cleared first because a recycled row would otherwise keep the comments of the post it
		// showed before.
		commentLy.removeAllViews();
		// At most two rows, and none for a null list: five comments give two TextViews, and one
		// comment gives one.
		for (int i = 0; comments != null && i < comments.size() && i < 2; i++) {
			TextView tv = new TextView(context);
			tv.setText(comments.get(i).getName() + ": " + comments.get(i).getContent());
			commentLy.addView(tv);
		}
	}

	public void setCommentClick() {
		commentBtnLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no handler set, the tap does nothing.
				if (handler != null) handler.obtainMessage(411, position).sendToTarget();
			}
		});
	}

	/** Like state; a tap likes or unlikes at once here and tells the server (0 = like, 1 = unlike). */
	public void setZanClick(Boolean isZan) {
		// A null isZan counts as not liked.
		zanImg.setImageResource(isZan != null && isZan ? R.drawable.yh_dynamic_item_zan2 : R.drawable.yh_dynamic_item_zan1);
		zanLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This flips the stored state, with null counting as false. A post at zanNo 4 that
				// is not liked becomes liked with 5, and the next tap goes back to 4.
				boolean liked = !(dynamic.getIsZan() != null && dynamic.getIsZan());
				dynamic.setIsZan(liked);
				dynamic.setZanNo(dynamic.getZanNo() + (liked ? 1 : -1));
				zanNoTx.setText(dynamic.getZanNo() + "");
				// Redraws the heart and sets an equal listener again, so the next tap starts from
				// the new state.
				setZanClick(liked);
				// The row has already changed before this request is sent; the reply goes to a
				// plain BaseRunable under code 113.
				YhHttpInterface.dynamicZan(dynamic.getDynamicId(), liked ? 0 : 1).send(new BaseRunable(), 113);
			}
		});
	}
}
