/*
 * Shows one video or multi-picture dynamic with its media header, text, likes and paged comments,
 * and lets the user comment, reply, like, delete, report or greet the poster. onCreateView wires
 * the views, draws the header from the dynamic passed in, and sends the detail request (id 211).
 * successHC replaces the dynamic with the parsed detail, and refurbish rebuilds the header, the
 * counts and the comment adapter. User actions are handled either by handler messages (510–513,
 * 601, 602, 124, 1) or by HTTP requests whose responses come back through successHC keyed by
 * request id. Likes, comments and deletions change the shared dynamic field and the UI before the
 * server replies.
 */
package cn.pelderix.meetoftuhao.module.dynamic.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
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
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.DynamicContentClickSpan;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.PhoneInfo;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.date.view.DateListDialog;
import cn.pelderix.meetoftuhao.module.date.view.DatePromptDialog;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicVideoPicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicDetailCommentAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicMultiPictureAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.dynamic.view.DynamicDetailHeadView;
import cn.pelderix.meetoftuhao.module.dynamic.view.PhotoDetailDialog;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;
import cn.pelderix.meetoftuhao.view.DetailButtomScrollView;
import cn.pelderix.meetoftuhao.view.DetailListView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import frame.image.ImageFilterUtil;
import frame.analytics.AnalyticsTracker;
import frame.net.request.HttpResponse2;
import frame.base.FrameFragment;
import frame.cache.SpHelper;
import frame.cache.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Detail page for one video or multi-picture dynamic. The dynamic arrives through the constructor,
 * not through arguments. The no-argument constructor, which the system uses to recreate the
 * fragment, leaves dynamic null; onCreateView then reads it, position and voidPicId back from the
 * state written in onSaveInstanceState.
 */
@SuppressLint("ValidFragment")
public class DynamicVideoPicDetailFragment extends FrameFragment {

	/**
	 * Set true 100 ms after openSoftInput asks for the keyboard. Cleared by closeSoftInput, or by
	 * the global layout listener once the keyboard is gone. While it is true, the debounced scroll
	 * check does not slide the bottom bar back left.
	 */
	private boolean kbflag;
	/**
	 * Overlay shown while the detail request (211) is pending. Success hides it. On failure or a
	 * null result, its progress bar hides and back1Ly appears so the user can leave.
	 */
	private RelativeLayout unclickRl;
	private ProgressBar unclickPb;
	private RelativeLayout coverRl;
	private TextView unclickTx;

	private DetailButtomScrollView dbs;
	private PhotoDetailDialog detailDialog;
	private Button zanBtn;
	private LinearLayout zanLy;
	private DetailListView listView;

	private Button sendBtn;
	private Button commentBtn;
	private LinearLayout commentBtnLy;

	LinearLayout backLy;
	LinearLayout back1Ly;
	LinearLayout topRightLy;
	/**
	 * Set by a cast in onAttach, so the host activity must be a DynamicVideoPicDetailActivity.
	 */
	private DynamicVideoPicDetailActivity mActivity;
	private View view;
	private EditText editText;
	private TextView promptTpTx;
	private Dynamic dynamic;
	/**
	 * Index of this dynamic in the host's list. It is passed to headView.setVideo and to
	 * replaceDynamic, and it survives recreation through the saved state.
	 */
	private int position;

	private DynamicDetailHeadView headView;
	private DynamicDetailCommentAdapter adapter;
	private PhoneInfo info;
	/**
	 * Side length in pixels of each thumbnail in the horizontal picture strip, fixed in the
	 * constructor. For example, on a 1080 px screen where getDensityInt(78) is 234 and
	 * getDensityInt(2) is 6: (1080 − 234) / 4 + 6 = 211 + 6 = 217.
	 */
	private int hlvHeight;
	private DynamicMultiPictureAdapter dmpAdapter;
	/**
	 * Returned to the caller with RESULT_OK after a video is deleted (response 115). It is set
	 * only through setVoidPicId or restored from saved state.
	 */
	private String voidPicId;
	private DateListDialog dateListDialog;

	/**
	 * Read by the send button's reply branch for the target user id and name. Written by handler
	 * message 511.
	 */
	DynamicComment comment1;// 回复别人
	/**
	 * Written by handler message 512 and read when the delete dialog is confirmed.
	 */
	DynamicComment comment2;// 删除自己的评论
	/**
	 * listPos and visibleHeight come from message 511's arg1 and arg2. scrollList uses them to
	 * bring the replied-to row above the keyboard.
	 */
	private int listPos;
	private int visibleHeight;
	/**
	 * Top of the list's first visible child, recorded on each scroll event and read by the
	 * debounced run.
	 */
	private int viewTop;
	/**
	 * Read from SpHelper when the instance is constructed. Comparing it with the current user id
	 * decides whether this is the viewer's own album, which affects sliding and the comment
	 * permission.
	 */
	private Long userId = SpHelper.getLong("videoAndPhoto_userId");// 该用户的相册

	private LinearLayout sayHelloLy;
	private ImageView sayHelloImg;
	/**
	 * Relation cache for the greeted user, built or updated in handler case 1.
	 */
	private ConcurrentHashMap<String, Object> relationMap;// 关系对象
	private Greet greet;
	/**
	 * The most recent delayed like request. It clears itself when it runs, and onPause runs it at
	 * once if it is still pending.
	 */
	private Runnable pendingZan;

	/**
	 * Installed through listView.listener in initListView. It slides the bottom bar only for VIP
	 * users or when the dynamic is the viewer's own.
	 */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// firstVisibleItem > 0 means the header row at position 0 has scrolled off. A
			// non-permitted viewer falls through to the else branch and returns there.
			if (firstVisibleItem > 0
					&& (MyApplication.isActualVip() || (dynamic != null && dynamic.getUser() != null&& dynamic.getUser().getUserId().longValue() == MyApplication.user.getUserId().longValue()))) {// 头视图已滑出屏幕
				if (!dbs.isOut()) {
					dbs.toRightLy();
				}
			} else {// 头视图仍在屏幕内
				View v = view.getChildAt(0);
				if (v == null || (!MyApplication.isActualVip() && (dynamic == null || dynamic.getUser() == null || dynamic.getUser().getUserId().longValue() != MyApplication.user
						.getUserId().longValue()))) {
					return;
				}
				Rect r = new Rect();
				viewTop = view.getChildAt(0).getTop();
				// Debounce: each scroll event cancels the pending check and reposts it, so run
				// fires only 150 ms after the last event.
				handler.removeCallbacks(run);
				handler.postDelayed(run, 150);
			}
		}
	};

	Runnable run = new Runnable() {

		@Override
		public void run() {
			// Example: with a header measured at 800 px, viewTop −450 gives 450 > 400, so the bar
			// slides right. viewTop −300 slides it back left, but only if the keyboard is closed.
			if (Math.abs(viewTop) > headView.view.getMeasuredHeight() / 2) {
				if (!dbs.isOut()) {
					dbs.toRightLy();
				}
			} else {
				if (dbs.isOut() && !kbflag) {
					dbs.toLeftLy();
				}
			}
		}

	};

	public DynamicVideoPicDetailFragment() {
		this(null);
	}

	public DynamicVideoPicDetailFragment(Dynamic dynamic) {
		super();
		this.dynamic = dynamic;
		info = MyApplication.phoneInfo;
		// Requires MyApplication.phoneInfo to be initialised before any instance is built,
		// including by the no-argument constructor.
		hlvHeight = (info.screenW - info.getDensityInt(78)) / 4 + info.getDensityInt(2);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (DynamicVideoPicDetailActivity) activity;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("bundle_dynamic", dynamic);
		outState.putInt("bundle_position", position);
		outState.putString("bundle_voidPicId", voidPicId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When the fragment was built without a dynamic, a saved Bundle must exist here, since all
		// three values are read from it.
		if (dynamic == null) {
			dynamic = (Dynamic) savedInstanceState.getSerializable("bundle_dynamic");
			position = savedInstanceState.getInt("bundle_position");
			voidPicId = savedInstanceState.getString("bundle_voidPicId");
		}
		// distanceValue is static on DetailButtomScrollView, so it is reset for each new view
		// rather than kept per instance.
		DetailButtomScrollView.distanceValue = 0;
		view = inflater.inflate(R.layout.yh_dynamic_detail_list, container, false);
		promptTpTx = (TextView) view.findViewById(R.id.yh_prompt_top_tx);
		promptTpTx.setText("视频与照片");
		dbs = (DetailButtomScrollView) view.findViewById(R.id.ac_myscrollview);
		Logger.error("userId", "userId" + userId + MyApplication.getCurrentUserId());		
		// Only when viewing someone else's album does VIP status decide whether the bottom bar may
		// slide. For one's own album setSlide is not called and the bar keeps its default.
		if (userId.longValue() != MyApplication.getCurrentUserId().longValue()) {// 不是看自己相册
			dbs.setSlide(MyApplication.isActualVip());
		}

		// 跟他搭讪
		setSayHelloEvent();

		backLy = (LinearLayout) view.findViewById(R.id.dynamic_detail_back_ly);
		backLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only multi-picture dynamics (type 1) pass result data to the activity before
				// finishing. back1Ly, shown after a failed load, finishes without it.
				if (dynamic.getDynamicType() == 1) {
					mActivity.setResultData();
				}
				getActivity().finish();
			}
		});

		back1Ly = (LinearLayout) view.findViewById(R.id.dynamic_detail_back11_ly);
		back1Ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		topRightLy = (LinearLayout) view.findViewById(R.id.user_dynamic_detail_top_right_ly);
		topRightLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No popup appears when the dynamic has no user. initPopupWindow picks delete or
				// report by comparing that user with the current user.
				if (dynamic.getUser() != null) {
					PopupWindow popupWin = initPopupWindow(dynamic.getUser().getUserId());
					popupWin.showAsDropDown(topRightLy);
				}
			}

		});

		sendBtn = (Button) view.findViewById(R.id.dynamic_detail_send_btn);
		zanBtn = (Button) view.findViewById(R.id.dynamic_detail_zan_btn);
		zanLy = (LinearLayout) view.findViewById(R.id.dynamic_detail_zan_ly);
		listView = (DetailListView) view.findViewById(R.id.listview);
		commentBtn = (Button) view.findViewById(R.id.dynamic_item_comment_btn);
		commentBtnLy = (LinearLayout) view.findViewById(R.id.dynamic_item_comment_btn_ly);
		editText = (EditText) view.findViewById(R.id.dynamic_detail_editText);
		// The tag selects the send mode: "-1" posts a new comment. Message 511 replaces it with
		// the replied user's id so the reply branch runs.
		editText.setTag("-1");
		// The field starts unfocusable, so a tap reaches the click listener, which posts 510 to
		// set new-comment mode. Focus is restored later by regainFocus.
		editText.setFocusable(false);
		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.error("VideoPic", "onClick");
				if (!kbflag) {
					handler.obtainMessage(510).sendToTarget();
				}
			}
		});

		unclickRl = (RelativeLayout) view.findViewById(R.id.unclick_rl);
		unclickTx = (TextView) view.findViewById(R.id.unclick_tx);
		unclickPb = (ProgressBar) view.findViewById(R.id.unclick_pb);
		// Setting even a null listener makes the view clickable, so the overlay absorbs touches
		// while loading.
		unclickRl.setOnClickListener(null);
		unclickRl.setVisibility(View.GONE);

		coverRl = (RelativeLayout) view.findViewById(R.id.dynamic_detail_cover_rl);
		


		// The cover is shown while the keyboard is up (messages 510 and 511). Tapping outside the
		// input closes the keyboard through it.
		coverRl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeSoftInput();
			}
		});

		// The header is added before any adapter is attached, which older ListView versions
		// require. The real adapter is attached in refurbish once the detail arrives.
		headView = new DynamicDetailHeadView(getActivity());
		listView.addHeaderView(headView.view);
		listView.setAdapter(null);

		initListView();

		detailDialog = new PhotoDetailDialog(getActivity(), null, false);

		// Draws the media from the dynamic passed in, so something is visible before the detail
		// response. refurbish draws it again with the full data.
		refreshHead();

		commentBtnLy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Commenting is allowed only for VIP users or on one's own album. Everyone else
				// gets the toast from message 513.
				if (!MyApplication.isActualVip() && !(userId.longValue() == MyApplication.getCurrentUserId().longValue())) {
					handler.obtainMessage(513).sendToTarget();
				} else {// 会员或自己的相册
					handler.obtainMessage(510).sendToTarget();
				}
			}

		});
		final View activityRootView = view.findViewById(R.id.rl);
		// Detects a keyboard closed by the system, for example with the back key, that
		// closeSoftInput did not see. Example: root height 1920 with a visible frame of 0–1900
		// gives 20 < 100, so the keyboard counts as closed. A frame of 0–1100 gives 820 and keeps
		// kbflag set.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				if (kbflag) {
					Rect r = new Rect();
					activityRootView.getWindowVisibleDisplayFrame(r);
					int screenHeight = activityRootView.getRootView().getHeight();
					int heightDifference = screenHeight - (r.bottom - r.top);
					if (heightDifference < 100) {
						coverRl.setVisibility(View.GONE);
						kbflag = false;
					}
				}
			}
		});

		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// handelInput folds newlines and runs of spaces, so whitespace-only input becomes
				// "" and is rejected below.
				String content = handelInput(editText.getText().toString().trim());

				if (content.equals("")) {
					showToast("评论不可为空");
					return;
				}
				if (editText.getTag().equals("-1")) {// 发表评论
					// Request 111 is sent first, and then the comment is added locally at index 0
					// without a commentId. The 111 success handler later fills in that id on the
					// first comment.
					YhHttpInterface.dynamicComment(dynamic.getDynamicId(), content, null).send(getThis(), 111);

					DynamicComment comment = new DynamicComment();
					comment.setContent(content);
					comment.setName(MyApplication.user.getName());
					comment.setUserId(MyApplication.user.getUserId() + "");
					comment.setHeadUrl(MyApplication.user.getHeadUrl());
					comment.setCreateTime("刚刚");
					dynamic.getComments().add(0, comment);
					dynamic.setCommentNo(dynamic.getCommentNo() + 1);
					adapter.notifyDataSetChanged();
					setCommentNum();
					closeSoftInput();
					editText.setText("");
				} else {// 回复别人
					// Request 112 carries comment1's user id as the reply target. The local copy
					// records the target's id and name for display.
					YhHttpInterface.dynamicComment(dynamic.getDynamicId(), content, comment1.getUserId()).send(getThis(),
							112);

					DynamicComment comment = new DynamicComment();
					comment.setContent(content);
					comment.setName(MyApplication.user.getName());
					comment.setUserId(MyApplication.user.getUserId() + "");
					comment.setHeadUrl(MyApplication.user.getHeadUrl());
					comment.setBackUserId(comment1.getUserId());
					comment.setBackUserName(comment1.getName());
					comment.setCreateTime("刚刚");
					dynamic.getComments().add(0, comment);
					dynamic.setCommentNo(dynamic.getCommentNo() + 1);
					setCommentNum();
					adapter.notifyDataSetChanged();
					closeSoftInput();
					editText.setText("");
				}

			}
		});

		zanLy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Likes are toggled locally first: the flag, the count and the current user's
				// entry in the like list. The request is sent 100 ms later.
				if (dynamic.getIsZan()) {// 取消赞动
					dynamic.setIsZan(false);
					dynamic.setZanNo(dynamic.getZanNo() - 1);
					for (int i = 0; i < dynamic.getZanlList().size(); i++) {
						if (dynamic.getZanlList().get(i).getUserId().longValue() == MyApplication.getCurrentUserId()
								.longValue()) {
							dynamic.getZanlList().remove(i);
						}
					}
				} else {// 赞动
					dynamic.setIsZan(true);
					dynamic.setZanNo(dynamic.getZanNo() + 1);
					User user = new User();
					user.setUserId(MyApplication.getCurrentUserId());
					user.setName(MyApplication.user.getName());
					user.setHeadUrl(MyApplication.user.getHeadUrl());
					dynamic.getZanlList().add(0, user);
				}

				setZanNum();
				// Re-lays out the list so the header resizes to the changed like list.
				listView.requestLayout();

				if (dynamic.getIsZan()) {
					zanBtn.setBackgroundResource(R.drawable.x_yh_dynamic_item_zan2);
				} else {
					zanBtn.setBackgroundResource(R.drawable.x_yh_dynamic_item_zan1);
				}

				// The request reads the flag when it runs, not when it is posted: 0 if the dynamic
				// is liked at that moment, 1 if not. Each tap posts its own runnable. pendingZan
				// tracks only the newest one, and only that one clears it.
				pendingZan = new Runnable() {
					public void run() {
						if (pendingZan == this) {
							pendingZan = null;
						}
						if (dynamic.getIsZan()) {
							YhHttpInterface.dynamicZan(dynamic.getDynamicId(), 0).send(getThis(), 113);
						} else {
							YhHttpInterface.dynamicZan(dynamic.getDynamicId(), 1).send(getThis(), 113);
						}
					}
				};
				handler.postDelayed(pendingZan, 100);
			}
		});

		unclickRl.setVisibility(View.VISIBLE);
		// The detail request carries the linked id and type, and its answer arrives as 211 in
		// successHC or in nullResultHC.
		YhHttpInterface
				.dynamicDetail(dynamic.getDynamicId(), null, true, dynamic.getLinkedId(), dynamic.getLinkedType())
				.send(getThis(), 211);
		return view;
	}
	  
    /**
     * Hides the greet button when there is no dynamic or user, or when the poster is the viewer.
     * Otherwise a tap with a non-zero sayHelloStep logs the event and requests the greeting info.
     */
    private void setSayHelloEvent() {
		sayHelloImg = (ImageView) view.findViewById(R.id.detail_ac_buttom_sayhello_img);
		sayHelloLy = (LinearLayout) view.findViewById(R.id.dynamic_detail_buttom_sayhello_ll);
		if (dynamic == null || dynamic.getUser() == null
				|| (dynamic.getUser().getUserId().longValue() == MyApplication.user.getUserId().longValue())) {
			sayHelloLy.setVisibility(View.GONE);
			return;
		}
		sayHelloLy.setVisibility(View.VISIBLE);
		sayHelloLy.setOnClickListener(new View.OnClickListener() {// 自己相册将隐藏此处
					@Override
					public void onClick(View v) {
						// The step is also set to 0 after a successful greeting (response 118), so
						// later taps do nothing.
						if (dynamic.getUser().getSayHelloStep() == null || dynamic.getUser().getSayHelloStep() == 0)// 无权限//也无打招呼按钮
						{
							return;
						}
						// 友盟统计
						MobclickAgentUtil.onEventSayHello();
						// 请求打招呼信息
						requestSayHelloInfo();
					}
				});

	}

	/**
	 * Sends the poster's id, sex and current step as strings, and the response comes back as 118.
	 * The user's sex must be non-null because intValue() is called on it. The progress dialog
	 * opened here is dismissed in case 118.
	 */
	protected void requestSayHelloInfo() {
		if (dynamic.getUser() == null)
			return;
		showMyProgressDialog(null);
		YhHttpInterface.getSayHelloInfo(dynamic.getUser().getUserId().longValue() + "", dynamic.getUser().getSex().intValue() + "",
				dynamic.getUser().getSayHelloStep()).sendWithBody(getThis(), 118, "obtain_sayHello_info");
	}

	/**
	 * Resets the header's sections and then draws by dynamic type: 0 is a video, 1 is pictures, 2
	 * has no image. Any other type leaves imgRl visible with nothing loaded.
	 */
	private void refreshHead() {
		headView.imgRl.setVisibility(View.VISIBLE);
		headView.picRl.setVisibility(View.GONE);
		headView.longTextPicRl.setVisibility(View.GONE);
		headView.longTextLl.setVisibility(View.GONE);
		final List<MultiPictureBean> imgFileList = dynamic.getImgFileList();
		switch (dynamic.getDynamicType()) {
		case 0:// 视频
			// Video previews take a square area with the side equal to the screen width.
			headView.imgRl.getLayoutParams().height = MyApplication.phoneInfo.screenW;
			Uri lowUri = Uri.parse(Tool.checkUrl(dynamic.getImgSmall()));
			Logger.error("dynamic.getImgSmall()", dynamic.getImgSmall() + "");
			Uri uri = Uri.parse(Tool.checkUrl(dynamic.getImg()));
			// The small image URL is shown as the low-resolution request until the full image
			// loads. Passing the old controller lets the view reuse it.
			AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setLowResImageRequest(ImageRequest.fromUri(lowUri)).setImageRequest(ImageRequest.fromUri(uri)).setOldController(headView.img.getController()).build();
			headView.img.setController(controller);
			headView.setVideo(dynamic.getVideo(), position);
			break;
		case 1:// 多图动态

			// An empty picture list leaves the image area visible with no image and no click
			// handler.
			if (imgFileList == null || imgFileList.isEmpty()) {
				break;
			}
			headView.imgRl.setVisibility(View.VISIBLE);
			// Several pictures get a horizontal thumbnail strip sized to fit. Example: with
			// hlvHeight 217 and 24 px spacing, each item is 241 px wide. Five items need 1205 px,
			// which is clamped to a 1080 px screen with scrolling on, while four items (964 px)
			// fit with no scroll.
			if (imgFileList.size() != 1) { // 加载底下横排照片列表
				headView.hListView.setVisibility(View.VISIBLE);
				int hlvWidth = (hlvHeight + info.getDensityInt(8)) * imgFileList.size();
				if (hlvWidth > info.screenW) {
					hlvWidth = info.screenW;
					headView.hListView.setIsNeedScroll(true);
				} else {
					headView.hListView.setIsNeedScroll(false);
				}
				headView.hListView.getLayoutParams().width = hlvWidth;
				headView.hListView.getLayoutParams().height = hlvHeight;
				int index = 0;
				// The selected picture is the first one marked checked, or index 0 if none is. It
				// is then marked so the adapter and the click handler agree on it.
				for (int i = 0; i < imgFileList.size(); i++) {
					if (imgFileList.get(i).isCheck()) {
						index = i;
						break;
					}
				}
				imgFileList.get(index).setCheck(true);
				headView.imgRl.getLayoutParams().height = info.screenW;
				// The adapter is created on the first call only, bound to the list it was built
				// with. Later calls just notify it.
				if (dmpAdapter == null) {
					dmpAdapter = new DynamicMultiPictureAdapter(getActivity(), headView.img, imgFileList, hlvHeight);
					headView.hListView.setAdapter(dmpAdapter);

					// When the selection is past the fourth thumbnail, the strip scrolls by (index
					// − 2) item widths. Example: index 5 scrolls 3 × 241 = 723 px.
					if (index > 3) {
						headView.hListView.scrollTo((hlvHeight + info.getDensityInt(8)) * (index - 2));
					}
				} else {
					dmpAdapter.notifyDataSetChanged();
				}
			} else {
				// A single picture's height is scaled to the screen width and is never shorter
				// than that width. Example on a 1080 px screen: 1000×1500 gives 1620, 2000×1000
				// gives 540 raised to 1080, and missing sizes give 0 raised to 1080.
				int w = (int) imgFileList.get(0).getImgWidth();
				int h = (int) imgFileList.get(0).getImgHeight();
				if (w <= 0 || h <= 0) {
					h = 0;
				} else {
					h = info.screenW * h / w;
				}
				 
				if (h < info.screenW) {
					h = info.screenW;
				}
				headView.imgRl.getLayoutParams().height = h;
				headView.imgRl.requestLayout();
				lowUri = Uri.parse(Tool.checkUrl(imgFileList.get(0).getImgSmallUrl()));
				 
				 uri = Uri.parse(Tool.checkUrl(imgFileList.get(0).getImgUrl()));
				// If the decoded bitmap exceeds maxTextureSize on either side, a scaled copy is
				// posted to the view instead. Each side becomes maxTextureSize if that side is too
				// large, otherwise half the screen's size. Example: with a 4096 limit and a
				// 1080×1920 screen, a 1000×5000 bitmap becomes 540×4096.
				BasePostprocessor redMeshPostprocessor = new BasePostprocessor() {
					@Override
					public String getName() {
						return "redMeshPostprocessor";
					}
					@Override
					public void process (Bitmap bitmap) {
						if(bitmap.getWidth() > MyApplication.phoneInfo.maxTextureSize || bitmap.getHeight() > MyApplication.phoneInfo.maxTextureSize) {
							Logger.error("process", "w | h too large");
							Bitmap uiBitmap = null;
							int w, h;
							
							w = MyApplication.phoneInfo.screenW / 2;
							h = MyApplication.phoneInfo.screenH / 2;
							w = bitmap.getWidth() > MyApplication.phoneInfo.maxTextureSize ? MyApplication.phoneInfo.maxTextureSize : w;
							h = bitmap.getHeight() > MyApplication.phoneInfo.maxTextureSize ? MyApplication.phoneInfo.maxTextureSize : h;
							uiBitmap = ImageFilterUtil.scaleBitmap(bitmap, w, h);
							if(uiBitmap != null) {
								final Bitmap scaled = uiBitmap;
								// Posted to the view so setImageBitmap runs on the UI thread, not
								// on the thread running the postprocessor.
								headView.img.post(new Runnable() {
									@Override
									public void run() {
										headView.img.setImageBitmap(scaled);
									}
								});
							}
						}				
					}
				};
				
				ImageRequest imageRequest;
				
				// Asks the pipeline to decode at about half the screen width and half the computed
				// height.
				imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
						.setPostprocessor(redMeshPostprocessor).setResizeOptions(new ResizeOptions(info.screenW / 2, h / 2))
						.build();
				
				Uri lowResUriFinal = lowUri;
				// On failure of the main request, the low-resolution image is shown directly.
				BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>()  {
					@Override
					public void onFailure(String id, Throwable throwable) {
						headView.img.setImageURI(lowResUriFinal);
					}
				};
				controller = Fresco.newDraweeControllerBuilder()
						.setControllerListener(controllerListener)
						.setLowResImageRequest(ImageRequest.fromUri(lowUri))
						.setImageRequest(imageRequest)
						.setOldController(headView.img.getController())							
						.build();
				
				headView.img.setController(controller);
			}
			// Opens the full-screen photo dialog at the currently checked picture in the list
			// captured by this call.
			headView.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = 0;
					for (int i = 0; i < imgFileList.size(); i++) {
						if (imgFileList.get(i).isCheck()) {
							index = i;
							break;
						}
					}
					detailDialog.setPhotoList(index, imgFileList);
					detailDialog.show();
				}
			});
			break;
		case 2:// 无图
			headView.imgRl.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Paging uses the dynamic's hasNext flag and its last_id cursor, and results arrive as 212.
	 * When there is no next page, the loading footer is closed at once. Pull-to-refresh is turned
	 * off.
	 */
	private void initListView() {
		listView.setOnLoadListener(new DetailListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if (dynamic.getHasNext())
					YhHttpInterface.dynamicDetail(dynamic.getDynamicId(), dynamic.getLast_id(), false, null, null)
							.send(getThis(), 212);
				else
					listView.onLoadMoreComplete();
			}
		});
		listView.setCanLoadMore(true);
		listView.setCanRefresh(false);
		listView.setOnRefreshListener(null);
		listView.listener = onScrollListener;
	}

	@Override
	public void successHC(HttpResponse2 response, int id) {
		super.successHC(response, id);
		JSONObject json = response.toJsonObject();
		switch (id) {
		case 111:
			if (json.optInt("ret") != 0) {
				showToast(json.optString("msg"));
			} else {
				showToast("评论成功");
				// Fills the id only if the top comment still lacks one, which matches the
				// optimistic insert at index 0 made by the send button.
				if (dynamic.getComments().size() > 0 && dynamic.getComments().get(0).getCommentId() == null) {
					dynamic.getComments().get(0).setCommentId(json.optLong("comment_id"));
				}
			}
			break;
		case 112:
			if (json.optInt("ret") != 0) {
				showToast(json.optString("msg"));
			} else {
				showToast("回复成功");
				if (dynamic.getComments().size() > 0 && dynamic.getComments().get(0).getCommentId() == null) {
					dynamic.getComments().get(0).setCommentId(json.optLong("comment_id"));
				}
			}
			break;
		case 113:
			break;
		case 114:
			dismissDialog();
			if (json.optInt("ret") != 0) {
				showToast(json.optString("msg"));
			} else {
				showToast("举报成功");
			}
			break;
		case 115:
			dismissDialog();
			if (json.optInt("ret") != 0) {
				showToast(json.optString("msg"));
			} else {
				showToast("删除成功");
				// Only video deletions return voidPicId to the caller. Other types just close the
				// page.
				if (dynamic.getDynamicType() == 0) {
					Intent intent = new Intent();
					intent.putExtra("voidPicId", getVoidPicId());
					getActivity().setResult(Activity.RESULT_OK, intent);
				}
				getActivity().finish();
			}
			break;
		case 118:
			dismissDialog();
			if (json.optInt("ret") != 0) {
				showToast(response.toJsonObject().optString("msg"));
			} else {
				// Marks the user as greeted and sends the greeting message. The handler and code 1
				// are passed along, and handler case 1 updates the chat relation cache.
				dynamic.getUser().setSayHelloStep(0);
				sayHelloImg.setImageResource(R.drawable.dynamic_btn_greeted);
				greet = JsonToObj.jsonToSayHelloInfo(response.toJsonObject());
				MessageUtil.sendCommonMessage(greet.getMessageContent(), dynamic.getUser().getUserId().longValue() + "",
						greet.getMessageExtra(), handler, 1);
				
				// 打招呼埋点统计
				AnalyticsTracker.trackSayHello();
			}

			break;
		case 211:
			if (json.optInt("ret") != 0) {
				showToast(json.optString("msg"));
				back1Ly.setVisibility(View.VISIBLE);
				unclickPb.setVisibility(View.GONE);
			} else {
				unclickRl.setVisibility(View.GONE);
				Dynamic tempDy = JsonToObj.jsonToDynamicDetail(json);
				// Keeps the image already shown as the new detail's small image, so the video
				// header reuses it as its low-res preview.
				tempDy.setImgSmall(dynamic.getImg());
				if (tempDy.getImgFileList() != null && !tempDy.getImgFileList().isEmpty()
						&& dynamic.getImgFileList() != null && !dynamic.getImgFileList().isEmpty()) {// 选中单独传递过来的item图片
					// Selects the picture in the new detail whose imgIdx matches the first picture
					// of the dynamic passed in, which is the one the user opened.
					int idx = dynamic.getImgFileList().get(0).getImgIdx();
					for (int i = 0; i < tempDy.getImgFileList().size(); i++) {
						MultiPictureBean item = tempDy.getImgFileList().get(i);
						if (item.getImgIdx() == idx) {
							item.setCheck(true);
							break;
						}
					}
				}

				// Replaces the whole dynamic, so everything built from the old object must be
				// rebuilt, which refurbish does.
				dynamic = tempDy;
				refurbish();
			}
			break;
		case 212:
			listView.onLoadMoreComplete();
			if (json.optInt("ret") != 0) {
				showToast(json.optString("msg"));
			} else {
				Dynamic resultDy = JsonToObj.jsonToDynamicDetail(json);
				// Appends the page and moves the paging cursor, then refreshes the existing
				// adapter. This relies on the adapter built by refurbish after 211.
				dynamic.getComments().addAll(resultDy.getComments());
				dynamic.setHasNext(resultDy.getHasNext());
				dynamic.setLast_id(resultDy.getLast_id());
				refreshComments();
			}
			break;
		}
	}

	/**
	 * Must run after a successful detail load: it requires a non-null user and creates the adapter
	 * that refreshComments, message 512 and the send button use.
	 */
	void refurbish() {
		refreshHead();
		setCommentNum();
		setZanNum();

		adapter = new DynamicDetailCommentAdapter(getActivity(), dynamic, handler, dynamic.getUser().getUserId());
		listView.setAdapter(adapter);

		if (dynamic.getIsZan()) {
			zanBtn.setBackgroundResource(R.drawable.x_yh_dynamic_item_zan2);
		} else {
			zanBtn.setBackgroundResource(R.drawable.x_yh_dynamic_item_zan1);
		}

		headView.timeTx.setText(dynamic.getCreateTime());
		headView.setUser(dynamic.getUser());
		if (dynamic.getContent() != null && !dynamic.getContent().equals("")) {
			headView.contentTx.setVisibility(View.VISIBLE);

			if (dynamic.getToppic() != null) {
				SpannableString ss = new SpannableString(dynamic.getContent());
				for (Topics topics : dynamic.getToppic()) {
					List<Integer> topicIndexList = new ArrayList<>();
					String topic = topics.getTopic_context();
					int startIndex = 0;
					// Collects every non-overlapping occurrence of each topic, for example indices
					// 0 and 8 for "#a#" in "#a# and #a#". The length check keeps an empty topic
					// from looping forever.
					while (topic.length() > 0 && dynamic.getContent().contains(topic)) {
						int index = dynamic.getContent().indexOf(topic, startIndex);
						if (index < 0) {
							break;
						}
						topicIndexList.add(index);
						// 下一次查找的开始位置应该在本次找到的索引位置后面
						startIndex = index + topic.length();
					}
					if (topicIndexList.size() > 0) {
						for (int i = 0; i < topicIndexList.size(); i++) {
							ss.setSpan(
									new DynamicContentClickSpan(getActivity(), dynamic,
											getResources().getColor(R.color.subject_color), topics),
									topicIndexList.get(i), topicIndexList.get(i) + topic.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
				headView.contentTx.setText(ss);
			} else {
				headView.contentTx.setText(dynamic.getContent());
			}
		} else {
			headView.contentTx.setVisibility(View.GONE);
			headView.contentRl.setVisibility(View.GONE);
		}
		headView.headImg.setImageURI(Uri.parse(Tool.checkUrl(dynamic.getUser().getHeadUrl())));
		headView.headImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (MyApplication.user != null) {
					// Compares the ids as strings. Your own avatar opens MeHomeActivity, and
					// anyone else's opens OthersHomeActivity with their id stored in SpHelper.
					if ((dynamic.getUser().getUserId() + "").equals(MyApplication.user.getUserId().longValue() + "")) {// 加载自己的共用的头部
						intent.setClass(getActivity(), MeHomeActivity.class);
						getActivity().startActivity(intent);
					} else {// 非自己
						SpHelper.putLong("othersHome_userId", dynamic.getUser().getUserId().longValue());
						intent.setClass(getActivity(), OthersHomeActivity.class);
						getActivity().startActivity(intent);
					}
				}
			}
		});
		headView.auditTv.setVisibility(dynamic.getDynamicAudit() == 1 ? View.VISIBLE : View.GONE);
		
		// A null or non-zero step shows the greet icon, and 0 shows the greeted icon, matching the
		// 0 written after a successful greeting.
		if (dynamic.getUser().getSayHelloStep() == null || dynamic.getUser().getSayHelloStep() != 0) {// 未打招呼
			sayHelloImg.setImageResource(R.drawable.dynamic_btn_greet);
		} else {
			sayHelloImg.setImageResource(R.drawable.dynamic_btn_greeted);
		}
	}

	void refreshComments() {
		adapter.notifyDataSetChanged(dynamic.getComments());
	}

	/**
	 * 关闭键盘事件
	 */
	public void closeSoftInput() {
		// Acts only while kbflag is true, because toggleSoftInput toggles rather than just hiding.
		if (kbflag) {
			coverRl.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
			kbflag = false;
		}
	}

	/**
	 * Undoes the unfocusable state set in onCreateView so the field can take focus and receive
	 * keyboard input.
	 */
	private void regainFocus() {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.requestFocusFromTouch();
	}

	private void openSoftInput() {
		Logger.error("", "键盘打开");
		regainFocus();
		// The keyboard is shown 100 ms later, after focus settles, and only then is kbflag set, so
		// the layout listener does not clear it early.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager m = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				m.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
				m.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
				kbflag = true;
			}
		}, 100);
	}

	private Handler handler = new Handler() {
		// Message codes: 510 starts a new comment, 511 a reply, 512 asks to delete a comment, 513
		// refuses to comment, 601 reports, 602 asks to delete the dynamic, 124 shows video
		// progress, and 1 runs after a greeting is sent.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 510:
				coverRl.setVisibility(View.VISIBLE);
				editText.setFocusable(true);
				editText.requestFocus();
				editText.setHint("输入评论的内容");
				editText.setTag("-1");
				openSoftInput();
				// New comments scroll nothing. The bottom bar slides right after 500 ms, once the
				// keyboard is opening.
				listPos = 0;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!dbs.isOut()) {
							dbs.toRightLy();
						}
					}
				}, 500);
				break;
			case 511:
				// msg.obj is the comment to reply to, arg1 its list position and arg2 the height
				// used to place it. The final tag is that comment's user id, which sends the send
				// button to the reply branch.
				comment1 = (DynamicComment) msg.obj;
				coverRl.setVisibility(View.VISIBLE);
				editText.setFocusable(true);
				editText.requestFocus();
				editText.setTag("1");
				editText.setHint("回复" + comment1.getName() + ":");
				editText.setTag(comment1.getUserId());
				openSoftInput();
				listPos = msg.arg1;
				visibleHeight = msg.arg2;
				scrollList();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!dbs.isOut()) {
							dbs.toRightLy();
						}
					}
				}, 500);
				break;
			case 512:
				comment2 = (DynamicComment) msg.obj;
				// One dialog is reused. Its listener is set again each time so confirming acts on
				// the current comment2, and a tap while it is showing is ignored.
				if (dateListDialog == null) {
					dateListDialog = new DateListDialog(getActivity(), R.style.Dialog);
					dateListDialog.SetcustomTx("删除");
					dateListDialog.setListDialogClickListener(new DateListDialog.onDateListDialogClickListener() {
						@Override
						public void onClickListener() {
							// Sends request 333 and removes the comment locally at once, lowering
							// the count without waiting for the reply.
							YhHttpInterface.dynamicDeleteComment(comment2.getCommentId()).send(getThis(), 333);
							dynamic.setCommentNo(dynamic.getCommentNo() - 1);
							dynamic.getComments().remove(comment2);
							adapter.notifyDataSetChanged();
							setCommentNum();
						}
					});
					dateListDialog.show();
				} else {
					if (!dateListDialog.isShowing()) {
						dateListDialog.SetcustomTx("删除");
						dateListDialog.setListDialogClickListener(new DateListDialog.onDateListDialogClickListener() {
							@Override
							public void onClickListener() {
								YhHttpInterface.dynamicDeleteComment(comment2.getCommentId()).send(getThis(), 333);
								dynamic.setCommentNo(dynamic.getCommentNo() - 1);
								dynamic.getComments().remove(comment2);
								adapter.notifyDataSetChanged();
								setCommentNum();
							}
						});
						dateListDialog.show();
					}
				}
				break;
			case 513:
				// The refusal text depends on whether the config hides the VIP entrance.
				showToast(!MyApplication.dataConfig.isHideVipServiceEntrance() ? "评论目前仅开放给会员使用" : "评论功能暂未开放");
				break;
			case 601:// 快捷菜单点击事件
				// Takes the dynamic from the popup message and reports it as request 114, whose
				// reply dismisses the progress dialog.
				dynamic = (Dynamic) msg.obj;
				showMyProgressDialog(null);
				YhHttpInterface.dynamicImpeach(dynamic.getDynamicId()).send(getThis(), 114);
				break;
			case 602:// 删除时的提示
				final DatePromptDialog datePromptDialog;
				datePromptDialog = new DatePromptDialog(getActivity(), R.style.Dialog);
				if (dynamic.getDynamicType() == 0) {
					datePromptDialog.setPromptTx("是否删除此视频？");
				} else {
					datePromptDialog.setPromptTx("是否删除此动态？");
				}
				datePromptDialog.cancelBtn.setText("取消");
				datePromptDialog.confirmBtn.setText("删除");
				datePromptDialog.setConfirmClickListener(new DatePromptDialog.onConfirmClickListener() {
					@Override
					public void onClickListener() {
						datePromptDialog.dismiss();
						showMyProgressDialog(null);
						// Deletion is request 115, and its reply closes this page.
						YhHttpInterface.deleteDynamic(dynamic.getDynamicId(), 2).send(getThis(), 115);
					}
				});
				datePromptDialog.cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						datePromptDialog.dismiss();
					}
				});
				datePromptDialog.show();
				break;
			case 124:
				// Shows the received text and hides it at "100".
				headView.videoTx.setText(String.valueOf(msg.obj));
				if (String.valueOf(msg.obj).equals("100")) {
					headView.videoTx.setVisibility(View.GONE);
				}
				break;
			case 1:
				User user = dynamic.getUser();
				if (user == null || greet == null)
					return;
				greet.getCurrentStep();
				Integer nextStep = greet.getNextStep();
				// 保存缓存
				relationMap = MessageUtil.getRelationMap(user.getUserId().longValue() + "");
				// With no cached relation, a new one is built with defaults: online type "3", next
				// step "2" and sex "2". Otherwise the existing one is updated with the same
				// fallbacks.
				if (relationMap == null) {
					relationMap = new ConcurrentHashMap<String, Object>();
					relationMap.put("other_user_online", user.getOnlineType() == null ? "3" : user.getOnlineType() + "");
					relationMap.put("contact_state", "0"); 
					relationMap.put("next_step", nextStep == null ? "2" : nextStep + "");
					relationMap.put("is_active", true);
					relationMap.put("other_user_sex", user.getSex() == null ? "2" : user.getSex() + "");
					MessageUtil.putCache(user.getUserId().longValue() + "", relationMap);
				} else {
					MessageUtil.updateRelationMap(user.getUserId().longValue() + "", null, nextStep == null ? "2" : nextStep
							+ "", true, user.getOnlineType() == null ? "3" : user.getOnlineType() + "",
							user.getSex() == null ? "2" : user.getSex() + "", null, null, null);
				}
				MessageUtil.updateRelationMap(user.getUserId().longValue() + "", 1);
				// Fetches the latest two private messages with the user and removes the
				// conversation when at most one exists.
				RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, user.getUserId().longValue() + "", 2,
						new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {
							@Override
							public void onSuccess(List<io.rong.imlib.model.Message> messages) {
								if (messages == null || messages.size() <= 1) {
									RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE,
											user.getUserId().longValue() + "", null);
								}
							}

							@Override
							public void onError(RongIMClient.ErrorCode errorCode) {
							}
						});
				break;
			}
		};
	};

	private void scrollList() {
		// After 400 ms, so the keyboard has resized the list, places row listPos with its top at h
		// − visibleHeight. Example: a 1200 px list with visibleHeight 300 puts the row's top at
		// 900 px.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int h = listView.getMeasuredHeight();
				Logger.error("xxxxxxxxxx", "h:" + h + "   vh:" + visibleHeight + "  " + listPos);
				listView.setSelectionFromTop(listPos, h - visibleHeight);
			}
		}, 400);
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getVoidPicId() {
		return voidPicId;
	}

	public void setVoidPicId(String voidPicId) {
		this.voidPicId = voidPicId;
	}

	public void onPause() {
		super.onPause();
		view.requestFocus();
		// Drops every pending callback and message. This includes the debounced scroll check and
		// delayed keyboard opening. A like request still queued is sent at once.
		handler.removeCallbacksAndMessages(null);
		if (pendingZan != null) {
			pendingZan.run();
		}
		// Stops playback, and for videos shows the play button again so playback can be restarted.
		if (headView.videoSv != null) {
			headView.videoSv.stop();
			if (dynamic != null && 0 == dynamic.getDynamicType()) {
				headView.playBtn.setVisibility(View.VISIBLE);
			}
		}
		closeSoftInput();
	}

	public void onDestroyView() {
		super.onDestroyView();
		if (headView.videoSv != null) {
			headView.videoSv.stop();
		}
	}

	public void onStop() {
		super.onStop();
		// Flags the video download so it stops once the page is no longer visible.
		if(headView.downLoadVideo != null) {
			headView.downLoadVideo.isStop = true;
		}
	}

	/**
	 * Example: "a\n\n  b" becomes "a    b" and then "a b".
	 */
	protected String handelInput(String s) {
		return s.replace('\n', ' ').replaceAll(" {2,}", " ");
	}

	@SuppressWarnings("deprecation")
	private PopupWindow initPopupWindow(final Long userId) {
		View detailview = LayoutInflater.from(getActivity()).inflate(R.layout.yh_dynamic_pop, null,
				false);
		// -2 is wrap_content for both sides, and the window is focusable. A background drawable is
		// set so touches outside dismiss it.
		final PopupWindow mPopupWindow = new PopupWindow(detailview, -2, -2, true);
		LinearLayout ly = (LinearLayout) detailview.findViewById(R.id.dynamic_pop_ll);
		TextView tx = (TextView) detailview.findViewById(R.id.dynamic_pop_tx);
		if (userId.longValue() == MyApplication.getCurrentUserId().longValue()) {
			tx.setText("删除");
		} else {
			tx.setText("举报");
		}
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
			public void onDismiss() {

			}
		});
		ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				// Your own dynamic posts 602 (delete confirmation), and anyone else's posts 601
				// (report).
				if (userId.longValue() == MyApplication.getCurrentUserId().longValue()) {
					handler.obtainMessage(602, dynamic).sendToTarget();
				} else {
					handler.obtainMessage(601, dynamic).sendToTarget();
				}
			}
		});
		return mPopupWindow;
	}

	@Override
	public void nullResultHC(int id) {
		super.nullResultHC(id);
		back1Ly.setVisibility(View.VISIBLE);
		unclickPb.setVisibility(View.GONE);
	}

	/**
	 * Updates the header's likes and, for multi-picture dynamics, pushes the changed dynamic back
	 * into the host's list at position.
	 */
	private void setZanNum() {
		headView.setZan(dynamic.getZanlList(), dynamic.getZanNo(), dynamic.getDynamicId());
		if (dynamic.getDynamicType() == 1) {
			mActivity.replaceDynamic(position, dynamic);
		}
	}

	/**
	 * Same as setZanNum for the comment count: updates the header and, for type 1, replaces the
	 * host's copy.
	 */
	public void setCommentNum() {
		headView.setComment(dynamic.getCommentNo());
		if (dynamic.getDynamicType() == 1) {
			mActivity.replaceDynamic(position, dynamic);
		}
	}
}
