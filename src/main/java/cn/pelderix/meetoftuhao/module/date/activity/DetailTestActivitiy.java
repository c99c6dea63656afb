/*
 * Shows one date posting fetched from the server: the sponsor header, the avatars of people who
 * replied, an optional video or picture, a paged comment list with likes and replies, and a bottom
 * bar. The bottom bar slides between an action button and a comment input. onCreate builds the
 * views and, unless the stored page tag is "issue", requests the detail by the appointment id held
 * in SpHelper. successHC then dispatches every server reply by request id and fills the shared
 * AppointmentMessage field am, which almost every click and result handler reads afterwards.
 * mHandler is handed to the adapters, the video downloader and MessageUtil, and turns their
 * messages into gift selection, reply targeting, like requests and video progress. kbflag records
 * whether the soft keyboard is believed open and gates both closing it and the layout listener
 * that resets the input.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.Comments;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.ReplyData;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.base.view.TopmainView;
import cn.pelderix.meetoftuhao.module.date.adapter.AdapterForLinearLayout;
import cn.pelderix.meetoftuhao.module.date.adapter.AdditionalGiftHLAdapter;
import cn.pelderix.meetoftuhao.module.date.adapter.MeetDetail2Adapter;
import cn.pelderix.meetoftuhao.module.date.view.AmDetailGiftsDialog;
import cn.pelderix.meetoftuhao.module.date.view.DateListDialog;
import cn.pelderix.meetoftuhao.module.date.view.TimeSelectDialog;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.dynamic.view.PhotoDetailDialog;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.user.activity.ChoiceFollowActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.DownLoadVideo;
import cn.pelderix.meetoftuhao.utils.FastBlur;
import cn.pelderix.meetoftuhao.utils.JmCommonUtils;
import cn.pelderix.meetoftuhao.utils.JsonUtils;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;
import cn.pelderix.meetoftuhao.view.DetailButtomScrollView;
import cn.pelderix.meetoftuhao.view.DetailListView;
import cn.pelderix.meetoftuhao.view.LinearLayoutForListView;
import cn.pelderix.meetoftuhao.view.TextureVideoView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import frame.image.ImageTask;
import frame.analytics.AnalyticsTracker;
import frame.net.request.HttpResponse2;
import frame.cache.SpHelper;
import frame.cache.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the gift dialog buttons and the chat bar (see onClick at the
 * end), and SwitchListtener so the comment input is shown or hidden when the bottom bar slides.
 */
@SuppressLint("NewApi")
public class DetailTestActivitiy extends BaseActivity implements
		View.OnClickListener, DetailButtomScrollView.SwitchListtener {

	/**
	 * True while the keyboard is treated as open. It starts true, so the first global layout with
	 * no keyboard resets the input state and clears it; openSoftInput sets it again and
	 * closeSoftInput clears it.
	 */
	private boolean kbflag = true;
	private List<User> replyerList;
	/**
	 * The six reply avatar views in screen order, filled in findView; setReplyMsg indexes at most
	 * the first six.
	 */
	private List<SimpleDraweeView> imgList;
	/**
	 * A copy of the last list given to setReplyMsg, taken before exchangePos reorders it.
	 */
	private List<User> users;
	private ImageView headImg, sexImg, adressImg, adressTagImg;
	private SimpleDraweeView replyerOne;
	private SimpleDraweeView replyerTwo;
	private SimpleDraweeView replyerThree;
	private SimpleDraweeView replyerfouth;
	private SimpleDraweeView replyerFive;
	private SimpleDraweeView replyerSix;
	private RelativeLayout sponorSexAndAgeRl;
	private Button cancleReplyBigBtn, cancleReplyBnt, addGiftBtn, sendBtn;
	private RelativeLayout defaultButtomRl, defaultLl, creditRl;
	private LinearLayout desireOkRl, cancleOrGiftLy, msgLy, replyMsgLl,
			commentLl, replyerLy;
	private View headerView, commentsLine, bigDividerOne, temperamentView,
			distanceView;
	/**
	 * Bottom bar that moves between its left layout (action buttons) and right layout (comment
	 * input); callers pick toLeftLy or toRightLy from isOut().
	 */
	private DetailButtomScrollView dbs;
	private TextView name, distanceTx, temperamentTx, cityTx, ageTx,
			publishDateTx, themeTx, paobaTx, browseNumTx, dateTypeTx, adressTx,
			replyNumTx, dateTimeTx, noCommentTx, auditTv, commentTx, commentsNum,
			yuetaText, promtTx, creditTx, videoTx, checkAllTx,
			consumptionPatternsImg;
	private ImageView dateTimeImg, dateTypeImg;
	private EditText commentEt;
	private ImageView paobaImg;
	private LinearLayoutForListView hotCommentLv;
	private LinearLayout yuetaBtn, hotCommentLl, switchButtomLl;
	private ImageView yuetaImg;
	private RelativeLayout commentRy, videoUpRl, videoBelowRl,coverLayout;
	private TextureVideoView videoSv;
	private View videoSv2;
	private ImageView videoBgImg;
	private ProgressBar videoPb;
	private Button downBtn, playBtn;
	private DownLoadVideo downLoadVideo;
	private DetailListView listview;
	private AppointmentMessage am;
	private MeetDetail2Adapter adapter;
	private List<Comments> comments;
	private String[] items = { "屏蔽", "举报" };
	/**
	 * Local file of the downloaded video, set by the download callback and played when message 112
	 * arrives.
	 */
	private String videopath = "";
	private MyOnLoadMoreListener loadMoreListener = new MyOnLoadMoreListener();
	/**
	 * Comment count shown in commentsNum: seeded from the detail and raised by one on each
	 * successful comment (333) or reply (666).
	 */
	private int comNum;

	private TopmainView topmainView;
	private Goods gift;
	/**
	 * initReplyUser comes from the intent extra and makes setCommentContent open a reply to that
	 * user. inviteUser is the friend picked on the invite screen (request 101).
	 */
	private User initReplyUser, inviteUser;
	/**
	 * Set from the stored page tag in pageFrom; when true the detail request is not sent.
	 */
	private boolean isFromIssue = false;
	private boolean isEnableAccept = false;
	/**
	 * byReplyName and byReplyUser_id name the target of the reply being typed. inputContent keeps
	 * the last sent text so the 333 and 666 handlers can build the local comment from it.
	 */
	private String byReplyName, inputContent;
	private Long commentID;
	private long byReplyUser_id;
	/**
	 * Date type id to color resource. Ids 0 to 11 and 13 to 17 have entries; 12 has none.
	 */
	private HashMap<Integer, Integer> dateTypeColorMap;
	private AmDetailGiftsDialog giftDialog;
	/**
	 * Either "金币" or "银币", chosen by initGiftDialogData from the selected gift's price. onClick
	 * turns it into payWay 1 for the first and 0 otherwise.
	 */
	private String moneyType;
	/**
	 * False when the balance cannot cover the selected gift; the give button then opens the
	 * recharge screen instead of buying.
	 */
	private boolean canGive;
	/**
	 * Top of the first visible list child, captured in onScroll and read 150 ms later by run.
	 */
	private int viewTop;
	private int visibleItemCount;

	private SimpleDateFormat df_date = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat df_time = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private DateListDialog dateListDialog;
	private TimeSelectDialog timeSelectDialog;
	private List<String> dateList, timeList;
	private String[] dates, times;
	/**
	 * 1 after a successful reply (request 100), -1 after a successful cancel (113), 0 otherwise;
	 * finish turns it into RESULT_OK, 507 or no result.
	 */
	private int replyTag = 0;
	private RelativeLayout activityRootView;
	/**
	 * Main-thread handler. It receives codes that this class passes to adapters and helpers
	 * together with the handler, plus the delayed tasks posted here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// What 1 is the code passed to MessageUtil.sendRichMessage for the invite sent in
				// onActivityResult. On success the invited user's relation entry is updated twice
				// with different arguments.
				showToast("邀约成功");
				MobclickAgentUtil.onEventInviteDate();
				if (inviteUser != null) {
					MessageUtil.updateRelationMap(
							inviteUser.getUserId().longValue() + "", null,
							false, false, null);
					MessageUtil.updateRelationMap(
							inviteUser.getUserId().longValue() + "", 1);
				}
				break;

			// What 2 is the code passed with the gift message sent after a successful purchase
			// (203).
			case 2:
				showToast("追加礼物成功");
				break;
			// The selected gift arrives as msg.obj. initGiftDialogData then redraws the balance
			// and sets canGive and the button text for that gift.
			case 12:
				gift = (Goods) msg.obj;
				initGiftDialogData();
				break;
			// 弹出对话框
			case 125:
				// arg1 is the tapped comment's index and arg2 its y position. reDialogDisplay gets
				// arg1 + 1 and subtracts one again, so arg1 3 becomes reDialogDisplay(4, py) and
				// reads comments.get(3).
				int position = msg.arg1;
				int py = msg.arg2;
				reDialogDisplay(position + 1, py);
				break;

			case 112:
				playVideo(videopath);
				break;
			// Download progress as text; the label is hidden once it reads "100".
			case 124:
				videoTx.setText(String.valueOf(msg.obj));
				if (String.valueOf(msg.obj).equals("100")) {
					videoTx.setVisibility(View.GONE);
				}
				break;
			// Like tap. arg1 is the item's index in its list, arg2 the new like count, obj the
			// comment; the bundle holds the list name ("hot" or "nomal") and the new liked flag.
			case 100:
				DetailTestActivitiy.this.position = msg.arg1;
				zanNum = msg.arg2;
				itemComment = (Comments) msg.obj;
				tag = msg.getData().getString("page");
				isZan = msg.getData().getInt("isZan");
				// The comment id is captured here, and a copy of this message is queued when the
				// request is sent. The 999 reply restores the fields above from that copy before
				// setZanModule reads them.
				final long cid = itemComment.getCommentID();
				// A copy is needed because the Looper recycles msg once handleMessage returns,
				// which would wipe its fields before the delayed task runs.
				final Message zanMsg = Message.obtain(msg);
				// Each tap waits 1500 ms and then queues its copy just before sending, so several
				// quick taps queue in send order. The 999 handler takes copies first in, first
				// out.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						Logger.error("HttpRequestBean", "zan");
						zanQueue.add(zanMsg);
						YhHttpInterface.zan(cid).send(getThis(), 999);
					}
				}, 1500);

				break;
			}
		};
	};
	/**
	 * "hot" or "nomal": says whether position points into hotComments or comments.
	 */
	private String tag;
	private int isZan;
	private int zanNum;
	private Comments itemComment;
	private final LinkedList<Message> zanQueue = new LinkedList<Message>();
	/**
	 * Index of the liked comment in the list named by tag; refreshZan reads it.
	 */
	private Integer position;
	private int lastY;
	/**
	 * Texts of the two rows in the options popup; handleOpereation dispatches on these exact
	 * strings.
	 */
	private String oneOption;
	private String twoOption;


	/**
	 * Order matters: addTopView inflates headerView before findView looks up views inside it.
	 * initDateType can run after loadData because the detail reply only arrives later through
	 * successHC.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets a static on DetailButtomScrollView, so the value is shared by every instance of
		// that view.
		DetailButtomScrollView.distanceValue = 36;
		setContentView(R.layout.yh_activity_detail);
		initReplyUser = (User) getIntent().getSerializableExtra(
				"reply_user_from_new_date");
		initTopTitleView();
		listview = (DetailListView) findViewById(R.id.listview);
		addTopView();
		findView();
		initListView();
		// The tag is read from shared preferences rather than the intent; only "issue" changes
		// behaviour, in pageFrom.
		String key = SpHelper.getString("pageTag");
		pageFrom(key);
		initDateTypeColorMap();
		initDateType();
		initDataTypeMess();
		AnalyticsTracker.trackDateDetail();
	}

	@SuppressLint("UseSparseArrays")
	private void initDateTypeColorMap() {
		dateTypeColorMap = new HashMap<Integer, Integer>();
		dateTypeColorMap.put(0, R.color.date_type_custom);
		dateTypeColorMap.put(1, R.color.date_type_dining);
		dateTypeColorMap.put(2,
				R.color.date_type_movice);
		dateTypeColorMap.put(3, R.color.date_type_ktv);
		dateTypeColorMap.put(4, R.color.date_type_sport);
		dateTypeColorMap.put(5, R.color.date_type_game);
		dateTypeColorMap.put(6, R.color.date_type_bar);
		dateTypeColorMap.put(7, R.color.date_type_travel);
		dateTypeColorMap.put(8, R.color.date_type_savor);
		dateTypeColorMap.put(9, R.color.date_type_show);
		dateTypeColorMap.put(10, R.color.date_type_study);
		dateTypeColorMap.put(11, R.color.date_type_skill);
		dateTypeColorMap.put(13,
				R.color.date_type_shopping);
		dateTypeColorMap.put(14, R.color.date_type_play);
		dateTypeColorMap.put(15, R.color.date_type_holiday);
		dateTypeColorMap.put(16,
				R.color.date_type_beauty_health);
		dateTypeColorMap.put(17,
				R.color.date_type_adventure);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * The literal is compared first, so a null tag also takes the loading branch.
	 */
	private void pageFrom(String key) {
		if ("issue".equals(key)) {
			isFromIssue = true;
		} else {
			isFromIssue = false;
			loadData();
		}
	}

	/**
	 * An id of 0 means nothing is stored: the content area is hidden and no request is sent.
	 * Otherwise the reply comes back to successHC as 222 and closes the "detail" progress dialog.
	 */
	private void loadData() {
		long am_id = SpHelper.getLong("appointmentID");
		if (am_id != 0) {
			showMyProgressDialog("detail");
			YhHttpInterface.detaiData(SpHelper.getLong("appointmentID"),
					MyApplication.getLatitude(), MyApplication.getLongitude(),
					5, true).sendWithBody(getThis(), 222, "detail");
		} else {
			defaultLl.setVisibility(View.GONE);
		}

	}

	/**
	 * Load-more is on and pull-to-refresh is off. The custom list view calls onScrollListener
	 * through its public listener field.
	 */
	private void initListView() {
		listview.setOnLoadListener(loadMoreListener);
		listview.setCanLoadMore(true);
		listview.setCanRefresh(false);
		listview.setOnRefreshListener(null);
		listview.listener = onScrollListener;
	}

	/**
	 * 添加listview头部
	 */
	private void addTopView() {
		if (Build.VERSION.SDK_INT >= 14) {
			headerView = getLayoutInflater().inflate(
					R.layout.meet_detail_header, null);
		} else {
			headerView = getLayoutInflater().inflate(
					R.layout.meet_detail_header2, null);
		}
		listview.addHeaderView(headerView);
		listview.setAdapter(null);
	}

	/**
	 * Wraps the shared top bar. Only the back area gets a listener here; the right "more" area is
	 * wired in setTitleLy once the detail is loaded and a user is logged in.
	 */
	private void initTopTitleView() {
		topmainView = new TopmainView(getThis(), findViewById(R.id.yh_top));
		topmainView.backLy.setVisibility(View.VISIBLE);
		topmainView.centerTx.setVisibility(View.VISIBLE);
		topmainView.cratedateImg.setVisibility(View.GONE);
		topmainView.backLy.setOnClickListener(clickListener);
	}

	/**
	 * Click dispatcher for most views on the page. Many branches read am and so assume the detail
	 * has loaded.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.top_main_left_ll:
				if (downLoadVideo != null) {
					downLoadVideo.isStop = true;
				}
				closeSoftInput();
				finish();
				break;
			// 更多
			case R.id.top_main_right_ll:
				if (MyApplication.user.getUserId().longValue() != am
						.getSponsor().getUserId().longValue()) {
					PopupWindow morePw = initPopupWindow(false);
					morePw.showAsDropDown(topmainView.rightLy);
				} else {
					PopupWindow mineMorePw = initPopupWindow(true);
					mineMorePw.showAsDropDown(topmainView.rightLy);
				}
				break;
			// 应约
			case R.id.dateList_item_date_text_new:
				if (!isLoginUser()) {
					toLogin();
					return;
				}
				String tag = yuetaText.getTag().toString();
				// 未开始 可以应约
				if ("1".equals(tag)) {
					dateStatusReminder();
				} else if ("2".equals(tag)) {
					// The reply list screen gets its parameters through SpHelper keys rather than
					// intent extras. The same four keys are written in the avatar row and "check
					// all" branches.
					SpHelper.putLong("replyList_dateId", am.getDateID());
					SpHelper.putLong("replyList_sponsorUserId", am.getSponsor()
							.getUserId());
					SpHelper.putString("replyList_pageTag", "DateDetail");
					SpHelper.putInt("replyList_dateStatus", am.getDateStatus());
					jump(ReplyListActivity.class);
				}
				break;

			// 点击头像
			case R.id.detail_header_head_img:
				jumpPersonHome(am.getSponsor().getUserId());
				break;
			// 播放/暂停视频
			case R.id.detail_header_videoplay_btn:
			case R.id.detail_header_videoup_rl:
				// videoSv is null where the TextureVideoView class could not load (see findView),
				// so play and pause do nothing there.
				if (videoSv != null) {
					if (videoSv.isPlaying()) {
						videoSv.pause();
						playBtn.setVisibility(View.VISIBLE);
					} else {
						playBtn.setVisibility(View.GONE);
						videoSv.play();
					}
				}
				break;
			// 下载并播放视频
			case R.id.detail_header_videodwon_btn:
				// The video view needs API 14 or later, so older devices get an alert instead of a
				// download.
				int sdk = Build.VERSION.SDK_INT;
				if (sdk < 14) {
					showMyAlertDialog();
					return;
				}
				if (am == null) {
					showToast("请重新加载页面");
					return;
				}
				if (am.getVideoPath() == null || "".equals(am.getVideoPath())) {
					showToast("木有发布视频");
					return;
				}
				videoPb.setVisibility(View.VISIBLE);
				videoTx.setVisibility(View.VISIBLE);
				downBtn.setVisibility(View.GONE);
				downLoadVideo = new DownLoadVideo(mHandler);
				downLoadVideo.downloadImage(am.getVideoPath(),
						new DownLoadVideo.onVoiceLoaderListener() {

							@Override
							public void onImageLoader(String fileName) {
								// The downloader reports failure with an empty file name; the
								// download button is then restored so the user can retry.
								if ("".equals(fileName)) {
									videoPb.setVisibility(View.GONE);
									videoTx.setVisibility(View.GONE);
									downBtn.setVisibility(View.VISIBLE);
									showToast("加载失败");
								} else {
									videoPb.setVisibility(View.GONE);
									videoTx.setVisibility(View.GONE);
									videopath = fileName;
									if (videoSv != null) {
										videoSv.setDataSource(fileName);
										videoSv.play();
										videoSv.setVisibility(View.VISIBLE);
									}
								}

							}
						});

				break;
			// 点击约会主题
			case R.id.detail_header_msg_ll:
				jump(DateThemeDetailActivity.class, "theme_id", am.getThemeID()
						+ "");
				break;
			// 点击应约头像 查看应约列表
			case R.id.detail_header_replyer_img_ll:
				if (MyApplication.user == null) {
					return;
				}
				boolean isSponsor = MyApplication.user.getUserId()
						.longValue() == am.getSponsor().getUserId()
						.longValue() ? true : false;
				if (isSponsor) {
					SpHelper.putLong("replyList_dateId", am.getDateID());
					SpHelper.putLong("replyList_sponsorUserId", am.getSponsor()
							.getUserId());
					SpHelper.putString("replyList_pageTag", "DateDetail");
					SpHelper.putInt("replyList_dateStatus", am.getDateStatus());
					jump(ReplyListActivity.class);
				}
				break;
			// 点击查看所有回复
			case R.id.detail_header_check_all_tx:
				if (isLoginUser()) {
					SpHelper.putLong("replyList_dateId", am.getDateID());
					SpHelper.putLong("replyList_sponsorUserId", am.getSponsor()
							.getUserId());
					SpHelper.putString("replyList_pageTag", "DateDetail");
					SpHelper.putInt("replyList_dateStatus", am.getDateStatus());
					jump(ReplyListActivity.class);
				} else {
					toLogin();
				}

				break;
			// 点击弹出评论框
			case R.id.detail_header_comments_tx:
				if (!isLoginUser()) {
					toLogin();
					return;
				}
				// Commenting is limited to actual VIPs and the sponsor. The toast text depends on
				// whether the VIP entrance is hidden by config.
				if (!MyApplication.isActualVip()
						&& (am == null || am.getSponsor() == null || am
								.getSponsor().getUserId().longValue() != MyApplication.user
								.getUserId().longValue())) {
					showToast(MyApplication.dataConfig
							.isHideVipServiceEntrance() ? "评论功能暂未开放"
							: "评论目前仅开放给会员使用");
					return;
				}
				openSoftInput();
				if (dbs.isOut()) {
					dbs.toLeftLy();
				} else {
					dbs.toRightLy();
				}
				break;
			// 发送评论
			case R.id.detail_buttom_send_btn:
				if (isLoginUser()) {
					// Tag "2" means a reply to byReplyUser_id, tag "1" a new top-level comment.
					// Both branches put back the bottom-bar toggle listener that reply mode
					// removed.
					if ("2".equals(commentEt.getTag())) {
						inputContent = handelInput(commentEt.getText()
								.toString().trim());
						commentEt.setText("");
						commentEt.setHint("输入评论内容");
						closeSoftInput();
						switchButtomLl.setOnClickListener(clickListener);
						addReply();
					} else if ("1".equals(commentEt.getTag())) {
						inputContent = handelInput(commentEt.getText()
								.toString().trim());
						commentEt.setText("");
						commentEt.setHint("输入评论内容");
						closeSoftInput();
						switchButtomLl.setOnClickListener(clickListener);
						addComment(inputContent);
					}

				} else {
					closeSoftInput();
					switchButtomLl.setOnClickListener(clickListener);
					toLogin();
				}

				break;

			// 切换底部评论框
			case R.id.detail_buttom_switch_ll:
				if (!isLoginUser()) {
					toLogin();
					return;
				}
				if (!MyApplication.isActualVip()
						&& (am == null || am.getSponsor() == null || am
								.getSponsor().getUserId().longValue() != MyApplication.user
								.getUserId().longValue())) {
					showToast(MyApplication.dataConfig
							.isHideVipServiceEntrance() ? "评论功能暂未开放"
							: "评论目前仅开放给会员使用");
					return;
				}
				if (dbs.isOut()) {
					dbs.toLeftLy();
				} else {
					dbs.toRightLy();
				}
				break;
			// 有礼物时取消应约
			case R.id.detail_buttom_cancle_hasgift_reply_btn:
				requestDeleteReplyAm();
				break;
			// 无礼物时取消应约
			case R.id.jm_am_detail_cancle_nogift_reply_btn:
				requestDeleteReplyAm();
				break;
			// 追加礼物
			case R.id.jm_am_detail_add_gift_btn:
				MobclickAgentUtil.onEventReplyDateAddGiftClick();
				requestRecommendGift();
				break;
			case R.id.detail_header_map_ll:
				// Without both coordinates the map is not opened.
				if (am.getAddressLongitude() == null
						|| am.getAddressLatitude() == null) {
					return;
				}
				Intent intent = new Intent(DetailTestActivitiy.this,
						DateMapActivity.class);
				intent.putExtra("addressLongitude", am.getAddressLongitude());
				intent.putExtra("addressLatitude", am.getAddressLatitude());
				intent.putExtra("place", am.getAddress());
				intent.putExtra("title", "约会地址");
				startActivity(intent);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * A user counts as logged in when MyApplication.user is non-null.
	 */
	private boolean isLoginUser() {
		if (MyApplication.user != null) {
			return true;
		} else {
			return false;
		}
	}

	private void toLogin() {
		Jump.jumpForLoginClear(getThis(), DetailTestActivitiy.class);
	}

	/**
	 * Slides the comment input into view while scrolling, only for VIPs or the sponsor.
	 */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(final AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			Logger.error("onScroll", "onScroll");

			// Once the header has scrolled off (first visible item past 0), the input is shown at
			// once.
			if (firstVisibleItem > 0
					&& (MyApplication.isActualVip()
							|| (am != null && am.getSponsor() != null && MyApplication.user != null && am
									.getSponsor().getUserId().longValue() == MyApplication.user
									.getUserId().longValue()))) {
				if (!dbs.isOut()) {
					dbs.toRightLy();
					Logger.error("firstVisibleItem", firstVisibleItem + "");
				}
			} else if (view.getChildAt(0) != null
					&& (MyApplication.isActualVip()
							|| (am != null && am.getSponsor() != null && MyApplication.user != null && am
									.getSponsor().getUserId().longValue() == MyApplication.user
									.getUserId().longValue()))) {
				// While the header is still the first child, its top is stored. run is re-posted
				// 150 ms later and any earlier pending run is removed, so it runs once after
				// scrolling pauses.
				r = new Rect();
				viewTop = view.getChildAt(0).getTop();
				Logger.error("top", "topxxxxxxxxxx:" + viewTop);
				mHandler.removeCallbacks(run);
				mHandler.postDelayed(run, 150);
			}

		}
	};
	Rect r;
	/**
	 * Compares how far the header has scrolled with half its height. For an 800 px header, a top
	 * of -450 shows the input (450 > 400). A top of -300 hides it, but only while kbflag is false,
	 * so an open keyboard keeps the input.
	 */
	Runnable run = new Runnable() {

		@Override
		public void run() {

			Logger.error("run",
					"" + viewTop + "  " + Math.abs(viewTop) + "的得到"
							+ headerView.getMeasuredHeight() / 2);

			if (Math.abs(viewTop) > headerView.getMeasuredHeight() / 2) {
				if (!dbs.isOut()) {
					Logger.error("visibleItemCount", visibleItemCount + "");
					dbs.toRightLy();
				}
			} else {
				if (dbs.isOut() && !kbflag) {
					dbs.toLeftLy();
				}
			}
		}
	};

	@Override
	public void nullResultHC(int requestID) {
		// A failed like request gets no 999 reply, so its queued message is dropped here.
		if (requestID == 999) {
			zanQueue.poll();
		}
		super.nullResultHC(requestID);
	}

	/**
	 * Handles every successful network reply; requestID is the code given when the request was
	 * sent.
	 */
	@Override
	public void successHC(HttpResponse2 response, int requestID) {
		JSONObject obj;
		switch (requestID) {
		case 222:
			dismissDialog();
			// A null response only closes the progress dialog. A non-zero ret shows the server
			// message and closes the page.
			if (response != null) {
				if (response.toJsonObject().optInt("ret") == 0) {
					am = JsonToObj.jsonToDateDetail(response.toJsonObject());
					// Status 0 is the state in which dateStatusReminder allows replying.
					if (am.getDateStatus() == 0) {
						isEnableAccept = true;
					}
					setDetailData();
					defaultLl.setVisibility(View.VISIBLE);
					listview.listener = onScrollListener;
				} else {
					showToast(response.getString("msg"));
					finish();
				}
			}
			break;

		case 118:
			dismissDialog();
			obj = response.toJsonObject();
			if (obj.optInt("ret") == 0) {
				showToast("发布成功");
			} else {
				showToast(response.getString("msg"));
			}
			break;
		case 119:
			dismissDialog();
			obj = response.toJsonObject();
			if (obj.optInt("ret") == 0) {
				showToast("删除约会成功");
			} else {
				showToast(response.getString("msg"));
			}
			break;
		case 113:// 取消应约
			dismissDialog();
			if (response.toJsonObject().optInt("ret") == 0) {
				showToast("成功取消应约");
				// After a cancel, finish reports 507 to the caller. The reply id and gift id are
				// zeroed so setButtomContent shows the "reply" button again.
				replyTag = -1;
				am.setIsReply(0);
				am.setMyReplyId(0L);
				am.setMyReplyGiftId(0L);
				// checkReplyHead removes the current user in place. It runs once in this log line
				// and again below; the second call finds no match and changes nothing.
				Logger.error(
						"xxx",
						"成功取消应约         "
								+ checkReplyHead(
										am.getReplyData().getReplyerList(),
										"delete").size());
				setReplyMsg(
						checkReplyHead(am.getReplyData().getReplyerList(),
								"delete"), 0);
				setButtomContent();
			} else {
				showToast(response.getString("msg"));
			}
			break;
		// 推荐礼物列表
		case 201:
			dismissDialog();
			if (response.toJsonObject().optInt("ret") == 0) {
				ArrayList<Goods> recommendGifts = JsonToObj
						.jsonToRecommendGifts(response.toJsonObject());
				// The dialog opens only when at least one recommended gift came back.
				if (recommendGifts != null && recommendGifts.size() > 0) {
					showGiftDialog(recommendGifts);
				}
			} else {
				showToast(response.getString("msg"));
			}
			break;
		// 推荐礼物赠送
		case 203:
			dismissDialog();
			JSONObject reqJO = response.toJsonObject();
			if (response.toJsonObject().optInt("ret") == 0) {
				showToast("赠送礼物成功");

				// Worth level, gift id and both balances are taken from the purchase reply when
				// present. am.setMyReplyGiftId makes setButtomContent show the single cancel
				// button instead of the cancel-plus-gift row.
				if (!reqJO.isNull("worth_level")) {
					int worthLevel = reqJO.optInt("worth_level");
					MyApplication.user.setWorthLevel(worthLevel);
				}

				if (!reqJO.isNull("end_timgstamp")) {
					long endTimestamp = reqJO.optLong("end_timgstamp");
				}
				if (!reqJO.isNull("gift_id")) {
					gift.setId(reqJO.optLong("gift_id"));
					am.setMyReplyGiftId(gift.getId());
				}

				MyApplication.refreshCurrentBalance(reqJO.optDouble("coin"),
						reqJO.optDouble("fcoin"));
				if (giftDialog != null)
					giftDialog.dismiss();

				setButtomContent();

				// The gift message to the sponsor is sent only when a gift with a non-zero id is
				// still selected; its result returns to mHandler as what 2.
				if (gift != null && gift.getId() != 0) {
					String content = "我特意挑选了一件礼物给你，希望你再考虑一下我！";
					MessageUtil.sendRichMessage(getThis(), content,
							gift.getName(), gift.getImgUrl(),
							am.getSponsor(), createJson(), false, mHandler, 2);
				}

			} else {
				showToast(response.getString("msg"));
			}
			break;
		case 333:// 添加评论结果
			if (response.toJsonObject().optInt("ret") == 0) {
				showToast("评论成功");
				// The new comment is built locally from the sent text and the server's id and
				// floor, then put first in the list.
				Comments comment = updateComment(MyApplication.user,
						inputContent, response.toJsonObject()
								.optLong("comment_id"), response
								.toJsonObject().optInt("floor"));
				comments.add(0, comment);
				comNum++;
				commentsNum.setText("" + comNum);
				adapter.notifyDataSetChanged(comments);
				setHeaderContent();
				// Position 0 is the header, so selection 1 is the newest comment; the 500 ms delay
				// lets the list take the new data first.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						listview.setSelection(1);
					}
				}, 500);
			} else {
				showToast(response.getString("msg"));
			}
			break;
		case 444:// 加载更多
			if (response.toJsonObject().optInt("ret") == 0) {
				AppointmentMessage moreAM = JsonToObj.parseCommentMore(response
						.toJsonObject());
				// New comments are appended in server order. Load-more stays on only while the
				// page reports a next page.
				List<Comments> moreComment = moreAM.getListComments();
				comments.addAll(moreComment);
				adapter.notifyDataSetChanged(comments);
				listview.onLoadMoreComplete();
				if (moreAM.isHasNext()) {
					listview.setOnLoadListener(loadMoreListener);
					listview.setCanLoadMore(true);
				} else {
					listview.setCanLoadMore(false);
				}
			} else {
				showToast(response.getString("msg"));
			}
			break;

		case 555:// 举报
			if (response.toJsonObject().optInt("ret") == 0) {
				showToast("举报成功");
			} else {
				showToast(response.getString("msg"));
			}
			break;
		case 999:// 点赞
			// The oldest queued like is removed whether or not the server accepted it. Its fields
			// are restored so setZanModule updates the comment that request was for.
			Message zanMsg = zanQueue.poll();
			if (response.toJsonObject().optInt("ret") == 0) {
				if (zanMsg != null) {
					position = zanMsg.arg1;
					zanNum = zanMsg.arg2;
					itemComment = (Comments) zanMsg.obj;
					tag = zanMsg.getData().getString("page");
					isZan = zanMsg.getData().getInt("isZan");
				}
				setZanModule();
			} else {
				showToast(response.getString("msg"));
			}
			break;
		case 666: // 回复成功
			if (response.toJsonObject().optInt("ret") == 0) {
				showToast("回复成功");
				// Same flow as 333, but the comment records who is being replied to.
				Comments replyAim = updateReply(new Comments(MyApplication.user,
						inputContent, byReplyName, byReplyUser_id,
						response.toJsonObject().optLong("comment_id"),
						response.toJsonObject().optInt("floor")));
				comments.add(0, replyAim);
				comNum++;
				commentsNum.setText("" + comNum);
				adapter.notifyDataSetChanged(comments);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						listview.setSelection(1);
					}
				}, 500);
			} else {
				showToast(response.getString("msg"));
			}
			break;
		case 777: // 屏蔽
			if (response.toJsonObject().optInt("ret") == 0) {
				showToast("屏蔽成功");
			} else {
				showToast(response.getString("msg"));
			}
			break;
		}
	}

	/**
	 * Sends a private chat text to the sponsor with the createJson extra. On success the sponsor's
	 * relation entry is updated with "2" and the sponsor's sex.
	 */
	protected void sendRongIMMessage() {

		TextMessage myTextMessage = TextMessage.obtain("我对你发起的约会“"
				+ am.getTheme() + "”很感兴趣，应约后为了增加诚意，我特意挑选了一件礼物给你，快快选我吧！");
		myTextMessage.setExtra(createJson());
		RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE,
				am.getSponsor().getUserId().longValue() + "", myTextMessage,
				null, null, new RongIMClient.SendMessageCallback() {
					@Override
					public void onSuccess(Integer arg0) {
						MessageUtil.updateRelationMap(am.getSponsor()
								.getUserId().longValue()
								+ "", "2", null, null, null, am.getSponsor()
								.getSex() + "", null, null, null);

					}

					@Override
					public void onError(Integer arg0, RongIMClient.ErrorCode arg1) {

					}
				}, null);

	}

	/**
	 * Extra data for gift messages: type "add_gift_reply_date", the date id and the sender's id,
	 * all as strings.
	 */
	private String createJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("extratype", "add_gift_reply_date");
			json.put("date_id", am.getDateID() + "");
			json.put("send_user_id", MyApplication.getCurrentUserId().longValue() + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Dismissing the dialog clears the selection. The cancel and give buttons route to this
	 * class's onClick, and the gift list gets mHandler to report the chosen gift.
	 */
	private void showGiftDialog(ArrayList<Goods> recommendGifts) {
		giftDialog = new AmDetailGiftsDialog(getThis(), R.style.Dialog,
				recommendGifts);
		giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				gift = null;
			}
		});
		giftDialog.cancleBtn.setOnClickListener(DetailTestActivitiy.this);
		giftDialog.giveBtn.setOnClickListener(DetailTestActivitiy.this);
		AdditionalGiftHLAdapter adapter = new AdditionalGiftHLAdapter(this,
				mHandler, recommendGifts);
		giftDialog.listView.setAdapter(adapter);
		// Runs before any gift is chosen, so the dialog first shows the silver balance.
		initGiftDialogData();
		giftDialog.show();
	}

	/**
	 * Only the coin price decides. A gift priced 0 coin and 20 silver returns false, while any
	 * non-zero coin price returns true whatever the silver price is.
	 */
	private boolean isCoin(double priceCoin, double priceFcoin) {
		if (priceCoin != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Needs giftDialog and MyApplication.user to exist. Also called from onResume so balances are
	 * current after a recharge.
	 */
	private void initGiftDialogData() {
		if (gift != null) {
			if (isCoin(gift.getPriceCoin(), gift.getPriceFcoin())) {
				giftDialog.balanceTx.setText("余额："
						+ Tool.doubleTrans(MyApplication.user.getCoin()) + "金币");
				moneyType = "金币";
				if (Tool.isBalanceLowCoin(gift.getPriceCoin())) {
					giftDialog.rechargeTx.setVisibility(View.VISIBLE);
					canGive = false;
					giftDialog.giveBtn.setText("充值");
				} else {
					giftDialog.rechargeTx.setVisibility(View.GONE);
					canGive = true;
					giftDialog.giveBtn.setText("赠送");
				}
			} else {
				giftDialog.balanceTx.setText("余额："
						+ Tool.doubleTrans(MyApplication.user.getFcoin())
						+ "银币");
				moneyType = "银币";
				if (Tool.isBalanceLowFcoin(gift.getPriceFcoin())) {
					giftDialog.rechargeTx.setVisibility(View.VISIBLE);
					canGive = false;
					giftDialog.giveBtn.setText("充值");
				} else {
					giftDialog.rechargeTx.setVisibility(View.GONE);
					canGive = true;
					giftDialog.giveBtn.setText("赠送");
				}
			}
		} else {
			giftDialog.balanceTx.setText("余额："
					+ Tool.doubleTrans(MyApplication.user.getFcoin()) + "银币");
		}

	}

	/**
	 * Applies a confirmed like. The list that was tapped is updated at position; the same comment
	 * in the other list is found by floor number, which serves as its id across both lists.
	 */
	private void setZanModule() {
		// Hot list tapped: rebuild the hot list adapter from the updated hotComments, then replace
		// the matching floor in the main list and refresh it.
		if ("hot".equals(tag)) {
			Logger.error("hot", "hot");
			int floor = itemComment.getFloor();
			afl = new AdapterForLinearLayout(getThis(),
					DetailTestActivitiy.class, refreshZan(hotComments, zanNum,
							isZan), mHandler);
			hotCommentLv.setAdapter(afl);
			for (int i = 0; i < comments.size(); i++) {
				if (floor == comments.get(i).getFloor()) {
					comments.set(i, itemComment);
					adapter.notifyDataSetChanged();
					return;
				}
			}
		} else if ("nomal".equals(tag)) {
			int floor = itemComment.getFloor();
			refreshZan(comments, zanNum, isZan);
			if (hotComments.size() != 0) {
				for (int i = 0; i < hotComments.size(); i++) {
					Logger.error("ssss", hotComments.get(i).getFloor() + "");
					if (floor == hotComments.get(i).getFloor()) {
						Logger.error("ssss", hotComments.get(i).getFloor()
								+ "hhhh" + floor);
						hotComments.set(i, itemComment);
						afl = new AdapterForLinearLayout(getThis(),
								DetailTestActivitiy.class, hotComments,
								mHandler);
						hotCommentLv.setAdapter(afl);
						return;
					}
				}
				Logger.error("floor", floor + "aaaaa" + 0);
			}
		}

	}

	private AdapterForLinearLayout afl;
	private List<Comments> hotComments;

	/**
	 * Sets the like flag and count on the item at position and returns the same list.
	 */
	private List<Comments> refreshZan(List<Comments> comments, int zanNum,
			int isZan) {
		comments.get(position).setIsZan(isZan);
		comments.get(position).setZanNum(zanNum);
		return comments;

	}

	/**
	 * 更新回复
	 * 
	 * @param comment
	 */
	private Comments updateReply(Comments comment) {
		User u = new User();
		u.setUserId(comment.getCommentPeople().getUserId());
		u.setName(comment.getCommentPeople().getName());
		u.setHeadUrl(comment.getCommentPeople().getHeadUrl());
		comment.setCommentPeople(u);
		comment.setFloor(comment.getFloor());
		comment.setContent(comment.getContent());
		comment.setReplyUser_id(byReplyUser_id);
		comment.setReplyUserName(byReplyName);
		comment.setZanNum(0);
		comment.setIsZan(0);
		comment.setTime("刚刚");
		commentEt.setText("");
		return comment;

	}

	/**
	 * 更新 评论
	 * 
	 * @param user
	 * @param content
	 * @param commentID
	 * @param floor
	 */
	private Comments updateComment(User user, String content, Long commentID,
			Integer floor) {
		Comments comment = new Comments();
		User u = new User();
		u.setUserId(user.getUserId());
		u.setName(user.getName());
		u.setHeadUrl(user.getHeadUrl());
		comment.setCommentPeople(u);
		comment.setContent(content);
		comment.setCommentID(commentID);
		comment.setFloor(floor);
		comment.setReplyUser_id(-1L);
		comment.setReplyUserName("");
		comment.setTime("刚刚");
		comment.setZanNum(0);
		comment.setIsZan(0);
		return comment;

	}

	/**
	 * Fills the page after the 222 reply; each step reads am.
	 */
	private void setDetailData() {
		setTitleLy();
		setButtomContent();
		setHeaderContent();
		setBodyContent();
		setVideo();
		setCommentContent();
	}

	/**
	 * 是否回复别人
	 */
	private void setCommentContent() {
		if (initReplyUser != null) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					byReplyName = initReplyUser.getName();
					byReplyUser_id = initReplyUser.getUserId();

					boolean isReplyOtherPeople = (byReplyUser_id != MyApplication
							.getCurrentUserId()) ? true : false;

					if (isReplyOtherPeople && true) {
						replyFromMessage(initReplyUser);
					}
				}
			}, 500);
		}

	}

	/**
	 * Switches the input to reply mode (tag "2"). The bottom-bar toggle is disabled so the bar
	 * cannot slide away while replying. The cover layout catches taps outside and cancels.
	 */
	private void replyFromMessage(User reUser) {
		if (!dbs.isOut()) {
			dbs.toRightLy();
		}
		commentEt.setHint("回复" + reUser.getName() + ":");
		commentEt.setTag("2");
		commentEt.requestFocus();
		openSoftInput();
		switchButtomLl.setOnClickListener(null);
		coverLayout.setVisibility(View.VISIBLE);
		Logger.error("xxx", "setCommentContent");
	}

	/**
	 * 标题栏设置数据
	 */
	private void setTitleLy() {

		if (isLoginUser()) {
			topmainView.cratedateImg.setImageResource(R.drawable.general_more);
			topmainView.cratedateImg.setVisibility(View.VISIBLE);
			topmainView.rightLy.setOnClickListener(clickListener);
		} else {
			topmainView.cratedateImg.setVisibility(View.GONE);
		}

	}

	/**
	 * Chooses the bottom-bar content from my reply status and the date status. A null reply status
	 * counts as 0 and a null date status as -1.
	 */
	private void setButtomContent() {
		int iMyReplyStatus;
		if (am.getMyReplyStatus() == null) {
			iMyReplyStatus = 0;
		} else {
			iMyReplyStatus = am.getMyReplyStatus();
		}
		int dateStatus;
		if (am.getDateStatus() != null) {
			dateStatus = am.getDateStatus();
		} else {
			dateStatus = -1;
		}

		// Statuses 1 and 8 replace the whole bar with the chat entry, and nothing else is set.
		if (iMyReplyStatus == 1
				|| iMyReplyStatus == 8) {
			desireOkRl.setVisibility(View.VISIBLE);
			dbs.setVisibility(View.GONE);
			return;
		} else {
			desireOkRl.setVisibility(View.GONE);
			dbs.setVisibility(View.VISIBLE);
		}
		// For anyone other than the sponsor, the bar can slide to the comment input only for
		// actual VIPs.
		if (am != null
				&& am.getSponsor() != null
				&& (MyApplication.user == null || am.getSponsor().getUserId().longValue() != MyApplication.user
						.getUserId().longValue())) {
			dbs.setSlide(MyApplication.isActualVip());
		}

		long price = am.getCoin().longValue();
		boolean isUserId = false;// 是否是当前登录id
		// 拿登陆后的id 和 发布约会的人作比较

		if (isLoginUser()
				&& am.getSponsor().getUserId().longValue() == MyApplication
						.getCurrentUserId()) {
			isUserId = true;
		}
		// 设置约会者的视图
		if (isUserId) {
			if (am.getDateAudit() == 1) {
				yuetaBtn.setVisibility(View.GONE);
			} else {
				yuetaBtn.setVisibility(View.VISIBLE);
			}
			yuetaBtn.setBackgroundResource(R.drawable.detail_button_yueta_pre_bg);
			yuetaImg.setImageResource(R.drawable.details_icon_tomeet_pre);
			yuetaText.setText("查看应约");
			if (am.getReplyData() != null
					&& am.getReplyData().getReplyerList() != null
					&& am.getReplyData().getReplyerList().size() > 0) {
				yuetaText.setTag("2");
				yuetaText.setTextColor(Color.parseColor("#AAAAAA"));
			} else {
				yuetaText.setTag("4");
				yuetaText.setTextColor(Color.parseColor("#AAAAAA"));
			}
			return;
		}
		// Reply statuses 3 and 9 show the finished state with tag "3".
		if (iMyReplyStatus == 3
				|| iMyReplyStatus == 9) {
			yuetaBtn.setVisibility(View.VISIBLE);
			yuetaBtn.setBackgroundResource(R.drawable.detail_button_yueta_pre_bg);
			yuetaImg.setImageResource(R.drawable.details_icon_tomeet_pre);
			yuetaText.setTag("3");
			yuetaText.setText("约会完成");
			yuetaText.setTextColor(Color.parseColor("#AAAAAA"));
		} else {
			// 是否有应约
			if (am.getIsReply() == 0) {

				// Not replied: date status 3 shows expired (tag "5"); any other status offers the
				// reply button (tag "1").
				if (dateStatus == 3) {
					yuetaText.setTag("5");
					yuetaText.setText("约会已过期");
					yuetaText.setTextColor(Color.parseColor("#AAAAAA"));
					yuetaBtn.setVisibility(View.VISIBLE);
					yuetaBtn.setBackgroundResource(R.drawable.detail_button_yueta_pre_bg);
					yuetaImg.setImageResource(R.drawable.details_icon_tomeet_pre);
				} else {
					yuetaText.setTag("1");
					yuetaText.setText("我要应约");
					cancleOrGiftLy.setVisibility(View.GONE);
					cancleReplyBigBtn.setVisibility(View.GONE);
					yuetaText.setTextColor(Color.parseColor("#333333"));
					yuetaBtn.setVisibility(View.VISIBLE);
					yuetaBtn.setBackgroundResource(R.drawable.detail_button_yueta_nor_bg);
					yuetaImg.setImageResource(R.drawable.details_icon_tomeet_nor);
				}
			} else if (am.getIsReply() == 1) {
				// Already replied: statuses 0 and 5 show the cancel controls. A gift id above 0
				// shows only the large cancel button; otherwise the cancel-plus-add-gift row.
				// Status 4 shows expired. Other statuses leave the bar as it was.
				switch (iMyReplyStatus) {
				case 0:
				case 5:
					if (am.getMyReplyGiftId() > 0) {
						yuetaBtn.setVisibility(View.GONE);
						cancleOrGiftLy.setVisibility(View.GONE);
						cancleReplyBigBtn.setVisibility(View.VISIBLE);
					} else {
						yuetaBtn.setVisibility(View.GONE);
						cancleReplyBigBtn.setVisibility(View.GONE);
						cancleOrGiftLy.setVisibility(View.VISIBLE);
					}
					break;
				// 如果约会已过期，需要显示到期状态
				case 4:
					yuetaBtn.setVisibility(View.VISIBLE);
					yuetaText.setTag("5");
					yuetaText.setText("约会已过期");
					yuetaText.setTextColor(Color.parseColor("#AAAAAA"));
					yuetaText.setBackgroundResource(R.drawable.meet_detail_btn_cancle_shape);
					yuetaBtn.setBackgroundResource(R.drawable.detail_button_yueta_pre_bg);
					yuetaImg.setImageResource(R.drawable.details_icon_tomeet_pre);
					break;
				}
			}
		}
	}

	/**
	 * 详细活动信息
	 */
	private void setBodyContent() {
		initComment();
	}

	/**
	 * 初始化评论
	 */
	private void initComment() {

		comments = am.getListComments();
		comNum = am.getCommentNum();
		commentsNum.setText(comNum + "");
		adapter = new MeetDetail2Adapter(this, DetailTestActivitiy.class,
				comments, mHandler, am.getSponsor().getUserId());
		if (comments.size() == 0) {
			listview.setCanLoadMore(false);
			listview.setAdapter(adapter);
			return;
		}
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged(comments);
	}

	/**
	 * 设置头部的发起人和约会信息
	 */
	@SuppressLint("NewApi")
	private void setHeaderContent() {
		final User initiator = am.getSponsor();
		topmainView.centerTx.setText(am.getDateType());

		name.setText(initiator.getName());
		String headImage = am.getSponsor().getHeadUrl();
		ImageTask head = new ImageTask(headImage, am.getSponsor().getUserId(),
				100);
		head.display(headImg, R.drawable.login_avatar_default, 100);
		String distance = null;
		Object finalDistance;
		// Distance is divided by 1000 before formatting, so 2500 is passed as 2.5; null or NaN
		// shows 0.0. The same text goes into the city field.
		if (initiator.getDistance() == null || initiator.getDistance().isNaN()) {
			finalDistance = 0.0;
		} else {
			finalDistance = Tool.doubleTrans(initiator.getDistance() / 1000.0);
		}
		distance = String.format(getResources().getString(
				R.string.sponor_distance), finalDistance);
		distanceTx.setText(distance);
		cityTx.setText(distance);// 距离显示城市
		if (initiator.getDistance() != null) {
			distanceView.setVisibility(View.VISIBLE);
		} else {
			distanceView.setVisibility(View.GONE);
		}
		String city = initiator.getLocCity() == null ? "" : initiator
				.getLocCity(); // 城市
		String locProvince = initiator.getLocProvince() == null ? "" : initiator
				.getLocProvince(); // 省
		if (TextUtils.equals(city, "附近") && TextUtils.equals(locProvince, "附近")) {
			city = MyApplication.getCity();
			locProvince = MyApplication.getProvince();
		}

		if (initiator.getSex() == 0) {
			sexImg.setImageResource(R.drawable.meet_icon_woman);
		} else {
			sexImg.setImageResource(R.drawable.meet_icon_man);
		}
		ageTx.setText(initiator.getAge().toString());

		// temperament is an array indexed by the sponsor's value; an empty entry hides the label
		// and its divider.
		if (!TextUtils.isEmpty(MyApplication.temperament[initiator
				.getTemperament()])) {
			temperamentTx.setVisibility(View.VISIBLE);
			temperamentTx
					.setText(MyApplication.temperament[initiator
							.getTemperament()]);
			temperamentView.setVisibility(View.VISIBLE);
		} else {

			temperamentTx.setVisibility(View.GONE);
			temperamentView.setVisibility(View.GONE);
		}
		// 信用锁显示
		int credit = initiator.getCredit();
		if (credit > 0) {
			creditRl.setVisibility(View.VISIBLE);
			creditTx.setText("信用 5");
		} else if (credit < 0) {
			creditRl.setVisibility(View.GONE);
		} else { // credit == 0
			creditRl.setVisibility(View.VISIBLE);
			creditTx.setText("信用 5");
		}

		// 消费格式
		if(am.getPayType() == 0){
			consumptionPatternsImg.setText("我请客");
		}else if(am.getPayType() == 1){
			consumptionPatternsImg.setText("你请客");
		}else{
			consumptionPatternsImg.setText("AA制");
		}
		
		// 设置审核标志
		if (am.getDateAudit() == 1) {
			auditTv.setVisibility(View.VISIBLE);
			commentRy.setVisibility(View.GONE);
			commentsLine.setVisibility(View.GONE);
		} else {
			auditTv.setVisibility(View.GONE);
			commentRy.setVisibility(View.VISIBLE);
			commentsLine.setVisibility(View.VISIBLE);
			comments = am.getListComments();
			if (comments == null || comments.size() == 0) {
				noCommentTx.setVisibility(View.VISIBLE);
			} else {
				noCommentTx.setVisibility(View.GONE);
			}
		}
		String theme = am.getTheme();
		if (!TextUtils.isEmpty(am.getContent())) {
			themeTx.setText(theme + " " + am.getContent());
		} else {
			themeTx.setText(theme);
		}

		// 发布约会
		int id = am.getDateTypeID() == null ? 0 : am.getDateTypeID();
		paobaImg.setImageResource(dateTypeMap.get(id));
		String dataType = MyApplication.dateType[id];
		paobaTx.setText(dataType);
		browseNumTx.setText(am.getBrowseNum() + "");
		String publishDate = String.format(
				getResources().getString(R.string.publish_date),
				JmCommonUtils
						.formatTime(am.getCreateDateTime(), "MM月dd日"));
		publishDateTx.setText(publishDate);
		String dateTimeBefore = JmCommonUtils.formatTime(
				am.getDateTime(), "MM月dd日", null);
		// isLimit picks the time wording: 0 shows date and HH:mm, 1 any time, 2 valid until the
		// date, 3 to 5 morning, afternoon or evening.
		if (am.getIsLimit() == 1) {
			dateTimeTx.setText(dateTimeBefore + " 时间随意");
		} else if (am.getIsLimit() == 2) {
			dateTimeTx.setText(dateTimeBefore + "前有效");
		} else if (am.getIsLimit() == 3) {
			dateTimeTx.setText(dateTimeBefore + " 上午");
		} else if (am.getIsLimit() == 4) {
			dateTimeTx.setText(dateTimeBefore + " 下午");
		} else if (am.getIsLimit() == 5) {
			dateTimeTx.setText(dateTimeBefore + " 晚上");
		} else if (am.getIsLimit() == 0) {
			String startTime = JmCommonUtils.formatTime(am.getDateTime(),
					"MM月dd日", "HH:mm");
			dateTimeTx.setText(startTime);
		}


		int width = MyApplication.phoneInfo.screenW;
		int addressTagWdith = adressTagImg.getWidth();
		int normalDistanceValue = MyApplication.phoneInfo.getDensityInt(78);

		// The address may use the screen width minus the tag icon and 78 dp. At 1080 px, a 48 px
		// icon and density 3 this is 1080 - 48 - 234 = 798. getWidth returns 0 until the icon has
		// been laid out.
		int maxWidth = width - addressTagWdith - normalDistanceValue;
		adressTx.setMaxWidth(maxWidth);
		// Only dates linked to a theme get the address background and a click through to the theme
		// page.
		if(am.getThemeID() != 0){
			adressTx.setBackgroundResource(R.drawable.yh_datelist_item_adress_bg);
			msgLy.setOnClickListener(clickListener);
		}else{
			adressTx.setBackgroundResource(0);
			msgLy.setOnClickListener(null);
		}
		adressTx.setText(am.getAddress());
		adressTx.setVisibility(View.VISIBLE);
		dateTypeTx.setText(am.getDateType());
		replyerList = am.getReplyData().getReplyerList();
		setReplyMsg(replyerList, 0);
		
		// Hot comments are kept so likes can be synced between the two lists; the hot section
		// itself stays hidden.
		hotComments = am.getHotComments();
		System.out
				.println("热门评论" + hotComments.size());
		hotCommentLl.setVisibility(View.GONE);

	}

	/**
	 * Static, so the map built in initDateType is shared by every instance of this activity and
	 * rebuilt on each onCreate.
	 */
	private static HashMap<Integer, Integer> dateTypeMap;

	/**
	 * 约会类型map
	 */
	private void initDateType() {
		HashMap<Integer, Integer> dateTypeMap = new HashMap<Integer, Integer>();
		dateTypeMap.put(0, R.drawable.icon_custom);
		dateTypeMap.put(1, R.drawable.icon_dining);
		dateTypeMap.put(2, R.drawable.icon_movie);
		dateTypeMap.put(3, R.drawable.icon_ktv);
		dateTypeMap.put(4, R.drawable.icon_sport);
		dateTypeMap.put(5, R.drawable.icon_game);
		dateTypeMap.put(6, R.drawable.icon_bar);
		dateTypeMap.put(7, R.drawable.icon_travel);
		dateTypeMap.put(8, R.drawable.icon_savor);
		dateTypeMap.put(9, R.drawable.icon_show);
		dateTypeMap.put(10, R.drawable.icon_study);
		dateTypeMap.put(11, R.drawable.icon_skill);
		dateTypeMap.put(13, R.drawable.icon_shopping);
		dateTypeMap.put(14, R.drawable.icon_play);
		dateTypeMap.put(15, R.drawable.icon_holiday);
		dateTypeMap.put(16,
				R.drawable.icon_beauty_health);
		dateTypeMap.put(17, R.drawable.icon_adventure);
		DetailTestActivitiy.dateTypeMap = dateTypeMap;
	}
	
	/**
	 * Static map of date type id to a label, rebuilt on each onCreate.
	 */
	private static HashMap<Integer, String> dateTypeMes;

	private void initDataTypeMess() {
		HashMap<Integer, String> dateTypeMap = new HashMap<Integer, String>();
		dateTypeMap.put(0, "其他");
		dateTypeMap.put(1, "美食");
		dateTypeMap.put(2, "电影");
		dateTypeMap.put(3, "唱歌");
		dateTypeMap.put(4, "运动");
		dateTypeMap.put(5, "");
		dateTypeMap.put(6, "泡吧");
		dateTypeMap.put(7, "");
		dateTypeMap.put(8, "");
		dateTypeMap.put(9, "演出展览");
		dateTypeMap.put(10, "");
		dateTypeMap.put(11, "");
		dateTypeMap.put(13, "逛街");
		dateTypeMap.put(14, "游玩");
		dateTypeMap.put(15, "度假");
		dateTypeMap.put(16, "美容养生");
		dateTypeMap.put(17, "刺激冒险");
		DetailTestActivitiy.dateTypeMes = dateTypeMap;
	}

	/**
	 * Draws the reply summary and up to six avatars. The check-all link shows only to the sponsor.
	 */
	private void setReplyMsg(List<User> users, int online) {
		if (MyApplication.user != null
				&& MyApplication.user.getUserId().longValue() == am.getSponsor()
						.getUserId().longValue()) {
			checkAllTx.setVisibility(View.VISIBLE);
		} else {
			checkAllTx.setVisibility(View.GONE);
		}
		if (users.size() == 0) {
			bigDividerOne.setVisibility(View.GONE);
			replyMsgLl.setVisibility(View.GONE);
		} else {
			bigDividerOne.setVisibility(View.GONE);
			replyMsgLl.setVisibility(View.VISIBLE);
			// online adds replies made in this session to the server count. For a count of 10 and
			// online 1 the total is 11 and shows "10+".
			int offLine = am.getReplyNum();
			int number = offLine + online;

			replyNumTx.setText(number > 10 ? "10+" : number + "");
			replyNumTx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			if (this.users != null) {
				this.users.clear();
			} else {
				this.users = new ArrayList<User>();
			}
			this.users.addAll(users);
			// exchangePos reorders the caller's list in place and may add the current user to it,
			// so the caller's list changes as well as the display.
			if (MyApplication.getCurrentUserId() != null) {
				users = exchangePos(users);
			}
			Logger.error("xxx", users.size() + "\t     应约者人数");
			int k = users.size() >= 6 ? 6 : users.size();
			for (int i = 0; i < k; i++) {
				String url = users.get(i).getHeadUrl();
				Logger.error("xxx", url + "   循环");
				imgList.get(i).setVisibility(View.VISIBLE);
				// The sponsor sees clear avatars; everyone else gets them blurred through
				// displayReplyImg.
				if (MyApplication.user != null
						&& MyApplication.user.getUserId().longValue() == am
								.getSponsor().getUserId().longValue()) {
					imgList.get(i).setImageURI(
							Uri.parse(Tool.checkUrl(url)));
				} else {
					displayReplyImg(imgList.get(i),
							Uri.parse(Tool.checkUrl(url)));
				}
			}
			for (int i = 0; i < imgList.size(); i++) {
				if (i < k) {
					imgList.get(i).setVisibility(View.VISIBLE);
				} else {
					imgList.get(i).setVisibility(View.GONE);
				}
			}

		}
	}

	private List<User> exchangePos(List<User> users) {
		User oneself = new User();
		int temp = -1;
		for (int i = 0; i < users.size(); i++) {
			if (users.get(i).getUserId().longValue() == MyApplication
					.getCurrentUserId()) {
				temp = i;
			}
		}
		if (temp >= 0) {
			User tempUser = users.get(temp);
			users.remove(temp);
			users.add(0, tempUser);
		} else {
			if(am.getIsReply() == 1){
				users.add(0, MyApplication.user);
			}
		}
		return users;
	}

	/**
	 * Looks up every view; msgLy and commentsLine come from headerView, so addTopView must run
	 * first.
	 */
	private void findView() {
		defaultButtomRl = (RelativeLayout) findViewById(R.id.detail_buttom_rl);
		desireOkRl = (LinearLayout) findViewById(R.id.detail_buttom_desire_ok_ll);
		cancleReplyBigBtn = (Button) findViewById(R.id.detail_buttom_cancle_hasgift_reply_btn);
		cancleReplyBnt = (Button) findViewById(R.id.jm_am_detail_cancle_nogift_reply_btn);
		addGiftBtn = (Button) findViewById(R.id.jm_am_detail_add_gift_btn);
		cancleOrGiftLy = (LinearLayout) findViewById(R.id.jm_am_detail_cancle_give_ll);
		msgLy = (LinearLayout) headerView
				.findViewById(R.id.detail_header_msg_ll);
		commentsLine = headerView
				.findViewById(R.id.detail_header_comments_view);
		defaultLl = (RelativeLayout) findViewById(R.id.detail_default_rl);
		coverLayout=(RelativeLayout) findViewById(R.id.detail_cover_layout);

		promtTx = (TextView) findViewById(R.id.detail_header_comments_promt_tx);
		commentRy = (RelativeLayout) findViewById(R.id.detail_header_commentText_rl);
		
		commentTx = (TextView) findViewById(R.id.detail_header_comments_tx);
		yuetaBtn = (LinearLayout) findViewById(R.id.detail_buttom_yueta_btn);
		yuetaImg = (ImageView) findViewById(R.id.dateList_item_date_img);
		yuetaText = (TextView) findViewById(R.id.dateList_item_date_text_new);
		// Default tag "1" lets a tap offer replying until setButtomContent sets the real state.
		yuetaText.setTag("1");
		adressTagImg = (ImageView) findViewById(R.id.detail_header_adress_img);
		replyerLy = (LinearLayout) findViewById(R.id.detail_header_replyer_img_ll);
		hotCommentLl = (LinearLayout) findViewById(R.id.detail_header_hot_comment_ll);
		hotCommentLv = (LinearLayoutForListView) findViewById(R.id.detail_header_hotCommnet_lv);
		noCommentTx = (TextView) findViewById(R.id.detail_header_hot_nocomment_tx);
		checkAllTx = (TextView) findViewById(R.id.detail_header_check_all_tx);
		sendBtn = (Button) findViewById(R.id.detail_buttom_send_btn);

		commentLl = (LinearLayout) findViewById(R.id.detail_buttom_comment);
		commentEt = (EditText) findViewById(R.id.detail_buttom_comment_et);

		// Tag "1" makes the send button post a new comment; reply mode sets "2".
		commentEt.setTag("1");
		dbs = (DetailButtomScrollView) findViewById(R.id.myscrollview);
		switchButtomLl = (LinearLayout) findViewById(R.id.detail_buttom_switch_ll);
		commentsNum = (TextView) findViewById(R.id.detail_header_commentsNum_tx);
		replyNumTx = (TextView) findViewById(R.id.detail_header_replyNum_tx);
		bigDividerOne = findViewById(R.id.detail_header_bigDivider_one_view);
		name = (TextView) findViewById(R.id.detail_header_name_tx);
		distanceTx = (TextView) findViewById(R.id.detail_header_distance_tx);
		cityTx = (TextView) findViewById(R.id.detail_header_city_tx);
		headImg = (ImageView) findViewById(R.id.detail_header_head_img);
		sponorSexAndAgeRl = (RelativeLayout) findViewById(R.id.detail_header_sketch_bg_rl);
		sexImg = (ImageView) findViewById(R.id.detail_header_sex_img);
		ageTx = (TextView) findViewById(R.id.dateList_item_age_tx);
		temperamentTx = (TextView) findViewById(R.id.detail_header_temperament_tx);
		consumptionPatternsImg = (TextView) findViewById(R.id.detail_header_consumptionPatterns_img);
		auditTv = (TextView) findViewById(R.id.detail_header_audit_tv);
		themeTx = (TextView) findViewById(R.id.detail_header_theme_tx);
		paobaImg = (ImageView) findViewById(R.id.detail_header_paoba_img);
		paobaTx = (TextView) findViewById(R.id.detail_header_paoba_tx);
		publishDateTx = (TextView) findViewById(R.id.detail_header_publishDate_tx);
		browseNumTx = (TextView) findViewById(R.id.detail_header_browseNum_tx);
		dateTimeTx = (TextView) findViewById(R.id.detail_header_dateTime_tx);
		dateTimeImg = (ImageView) findViewById(R.id.detail_header_dateTime_img);
		adressTx = (TextView) findViewById(R.id.detail_header_adress_tx);
		dateTypeTx = (TextView) findViewById(R.id.detail_header_dateType_tx);
		creditRl = (RelativeLayout) findViewById(R.id.dateil_header_credit_rl);
		creditTx = (TextView) findViewById(R.id.meet_detail_header_credit_tv);
		temperamentView = findViewById(R.id.detail_header_temperament_view);
		distanceView = findViewById(R.id.detail_header_distance_view);
		replyMsgLl = (LinearLayout) findViewById(R.id.detail_header_replyMsg_ll);
		imgList = new ArrayList<SimpleDraweeView>();
		replyerOne = (SimpleDraweeView) findViewById(R.id.detail_header_replyer_first_img);
		replyerTwo = (SimpleDraweeView) findViewById(R.id.detail_header_replyer_second_img);
		replyerThree = (SimpleDraweeView) findViewById(R.id.detail_header_replyer_third_img);
		replyerfouth = (SimpleDraweeView) findViewById(R.id.detail_header_replyer_fourth_img);
		replyerFive = (SimpleDraweeView) findViewById(R.id.detail_header_replyer_fifth_img);
		replyerSix = (SimpleDraweeView) findViewById(R.id.detail_header_replyer_sixth_img);
		imgList.add(replyerOne);
		imgList.add(replyerTwo);
		imgList.add(replyerThree);
		imgList.add(replyerfouth);
		imgList.add(replyerFive);
		imgList.add(replyerSix);
		videoUpRl = (RelativeLayout) findViewById(R.id.detail_header_videoup_rl);
		videoUpRl.setOnClickListener(clickListener);
		videoBgImg = (ImageView) findViewById(R.id.detail_header_videobg_img);
		videoBelowRl = (RelativeLayout) findViewById(R.id.detail_header_videobelow_rl);
		// Where the TextureVideoView class fails to load, videoSv stays null and each video path
		// checks for null.
		try {
			videoSv = (TextureVideoView) findViewById(R.id.detail_header_video_sv);
			videoSv2 = findViewById(R.id.detail_header_video_sv2);
		} catch (NoClassDefFoundError e) {
		}
		downBtn = (Button) findViewById(R.id.detail_header_videodwon_btn);
		downBtn.setOnClickListener(clickListener);
		playBtn = (Button) findViewById(R.id.detail_header_videoplay_btn);
		playBtn.setOnClickListener(clickListener);
		videoTx = (TextView) findViewById(R.id.detail_header_video_tx);
		videoPb = (ProgressBar) findViewById(R.id.detail_header_video_pb);
		if (videoSv != null) {
			videoSv.setScaleType(TextureVideoView.ScaleType.TOP);
			videoSv.setListener(new TextureVideoView.MediaPlayerListener() {

				@Override
				public void onVideoPrepared() {
				}

				// At the end of playback the play button returns and the video is rewound to the
				// start.
				@Override
				public void onVideoEnd() {
					playBtn.setVisibility(View.VISIBLE);
					videoSv.seekTo(0);
				}
			});
		}
		initListener();
		// Tapping the input while the keyboard is flagged closed resets it to new-comment mode and
		// shows the cover so an outside tap can cancel.
		commentEt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!kbflag){
					switchButtomLl.setOnClickListener(null);
					commentEt.setTag("1");
					coverLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		commentEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The send button is grey while empty and red once there is text.
				if(TextUtils.isEmpty(commentEt.getText().toString())){
					sendBtn.setTextColor(Color.parseColor("#CCCCCC"));
				}else{
					sendBtn.setTextColor(Color.parseColor("#FE5251"));
				}
			}
		});
		// An outside tap closes the keyboard and returns to new-comment mode, putting back the
		// bottom-bar toggle listener.
		coverLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeSoftInput();
				switchButtomLl.setOnClickListener(clickListener);
				commentEt.setHint("输入评论内容");
				commentEt.setTag("1");
			}
		});
		activityRootView = (RelativeLayout)findViewById(R.id.dateDetail_whole_rl);
		// Detects that the keyboard closed by comparing the root height with the visible frame.
		// For a 1920 px root and a 1900 px frame the difference is 20, under 100, so the input is
		// reset. It acts only while kbflag is true, so once per time the keyboard opens.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				 if (kbflag) {
		            Rect r = new Rect();

		            activityRootView.getWindowVisibleDisplayFrame(r);
		            int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
		           if(heightDiff<100){
					coverLayout.setVisibility(View.GONE);
					switchButtomLl.setOnClickListener(clickListener);
					commentEt.setText("");
					commentEt.setHint("输入评论内容");
					commentEt.setTag("1");
					kbflag = false;
					Logger.error("xxx","kbflag = false");
		           }
				 }
			}
		});
		
		// The add-gift button is hidden when the present config is open.
		addGiftBtn.setVisibility(MyApplication.isOpenPresentConfig() ? View.GONE : View.VISIBLE);
	}

	private void initListener() {
		commentTx.setOnClickListener(clickListener);
		checkAllTx.setOnClickListener(clickListener);
		yuetaText.setOnClickListener(clickListener);
		switchButtomLl.setOnClickListener(clickListener);
		sendBtn.setOnClickListener(clickListener);
		headImg.setOnClickListener(clickListener);
		replyerLy.setOnClickListener(clickListener);
		cancleReplyBigBtn.setOnClickListener(clickListener);
		cancleReplyBnt.setOnClickListener(clickListener);
		addGiftBtn.setOnClickListener(clickListener);
		findViewById(R.id.detail_header_map_ll).setOnClickListener(clickListener);
		desireOkRl.setOnClickListener(this);
		dbs.setSwitchListtener(this);
	}

	/**
	 * 显示高斯模糊的应约头像
	 * 
	 * @param imgV
	 * @param url
	 */
	public void displayReplyImg(SimpleDraweeView imgV, Uri url) {
		BasePostprocessor processor = new BasePostprocessor() {
			@Override
			public String getName() {
				return "redMeshPostprocessor";
			}

			@Override
			public void process(Bitmap bitmap) {
				Logger.error("xxx", "process");
				FastBlur.doBlur(bitmap, 16, true);
			}
		};

		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(url)
				.setPostprocessor(processor).build();
		imgV.setController(Fresco.newDraweeControllerBuilder()
				.setImageRequest(request).setOldController(imgV.getController())
				.build());

	}

	/**
	 * 点击评论后判断是否弹出回复框
	 * 
	 * @param position
	 * @param py
	 */
	protected void reDialogDisplay(int position, int py) {

		Logger.error("reDialogDisplay", position + "reDialogDisplay");
		int i = position - 1;
		int vh = py;
		Logger.error("vh", "vhxxxxxxxxxxx:" + vh);
		byReplyName = comments.get(i).getCommentPeople().getName();
		commentID = comments.get(i).getCommentID();
		long replyUserId = comments.get(i).getReplyUser_id();
		byReplyUser_id = comments.get(i).getCommentPeople().getUserId();
		boolean isPublisher = MyApplication.getCurrentUserId() == am.getSponsor()
				.getUserId().longValue() ? true : false;

		boolean isReplyUser = comments.get(i).getReplyUser_id().longValue() == MyApplication
				.getCurrentUserId().longValue() ? true : false;

		if (replyUserId == -1) {// 点击的是评论，主题
			if (byReplyUser_id == MyApplication.getCurrentUserId()) {
				return;// 评论自己无效
			}
			if (isPublisher) {
				// 是发布者回复别人
				handelReply(position, vh);
			} else {
				return;
			}
		} else {
			if (byReplyUser_id == MyApplication.getCurrentUserId()) {
				return;// 评论自己无效
			}
			if (isReplyUser) {
				handelReply(position, vh);
			} else {
				return;
			}
		}
	}

	/**
	 * 处理回复逻辑
	 * 
	 * @param position
	 * @param vh
	 */
	private void handelReply(final int position, final int vh) {
		commentEt.setHint("回复" + byReplyName + ":");
		commentEt.setTag("2");
		commentEt.requestFocus();
		openSoftInput();
		switchButtomLl.setOnClickListener(null);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				final int height = listview.getHeight();
				listview.scrollP(position, height - vh);
			}
		}, 500);
		coverLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Called by the bottom bar as it slides: left hides the comment input, right shows it and
	 * focuses it.
	 */
	@Override
	public void onSwitchLeft() {
		commentLl.setVisibility(View.GONE);
	}

	@Override
	public void onSwitchRight() {
		commentLl.setVisibility(View.VISIBLE);
		commentEt.requestFocus();
	}

	/**
	 * 获取推荐礼物
	 */
	private void requestRecommendGift() {
		showMyProgressDialog("detail_recommend_gift");
		YhHttpInterface.getRecommendGifts(am.getSponsor().getUserId()).sendWithBody(
				getThis(), 201, "detail_recommend_gift");
	}

	/**
	 * 赠送礼物
	 *
	 * @param type
	 *            the type
	 * @param productID
	 *            the product id
	 * @param payWay
	 *            the pay way
	 * @param targetId
	 *            the target user id
	 * @param num
	 *            the num
	 * @param replyId
	 *            the reply id
	 */
	private void requestBuyGood(int type, long productID, int payWay,
			String targetId, int num, long replyId) {
		showMyProgressDialog("jm_buy_good");
		YhHttpInterface.buyGoods(productID, payWay, num,
				Long.parseLong(targetId), type, replyId).sendWithBody(getThis(), 203,
				"jm_buy_good");
	}

	/**
	 * 回复评论
	 */
	protected void addReply() {
		if (!"".equals(inputContent)) {
			YhHttpInterface.detailReplyComment(am.getDateID(), byReplyUser_id,
					inputContent).sendWithBody(getThis(), 666, "replyComment");
		} else {
			showToast("回复内容为空");
		}
	}

	/***
	 * 取消应约
	 */
	protected void requestDeleteReplyAm() {
		showMyProgressDialog("delete_reply_am");
		YhHttpInterface.deleteDate(am.getMyReplyId() + "", am.getDateID() + "",
				1).sendWithBody(getThis(), 113, "delete_reply_am");
	}

	/**
	 * Replaces newlines with spaces, then collapses runs of two or more spaces into one. "a\n\n
	 * b" becomes "a    b" and then "a b". Tabs are left as they are.
	 */
	protected String handelInput(String content) {
		StringBuilder sb = new StringBuilder();
		content = content.replace('\n', ' ');
		content = content.replaceAll(" {2,}", " ");
		return content;
	}

	/**
	 * -1 marks a top-level comment; the result returns as 333.
	 */
	private void addComment(String content) {
		if (!"".equals(content)) {
			YhHttpInterface.addComment(am.getDateID(), content, -1).sendWithBody(
					getThis(), 333, "addComment");
		} else {
			showToast("评论内容不能为空");
		}

	}

	/**
	 * Ignored unless the result is OK and the detail is loaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || am == null) {
			return;
		}
		// 报名约会获取应约用户数据
		if (requestCode == 100) {
			Bundle b = null;
			if ((b = data.getExtras()) != null) {
				Logger.error("xxx", "成功了");
				replyTag = 1;
				ReplyData replyData = (ReplyData) b
						.getSerializable("replyData");
				am.setIsReply(1);
				am.setMyReplyId(Long.parseLong(replyData.getReplyMessage()
						.getReplyId()));
				am.setMyReplyGiftId(replyData.getReplyMessage().getGift() == null ? 0L
						: replyData.getReplyMessage().getGift().getId());
				am.getReplyData().setReplyerList(
						checkReplyHead(replyData.getReplyerList(), "add"));
				Logger.error("xxx", replyData.getReplyerList().size()
						+ "   应约成功返回人数");
				am.setNeedPay(0.00);
				setReplyMsg(am.getReplyData().getReplyerList(), 1);
				setButtomContent();
				Logger.error(
						"xxx",
						replyData.getReplyerList().get(0).getHeadUrl()
								+ "   应约头像地址");
			}
			
		}else if (requestCode==101) {
			inviteUser = (User) data.getSerializableExtra("user");
			String payType=null;
			String carType=null;
			String info=null;
			if (am.getPayType() == 0) {
				payType = "我请客";
			} else if (am.getPayType() == 1) {
				payType = "你请客";
			} else {
				payType = "AA制";
			}
			if (am.getIsByCar() == 1) {
				carType = "，我接你";
			} else {
				carType = "";
			}
			info = payType + carType;
			String description = JsonUtils.createDateInviteJson(
					"invitedate", am.getDateID(),
					am.getSponsor().getCredit(),
					JmCommonUtils.formatTime(am.getDateTime(), "yyyy-MM-dd"),
					info,
                    am.getDateTypeID() == null ? 0 : am.getDateTypeID());
			MessageUtil.sendRichMessage(getThis(), am.getDateType(),
					am.getTheme(), am.getDateImgURL(), inviteUser, description, false, mHandler, 1);
		}

	}

	/***
	 * 
	 * @param replyers
	 *            应约者列表
	 * @param oper
	 *            操作，增加或减少应约列表
	 * @return
	 */
	private List<User> checkReplyHead(List<User> replyers, String oper) {
		List<User> list = replyers;
		if (replyers == null) {
			list = new ArrayList<User>();
		}
		int temp = -1;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getUserId().longValue() == MyApplication.user
					.getUserId().longValue()) {
				temp = i;
				break;
			}
		}
		if ("add".equals(oper)) {
			if (temp == -1) {
				list.add(MyApplication.user);
			}
		} else if ("delete".equals(oper)) {
			if (temp != -1) {
				list.remove(temp);
			}
		}

		return list;
	}



	/**
	 * Stores the reply screen's parameters in SpHelper. The free reply screen (request 100) opens
	 * for privilege VIPs, zero-cost dates, or when a "yes" was saved for this date's charge key;
	 * otherwise the VIP screen opens.
	 */
	protected void setReplyDatePageParam() {
		Double needCoin = am.getNeedPay();
		SpHelper.putString("ReplyDate_theme", am.getTheme());
		// 发布者user_id
		SpHelper.putLong("sponsor_user_id", am.getSponsor().getUserId());
		SpHelper.putLong("ReplyDate_dateId", am.getDateID());
		SpHelper.putLong("sponsor_sex", am.getSponsor().getSex());
		int chargeNum = MyApplication.dataConfig.getReplyLimitToday();
		int replyNum = MyApplication.dataConfig.getReplyNumToday();
		Logger.error("xxx", "应约过次数  " + replyNum + "  应约限制" + chargeNum);
		MobclickAgentUtil.onEventReplyDate(3);
		chargeKey = SpHelper.getString("charge_reply_date_success"
				+ am.getDateID());
		if (MyApplication.isPrivilegeVip() || needCoin == 0
				|| TextUtils.equals(chargeKey, "yes")) {
			Intent intent = new Intent(this, FreeReplyDateActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 100);
		} else {
			jump(VipActivity.class, "jump_class_after_openvip_success",
					DetailTestActivitiy.class);
		}
	}

	private String chargeKey;

	/**
	 * 加载更多评论
	 */
	public class MyOnLoadMoreListener implements DetailListView.OnLoadMoreListener {

		@Override
		public void onLoadMore() {
			if (am.isHasNext()) {
				Long commentID = comments.get(comments.size() - 1)
						.getCommentID();
				YhHttpInterface.detailLoadMore(am.getDateID(), commentID, 0,
						false).sendWithBody(getThis(), 444, "moreComment");
			} else {
				listview.onLoadMoreComplete();
			}
		}
	}

	/**
	 * 创建PopupWindow
	 * 
	 * @param isMineDate
	 *            是否为我的约会
	 * @return 更多pw
	 */
	private PopupWindow initPopupWindow(boolean isMineDate) {
		View v;
		v = LayoutInflater.from(getThis()).inflate(
				R.layout.yh_detail_options_pop, null, false);
		final PopupWindow popwin = new PopupWindow(v,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		LinearLayout optionOneLl = (LinearLayout) v
				.findViewById(R.id.detail_options_option_one_ll);
		LinearLayout optionTwoLl = (LinearLayout) v
				.findViewById(R.id.detail_options_option_two_ll);
		TextView oneText = (TextView) v
				.findViewById(R.id.detail_options_option_one_tx);
		TextView twoText = (TextView) v
				.findViewById(R.id.detail_options_option_two_tx);
		oneOption = null;
		twoOption = null;
		if (isMineDate) {
			if (am.getDateStatus() != null && am.getDateStatus() == 3) {
				oneText.setText("再次发布");
				twoText.setText("删除");
			} else {
				oneText.setText("邀约");
				twoText.setText("删除");
			}
		} else {
			oneText.setText("屏蔽");
			twoText.setText("举报");
		}
		oneOption = oneText.getText().toString();
		twoOption = twoText.getText().toString();
		// A background drawable lets the focusable window be dismissed by touches outside it on
		// older Android versions.
		popwin.setBackgroundDrawable(new BitmapDrawable());
		popwin.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		optionOneLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popwin.dismiss();
				handleOpereation(oneOption);

			}

		});
		optionTwoLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popwin.dismiss();
				handleOpereation(twoOption);

			}
		});

		return popwin;
	}

	/**
	 * Acts on the popup row by its exact label, so the labels here must match those set in
	 * initPopupWindow.
	 */
	protected void handleOpereation(String opereation) {
		if (!TextUtils.isEmpty(opereation)) {
			if (TextUtils.equals(opereation, "邀约")) {
				Intent intent = new Intent(getThis(),
						ChoiceFollowActivity.class);
				intent.putExtra("title_name", "好友列表");
				startActivityForResult(intent, 101);
			} else if (TextUtils.equals(opereation, "再次发布")) {
				// The time dialog is created once and reused; its date and time arrays come from
				// this first initTime call.
				initTime();
				if (timeSelectDialog == null) {
					timeSelectDialog = TimeSelectDialog.newTimeSelectDialog(
							getThis(), R.style.Dialog, dates[1], dates, times);
					timeSelectDialog
							.setTimeSelectListener(new TimeSelectDialog.TimeSelectConfirmListener() {

								@Override
								public void onConfirm(String strDate,
										int choiseTime) {
									publishAgain(strDate, choiseTime,
											am.getDateID());
								}
							});
				}
				timeSelectDialog.show();
			} else if (TextUtils.equals(opereation, "删除")) {
				dateListDialog = new DateListDialog(getThis(), R.style.Dialog);
				dateListDialog.SetcustomTx("删除约会");
				dateListDialog
						.setListDialogClickListener(new DateListDialog.onDateListDialogClickListener() {

							@Override
							public void onClickListener() {
								showMyProgressDialog(null);
								// Deletes the whole date (type 0); the result arrives as 119.
								YhHttpInterface.deleteDate(null,
										am.getDateID() + "", 0).send(getThis(),
										119);
							}
						});
				dateListDialog.show();
			} else if (TextUtils.equals(opereation, "举报")) {
				YhHttpInterface.reportDate(am.getDateID()).sendWithBody(getThis(), 555,
						"reportDate");
			} else if (TextUtils.equals(opereation, "屏蔽")) {
				// A block confirmation already showing is not opened twice.
				if (dateListDialog != null && dateListDialog.isShowing()) {

				} else {
					dateListDialog = new DateListDialog(getThis(),
							R.style.Dialog);
					dateListDialog.SetcustomTx("屏蔽约会");
					dateListDialog
							.setListDialogClickListener(new DateListDialog.onDateListDialogClickListener() {

								@Override
								public void onClickListener() {
									if (MyApplication.user == null) {
										Jump.jumpForLoginClear(getThis(),
												DetailTestActivitiy.class);
									} else {
										YhHttpInterface.blockDate(
												am.getDateID(), 0).sendWithBody(getThis(),
												777, "blockDate");
									}

								}
							});
					dateListDialog.show();
				}

			}
		}
	}

	
	/**
	 * 再次发布约会
	 * 
	 * @param choiseDate
	 * @param choiseTime
	 * @param dateId
	 */
	private void publishAgain(String choiseDate, int choiseTime, long dateId) {
		int isLimit = -1;
		String dateTime = null;
		switch (choiseTime) {
		case 0:
			isLimit = 1;
			dateTime = " 23:59:59";
			break;
		case 1:
			isLimit = 3;
			dateTime = " 12:00:00";
			break;
		case 2:
			isLimit = 4;
			dateTime = " 18:00:00";
			break;
		case 3:
			isLimit = 5;
			dateTime = " 23:59:59";
			break;
		}

		// The seven-day option ignores the time choice and uses limit 2 at today plus 7 days,
		// 23:59:59. Calendar is lenient, so day 28 of a 31-day month rolls to day 4 of the next.
		if (choiseDate.contains("七天内有效")) {
			isLimit = 2;
			Calendar c = Calendar.getInstance();
			c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 7);
			choiseDate = df_date.format(c.getTime()) + " 23:59:59";
		} else {
			choiseDate += dateTime;
		}

		showMyProgressDialog("publish_again_atm");
		YhHttpInterface.publishAgain(choiseDate, isLimit, dateId).sendWithBody(getThis(),
				118, "publish_again_atm");

	}

	/**
	 * 初始化时间
	 */
	protected void initTime() {
		Calendar c = Calendar.getInstance();
		Date date = new Date();
		c.setTime(date);
		if (dateList == null) {
			dateList = new ArrayList<String>();
		}
		dateList.add("七天内有效");
		dateList.add(df_date.format(c.getTime()));
		for (int i = 0; i < 13; i++) {
			c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 1);
			dateList.add(df_date.format(c.getTime()));
		}
		int length = dateList.size();
		dates = dateList.toArray(new String[length]);
		if (times == null) {
			if (timeList == null) {
				timeList = new ArrayList<String>();
				timeList.add("时间随意");
				timeList.add("上午");
				timeList.add("下午");
				timeList.add("晚上");
			}
			int timeLength = timeList.size();
			times = timeList.toArray(new String[timeLength]);
		}

	}

	/**
	 * Opens my own home page for my id, and otherwise another user's home page with the id passed
	 * through SpHelper.
	 */
	private void jumpPersonHome(long posterId) {
		if (isLoginUser()) {
			if (posterId == MyApplication.getCurrentUserId()) {
				jump(MeHomeActivity.class);
			} else {
				SpHelper.putLong("othersHome_userId", posterId);
				jump(OthersHomeActivity.class);
			}
		} else {
			toLogin();
		}
	}

	/**
	 * Checks run in order: the sponsor cannot reply, a deleted date cannot be replied to, and only
	 * status 0 with no earlier reply goes on to setReplyDatePageParam. Statuses 1 to 6 each show
	 * their own message.
	 */
	private void dateStatusReminder() {
		int datestatus = am.getDateStatus();
		int isDelete = am.getIsDelete();
		if (am.getSponsor().getUserId().longValue() == MyApplication.getCurrentUserId().longValue()) {
			showToast("不能应约自己");
			return;
		}
		if (isDelete == 1) {
			showToast("约会已删除,请刷新列表");
			return;
		}
		switch (datestatus) {
		case 0:
			if (am.getIsReply() == 0) {// 成功状态下可应约
				setReplyDatePageParam();
			} else if (am.getIsReply() == 1) {
				showToast("已应约过此次约会，不能再次应约");
			}
			break;
		case 1:
			showToast("主人已成功应约");
			break;
		case 2:
			showToast("约会已完成");
			break;
		case 3:
			showToast("约会已到期");
			break;
		case 4:
		case 5:
		case 6:
			showToast("抱歉，约会已取消");
			break;
		}
	}

	/**
	 * 设置视频封面或约会图片
	 */
	void setVideo() {
		if (am.getVideoPath() == null || "".equals(am.getVideoPath())) {
			if(!TextUtils.isEmpty(am.getDateImgURL())){
				String picPath = am.getDateImgURL();
				ImageTask bitmap = new ImageTask(picPath,
						am.getDateImgURL());
				bitmap.displayByWidth(videoBgImg,
						MyApplication.phoneInfo.screenW);
				List<MultiPictureBean> imgFileList = new ArrayList<MultiPictureBean>();
				final PhotoDetailDialog detailDialog = new PhotoDetailDialog(this, null, false);
				MultiPictureBean imFie = new MultiPictureBean();
				imFie.setImgUrl(picPath);
				imgFileList.add(imFie);

				videoBgImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						detailDialog.setPhotoList(0, imgFileList);
						detailDialog.show();
					}
				});
			}else if((am.getDateTypeID() != null && am.getDateTypeID() != 0)){  //约会类型
                videoBgImg.setImageResource(MyApplication.dateTypeVideoMap.get(am
                                .getDateTypeID()));
			}else if(am.getDateTypeID() == null || am.getDateTypeID()==0){  //自定义
				int number= (int) (am.getSponsor().getUserId()%3);
				int dateTypeId=number;
				videoBgImg.setImageResource(MyApplication.dateTypeVideoCustomMap.get(dateTypeId));
			}

		} else {
			// With a video, only its cover is shown with the download button; the video itself
			// loads on demand.
			downBtn.setVisibility(View.VISIBLE);

			ImageTask bitmap = new ImageTask(
					am.getVideoImgURL(),
					am.getVideoImgURL() + "VIDEO");

			Display display = getWindowManager().getDefaultDisplay();
			bitmap.displayByWidth(videoBgImg, display.getWidth());

		}
	}

	/**
	 * Any exception while starting playback brings back the cover and the download button.
	 */
	public void playVideo(String videopath) {
		if (videoSv != null) {
			try {
				videoBgImg.setVisibility(View.GONE);
				videoSv.setVisibility(View.VISIBLE);
				videoSv.setDataSource(videopath);
				videoSv.play();
			} catch (Exception e) {
				videoSv.setVisibility(View.GONE);
				videoBgImg.setVisibility(View.VISIBLE);
				downBtn.setVisibility(View.VISIBLE);
				showToast("加载失败");
			}
		}

	}

	/**
	 * toggleSoftInput flips the keyboard, so it is called only while kbflag says open; otherwise
	 * it could open the keyboard.
	 */
	protected void closeSoftInput() {
		if (kbflag) {
			coverLayout.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
			kbflag = false;
		}
	}

	/**
	 * The 100 ms delay lets focus reach commentEt first; kbflag is set only once the keyboard has
	 * been asked to show.
	 */
	private void openSoftInput() {
		Logger.error("", "键盘打开");
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(commentEt, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
				kbflag = true;
			}
		}, 100);
	}

	/**
	 * Keeps the newest intent so onResume reads the charge_replyData it brings.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

	}

	/**
	 * After returning from the recharge screen, the open gift dialog's balances are refreshed. A
	 * reply made through the paid path arrives as charge_replyData and is applied like request
	 * 100. The extra is then cleared so later resumes do not apply it again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (giftDialog != null) {
			if (giftDialog.isShowing()) {
				initGiftDialogData();
			}
		}
		ReplyData serializableExtra = (ReplyData) getIntent().getSerializableExtra(
				"charge_replyData");
		if (serializableExtra != null) {
			Logger.error("xxx", "nullnull");
			am.setIsReply(1);
			am.setMyReplyId(Long.parseLong(serializableExtra.getReplyMessage()
					.getReplyId()));
			am.setMyReplyGiftId(serializableExtra.getReplyMessage().getGift() == null ? 0L
					: serializableExtra.getReplyMessage().getGift().getId());
			am.getReplyData().setReplyerList(
					serializableExtra.getReplyerList());
			am.setNeedPay(0.00);
			setReplyMsg(am.getReplyData().getReplyerList(), 1);
			setButtomContent();
			getIntent().putExtra("charge_replyData", (Serializable) null);
		}

	}

	@Override
	protected void onPause() {
		// Playback stops and the keyboard closes whenever the page is paused.
		if (videoSv != null) {
			videoSv.stop();
		}
		if (kbflag) {
			closeSoftInput();
		}
		super.onPause();
	}

	/**
	 * Setting isStop on the downloader stops an unfinished download once the page is no longer
	 * visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (downLoadVideo != null) {
			downLoadVideo.isStop = true;
		}

	}

	@Override
	protected void onDestroy() {

		if (videoSv != null) {
			videoSv.stop();
		}
		// Records that the detail page has been opened at least once.
		boolean isFirst = SpHelper.getBoolean("dateDetail_isFirstLaunch", true);
		if(isFirst){
			SpHelper.putBoolean("dateDetail_isFirstLaunch", false);
		}
		super.onDestroy();
	}

	@Override
	public boolean doback(int keyCode, KeyEvent event) {
		if (downLoadVideo != null) {
			downLoadVideo.isStop = true;
		}

		return super.doback(keyCode, event);
	}

	/**
	 * Clicks from the gift dialog and the chat bar.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 推荐礼物取消
		case R.id.jm_gifts_cancle_btn:
			if (giftDialog != null) {
				if (giftDialog.isShowing()) {
					giftDialog.dismiss();
					gift = null;

				}
			}
			break;
		// 推荐礼物赠送
		case R.id.jm_gifts_give_btn:
			if (gift == null) {
				showToast("请选择礼物");
				return;
			}
			// With too little balance the give button opens the recharge screen instead of buying.
			if (!canGive) {
				if (TextUtils.equals(moneyType, "金币")) {
					jump(RechargeVoiceActivity.class,
							"jump_class_after_openvip_success",
							DetailTestActivitiy.class);
				} else {
					jump(RechargeVoiceActivity.class,
							"jump_class_after_openvip_success",
							DetailTestActivitiy.class);
				}
				return;
			}
			// Buys the gift as type 3 for the sponsor against my reply id. payWay is 1 for coin
			// and 0 for silver, and num is 0.
			requestBuyGood(3, gift.getId(), TextUtils.equals(moneyType,
					"金币") ? 1 : 0, am.getSponsor().getUserId().longValue()
					+ "", 0, am.getMyReplyId());
			break;
		case R.id.detail_buttom_desire_ok_ll:
			// 点击对话
			if (RongIM.getInstance().getCurrentConnectionStatus()
					.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
				io.rong.imkit.RongIM.getInstance().startPrivateChat(getThis(),
						am.getSponsor().getUserId().longValue() + "",
						am.getSponsor().getName());
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Reports reply changes to the opening screen: RESULT_OK after replying, 507 after cancelling,
	 * and no result otherwise.
	 */
	@Override
	public void finish() {
		if (replyTag == 1) {
			setResult(RESULT_OK);
		} else if (replyTag == -1) {
			setResult(507);
		}
		super.finish();
	}
}
