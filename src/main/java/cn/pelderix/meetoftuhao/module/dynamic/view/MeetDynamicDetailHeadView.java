/*
 * Inflates a post-detail header and keeps its views as public fields for the detail screen to
 * fill, with setters for author, comment count, likes and video. The protected constructor takes
 * the layout, so a subclass such as DynamicDetailHeadView can inflate its own layout with the same
 * ids; any id it lacks leaves that field null. The video setter stores a DownLoadVideoProgress in
 * downLoadVideo, and the play tap then starts it.
 */
package cn.pelderix.meetoftuhao.module.dynamic.view;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicDetailZanItemAdapter;
import cn.pelderix.meetoftuhao.utils.DownLoadVideoProgress;
import cn.pelderix.meetoftuhao.utils.Tool;
import cn.pelderix.meetoftuhao.view.MyGridView;
import cn.pelderix.meetoftuhao.view.TextureVideoView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/** The head of a post's detail list: author, content, media, likes and the comment count. */
public class MeetDynamicDetailHeadView {
	public View view;
	public RelativeLayout headRl, imgRl, longTextPicRl;
	public SimpleDraweeView headImg, img, longTextPic;
	public TextView nameTx, timeTx, contentTx, lookTx, commentNumTx, noCommentTx, userMaritalStatus, sayHelloText, videoTx, zanTx;
	public LinearLayout commentBtnLy, commentLy, sayHelloLy, zanll;
	public ImageView playBtn, sayHelloImg, zanBtn;
	public View sexView;
	public ProgressBar videoPb;
	public TextureVideoView videoSv;
	public HorizontalPicListView hListView;
	public MyGridView zanGv;
	/**
	 * Replaced on each setVideo call and null until the first one.
	 */
	public DownLoadVideoProgress downLoadVideo;
	protected final Context context;

	public MeetDynamicDetailHeadView(Context context) {
		// Public callers get the plain meeting layout.
		this(context, R.layout.meet_dynamic_detail_head);
	}

	protected MeetDynamicDetailHeadView(Context context, int layout) {
		this.context = context;
		// Inflated with no parent, so the root's layout_ attributes wait until the view is
		// attached.
		view = LayoutInflater.from(context).inflate(layout, null);
		headRl = (RelativeLayout) view.findViewById(R.id.dynamic_head_top_rl);
		imgRl = (RelativeLayout) view.findViewById(R.id.dynamic_head_img_rl);
		longTextPicRl = (RelativeLayout) view.findViewById(R.id.dynamic_head_longtext_rl);
		headImg = (SimpleDraweeView) view.findViewById(R.id.dynamic_head_head_img);
		img = (SimpleDraweeView) view.findViewById(R.id.dynamic_head_img);
		longTextPic = (SimpleDraweeView) view.findViewById(R.id.dynamic_head_longtext_pic);
		nameTx = (TextView) view.findViewById(R.id.dynamic_head_name_tx);
		timeTx = (TextView) view.findViewById(R.id.dynamic_head_time_tx);
		contentTx = (TextView) view.findViewById(R.id.dynamic_head_content_tx);
		lookTx = (TextView) view.findViewById(R.id.dynamic_head_look_tx);
		commentNumTx = (TextView) view.findViewById(R.id.dynamic_head_comment_num_tx);
		noCommentTx = (TextView) view.findViewById(R.id.dynamic_head_no_comment_tx);
		userMaritalStatus = (TextView) view.findViewById(R.id.dynamic_head_marital_tx);
		sayHelloText = (TextView) view.findViewById(R.id.dynamic_head_sayhello_tx);
		videoTx = (TextView) view.findViewById(R.id.dynamic_head_video_tx);
		zanTx = (TextView) view.findViewById(R.id.dynamic_head_zan_tx);
		commentBtnLy = (LinearLayout) view.findViewById(R.id.dynamic_head_comment_btn_ly);
		commentLy = (LinearLayout) view.findViewById(R.id.dynamic_head_comment_ly);
		sayHelloLy = (LinearLayout) view.findViewById(R.id.dynamic_head_sayhello_ly);
		zanll = (LinearLayout) view.findViewById(R.id.dynamic_head_zan_ly);
		playBtn = (ImageView) view.findViewById(R.id.dynamic_head_play_btn);
		sayHelloImg = (ImageView) view.findViewById(R.id.dynamic_head_sayhello_img);
		zanBtn = (ImageView) view.findViewById(R.id.dynamic_head_zan_btn);
		sexView = view.findViewById(R.id.dynamic_head_sex_view);
		videoPb = (ProgressBar) view.findViewById(R.id.dynamic_head_video_pb);
		videoSv = (TextureVideoView) view.findViewById(R.id.dynamic_head_video_sv);
		hListView = (HorizontalPicListView) view.findViewById(R.id.dynamic_head_hlv);
		zanGv = (MyGridView) view.findViewById(R.id.dynamic_head_zan_gv);
	}

	public void setUser(User user) {
		// A null user leaves the head picture and the name unchanged.
		if (user == null) return;
		headImg.setImageURI(Uri.parse(Tool.checkUrl(user.getHeadUrl())));
		nameTx.setText(user.getName());
	}

	public void setComment(int commentNo) {
		commentNumTx.setText(commentNo + "");
		// The empty-state text shows only when the count is exactly zero.
		noCommentTx.setVisibility(commentNo == 0 ? View.VISIBLE : View.GONE);
	}

	public void setZan(ArrayList<User> zanList, int zanNo, Long dynamicId) {
		zanTx.setText(zanNo + "");
		// A null list counts as empty; the grid is then hidden and keeps any adapter it had
		// before.
		boolean none = zanList == null || zanList.isEmpty();
		zanGv.setVisibility(none ? View.GONE : View.VISIBLE);
		// A new adapter is made on each call, so the grid always shows the list passed last.
		if (!none) zanGv.setAdapter(new DynamicDetailZanItemAdapter(context, zanList));
	}

	/** Shows the play button; a tap downloads the video with progress and plays it. */
	public void setVideo(final String url, int position) {
		// The image block and the play button are both forced visible, whatever the caller set
		// before.
		imgRl.setVisibility(View.VISIBLE);
		playBtn.setVisibility(View.VISIBLE);
		// The second argument joins url, position and "video": url v.mp4 at position 3 gives
		// v.mp43video, so the same video in two rows gets two different values.
		downLoadVideo = new DownLoadVideoProgress(url, url + position + "video");
		playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding the button first stops a second tap from starting another download.
				playBtn.setVisibility(View.GONE);
				// The field is read at tap time, so the tap uses the object from the latest
				// setVideo call.
				downLoadVideo.setCoverDown(videoTx, videoSv, videoPb);
			}
		});
	}
}
