/*
 * Binds each Dynamic of a paged list to a recycled DynamicItemView row and routes the row's taps.
 * getView first resets the row's media views, fills in counts, user info and the content text,
 * then picks a layout by dynamic type: video, multi-picture strip, single picture, appointment,
 * long text or topic push. Topic pushes (type 400) are drawn by isTopicPush and end binding early.
 * Most taps send message 411 with the row position to the shared Handler. setList hooks scroll
 * callbacks that track the visible range and stop a playing video once it has scrolled out of
 * view.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicContentClickSpan;
import cn.pelderix.meetoftuhao.bean.DynamicTopicPush;
import cn.pelderix.meetoftuhao.bean.PhoneInfo;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.PublishDynamicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.dynamic.view.DynamicItemView;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.DownLoadVideoProgress;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.cache.SpHelper;
import frame.view.OnMyScrollListener;
import frame.view.OnMyScrollStateListener;
import frame.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * @Description 动态适配器
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class DynamicAdapter extends PageListAdapter<Dynamic> {

	/**
	 * Assigned only by setList; stays null until then.
	 */
	public RefreshListView listView;
	/**
	 * Row being bound by the current getView call; isTopicPush reads it, so it must be set before
	 * that call.
	 */
	private DynamicItemView itemView;
	/**
	 * Receives message 411 with the row position as its object from most of the row's click
	 * listeners.
	 */
	private Handler handler;
	/**
	 * Screen metrics read from MyApplication.phoneInfo, used for the square picture area and the
	 * thumbnail strip sizes.
	 */
	private PhoneInfo info;
	private int hlvHeight;// 多图横向列表高度
	/**
	 * Index of the first visible list item, updated by the scroll callback registered in setList
	 * and read when scrolling stops.
	 */
	private int firstVisible;
	/**
	 * Number of visible items, kept together with firstVisible; both stay 0 if setList is never
	 * called.
	 */
	private int visibleCount;
	/**
	 * Set only when the adapter lives in DynamicTopicActivity; otherwise null, so no topic ever
	 * matches it when spans are built.
	 */
	private String curTopicTip;
	
	public DynamicAdapter(Context context, Handler handler, PageList<Dynamic> pageList, String flag) {
		super(context, pageList, flag);
		this.handler = handler;
		info = MyApplication.phoneInfo;
		// Splits the width left after a 78-unit margin into four items and adds 2 units; e.g.
		// screenW 1080, getDensityInt(78) = 234 and getDensityInt(2) = 6 give 846 / 4 = 211
		// (integer division) + 6 = 217.
		hlvHeight = (info.screenW - info.getDensityInt(78))/4 + info.getDensityInt(2);
		if(context instanceof DynamicTopicActivity){
			// Reads the key that a topic-push card tap writes in isTopicPush just before it opens
			// DynamicTopicActivity.
			curTopicTip=SpHelper.getString("newhome_topic_content");
		}
	}

	/**
	 * Must be called for the video auto-stop to work, since it is the only place the visible range
	 * gets updated.
	 */
	public void setList(RefreshListView listView) {
		this.listView = listView;
		listView.setOnMyScroll(new OnMyScrollListener() {
			@Override
			public void onMyScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Keeps only the latest range; the adapter reacts only when scrolling settles.
				firstVisible = firstVisibleItem;
				visibleCount = visibleItemCount;
			}
		});
		listView.setOnMyScrollStateChanged(new OnMyScrollStateListener() {
			@Override
			public void onMyScrollStateChanged(AbsListView view, int scrollState) {
				// Only the idle state is handled; flinging and touch scrolling change nothing.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 停止滚动时，正在播放的视频已滑出可见区域则停止播放
					if (DownLoadVideoProgress.playingVideoView != null && DownLoadVideoProgress.playingVideoView.isPlaying()) {
						// The tag is read as an Integer; getView tags videoSv with position + 1.
						int position = (Integer) (DownLoadVideoProgress.playingVideoView.getTag());
						// Visible items run from firstVisible to firstVisible + visibleCount - 1;
						// e.g. firstVisible 3 and visibleCount 4 cover 3 to 6, so a tag of 7 stops
						// the video.
						if (position < firstVisible || position > firstVisible + visibleCount - 1) {
							DownLoadVideoProgress.playingVideoView.stop();
							// Rebinding puts the stopped row back to its cover image and play
							// button.
							notifyDataSetChanged();
						}
					}
					break;
				}
			}
		});
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// itemView is a field that every getView call overwrites. The delayed line-count check
		// posted below keeps its own reference to the row that was bound when it was posted.
		itemView = null;
		// A new row gets an image area as tall as the screen is wide, so the picture area is
		// square.
		if (view == null) {
			itemView = new DynamicItemView(context);
			view = itemView.view;
			view.setTag(itemView);
			itemView.imgRl.getLayoutParams().height = info.screenW;
		} else {
			itemView = (DynamicItemView) view.getTag();
		}
		final Dynamic dynamic = get(position);
		// Handler and position are handed to the row view, which uses them in its own listeners.
		itemView.setHandler(handler);
		itemView.setPosition(position);
		
		itemView.setDynamic(dynamic);
		
		// Type 400 rows show only the topic card, so none of the binding below runs for them.
		if (isTopicPush(dynamic)) {// 话题推送
			return view;
		}
		
		itemView.setComment(dynamic.getComments(), dynamic.getCommentNo(), dynamic.getUser().getUserId());// 设置评论。
		itemView.setCommentClick();// 设置评论点击事件
		itemView.setZanClick(dynamic.getIsZan());
		itemView.setUser(dynamic.getUser());
		itemView.zanNoTx.setText(dynamic.getZanNo() + "");
		if (dynamic.getCommentNo() > 0) {
			itemView.commentTx.setText(dynamic.getCommentNo() + "条评论");
			// The comment preview is hidden while dataConfig reports content audit, even if
			// comments exist.
			itemView.commentQuLy.setVisibility(MyApplication.dataConfig != null&& MyApplication.dataConfig.isContentAudit() ? View.GONE: View.VISIBLE);
		} else {
			itemView.commentQuLy.setVisibility(View.GONE);
		}
		itemView.commentNoTx.setText(dynamic.getCommentNo() + "");
		itemView.timeTx.setText(dynamic.getCreateTime());
		itemView.nameTx.setText(dynamic.getUser().getName());

		// Rows are recycled, so every media view is hidden and the video stopped first; each case
		// of the type switch then shows only what it needs.
		itemView.contentRl.setVisibility(View.VISIBLE);
		itemView.longTextRl.setVisibility(View.GONE);
		itemView.imgRl.setVisibility(View.GONE);
		itemView.hListView.setVisibility(View.GONE);
		itemView.picRl.setVisibility(View.GONE);
		itemView.videoImg.setVisibility(View.GONE);
		itemView.playBtn.setVisibility(View.GONE);
		itemView.videoTx.setVisibility(View.GONE);
		itemView.videoPb.setVisibility(View.GONE);
		// videoSv can be null, so each use of it is checked here.
		if (itemView.videoSv != null) {
			itemView.videoSv.setVisibility(View.GONE);
		}
		itemView.videoTx.setText("0%");
		if (itemView.videoSv != null) {
			itemView.videoSv.stop();
		}
		// Null or empty content hides the text view; the line-count check below is then not
		// posted.
		if (dynamic.getContent() == null || dynamic.getContent().equals("")) {
			itemView.contentTx.setVisibility(View.GONE);
		} else {
			itemView.contentTx.setVisibility(View.VISIBLE);
			// Spans are built only when there is replacement text or a topic list; otherwise the
			// plain content is set.
			if ((dynamic.getContent_replace() != null && !dynamic.getContent_replace().equals(""))|| dynamic.getToppic() != null) {
				String content = dynamic.getContent();

				// 匹配@REPLACE_CONTENT@位置
				Pattern pattern = Pattern.compile("@REPLACE_CONTENT@");
				// Placeholder offsets are taken from the original content, before replacement.
				// Each offset is then shifted by the length change of the placeholders before it,
				// and each span covers the replacement's length.
				Matcher matcher = pattern.matcher(content);
				// Start offsets of every placeholder, found in the content before any replacement.
				List<Integer> actTexts = new ArrayList<Integer>();
				while (matcher.find()) {
					actTexts.add(matcher.start());
				}

				// All placeholders are replaced at once; without replacement text they stay as
				// they are and get no span.
				if (dynamic.getContent_replace() != null&& dynamic.getContent_replace().length() > 0) {
					content = dynamic.getContent().replace("@REPLACE_CONTENT@",dynamic.getContent_replace());
				}

				SpannableString spanStr = new SpannableString(content);
				if (actTexts.size() > 0 && dynamic.getContent_replace() != null && dynamic.getContent_replace().length() > 0) {
					for (int i = 0; i < actTexts.size(); i++) {
						// The placeholder is 17 chars long; with replacement "Hi" the change is
						// -15, so placeholders at 0 and 20 in
						// "@REPLACE_CONTENT@abc@REPLACE_CONTENT@" map to 0 and 5 in "HiabcHi",
						// giving spans 0–2 and 5–7.
						int shift = i * (dynamic.getContent_replace().length() - "@REPLACE_CONTENT@".length());
						// Replacement spans use a fixed colour and carry no topic.
						spanStr.setSpan(new DynamicContentClickSpan(context, dynamic, Color.parseColor("#6a8694"), null),actTexts.get(i) + shift, actTexts.get(i) + shift + dynamic.getContent_replace().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}

				// 匹配话题位置
				if (dynamic.getToppic() != null) for (final Topics topic : dynamic.getToppic()) {
					// Offsets of every non-overlapping occurrence of this topic's text, searched
					// in the content after replacement.
					List<Integer> topicTexts = new ArrayList<Integer>();
					int start = 0;
					String topic_context=topic.getTopic_context();
					// The length check keeps an empty topic out, since indexOf("", start) returns
					// start and start would never advance; e.g. "#a# and #a#" with topic "#a#"
					// yields 0 and 8.
					while (topic_context.length() > 0 && content.contains(topic_context)) {
						int index = content.indexOf(topic_context, start);
						if (index < 0) {
							break;
						}
						topicTexts.add(index);
						// Searching resumes after the match, so overlapping occurrences are not
						// counted.
						start = index + topic_context.length();
					}
					if (topicTexts.size() > 0) {
						for (int j = 0; j < topicTexts.size(); j++) {
							// A topic equal to the one the topic page was opened for gets a span
							// built with null in place of the topic; any other gets its Topics
							// object.
							if(topic_context.equals(curTopicTip)){
								spanStr.setSpan(new DynamicContentClickSpan(context, dynamic,context.getResources().getColor(R.color.text_subject_color),null),topicTexts.get(j), topicTexts.get(j)+ topic_context.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}else{
								spanStr.setSpan(new DynamicContentClickSpan(context, dynamic,context.getResources().getColor(R.color.text_subject_color),topic),topicTexts.get(j), topicTexts.get(j)+ topic_context.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							
						}
					}
			
				}
				itemView.contentTx.setText(spanStr);
			} else {
				itemView.contentTx.setText(dynamic.getContent());
			}
			final DynamicItemView checkedView = itemView;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Runs 200 ms later so the text has been laid out; getLineCount returns 0
					// before layout. More than 6 lines shows the ellipsis view.
					if (checkedView.contentTx.getLineCount() > 6) {
						checkedView.ellipsisTx.setVisibility(View.VISIBLE);
					} else {
						checkedView.ellipsisTx.setVisibility(View.GONE);
					}
				}
			}, 200);
		}

		// 加载头像图片
		itemView.headImg.setImageURI(Uri.parse(Tool.checkUrl(dynamic.getUser().getHeadUrl())));
		// Nothing happens when no user is logged in.
		itemView.headImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApplication.user != null) {
					Intent intent = new Intent();
					// Both ids are compared as strings; equal ids open the own home page, others
					// store the id under "othersHome_userId" before OthersHomeActivity starts.
					if((get(position).getUser().getUserId()+"").equals(MyApplication.user.getUserId().longValue()+"")){
						//是自己的
						intent.setClass(context, MeHomeActivity.class);
						context.startActivity(intent);
					}else{
						//其他人
						SpHelper.putLong("othersHome_userId", get(position).getUser().getUserId());
						intent.setClass(context, OthersHomeActivity.class);
						context.startActivity(intent);
					}
				}
			}
		});
		
		// The audit badge shows only when dynamicAudit is 1.
		itemView.auditTv.setVisibility(dynamic.getDynamicAudit()==1?View.VISIBLE:View.GONE);
		itemView.commentBtnLy.setVisibility(MyApplication.dataConfig != null && MyApplication.dataConfig.isContentAudit() ? View.GONE: View.VISIBLE); // 动态评论审核
		// Listeners from the previous binding of this recycled row are cleared; only the cases
		// that need them set them again.
		itemView.img.setOnClickListener(null);
		itemView.playBtn.setOnClickListener(null);
		itemView.videoTx.setTag("-1");
		
		// Types without a case keep all media views hidden from the reset above.
		switch (dynamic.getDynamicType()) {
		case 0:// 视频
			itemView.imgRl.setVisibility(View.VISIBLE);
			itemView.playBtn.setVisibility(View.VISIBLE);
			if (itemView.videoSv != null) {
				OnClickListener listener;
				// Tapping the video surface just rebinds the list.
				itemView.videoSv.setOnClickListener(listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						notifyDataSetChanged();
					}
				});
			}

			itemView.img.setImageURI(Uri.parse(Tool.checkUrl(dynamic.getImg())));


			OnClickListener imgListener;
			itemView.img.setOnClickListener(imgListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (MyApplication.user != null) {
						// The Handler's owner handles 411 with the position as the message object.
						handler.obtainMessage(411, position).sendToTarget();
					}
				}
			});

			OnClickListener playListener;
			itemView.playBtn.setOnClickListener(playListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Below Ice Cream Sandwich a dialog is shown instead of playing.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						if(MyApplication.user == null){
							Jump.jumpForLoginToBack(context, HomeActivity.class,"goBackOnlyFinish", true);
							return;
						}
						// Clearing the flag on every item leaves at most one item marked to play
						// on the next bind.
						for(int i=0;i<pageList.size();i++){
							get(i).playVideo=false;
						}
						get(position).playVideo=true;
						notifyDataSetChanged();
					} else {
						new AlertDialog.Builder(context).setTitle(null)
						.setMessage("您的安卓系统是" + android.os.Build.VERSION.RELEASE + "，4.0版以下不支持部分视频功能的使用。")
						.setPositiveButton("确定", null).show();
					}
				}
			});
			
			// The flag is consumed here so later rebinds of this row do not start the download
			// again.
			if(get(position).playVideo && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				get(position).playVideo=false;
				
				itemView.videoSv.setTag(position+1);
				itemView.playBtn.setVisibility(View.GONE);
				// The cache key joins the video URL, the position and "video"; e.g. "v.mp4" at
				// position 2 gives "v.mp42video".
				DownLoadVideoProgress d = new DownLoadVideoProgress(dynamic.getVideo(), dynamic.getVideo() + position + "video");// 缓存视频
				d.setCoverDown(itemView.videoTx, itemView.videoSv, itemView.videoPb);
			}
			break;
		case 1: //多图说说
			List<MultiPictureBean> list = dynamic.getImgFileList();
			if (list != null && !list.isEmpty()) {
				int itemWidth = 0;
				int current = 0;
				itemView.imgRl.setVisibility(View.VISIBLE);
				itemView.hListView.setVisibility(View.VISIBLE);
				
				// Several images: each item is hlvHeight + 8 units wide; e.g. 217 + 24 = 241, so 5
				// items need 1205 > 1080, the strip is capped at 1080 and scrolls, while 3 items
				// need 723 and do not scroll.
				if (list.size() !=1 ) {
					itemWidth = hlvHeight + info.getDensityInt(8);// item宽度
					int width = itemWidth * list.size();
					if (width > info.screenW) {
						width = info.screenW;// 图片总宽度>屏幕宽度，则listview的宽度取屏幕的宽度
						itemView.hListView.setIsNeedScroll(true);
					} else {
						itemView.hListView.setIsNeedScroll(false);
					}
					itemView.hListView.getLayoutParams().width = width;// 设置listview宽度
					itemView.hListView.getLayoutParams().height = hlvHeight;
					Tool.setViewMargins(itemView.hListView, 0, info.getDensityInt(9), 0,info.getDensityInt(9));
					// Picks the first checked image; if none is checked, current stays 0.
					for (int i = 0; i < list.size(); i++) {
						if(list.get(i).isCheck()){// 找出当前放大的图片索引,
							current = i;
							break;
						}
					}
				} else {
					// A single image gets a zero-height strip with no margins, so only the large
					// image shows.
					itemView.hListView.getLayoutParams().height = 0;
					Tool.setViewMargins(itemView.hListView, 0, 0, 0, 0);
				}
				// Marks the chosen image as checked; for a single image or no earlier choice this
				// is index 0.
				list.get(current).setCheck(true);//标记为当前放大的图片
				final DynamicMultiPictureAdapter adapter = new DynamicMultiPictureAdapter(context, itemView.img, list,hlvHeight);
				itemView.hListView.setAdapter(adapter);
				
				// Past index 3 the strip scrolls to two items before the selection; e.g. current 5
				// with 241 per item scrolls to 241 * 3 = 723.
				if(current > 3){//当前选中图片位置>3,listview滚动相应的位置
					itemView.hListView.scrollTo((hlvHeight + info.getDensityInt(8)) * (current - 2));
				}
				itemView.img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(MyApplication.user != null){
							handler.obtainMessage(411, position).sendToTarget();
						}
					}
				});
			}
			break;
		case 3: // 图片
			// An empty image leaves the picture area hidden.
			if (dynamic.getImg() == null || dynamic.getImg().equals("")) {
			} else {
				itemView.picRl.setVisibility(View.VISIBLE);
				itemView.picImg.setImageURI(Uri.parse(Tool.checkUrl(dynamic.getImg())));

				OnClickListener picListener;
				itemView.picImg.setOnClickListener(picListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(MyApplication.user != null){
							handler.obtainMessage(411, position).sendToTarget();
						}
					}
				});
			}
			break;
		case 4:
			// Unlike cases 3, 5 and 6, there is no empty-image check before showing the picture.
			itemView.picRl.setVisibility(View.VISIBLE);
			itemView.picImg.setImageURI(Uri.parse(Tool.checkUrl(dynamic.getImg())));
			OnClickListener listener1;
			itemView.picImg.setOnClickListener(listener1 = new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			break;
		case 5: // 约单
			if (dynamic.getImg() == null || dynamic.getImg().equals("")) {
			} else {
				itemView.picRl.setVisibility(View.VISIBLE);

				OnClickListener pListener;
				itemView.picImg.setOnClickListener(pListener = new OnClickListener() {
					@Override
					public void onClick(View v) {// 进入约单详情界面
						// The appointment id and page tag are stored before DetailTestActivitiy
						// opens.
						SpHelper.putLong("appointmentID", Long.valueOf(get(position).getTag_id()));
						SpHelper.putString("pageTag", "dynamic");
						Intent intent = new Intent();
						intent.setClass(context, DetailTestActivitiy.class);
						context.startActivity(intent);

					}
				});

				// With a video the extra videoImg overlay is shown; the picture is the same in
				// both branches.
				if (dynamic.getVideo() == null || dynamic.getVideo().equals("")) {// 约单
					itemView.picImg.setImageURI(Uri.parse(Tool.checkUrl(dynamic.getImg())));
				} else {// 约单视频
					itemView.videoImg.setVisibility(View.VISIBLE);
					itemView.picImg.setImageURI(Uri.parse(Tool.checkUrl(dynamic.getImg())));
				}
			}
			break;
		case 6:
			if (dynamic.getImg() == null || dynamic.getImg().equals("")) {
			} else {
				itemView.picRl.setVisibility(View.VISIBLE);
				itemView.picImg.setImageURI(Uri.parse(Tool.checkUrl(dynamic.getImg())));

				OnClickListener listener2;
				itemView.picImg.setOnClickListener(listener2 = new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
			break;
		case -2:// 长文本
			// Long text swaps the normal content block for a title and picture block.
			itemView.contentRl.setVisibility(View.GONE);
			itemView.longTextRl.setVisibility(View.VISIBLE);
			itemView.longTextPic.setImageURI(Uri.parse(Tool.checkUrl(dynamic.getImg())));
			if (dynamic.getContent() != null) {
				itemView.longTextTitle.setText(dynamic.getContent());
			}
			break;
		}

		OnClickListener listener3;
		// These listeners are set for every non-topic row, whatever its type.
		itemView.longTextRl.setOnClickListener(listener3 = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MyApplication.user != null){
					handler.obtainMessage(411, position).sendToTarget();
				}
			}
		});
		
		OnClickListener listener4;
		itemView.contentRl.setOnClickListener(listener4 = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MyApplication.user != null){
					handler.obtainMessage(411, position).sendToTarget();
				}
			}
		});
		
		OnClickListener listener5;
		itemView.topRl.setOnClickListener(listener5 = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MyApplication.user != null){
					handler.obtainMessage(411, position).sendToTarget();
				}
			}
		});
		
		OnClickListener listener6;
		itemView.contentTx.setOnClickListener(listener6 = new OnClickListener() {
			@Override
			public void onClick(View v) {
				long clickTime = System.currentTimeMillis();
				// A tap within 500 ms of the time held in DynamicContentClickSpan.clickTime is
				// dropped, so a tap on a span that records that time does not also send 411.
				if (Math.abs(DynamicContentClickSpan.clickTime - clickTime) < 500) {
				} else if (MyApplication.user != null) {
					handler.obtainMessage(411,position).sendToTarget();
				}
			}
		});
		return view;
	}

	/**
	 * 话题推送
	 */
	private boolean isTopicPush(final Dynamic dynamic) {
		// Both containers are reset first because a recycled row may have shown a topic push
		// before.
		itemView.allRL.setVisibility(View.VISIBLE);
		itemView.topicPushRl.setVisibility(View.GONE);
		if (dynamic.getDynamicType() == 400) {
			itemView.allRL.setVisibility(View.GONE);
			itemView.topicPushRl.setVisibility(View.VISIBLE);
			final DynamicTopicPush topicPush = dynamic.getTopicPush();
			itemView.topicPushPic.setImageURI(Uri.parse(Tool.checkUrl(topicPush.getBackground_img())));
			
			if(topicPush.getTopic_content() != null){
				itemView.topicPushContent.setText(topicPush.getTopic_content());
			}
			if (topicPush.getTopic_description() != null) {
				itemView.topicPushDescription.setText(topicPush.getTopic_description());
			}
			itemView.topicPushTipLl.setVisibility(View.GONE);
			
			// The red "ask" style needs both button text and the colour "red"; anything else gets
			// the join-topic style.
			if (topicPush.getButton_content() != null && "red".equals(topicPush.getButton_color())) {
				itemView.topicPushBtn.setBackgroundResource(R.drawable.topic_btn_ask);// 红色--提问
				itemView.topicPushBtn.setText("提问");
			} else {
				itemView.topicPushBtn.setBackgroundResource(R.drawable.topic_btn_release);// 参与话题
				itemView.topicPushBtn.setText("参与话题");
			}

			itemView.topicPushBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Publishing needs login; without it the login jump runs and nothing else.
					if (MyApplication.user == null) {
						Jump.jumpForLoginToBack(context, HomeActivity.class,"goBackOnlyFinish", true);
						return;
					}
					Intent intent = new Intent(context, PublishDynamicActivity.class);
					intent.putExtra("PublishDynamic", "DynamicTopic");
					intent.putExtra("topic_content", topicPush.getTopic_content());
					context.startActivity(intent);
				}
			});

			itemView.topicPushRl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores the topic id and text that the constructor reads as curTopicTip when
					// the adapter is used inside DynamicTopicActivity.
					SpHelper.putLong("newhome_topicsId",topicPush.getTopic_id());
					SpHelper.putString("newhome_topic_content",topicPush.getTopic_content());
					Intent intent = new Intent(context, DynamicTopicActivity.class);
					context.startActivity(intent);
				}
			});
			return true;
		}
		return false;
	}

	@Override
	public String getItemKey(Dynamic data) {
		// The item key is the dynamic id as text.
		return data.getDynamicId() + "";
	}

	@Override
	public String getPageFlag() {
		// The page flag comes from the page list's pageKey.
		return getPageList().pageKey;
	}

	@Override
	public String getDefaulePageFlag() {
		// The default page flag is "0".
		return "0";
	}
}
