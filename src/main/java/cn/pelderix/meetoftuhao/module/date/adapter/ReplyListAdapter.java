/*
 * Binds a list of reply messages to list rows. Each row shows the replier's avatar, name, VIP
 * mark, gender with age, temperament, credit stars and online icon, then either a voice clip or
 * text, and a status area chosen by the reply status. Row and button taps are not handled here;
 * they post messages to the Handler given to the constructor, carrying the reply and often the row
 * position. Voice clips are downloaded on tap and played through one static MediaPlayer, with a
 * static animation and a static target icon. These are shared by every adapter instance, so
 * starting one clip releases the one before it.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.ReplyMessage;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.DownLoadAudio;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.cache.SpHelper;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ReplyListAdapter extends BaseAdapter {
	/**
	 * 录音播放
	 */
	public static MediaPlayer mPlayer = null;
	/**
	 * Shared voice animation drawable, used by startPlaying and stopPlaying; each new adapter
	 * instance reloads it and overwrites this static field.
	 */
	private static AnimationDrawable frameAnim;
	/**
	 * The icon currently showing the playing animation; it is null when nothing plays, because
	 * completion and stopPlaying both clear it.
	 */
	private static ImageView image_sign;
	private LayoutInflater mInflater;
	private Context context;
	private Handler handler;
	/**
	 * Backing list read directly by getCount, getItemId and getView; notifyDataSetChanged(list)
	 * can replace it.
	 */
	private ArrayList<ReplyMessage> replyMessages;
	private onRightItemClickListener mListener = null;

	public ReplyListAdapter(Handler handler, Context context,
			ArrayList<ReplyMessage> list) {
		this.handler = handler;
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.replyMessages = list;
		// Loaded once per adapter and reused for every row, so only one row can animate at a time.
		frameAnim = (AnimationDrawable) context.getResources().getDrawable(
				R.drawable.voice_play_animation);
	}

	@Override
	public int getCount() {
		return replyMessages.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		// The reply id is stored as a string and parsed here, so a non-numeric id throws
		// NumberFormatException.
		return Long.parseLong(replyMessages.get(arg0).getReplyId());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = convertView;
		final HolderView holder;
		// Views are looked up only when a row is inflated; recycled rows reuse the holder stored
		// in the tag, so every bind below must reset any view state it depends on.
		if (convertView == null) {
			row = mInflater.inflate(R.layout.yh_date_replylist_item, null);
			holder = new HolderView();
			holder.chatTx = (TextView) row.findViewById(R.id.replylist_item_chat_tx);
			holder.hasGiftLy = (LinearLayout) row.findViewById(R.id.replylist_item_hasgift_ll);
			holder.hasGiftDescTx = (TextView) row.findViewById(R.id.replylist_item_hasgift_desc_tx);
			holder.noExistAmTx=(TextView)row.findViewById(R.id.replylist_item_status_noexist_tx);
			holder.agreeLy = (LinearLayout) row
					.findViewById(R.id.replylist_item_status_agree_ll);
			holder.statusLy = (LinearLayout) row
					.findViewById(R.id.replylist_item_status_ll);
			holder.itemRl = (RelativeLayout) row.findViewById(R.id.replylist_item_item_rl);

			holder.headImg = (SimpleDraweeView) row.findViewById(R.id.replylist_item_head_img);
			holder.message0Tx = (TextView) row.findViewById(R.id.replylist_item_message0_tx);
			holder.messageTx = (TextView) row.findViewById(R.id.replylist_item_message_tx);
			holder.moreTx = (TextView) row.findViewById(R.id.replylist_item_more_tx);
			holder.nameTx = (TextView) row.findViewById(R.id.replylist_item_name_tx);
			holder.chatImg = (ImageView) row.findViewById(R.id.replylist_item_chat_img);
			holder.chatbgImg = (ImageView) row.findViewById(R.id.replylist_item_chatbg_img);
			holder.audioLongthTx = (TextView) row.findViewById(R.id.replylist_item_audioLongth_tx);
			holder.audioPb = (ProgressBar) row.findViewById(R.id.replylist_item_audio_pb);
			holder.chatRl = (RelativeLayout) row.findViewById(R.id.replylist_item_chat_rl);
			holder.temperamentTx = (TextView) row.findViewById(R.id.replylist_item_temperament_tx);
			holder.vipImg = (ImageView) row.findViewById(R.id.replylist_item_vip_img);
			holder.worthImg = (ImageView) row.findViewById(R.id.replylist_item_worth_img);
			holder.manLy = (LinearLayout) row.findViewById(R.id.replylist_item_man_ly);
			holder.womanLy = (LinearLayout) row.findViewById(R.id.replylist_item_woman_ly);
			holder.manAgeTx = (TextView) row.findViewById(R.id.replylist_item_manage_tx);
			holder.womanAgeTx = (TextView) row.findViewById(R.id.replylist_item_womanage_tx);
			holder.creditRatingBar = (RatingBar) row.findViewById(R.id.replylist_item_credit_ratingbar);
			holder.creditLowRatingBar = (RatingBar) row.findViewById(R.id.replylist_item_credit_lowratingbar);
			holder.onlineImg = (ImageView) row.findViewById(R.id.replylist_item_online);
			holder.statusTx = (TextView) row.findViewById(R.id.replylist_item_status_tx);
			
			
			row.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		final ReplyMessage replyMsg = replyMessages.get(position);

		// The head URL goes through Tool.checkUrl before parsing, and the drawee view loads the
		// resulting URI itself.
		holder.headImg.setImageURI(Uri.parse(Tool.checkUrl(replyMsg.getReplyer().getHeadUrl())));
		holder.headImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The opened activity gets no intent extras; the target user id is written to
				// SpHelper under "othersHome_userId" just before it starts.
				SpHelper.putLong("othersHome_userId", replyMsg.getReplyer().getUserId());
				intent.setClass(context, OthersHomeActivity.class);
				context.startActivity(intent);
			}
		});
		holder.nameTx.setText(replyMsg.getReplyer().getName());
		// 根据是否是vip判断图标显示或隐藏
		if (replyMsg.getReplyer().getVipLevel() > 0) {
			holder.vipImg.setVisibility(View.VISIBLE);
			holder.vipImg.setBackgroundResource(R.drawable.vip_label_vip);
		} else {
			holder.vipImg.setVisibility(View.GONE);
		}
		// 根据性别判断显示相应的icon
		if (replyMsg.getReplyer().getSex() == 0) {
			holder.manLy.setVisibility(View.GONE);
			holder.womanLy.setVisibility(View.VISIBLE);
			holder.womanAgeTx.setText(replyMsg.getReplyer().getAge() + "");
		} else if (replyMsg.getReplyer().getSex() == 1) {
			holder.womanLy.setVisibility(View.GONE);
			holder.manLy.setVisibility(View.VISIBLE);
			holder.manAgeTx.setText(replyMsg.getReplyer().getAge() + "");
		} else {
			holder.manLy.setVisibility(View.GONE);
			holder.womanLy.setVisibility(View.GONE);
			holder.worthImg.setVisibility(View.GONE);
		}
		// Temperament is used as an index into MyApplication.temperament, so a value outside that
		// array throws ArrayIndexOutOfBoundsException.
		holder.temperamentTx.setText(MyApplication.temperament[replyMsg
				.getReplyer().getTemperament()]);
		// This rating is overwritten by the block below whenever credit is non-null, and when
		// credit is null both bars are hidden anyway.
		if (replyMsg.getReplyer().getCredit() != null) {
			holder.creditRatingBar.setRating(replyMsg.getReplyer().getCredit());
		} else {
			holder.creditRatingBar.setRating(5);
		}

		// Positive credit fills the normal five-star bar, for example 3 shows 3 of 5. Negative
		// credit uses the low bar with as many stars as its magnitude, for example -2 shows 2 of
		// 2. Zero shows 1 of 5 on the normal bar.
		if (replyMsg.getReplyer().getCredit() != null) {
			// 信誉度
			if (replyMsg.getReplyer().getCredit() > 0) {
				holder.creditRatingBar.setVisibility(View.VISIBLE);
				holder.creditLowRatingBar.setVisibility(View.GONE);
				holder.creditRatingBar.setNumStars(5);
				holder.creditRatingBar.setRating(replyMsg.getReplyer()
						.getCredit());
			} else if (replyMsg.getReplyer().getCredit() < 0) {
				holder.creditRatingBar.setVisibility(View.GONE);
				holder.creditLowRatingBar.setVisibility(View.VISIBLE);
				holder.creditLowRatingBar.setNumStars(-replyMsg.getReplyer()
						.getCredit());
				holder.creditLowRatingBar.setRating(-replyMsg.getReplyer()
						.getCredit());
			} else {
				holder.creditRatingBar.setVisibility(View.VISIBLE);
				holder.creditLowRatingBar.setVisibility(View.GONE);
				holder.creditRatingBar.setNumStars(5);
				holder.creditRatingBar.setRating(1);
			}
		} else {
			holder.creditRatingBar.setVisibility(View.GONE);
			holder.creditLowRatingBar.setVisibility(View.GONE);
		}

		// Type 1 shows the online icon, 2 the offline icon, and 3 or null clears the background;
		// other values match no case and set nothing.
		if (replyMsg.getReplyer().getOnlineType() != null) {
			switch (replyMsg.getReplyer().getOnlineType()) {
			case 1:
				holder.onlineImg.setBackgroundResource(R.drawable.icon_online);
				break;
			case 2:
				holder.onlineImg.setBackgroundResource(R.drawable.icon_offline);
				break;
			case 3:
				holder.onlineImg.setBackgroundDrawable(null);
				break;
			}
		} else {
			holder.onlineImg.setBackgroundDrawable(null);
		}
		
		
		// Final copies so the click listener and the download callback can reach this row's views.
		final TextView audioLongthTx=holder.audioLongthTx;
		final ProgressBar audioPb=holder.audioPb;
		final ImageView chatImg=holder.chatImg;
		final ImageView chatbgImg=holder.chatbgImg;
		// Tags the bubble with the reply being bound; the download callback compares against it by
		// identity to learn whether the row has since been rebound.
		chatbgImg.setTag(replyMsg);
		if (!TextUtils.isEmpty(replyMsg.getAudioUrl())) {
			holder.chatbgImg.setVisibility(View.VISIBLE);
			holder.chatImg.setVisibility(View.VISIBLE);
			holder.message0Tx.setVisibility(View.GONE);
			holder.messageTx.setVisibility(View.GONE);
			holder.moreTx.setVisibility(View.GONE);
			holder.audioPb.setVisibility(View.GONE);
			holder.audioLongthTx.setVisibility(View.VISIBLE);
			// Length is shown with a trailing apostrophe, for example 12 becomes "12'"; a null
			// length shows nothing.
			holder.audioLongthTx.setText(replyMsg.getAudioLength() != null ? replyMsg.getAudioLength() + "'" : "");
			if (replyMsg.getAudioLength() != null) {
				// The bubble widens with clip length: 60 plus the length goes through
				// getDensityInt, so a 12 second clip asks for 72.
				holder.chatbgImg.getLayoutParams().width = MyApplication.phoneInfo
						.getDensityInt(60 + replyMsg.getAudioLength());
			}
			// A new downloader is created per bind and captured by this row's click listener.
			final DownLoadAudio downLoadVoice = new DownLoadAudio();
			holder.chatImg.setBackgroundResource(R.drawable.btn_chat_speak_normal);
			holder.chatbgImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Blocks repeat taps and swaps the length label for a spinner until the
					// download callback restores them.
					chatbgImg.setClickable(false);
					audioLongthTx.setVisibility(View.GONE);
					audioPb.setVisibility(View.VISIBLE);

					downLoadVoice.downloadImage(replyMsg.getAudioUrl(), new DownLoadAudio.onVoiceLoaderListener() {

								@Override
								public void onImageLoader(String voicePath) {
									// If the row now shows another reply, the callback does
									// nothing and leaves the new binding's views alone.
									if (chatbgImg.getTag() != replyMsg) {
										return;
									}
									chatbgImg.setClickable(true);
									audioLongthTx.setVisibility(View.VISIBLE);
									audioPb.setVisibility(View.GONE);
									// An empty path means nothing is played, though the bubble is
									// still re-enabled.
									if (!"".equals(voicePath)) {
										startPlaying(voicePath, chatImg);
									}
								}
							});
				
				}
			});

		} else {
			holder.chatbgImg.setVisibility(View.GONE);
			holder.chatImg.setVisibility(View.GONE);
			holder.audioLongthTx.setVisibility(View.GONE);
			holder.audioPb.setVisibility(View.GONE);
			// An empty message clears both text views; otherwise the short view and the expandable
			// view both get the full text.
			if(TextUtils.isEmpty(replyMsg.getMessage())){
				holder.message0Tx.setText("");
				holder.messageTx.setText("");
			}else{
				holder.message0Tx.setText(replyMsg.getMessage());
				holder.messageTx.setText(replyMsg.getMessage());
				final TextView text_cont0=holder.message0Tx;
				final TextView text_cont=holder.messageTx;
				final TextView text_more=holder.moreTx;
				text_cont0.setVisibility(View.VISIBLE);
				text_cont.setVisibility(View.VISIBLE);
				// The expandable view starts clamped to two lines, and the line count is read in a
				// posted runnable, after layout has measured the text.
				text_cont.setLines(2);
				text_cont.post(new Runnable() {
					// The measured line count, kept per row so the expand click can restore the
					// full height.
					int mark = 0;// 存着LineCount数;

					public void run() {
						mark = text_cont.getLineCount();
						// With three or more lines, the short view stays and the long view hides
						// behind a "更多" toggle. With fewer lines, only the short view is needed.
						if (mark >= 3) {
							text_cont.setLines(2);// 给文本添加行数
							text_cont.setVisibility(View.GONE);

							text_more.setVisibility(View.VISIBLE);
							text_more.setText("更多");

							text_more
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											// The label doubles as the state. "更多" expands to mark
											// lines and hides the short view. "收起" collapses back
											// and triggers a rebind so row heights update.
											if (text_more.getText().equals("更多")) {
												text_cont.setLines(mark);
												text_cont
														.setVisibility(View.VISIBLE);
												text_cont0
														.setVisibility(View.GONE);
												text_more.setText("收起");
											} else {
												text_cont.setLines(2);
												text_cont0
														.setVisibility(View.VISIBLE);
												text_cont
														.setVisibility(View.GONE);
												text_more.setText("更多");
												ReplyListAdapter.this
														.notifyDataSetChanged();
											}
										}
									});
						} else {
							text_cont.setVisibility(View.GONE);
							text_more.setVisibility(View.GONE);
						}
					}
				});

			
				
			}
		}
		
		// A plain tap posts what 33 with the reply as obj.
		holder.itemRl.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			handler.obtainMessage(33,
					replyMsg).sendToTarget();
		}
	});

		holder.itemRl.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press posts what 34 with the reply and the position in arg1. Returning
				// true consumes the event, so no tap follows.
				Message message = new Message();
				message.obj = replyMsg;
				message.what = 34;
				message.arg1 = position;
				handler.sendMessage(message);
				return true;
			}
		});
		// Status picks the action area. 0 shows the agree button. 1, 3, 8 and 9 show the status
		// button, styled and tagged with the status. 4 and 5 show expiry or cancel texts. Any
		// other status matches no case and changes nothing here.
		switch (replyMsg.getStatus()) {
		case 0:
			holder.statusLy.setVisibility(View.GONE);
			holder.noExistAmTx.setVisibility(View.GONE);
			holder.hasGiftDescTx.setVisibility(View.GONE);
			holder.agreeLy.setVisibility(View.VISIBLE);
			break;
		case 1:
			holder.agreeLy.setVisibility(View.GONE);
			holder.noExistAmTx.setVisibility(View.GONE);
			holder.hasGiftDescTx.setVisibility(View.VISIBLE);
			holder.hasGiftDescTx.setText("带礼应约");
			holder.statusLy.setVisibility(View.VISIBLE);
			holder.statusTx.setTextAppearance(context, R.style.date_reply_list_status_btn_style_one);
			holder.statusTx.setBackgroundResource(R.drawable.date_btn_bg_yellow);
			holder.statusTx.setText("已见面");
			holder.statusTx.setTag(1);
			break;
		case 3:
			holder.agreeLy.setVisibility(View.GONE);
			holder.noExistAmTx.setVisibility(View.GONE);
			holder.hasGiftDescTx.setVisibility(View.GONE);
			holder.statusLy.setVisibility(View.VISIBLE);
			holder.statusTx.setTextAppearance(context, R.style.date_reply_list_status_btn_style_three);
			holder.statusTx.setBackgroundResource(R.drawable.date_btn_bg_gray);
			holder.statusTx.setText("见面成功");
			holder.statusTx.setTag(3);
			break;
		case 4:
			holder.agreeLy.setVisibility(View.GONE);
			holder.statusLy.setVisibility(View.GONE);
			// Statuses 4 and 5 hide both action areas and show two text lines instead.
			holder.noExistAmTx.setText("约会已到期");
			holder.hasGiftDescTx.setText("礼物已退回");

			holder.noExistAmTx.setVisibility(View.VISIBLE);
			holder.hasGiftDescTx.setVisibility(View.VISIBLE);

			break;
		case 5:
			holder.agreeLy.setVisibility(View.GONE);
			holder.statusLy.setVisibility(View.GONE);
			holder.noExistAmTx.setText("约会已被取消");
			holder.hasGiftDescTx.setText("礼物已退回");

			holder.noExistAmTx.setVisibility(View.VISIBLE);
			holder.hasGiftDescTx.setVisibility(View.VISIBLE);

			break;
		case 8:
			holder.agreeLy.setVisibility(View.GONE);
			holder.noExistAmTx.setVisibility(View.GONE);
			holder.hasGiftDescTx.setVisibility(View.VISIBLE);
			holder.hasGiftDescTx.setText("带礼应约");
			holder.statusLy.setVisibility(View.VISIBLE);
			holder.statusTx.setTextAppearance(context, R.style.date_reply_list_status_btn_style_four);
			holder.statusTx.setBackgroundResource(R.drawable.date_btn_bg_gray);
			holder.statusTx.setText("等待对方确认");
			holder.statusTx.setTag(8);
			break;
		case 9:
			holder.agreeLy.setVisibility(View.GONE);
			holder.noExistAmTx.setVisibility(View.GONE);
			holder.hasGiftDescTx.setVisibility(View.GONE);
			holder.statusLy.setVisibility(View.VISIBLE);
			holder.statusTx.setTextAppearance(context, R.style.date_reply_list_status_btn_style_three);
			holder.statusTx.setBackgroundResource(R.drawable.date_btn_bg_gray);
			holder.statusTx.setText("对方有异议");
			holder.statusTx.setTag(9);
			break;
		}
		// The gift area is shown only when a gift exists, and its click handler checks again
		// before posting.
		if(replyMsg.getGift() == null){
			holder.hasGiftLy.setVisibility(View.GONE);
		}else{
			holder.hasGiftLy.setVisibility(View.VISIBLE);
		}
		View.OnClickListener hasGiftClick;
		holder.hasGiftLy.setOnClickListener(hasGiftClick=new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (replyMsg.getGift() != null) {
					// Posts what 43 with the reply.
					handler.obtainMessage(43, replyMsg).sendToTarget();
				}

			}
		});

		View.OnClickListener statusClick;
		holder.statusTx.setOnClickListener(statusClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the status set in the switch; only a status-1 row posts what 42,
				// with the position in arg1.
				if ((Integer) v.getTag() == 1) {
					handler.obtainMessage(42, position, 0, replyMsg)
							.sendToTarget();
				}
			}
		});
		View.OnClickListener agreeClick;
		holder.agreeLy.setOnClickListener(agreeClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posts what 41 with the position in arg1 and the reply as obj.
				handler.obtainMessage(41, position, 0, replyMsg).sendToTarget();
			}
		});
		
		View.OnClickListener chatClick;
		holder.chatTx.setOnClickListener(chatClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posts what 35 with the position in arg1 and the reply as obj.
				handler.obtainMessage(35, position, 0, replyMsg).sendToTarget();
			}
		});

		return row;
	}

	/**
	 * View references cached once per inflated row and stored in the row tag.
	 */
	public static class HolderView {
		public LinearLayout agreeLy,hasGiftLy;
		public LinearLayout statusLy;

		public TextView moreTx;
		public TextView hasGiftDescTx;
		public TextView nameTx;
		public TextView messageTx;
		public TextView chatTx;
		public TextView statusTx;
		public TextView message0Tx;
		public TextView audioLongthTx;
		public TextView noExistAmTx;
		public TextView temperamentTx;
		public TextView manAgeTx, womanAgeTx;
		public RelativeLayout chatRl;
		public RatingBar creditRatingBar, creditLowRatingBar;
		public RelativeLayout itemRl;
		public SimpleDraweeView headImg;
		public ImageView chatImg;
		public ImageView chatbgImg;
		public ImageView vipImg, onlineImg, worthImg;
		public LinearLayout manLy, womanLy;
		public ProgressBar audioPb;
	}
	
	
	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * 开始播放
	 * 
	 * @param filePath
	 *            播放的路径
	 */
	private void startPlaying(String filePath, ImageView imageView) {
		// A null path is ignored; the caller already skips empty paths.
		if (filePath == null) {
			return;
		}
		try {
			/**
			 * 改变上一个录音的东东
			 */
			if (mPlayer != null) {
				// Releasing the previous player stops its clip, and its icon is reset to the
				// normal speaker image before the new row takes over.
				mPlayer.release();
				if (image_sign != null) {
					frameAnim.stop();
					image_sign
							.setBackgroundResource(R.drawable.btn_chat_speak_normal);
				}
			}
			// The new row's icon becomes the shared target that completion and stopPlaying reset.
			image_sign = imageView;
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(filePath);
			// prepare() is the blocking MediaPlayer call, so the file is prepared on the calling
			// thread before playback starts.
			mPlayer.prepare();
			mPlayer.start();
			imageView.setBackgroundDrawable(frameAnim);
			frameAnim.start();
			// Completion resets the icon, releases the player and clears both static references,
			// so a later stopPlaying finds nothing to stop.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					frameAnim.stop();
					image_sign
							.setBackgroundResource(R.drawable.btn_chat_speak_normal);
					image_sign = null;
					mp.release();
					mPlayer = null;
				}
			});
		} catch (Exception e) {
			mPlayer.release();
			e.printStackTrace();
		}
	}

	/**
	 * 录音播放 停止
	 */
	public static void stopPlaying() {
		try {
			// Unlike completion, an external stop leaves the icon on the disabled speaker image;
			// the method is static so callers can stop playback without an adapter instance.
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
				frameAnim.stop();
				image_sign
						.setBackgroundResource(R.drawable.btn_chat_speak_disabled);
				image_sign = null;
			}
		} catch (Exception e) {
		}
	}

	public void notifyDataSetChanged(ArrayList<ReplyMessage> messageList) {
		// A null list keeps the current data but still refreshes the views.
		if (messageList != null) {
			this.replyMessages = messageList;
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Callback taking the tapped view and its row position; setOnRightItemClickListener stores it
	 * in mListener.
	 */
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}
}
