/*
 * Shows one post with its author header, text with clickable spans, its media (long-text picture,
 * video, a single picture or a picture strip), its likes and a paged comment list. It also handles
 * commenting, replying, deleting comments, liking, reporting or deleting the post, and greeting
 * the author. The constructor takes the post and the host's Handler. onCreateView first renders
 * the post it was given, then requests the full detail under code 211. successHC dispatches each
 * network result by request code; the 211 result replaces `dynamic` and re-renders everything
 * through refurbish. Clicks inside the page go through the private handler's message codes, and
 * these paths share `dynamic`, `oticount`, `kbflag` and the edit box tag.
 */
package cn.pelderix.meetoftuhao.module.dynamic.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.DynamicContentClickSpan;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.LongContentSection;
import cn.pelderix.meetoftuhao.bean.PhoneInfo;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.date.view.DateListDialog;
import cn.pelderix.meetoftuhao.module.date.view.DateListDialog.onDateListDialogClickListener;
import cn.pelderix.meetoftuhao.module.date.view.DatePromptDialog;
import cn.pelderix.meetoftuhao.module.date.view.DatePromptDialog.onConfirmClickListener;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicDetailCommentAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicMultiPictureAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.dynamic.view.MeetDynamicDetailHeadView;
import cn.pelderix.meetoftuhao.module.dynamic.view.PhotoDetailDialog;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;
import cn.pelderix.meetoftuhao.view.DetailButtomScrollView;
import cn.pelderix.meetoftuhao.view.DetailListView;
import cn.pelderix.meetoftuhao.view.DetailListView.OnLoadMoreListener;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nineoldandroids.animation.ObjectAnimator;

import frame.image.ImageFilterUtil;
import frame.analytics.AnalyticsTracker;
import frame.base.FrameFragment;
import frame.cache.Logger;
import frame.cache.SpHelper;
import frame.net.request.HttpResponse2;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.ResultCallback;
import io.rong.imlib.model.Conversation.ConversationType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The lint check is suppressed because the class has a constructor that takes arguments. When the
 * system recreates the fragment it uses the no-argument constructor instead, and the post is then
 * read back from the saved state.
 */
@SuppressLint("ValidFragment")
public class DynamicDetailFragment extends FrameFragment {
	/**
	 * When the host intent carries this user, initCommentContent opens the input box in reply mode
	 * for them as soon as the detail has loaded.
	 */
	private User initReplyUser;//外部进来的评论人
	public EditText editText;
	public Button sendBtn;
	private LinearLayout commentEditLy;
	private DateListDialog dateListDialog;
	/**
	 * comment1 is the comment being replied to, and the send button reads it when the edit tag is
	 * not "-1". comment2 is the comment waiting to be deleted from the confirmation dialog.
	 */
	DynamicComment comment1, comment2;
	private DetailListView listView;
	private Dynamic dynamic;
	private PhoneInfo info;
	private MeetDynamicDetailHeadView headView;
	/**
	 * Receives message 1 after a greeting succeeds. It stays null when the fragment was built with
	 * the no-argument constructor, and each use checks for that.
	 */
	private Handler activityHandler;

	/**
	 * While true, a successful comment or reply scrolls the list so that item 1 sits
	 * getDensityInt(50) pixels below the top.
	 */
	private boolean isPositioned =true;
	/**
	 * Set from message 511's arg1 and arg2 (0 for a plain comment). scrollList uses them to place
	 * the row scrollPosition at listHeight minus scrollOffset from the top.
	 */
	private int scrollPosition;
	private int scrollOffset;

	private DynamicMultiPictureAdapter dmpAdapter;
	/**
	 * Cell size for the picture strip. For example, with screenW 1080, getDensityInt(78) = 234 and
	 * getDensityInt(2) = 6, it is (1080 - 234) / 4 + 6 = 211 + 6 = 217, using integer division.
	 */
	private int hlvHeight;
	private PhotoDetailDialog detailDialog;

	private DynamicDetailCommentAdapter adapter;
	private View view;

	// 头像 + 标签 +打招呼按钮
	private RelativeLayout topRl;
	private SimpleDraweeView headImg;
	private TextView nameTx;
	private ImageView sexImg;
	private TextView sexTx;
	private RelativeLayout coverRl;
	private TextView temperamentTx;// 性格
	private LinearLayout sayhelloBtn;
	private ImageView sayhelloImg;
	private TextView sayhelloTv;
	private int headerDistance;
	private int viewTop;
	private TextView loveStateTx;

	// ---------------------无网络刷新--------------------------
	private RelativeLayout unclickRl;
	private TextView unclickTx;
	private ProgressBar unclickPb;

	LinearLayout backLy, back1Ly;
	LinearLayout topRightLy;
	/**
	 * Request code for opening another user's home page with startActivityForResult.
	 */
	private final int REQUEST_CODE = 200;
	/**
	 * Set true only once the delayed runnable in openSoftInput has run. It is cleared by
	 * closeSoftInput, or by the layout listener when the visible frame grows back.
	 */
	private boolean kbflag;// 控制键盘打开状态的标志
	/**
	 * Index in dynamic.getComments() where real comments start. It is 0 by default and becomes
	 * section count + 1 for long-text posts, after the section rows and the separator row. New
	 * comments are inserted here, and setChange copies from here.
	 */
	private int oticount;
	private Greet greet;
	/**
	 * Relation cache entry for the greeted author, as read or built in handler case 1.
	 */
	private ConcurrentHashMap<String, Object> relationMap;
	/**
	 * Passed through to headView.setVideo for video posts.
	 */
	private int position;
	private boolean isSendSuccess;
	/**
	 * Stored only through its getter and setter. The network requests use dynamic.getDynamicId()
	 * instead.
	 */
	private String dynamicId;
	private boolean isFromOther;
	/**
	 * The current watcher is kept so regainFocus can remove it before adding a new one. Without
	 * this, each time the box is focused another watcher would be stacked on it.
	 */
	private TextWatcher inputWatcher;

	/**
	 * Reads the host intent's "from_other" flag and the reply target. These are read before
	 * onCreateView, so both are set by the time the 211 detail response is handled.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		isFromOther = activity.getIntent().getBooleanExtra("from_other", false);
		initReplyUser = (User) activity.getIntent().getSerializableExtra("reply_user_from_new_dynamic");
	}

	/**
	 * Stores the post and the host Handler, and computes the strip cell size from the screen width
	 * held in MyApplication.phoneInfo.
	 */
	public DynamicDetailFragment(Dynamic dynamic, Handler activityHandler) {
		super();
		this.dynamic = dynamic;
		this.activityHandler = activityHandler;
		this.info = MyApplication.phoneInfo;
		// Four cells fill the width left over after getDensityInt(78), and each cell gets
		// getDensityInt(2) added.
		this.hlvHeight = (info.screenW - info.getDensityInt(78)) / 4 + info.getDensityInt(2);
	}

	/**
	 * Saves the post so that a fragment recreated through the no-argument constructor can restore
	 * it in onCreateView.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("bundle_dynamic",dynamic);
	}

	/**
	 * Used when the system recreates the fragment. It leaves dynamic, activityHandler, info and
	 * hlvHeight unset, and dynamic is read back from the saved bundle.
	 */
	public DynamicDetailFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// savedInstanceState is non-null only on recreation. That is also the only time the post
		// is missing, because the other constructor supplied it.
		if(dynamic == null)
			dynamic = (Dynamic)savedInstanceState.getSerializable("bundle_dynamic");
		// Resets a static value shared through DetailButtomScrollView before this page's views are
		// built.
		DetailButtomScrollView.distanceValue = 0;
		view = inflater.inflate(R.layout.meet_dynamic_detail_list, container, false);
		// backLy is the normal back button. back1Ly replaces it when the detail request fails or
		// returns no content; see nullResultHC and the 211 failure branch.
		backLy = (LinearLayout) view.findViewById(R.id.dynamic_detail_back_ly);
		backLy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		back1Ly = (LinearLayout) view.findViewById(R.id.dynamic_detail_back11_ly);
		back1Ly.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		// Opens a drop-down menu that offers delete on the viewer's own post and report on anyone
		// else's.
		topRightLy = (LinearLayout) view.findViewById(R.id.user_dynamic_detail_top_right_ly);
		topRightLy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dynamic.getUser() != null) {
					initPopupWindow(dynamic.getUser().getUserId()).showAsDropDown(
							topRightLy);
				}
			}
		});

		listView = (DetailListView) view.findViewById(R.id.listview);
		commentEditLy = (LinearLayout) view.findViewById(R.id.detail_ac_buttom_comment);
		// 输入框
		sendBtn = (Button) view.findViewById(R.id.dynamic_detail_send_btn);
		editText = (EditText) view.findViewById(R.id.dynamic_detail_editText);
		// The comment bar is hidden when the app config marks content as under audit.
		commentEditLy.setVisibility(
				null != MyApplication.dataConfig && MyApplication.dataConfig.isContentAudit() ? View.GONE : View.VISIBLE);
		// The tag selects the send path: "-1" posts a plain comment, and any other value sends a
		// reply to comment1.
		editText.setTag("-1"); // 设置初始话标签
		// The box starts unfocusable, so a tap does not raise the keyboard by itself. The click
		// sends message 510 instead, which makes the box focusable and opens the keyboard.
		editText.setFocusable(false);
		editText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Logger.error("onClick", kbflag + "");
				// The check skips message 510 while the keyboard is already marked open, so a
				// second tap does not reset a reply back to a plain comment.
				if (!kbflag) {
					handler.obtainMessage(510).sendToTarget();
				}
			}
		});

		// 动态的无网络页面刷新
		unclickRl = (RelativeLayout) view.findViewById(R.id.unclick_rl);
		unclickTx = (TextView) view.findViewById(R.id.unclick_tx);
		unclickPb = (ProgressBar) view.findViewById(R.id.unclick_pb);
		// Setting any click listener marks the overlay clickable, so it takes the taps meant for
		// the views under it while the loading state is shown.
		unclickRl.setOnClickListener(null);
		unclickRl.setVisibility(View.GONE);
		
		//评论bar上面的部分 点击的话 软键盘收起
		coverRl = (RelativeLayout) view.findViewById(R.id.dynamic_detail_cover_rl);
		// The cover sits above the comment bar while the keyboard is open, and tapping it closes
		// the keyboard.
		coverRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Logger.error("coverRl", "coverRl    " + kbflag);
				closeSoftInput();
			}
		});

		headView = new MeetDynamicDetailHeadView(getActivity());
		// The header is added before any real adapter is set. refurbish sets the comment adapter
		// once the detail response arrives.
		listView.addHeaderView(headView.view);
		listView.setAdapter(null);
		initListView();
		initTopView();
		setSayHelloEvent();

		detailDialog = new PhotoDetailDialog(getActivity(), null, false);
		// Without a post or its author, the media blocks are hidden and refreshHead is skipped,
		// since it dereferences the author.
		if (dynamic == null || dynamic.getUser() == null) {
			headView.longTextPicRl.setVisibility(View.GONE);
            headView.imgRl.setVisibility(View.GONE);
            headView.hListView.setVisibility(View.GONE);
		} else {
			refreshHead();
		}
		// Commenting is allowed for actual VIPs and for the post's own author. Anyone else gets a
		// toast whose text depends on whether the VIP entrance is hidden.
		headView.commentBtnLy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//评论需要判断是否是会员
				if(MyApplication.isActualVip() || (null != dynamic && null != dynamic.getUser() && dynamic.getUser().getUserId().longValue() == MyApplication.user.getUserId().longValue())){
					handler.obtainMessage(510).sendToTarget();
				}else{
					showToast(MyApplication.dataConfig.isHideVipServiceEntrance() ? "评论功能暂未开放" : "评论目前仅开放给会员使用");
				}
			}
		});
		headView.lookTx.setText(dynamic.getViewNo() + "");

		final View activityRootView = view.findViewById(R.id.rl);// 主活动界面的最外层容器.
		// Finds out when the keyboard has been closed outside closeSoftInput, for example with the
		// back key. It then hides the cover and clears kbflag, so the next tap on the box opens
		// the keyboard again.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// 打开键盘
				if (kbflag) {
					// 计算根目录的可见区域
					Rect r = new Rect();
					// DecorView即为activity的顶级view
					activityRootView.getWindowVisibleDisplayFrame(r);
					// The keyboard height is the root height minus the visible frame height. For
					// example, a root of 1920 with a frame from 0 to 1845 gives 75, which counts
					// as closed; a frame from 0 to 1100 gives 820, which counts as open.
					int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
					// A difference under 100 pixels is treated as no keyboard on screen.
					if (heightDiff < 100) {
						coverRl.setVisibility(View.GONE);
						kbflag = false;
					}
				}
			}
		});

		// The text is trimmed and normalised before sending. An empty result shows a toast. A user
		// who is not an actual VIP gets a toast even on their own post, unlike the comment button.
		sendBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = editText.getText().toString().trim();
				// Inner line breaks and runs of spaces collapse to single spaces, so text made
				// only of whitespace ends up empty.
				text = handelInput(text);
				if (text.equals("")) {
					showToast("评论不可为空");
				} else {
					if(!MyApplication.isActualVip()){
						showToast(MyApplication.dataConfig.isHideVipServiceEntrance() ? "评论功能暂未开放" : "评论目前仅开放给会员使用");
						return;
					}
					// Both branches send the request first and then update the list locally
					// without waiting. successHC later adds the server comment id to the inserted
					// row.
					if (editText.getTag().equals("-1")) {
						YhHttpInterface.dynamicComment(dynamic.getDynamicId(), text, null).send(getThis(), 111);
						DynamicComment comment = new DynamicComment();
						comment.setType("1");
						comment.setContent(text);
						comment.setName(MyApplication.user.getName());
						comment.setUserId(MyApplication.user.getUserId() + "");
						comment.setHeadUrl(MyApplication.user.getHeadUrl());
						comment.setCreateTime("刚刚");
						// Inserting at oticount puts the new comment first among the real
						// comments, after any long-text section rows. setChange then publishes the
						// updated summary.
						dynamic.getComments().add(oticount, comment);
						dynamic.setCommentNo(dynamic.getCommentNo() + 1);
						adapter.notifyDataSetChanged();
						headView.setComment(dynamic.getCommentNo());
						closeSoftInput();
						editText.setText("");
						setChange();
					} else {
						// A reply sends comment1's user id as the target, and the local row
						// records that user's id and name as the person replied to.
						YhHttpInterface.dynamicComment(dynamic.getDynamicId(), text, comment1.getUserId()).send(getThis(),
								112);
						DynamicComment comment = new DynamicComment();
						comment.setType("1");
						comment.setContent(text);
						comment.setName(MyApplication.user.getName());
						comment.setUserId(MyApplication.user.getUserId() + "");
						comment.setHeadUrl(MyApplication.user.getHeadUrl());
						comment.setBackUserId(comment1.getUserId());
						comment.setBackUserName(comment1.getName());
						comment.setCreateTime("刚刚");
						dynamic.getComments().add(oticount, comment);
						dynamic.setCommentNo(dynamic.getCommentNo() + 1);
						headView.setComment(dynamic.getCommentNo());
						adapter.notifyDataSetChanged();
						closeSoftInput();
						editText.setText("");
						setChange();
					}
				}
			}
		});
		// Toggles the like locally: the count, the liker list, the icon and the shared summary all
		// change at once. The server call follows 100 ms later.
		headView.zanll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When unliking, every liker entry whose id equals the current user's id is
				// removed from the list.
				if (dynamic.getIsZan()) {
					dynamic.setIsZan(false);
					dynamic.setZanNo(dynamic.getZanNo() - 1);
					for(int i = 0;i < dynamic.getZanlList().size();i++){
						if(dynamic.getZanlList().get(i).getUserId().longValue() == MyApplication.getCurrentUserId().longValue()){
							dynamic.getZanlList().remove(i);
						}
					}
				} else {
					dynamic.setIsZan(true);
					dynamic.setZanNo(dynamic.getZanNo() + 1);
					User user = new User();
					user.setUserId(MyApplication.getCurrentUserId());
					user.setName(MyApplication.user.getName());
					user.setHeadUrl(MyApplication.user.getHeadUrl());
					dynamic.getZanlList().add(0, user);
				}
				// The header redraws the liker row from the updated list and count.
				headView.setZan(dynamic.getZanlList(), dynamic.getZanNo(), dynamic.getDynamicId());
				// Long-text posts also refresh the comment adapter after a like change.
				if (dynamic.getDynamicType() == -2) {
					adapter.notifyDataSetChanged();
				}
				listView.requestLayout();
				if (dynamic.getIsZan()) {
					headView.zanBtn.setImageResource(R.drawable.yh_dynamic_item_zan2);
				} else {
					headView.zanBtn.setImageResource(R.drawable.yh_dynamic_item_zan1);
				}
				setChange();
				// The request sends flag 0 when the post is now liked and 1 when it is now
				// unliked. onPause removes pending handler callbacks, including this one if it has
				// not yet run.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (dynamic.getIsZan()) {
							YhHttpInterface.dynamicZan(dynamic.getDynamicId(), 0).send(getThis(), 113);
						} else {
							YhHttpInterface.dynamicZan(dynamic.getDynamicId(), 1).send(getThis(), 113);
						}
					}
				}, 100);
			}
		});
		// The loading overlay stays visible until the 211 response hides it; on failure it stays
		// up.
		unclickRl.setVisibility(View.VISIBLE); 
		// The linked id and type of the post passed in are sent along with the detail request.
		YhHttpInterface.dynamicDetail(dynamic.getDynamicId(), null, true, dynamic.getLinkedId(), dynamic.getLinkedType()).send(getThis(), 211);
		return  view;
	}

	/**
	 * 初始化顶部View
	 */
	private void initTopView() {
		// Binds the sticky top bar, which the scroll listener shows once the header's author row
		// scrolls out of view.
		topRl = (RelativeLayout) view.findViewById(R.id.dynamic_detail_top_ry);
		headImg = (SimpleDraweeView) view.findViewById(R.id.dynamic_datail_head_img);
		nameTx = (android.widget.TextView) view.findViewById(R.id.dynamic_detail_name_tx);
		sexImg = (ImageView) view.findViewById(R.id.dynamic_detail_sex_img);
		loveStateTx = (android.widget.TextView) view.findViewById(R.id.dynamic_detail_love_state_tx);
		sexTx = (android.widget.TextView) view.findViewById(R.id.dynamic_detail_sex_tx);
		temperamentTx = (android.widget.TextView) view.findViewById(R.id.dynamic_detail_temperament_tx);
		sayhelloBtn = (LinearLayout) view.findViewById(R.id.dynamic_detail_sayhello_btn);
		sayhelloImg = (ImageView) view.findViewById(R.id.dynamic_detail_sayhello_img);
		sayhelloTv = (android.widget.TextView) view.findViewById(R.id.dynamic_detail_sayhello_tv);
	}

	/**
	 * The header greet button is shown only for other users' posts. This runs before the detail
	 * arrives, using the author from the post passed in.
	 */
	private void setSayHelloEvent() {
			if (dynamic != null && dynamic.getUser() != null && dynamic.getUser().getUserId().longValue() != MyApplication.user.getUserId().longValue()) {
				// 这个时候在显示这个层就可以了
				headView.sayHelloLy.setVisibility(View.VISIBLE);
				headView.sayHelloLy.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A null step, or a step of 0, makes the click do nothing. Step 0 is the
						// already-greeted state that isSayHello draws.
						if (dynamic.getUser().getSayHelloStep() != null
								&& dynamic.getUser().getSayHelloStep() != 0) {
							MobclickAgentUtil.onEventSayHello();
							requestSayHelloInfo();
						}
					}
				});
			} else {
				headView.sayHelloLy.setVisibility(View.GONE);
			}
	}

	/**
	 * Sends the author's id, sex and current greeting step under code 118, and does nothing when
	 * the author is unknown.
	 */
	protected void requestSayHelloInfo() {
		if (dynamic.getUser() != null) {
			// The progress dialog is dismissed in successHC case 118.
			showMyProgressDialog("obtain_sayHello_info");
			YhHttpInterface.getSayHelloInfo(dynamic.getUser().getUserId().longValue() + "",
					dynamic.getUser().getSex().intValue() + "", dynamic.getUser().getSayHelloStep())
					.sendWithBody(getThis(), 118, "obtain_sayHello_info");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Decides whether the sticky top bar is visible as the list scrolls.
	 */
	private OnScrollListener onScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// A header with no parent has been detached from the list, which means it is off
			// screen, so the bar is shown.
			if (headView.view.getParent() == null) {
				topRl.setVisibility(View.VISIBLE);
			} else {
				if(headView.headRl != null){
					Rect rect = new Rect();
					headView.headRl.getLocalVisibleRect(rect);
					// A negative visible bottom means headRl has scrolled above the list's top
					// edge.
					if(rect.bottom < 0)
						topRl.setVisibility(View.VISIBLE);
					else
						topRl.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Sets up paging for the comment list. The pull-to-refresh gesture is turned off.
	 */
	private void initListView() {

		listView.setOnLoadListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The next page is requested with the last comment id as the cursor. When there is
				// no next page, the loading footer is closed at once so the list does not wait.
				if (dynamic.getHasNext()) {
					YhHttpInterface.dynamicDetail(dynamic.getDynamicId(), dynamic.getLast_id(), false, null, null).send(getThis(), 212);
				} else {
					listView.onLoadMoreComplete();
				}
			}
		});
		listView.setCanLoadMore(true);
		listView.setCanRefresh(false);
		listView.setOnRefreshListener(null);
		// The scroll listener is assigned directly to the list's own field rather than through
		// setOnScrollListener.
		listView.listener = onScrollListener;
	}
	
	/**
	 * Handles every network result according to the request code used when it was sent.
	 */
	@Override
	public void successHC(HttpResponse2 response, int requestCode) {
		super.successHC(response, requestCode);
		JSONObject jsonObject = response.toJsonObject();
		switch (requestCode) {
		case 111:// 评论
			if (jsonObject.optInt("ret") == 0) {
				showToast("评论成功");
				// The server's comment id is copied onto the row inserted at oticount only while
				// that row has no id yet.
				if (dynamic.getComments().size() > 0
						&& dynamic.getComments().get(oticount).getCommentId() == null) {
					dynamic.getComments().get(oticount).setCommentId(jsonObject.optLong("comment_id"));
				}
				// Item 1 is the first row after the header view.
				if(isPositioned){
					listView.setSelectionFromTop(1,MyApplication.phoneInfo.getDensityInt(50));
				}
				commentChange();
			} else {
				showToast(jsonObject.optString("msg"));
			}
			break;
		case 112:// 回复
			if (jsonObject.optInt("ret") == 0) {
				showToast("回复成功");
				if (dynamic.getComments().size() > 0
						&& dynamic.getComments().get(oticount).getCommentId() == null) {
					dynamic.getComments().get(oticount).setCommentId(jsonObject.optLong("comment_id"));
				}
				if(isPositioned){
					listView.setSelectionFromTop(1,MyApplication.phoneInfo.getDensityInt(50));
				}
			} else {
				showToast(jsonObject.optString("msg"));
			}
			break;
		case 114:// 举报该动态
			dismissDialog();
			if (jsonObject.optInt("ret") == 0) {
				showToast("举报成功");
			} else {
				showToast(jsonObject.optString("msg"));
			}
			break;
		case 115:
			dismissDialog();
			if (jsonObject.optInt("ret") == 0) {
				showToast("删除成功");
				// The deleted post is left in MyApplication.deDynamic before the activity
				// finishes.
				MyApplication.deDynamic = dynamic;
				getActivity().finish();
			} else {
				showToast(jsonObject.optString("msg"));
			}
			break;
		case 118:// 上传打招呼属性信息
			dismissDialog();
			if (jsonObject.optInt("ret") == 0) {
				showToast("打招呼成功");

				// The host Handler gets message 1, then both greet buttons switch to the greeted
				// state.
				if (activityHandler != null) {
					activityHandler.obtainMessage(1).sendToTarget();
				}
				handleSayHelloStateLayout();

				// The parsed greeting provides the message content and extra data sent to the
				// author. This fragment's handler and code 1 are passed along, and handler case 1
				// updates the relation cache.
				greet = JsonToObj.jsonToSayHelloInfo(response.toJsonObject());
				// 要判断是不是到了第五步
				MessageUtil.sendCommonMessage(greet.getMessageContent(),
						dynamic.getUser().getUserId().longValue() + "",
						greet.getMessageExtra(), handler, 1);
				AnalyticsTracker.onSayHelloSuccess();
			} else {
				showToast(response.toJsonObject().optString("msg"));
			}
			break;
		// On success, the fetched post replaces `dynamic` after its picture list has been
		// reconciled with the one passed in.
		case 211:// 获取动态详情
			if (jsonObject.optInt("ret") == 0) {
				unclickRl.setVisibility(View.GONE);
				Dynamic d = JsonToObj.jsonToDynamicDetail(jsonObject);
				// When opened from elsewhere, the fetched list is kept. The fetched picture whose
				// URL equals the first passed picture's URL is marked as selected and given the
				// passed small URL. The loop stops at the first match.
				if (isFromOther) {
					if (d.getImgFileList() != null && !d.getImgFileList().isEmpty()
							&& dynamic.getImgFileList() != null && !dynamic.getImgFileList().isEmpty()) {
						String imgUrl = dynamic.getImgFileList().get(0).getImgUrl(),
								imgSmallUrl = dynamic.getImgFileList().get(0).getImgSmallUrl();
						// Both URLs of the first passed picture have to be non-empty for this
						// matching to take place.
						if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(imgSmallUrl)) {
							for (int i = 0; i < d.getImgFileList().size(); i++) {
								MultiPictureBean mpBean = d.getImgFileList().get(i);
								if (imgUrl.equals(mpBean.getImgUrl())) {
									mpBean.setCheck(true);
									mpBean.setImgSmallUrl(imgSmallUrl);
									break;
								}
							}
						}
					}
				} else {
					// Otherwise a non-empty picture list passed in replaces the fetched one, which
					// keeps its selection flags.
					if (dynamic.getImgFileList() != null && !dynamic.getImgFileList().isEmpty()) {
						d.setImgFileList(dynamic.getImgFileList());
					}
				}
				// Everything is re-rendered from the new object, and only after that is the
				// pending reply box opened.
				dynamic = d;
				refurbish();
				initCommentContent();
			} else {
				showToast(jsonObject.optString("msg"));
				// On failure, the alternate back button is shown and the spinner hidden, while the
				// overlay stays visible.
				back1Ly.setVisibility(View.VISIBLE);
				backLy.setVisibility(View.GONE);
				unclickPb.setVisibility(View.GONE);
			}
			break;
		case 212:// 根据sort获取动态评论
			// The loading footer is closed before the result is checked, so it is closed on
			// failure as well.
			listView.onLoadMoreComplete();
			if (jsonObject.optInt("ret") == 0) {
				Dynamic d = JsonToObj.jsonToDynamicDetail(jsonObject);
				// The new page is appended after the existing comments, and the paging flag and
				// cursor are taken from the response.
				dynamic.getComments().addAll(d.getComments());
				dynamic.setHasNext(d.getHasNext());
				dynamic.setLast_id(d.getLast_id());
				refreshComments();
			} else {
				showToast(jsonObject.optString("msg"));
			}
			break;
		}
	}

	/**
	 * Opens reply mode for the user given by the host intent, as handler case 511 does but without
	 * scrolling.
	 */
	private void initCommentContent() {
		if (null != initReplyUser) {
			DynamicComment comment = new DynamicComment();
			comment.setUserId(initReplyUser.getUserId() + "");
			comment.setName(initReplyUser.getName());
			comment1 = comment;
			coverRl.setVisibility(View.VISIBLE);
			editText.setFocusable(true);
			editText.requestFocus();
			editText.setTag("1");
			editText.setHint("回复" + initReplyUser.getName() + ":");
			// The tag ends up as the user id and not the string "-1", so the send button takes the
			// reply path with comment1.
			editText.setTag(initReplyUser.getUserId());
			openSoftInput();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
				}
			}, 500);
		}
	}

	/** 刷新用户资料部分 */
	void refreshHead() {
		// Renders the author, time, text with spans and media for the current post. refurbish
		// calls it again after each detail response.
		headView.setUser(dynamic.getUser());
		headView.timeTx.setText(dynamic.getCreateTime());
		// The text view is hidden for null or empty content.
		if (dynamic.getContent() != null && !dynamic.getContent().equals("")) {
			headView.contentTx.setVisibility(View.VISIBLE);
			// Spans are built only when there is replacement text or a topic list. Otherwise the
			// plain content is shown.
			if ((dynamic.getContent_replace() != null
					&& !dynamic.getContent_replace().equals(""))
					|| dynamic.getToppic() != null) {
				// 替换内容和话题
				String replaceKeyWord = "@REPLACE_CONTENT@";
				String replaceStr = dynamic.getContent();
				// 替换内容下标集合
				List<Integer> replaceIndexList = new ArrayList<Integer>();
				// The keyword has no regex metacharacters, so it matches literally. Start offsets
				// are taken from the original content and shifted by the length change of the
				// keywords before each one.
				Pattern pattern = Pattern.compile(replaceKeyWord);
				Matcher matcher = pattern.matcher(replaceStr);
				while (matcher.find()) {
					replaceIndexList.add(matcher.start());
				}
				// 替换内容
				if (dynamic.getContent_replace() != null
						&& dynamic.getContent_replace().length() > 0) {
					// The placeholder is replaced only when the replacement text is non-empty.
					// Otherwise the original string, placeholders included, is shown.
					replaceStr = dynamic.getContent().replace(replaceKeyWord,
							dynamic.getContent_replace());
				}
				// 动态富文本对象
				SpannableString ss = new SpannableString(replaceStr);
				// 替换内容
				if (replaceIndexList.size() > 0 && dynamic.getContent_replace() != null && dynamic.getContent_replace().length() > 0) {
					for (int i = 0; i < replaceIndexList.size(); i++) {
						// For example, content "A@REPLACE_CONTENT@B@REPLACE_CONTENT@" with
						// replacement "xyz": the matches start at 1 and 19, the shift per match is
						// 3 - 17 = -14, so the spans cover 1..4 and 5..8 of "AxyzBxyz".
						int shift = i * (dynamic.getContent_replace().length() - replaceKeyWord.length());
						DynamicContentClickSpan contentClickSpan = new DynamicContentClickSpan(
								getActivity(), dynamic, Color.parseColor("#6a8694"),
								null);
						ss.setSpan(contentClickSpan, replaceIndexList.get(i) + shift,
								replaceIndexList.get(i) + shift
										+ dynamic.getContent_replace().length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				List<Topics> topics = dynamic.getToppic();
				// Each topic name is searched in the text after replacement, and every occurrence
				// becomes a clickable span. For example, "#a# hi #a#" gives starts 0 and 7.
				if (topics != null) for (Topics topic : topics) {
					// 1.获取话题在内容中的所有起始下标
					List<Integer> startList = new ArrayList<Integer>();
					// 2.获取topic_context
					String topic_name = topic.getTopic_context();
					String contextString = replaceStr;
					int index = 0;
					// 只要content还包含topic_context,循环就会一直执行
					while (topic_name.length() > 0 && contextString.contains(topic_name)) {
						// 每找到一个就会,判断indexOf方法传入次index位置,并且会更新下一次的index
						index = contextString.indexOf(topic_name, index);
						// Searching resumes after each match, and a negative index ends the loop
						// once no more occurrences remain after index. An empty topic name skips
						// the loop entirely.
						if (index < 0) {
							break;
						}
						// 将每一次取出的index存到startList
						startList.add(index);
						// 根据上一次的index
						index += topic_name.length();
					}
					if (startList.size() > 0) {
						for (int i = 0; i < startList.size(); i++) {
							ss.setSpan(new DynamicContentClickSpan(getActivity(),
											dynamic, getResources().getColor(
											R.color.meet_text_color), topic),
									startList.get(i),
									startList.get(i) + topic_name.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}

				headView.contentTx.setText(ss);
			} else {
				headView.contentTx.setText(dynamic.getContent());
			}
		} else {
			headView.contentTx.setVisibility(View.GONE);
		}
		// All three media blocks are hidden first, and the switch below shows at most one of them.
		headView.longTextPicRl.setVisibility(View.GONE);
        headView.imgRl.setVisibility(View.GONE);
        headView.hListView.setVisibility(View.GONE);
		// Tapping the avatar opens the viewer's own home page, or for another author stores their
		// id and opens their home page for a result. Nothing happens while MyApplication.user is
		// null.
		headView.headImg.setImageURI(Uri.parse(Tool.checkUrl(dynamic.getUser().getHeadUrl())));
		headView.headImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				if (MyApplication.user != null) {
					if (("" + dynamic.getUser().getUserId())
							.equals(MyApplication.user.getUserId().longValue() + "")) {
						data.setClass(getActivity(), MeHomeActivity.class);
						getActivity().startActivity(data);
					} else {
						SpHelper.putLong("othersHome_userId", dynamic
								.getUser().getUserId().longValue());
						data.setClass(getActivity(), OthersHomeActivity.class);
						getActivity().startActivityForResult(data,REQUEST_CODE);
					}
				}
			}
		});
		switch (dynamic.getDynamicType()) {
		// Long-text posts show a cover picture, and their sections are put into the comment list
		// as rows.
		case -2:
			headView.longTextPicRl.setVisibility(View.VISIBLE);
			headView.longTextPic.setImageURI(Uri.parse(Tool.checkUrl(dynamic.getImg())));
			if (dynamic.getLongContents() != null) {
				if (dynamic.getLongContents().size() > 0) {
					int size = dynamic.getLongContents().size();
					for (int i = 0; i < size; i++) {
						LongContentSection lcs = dynamic.getLongContents().get(i);
						DynamicComment comment = new DynamicComment();
						comment.setType("2");
						comment.setLongSection(lcs);
						// Each section becomes a type "2" row at the front, followed by one type
						// "3" row. For example, 3 sections fill rows 0 to 2, row 3 is the
						// separator, and oticount becomes 4.
						dynamic.getComments().add(i, comment);
					}
					DynamicComment comment = new DynamicComment();
					comment.setType("3");
					dynamic.getComments().add(size, comment);
					oticount = size + 1;
				}
			}
			break;
		case 0:
			headView.imgRl.setVisibility(View.VISIBLE);
			headView.img.setImageURI(Uri.parse(Tool.checkUrl(dynamic.getImg())));
			// Video posts show the cover image and pass the video and position to the header view.
			headView.setVideo(dynamic.getVideo(),position);
			headView.timeTx.setText(dynamic.getCreateTime());
			break;
		case 1:
			final List<MultiPictureBean> imgFileList = dynamic.getImgFileList();
			// An empty or missing picture list returns early, which also skips attaching the
			// picture click listener.
			if(null == imgFileList || imgFileList.isEmpty()){
				return;
			}
			headView.imgRl.setVisibility(View.VISIBLE);
        	if(imgFileList.size() == 1){
        		int imgW = (int) imgFileList.get(0).getImgWidth(), imgH = (int) imgFileList.get(0).getImgHeight();
        		int targetH = 0;
        		if(imgW > 0 && imgH > 0){// 按图片宽高比换算成一屏宽时的高度
        			// The target height is the picture height scaled to the screen width. For
        			// example, 800x1200 at screenW 1080 gives 1620.
        			targetH = info.screenW * imgH / imgW;
        		}
        		// The height is never below the screen width. For example, 1200x600 gives 540,
        		// which is raised to 1080.
        		if(targetH < info.screenW){
        			targetH = info.screenW;
				}
        		final Uri thumbImageUri = Uri.parse(Tool.checkUrl(imgFileList.get(0).getImgSmallUrl()));
        		final Uri bigImageUri = Uri.parse(Tool.checkUrl(imgFileList.get(0).getImgUrl()));
        		
				// Downscales a decoded picture wider or taller than the texture limit and puts the
				// result into the header image.
				BasePostprocessor redMeshPostprocessor = new BasePostprocessor(){
					@Override
					public String getName() {
						return "redMeshPostprocessor";
					}
					
					@Override
					public void process(Bitmap bitmap) {
						// Only an oversized picture is replaced, and the bitmap the pipeline holds
						// is left as it is.
						if (bitmap.getWidth() > MyApplication.phoneInfo.maxTextureSize || bitmap.getHeight() > MyApplication.phoneInfo.maxTextureSize) {
							Logger.error("process", "w | h too large");
							int _w = MyApplication.phoneInfo.screenW / 2, _h = MyApplication.phoneInfo.screenH / 2;
							// A side over the limit is scaled to the limit, and the other side is
							// set to half the screen width or height.
							final Bitmap newBitmap = ImageFilterUtil.scaleBitmap(bitmap, bitmap.getWidth() > MyApplication.phoneInfo.maxTextureSize ? MyApplication.phoneInfo.maxTextureSize : _w,
									bitmap.getHeight() > MyApplication.phoneInfo.maxTextureSize ? MyApplication.phoneInfo.maxTextureSize : _h);
							if (newBitmap != null) {
								// The new bitmap is set through post, so the view is changed on
								// the UI thread.
								headView.img.post(new Runnable() {
									@Override
									public void run() {
										headView.img.setImageBitmap(newBitmap);
									}
								});
							}
						}
					}
				};

				// 大图按半屏宽、半目标高解码
				final int maxEffectWidth = info.screenW / 2;
				// The large picture is decoded for half the screen width and half the target
				// height. For example, 1080 and 1620 give 540x810.
				ImageRequest bigImageRequest = ImageRequestBuilder.newBuilderWithSource(bigImageUri)
						.setPostprocessor(redMeshPostprocessor)
						.setResizeOptions(new ResizeOptions(maxEffectWidth, targetH / 2)).build();
				// If the large image fails to load, the thumbnail URI is loaded into the view
				// instead.
				BaseControllerListener listener = new BaseControllerListener<ImageInfo>(){
					 @Override
                     public void onFailure(String id, Throwable throwable) {
						 headView.img.setImageURI(thumbImageUri);
                     }
				};
				// The thumbnail is shown as the low-resolution stage while the large request
				// loads, and the view's previous controller is handed over for reuse.
				AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
						.setControllerListener(listener)
						.setLowResImageRequest(ImageRequest.fromUri(thumbImageUri))
						.setImageRequest(bigImageRequest)
						.setOldController(headView.img.getController())
						.build();
		        headView.img.setController(controller);
        	}else{
        		headView.hListView.setVisibility(View.VISIBLE);
        		// The strip width is one cell plus getDensityInt(8) per picture, capped at the
        		// screen width, and scrolling is enabled only when it is capped. For example, with
        		// 217 + 24 = 241 per cell, 4 pictures give 964 with no scrolling, and 5 give 1205,
        		// which is capped at 1080 with scrolling.
        		int w = (hlvHeight + info.getDensityInt(8)) * imgFileList.size();
        		if (w > info.screenW) {
        			w = info.screenW;
        			headView.hListView.setIsNeedScroll(true);
				} else {
					headView.hListView.setIsNeedScroll(false);
				}
        		headView.hListView.getLayoutParams().width = w;
        		headView.hListView.getLayoutParams().height = hlvHeight;
        		int scrollToPosition = 0;
        		// The first selected picture is used, or index 0 if none is selected, and it is
        		// then marked selected.
        		for (int i = 0; i < imgFileList.size(); i++) {
        			if (imgFileList.get(i).isCheck()) {
        				scrollToPosition = i;
        				break;
					}
				}
        		// 确保当前选中的图片被标记
        		imgFileList.get(scrollToPosition).setCheck(true);
        		// The adapter is created only once. Later renders reuse it with
        		// notifyDataSetChanged, so the initial scroll runs only on the first render.
        		if (dmpAdapter == null) {
        			dmpAdapter = new DynamicMultiPictureAdapter(getActivity(),headView.img, imgFileList, hlvHeight);
        			headView.hListView.setAdapter(dmpAdapter);
        			if (scrollToPosition > 3) {
        				// An index above 3 is scrolled so the selected cell lands third from the
        				// left. For example, index 5 scrolls by 241 * 3 = 723.
        				headView.hListView.scrollTo((hlvHeight + info.getDensityInt(8)) * (scrollToPosition - 2));
        			}
				} else {
					dmpAdapter.notifyDataSetChanged();
				}
        	}
			// The selected index is looked up again on each tap, so the photo dialog opens at
			// whichever picture is selected at that moment.
			headView.img.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					int scrollToPosition = 0;
					for (int i = 0; i < imgFileList.size(); i++) {
						if (imgFileList.get(i).isCheck()) {
							scrollToPosition = i;
							break;
						}
					}
					detailDialog.setPhotoList(scrollToPosition, imgFileList);
					detailDialog.show();
				}
			});
			break;
		}
	}

	/** 评论部分刷新 */
	@SuppressWarnings("serial")
	void refurbish() {
		// Redraws everything from a freshly loaded post: the header, counts, a new comment
		// adapter, the like icon, the greet state, the comment area, the relationship status and
		// the sticky bar.
		refreshHead();
		headView.setComment(dynamic.getCommentNo());
		headView.setZan(dynamic.getZanlList(), dynamic.getZanNo(), dynamic.getDynamicId());
		// A new adapter is built for each detail response, with this fragment's handler and the
		// author's id.
		adapter = new DynamicDetailCommentAdapter(getActivity(), dynamic, handler, dynamic.getUser().getUserId());
		listView.setAdapter(adapter);
		if (dynamic.getIsZan()) {
			headView.zanBtn.setImageResource(R.drawable.yh_dynamic_item_zan2);
		} else {
			headView.zanBtn.setImageResource(R.drawable.yh_dynamic_item_zan1);
		}
		// A step of 0 draws both greet buttons as already greeted and disables them. Any other
		// value, including null, draws them as active.
		if (dynamic.getUser().getSayHelloStep() != null && dynamic.getUser().getSayHelloStep() == 0) {
			isSayHello();
		} else {
			headView.sayHelloImg.setImageResource(R.drawable.dynamic_btn_sayhi_nor);
			headView.sayHelloText.setText("打招呼");
			headView.sayHelloText.setTextColor(Color.parseColor("#FFFFFF"));
			headView.sayHelloLy.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_bg);
			headView.sayHelloLy.setEnabled(true);
		}
		commentChange();
		// States 1 to 5 each show their label. Any other value hides the label, while a null state
		// also hides the sex view.
		if (dynamic.getUser().getEmotionalState() != null) {
			headView.userMaritalStatus.setVisibility(View.VISIBLE);
			headView.sexView.setVisibility(View.VISIBLE);
			switch (dynamic.getUser().getEmotionalState()) {
			case 1:
				headView.userMaritalStatus.setText("单身");
				break;
			case 2:
				headView.userMaritalStatus.setText("恋爱");
				break;
			case 3:
				headView.userMaritalStatus.setText("已婚");
				break;
			case 4:
				headView.userMaritalStatus.setText("离异");
				break;
			case 5:
				headView.userMaritalStatus.setText("保密");
				break;
			default:
				headView.userMaritalStatus.setVisibility(View.GONE);
				break;
			}
		} else {
			headView.userMaritalStatus.setVisibility(View.GONE);
			headView.sexView.setVisibility(View.GONE);
		}
		//顶部刷新
		initTopData();
	}
	
	/**
	 * Shows the comment area when the comment list has any rows, including long-text section rows.
	 * An empty list shows the no-comments text.
	 */
	private void commentChange() {
		// The comment area is also hidden while the config marks content as under audit.
		if (dynamic != null && dynamic.getComments().size() != 0) {
			headView.commentLy.setVisibility(null != MyApplication.dataConfig && MyApplication.dataConfig.isContentAudit() ? View.GONE : View.VISIBLE);
			headView.noCommentTx.setVisibility(View.GONE);
			headView.commentNumTx.setText(dynamic.getCommentNo() + "");
		} else {
			headView.noCommentTx.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Mirrors the author's data into the sticky top bar, with the same avatar navigation and greet
	 * rules as the header.
	 */
	private void initTopData() {
		// 刷新顶部
		headImg.setImageURI(Uri.parse(Tool.checkUrl(dynamic.getUser().getHeadUrl())));
		headImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				if (MyApplication.user != null) {
					if (("" + dynamic.getUser().getUserId()).equals(MyApplication.user.getUserId().longValue() + "")) {
						data.setClass(getActivity(), MeHomeActivity.class);
						getActivity().startActivity(data);
					} else {
						SpHelper.putLong("othersHome_userId", dynamic.getUser().getUserId().longValue());
						data.setClass(getActivity(), OthersHomeActivity.class);
						getActivity().startActivityForResult(data, REQUEST_CODE);
					}
				}
			}
		});
		nameTx.setText(dynamic.getUser().getName());
		if (dynamic.getUser().getSex() == 0) {// 女
			sexImg.setImageResource(R.drawable.meet_icon_woman);
		} else {// 男
			sexImg.setImageResource(R.drawable.meet_icon_man);
		}
		sexTx.setText(dynamic.getUser().getAge() + "");
		if (dynamic.getUser().getTemperament() == null || dynamic.getUser().getTemperament() == 0) {
			temperamentTx.setText("");
		} else {
			// The temperament value is used directly as an index into MyApplication.temperament.
			// Null or 0 shows no text.
			temperamentTx.setText(MyApplication.temperament[dynamic.getUser().getTemperament()]);
		}

		// As with the header button, the bar's greet button is shown only for other users' posts.
		if (dynamic != null && dynamic.getUser() != null && dynamic.getUser().getUserId().longValue() != MyApplication.user.getUserId().longValue()) {
			sayhelloBtn.setVisibility(View.VISIBLE);
			sayhelloBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dynamic.getUser().getSayHelloStep() != null
							&& dynamic.getUser().getSayHelloStep() != 0) {
						MobclickAgentUtil.onEventSayHello();
						requestSayHelloInfo();
					}
				}
			});
		} else {
			sayhelloBtn.setVisibility(View.GONE);
		}

		if (dynamic.getUser().getSayHelloStep() != null && dynamic.getUser().getSayHelloStep() == 0) {
			isSayHello();
		} else {
			sayhelloImg.setImageResource(R.drawable.dynamic_btn_sayhi_nor);
			sayhelloTv.setText("打招呼");
			sayhelloTv.setTextColor(Color.parseColor("#FFFFFF"));
			sayhelloBtn.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_bg);
			sayhelloBtn.setEnabled(true);
		}
		
		// 单身 还是 已婚...
		if (dynamic.getUser().getEmotionalState() != null) {
			loveStateTx.setVisibility(View.VISIBLE);
			switch (dynamic.getUser().getEmotionalState()) {
			case 1:
				loveStateTx.setText("单身");
				break;
			case 2:
				loveStateTx.setText("恋爱");
				break;
			case 3:
				loveStateTx.setText("已婚");
				break;
			case 4:
				loveStateTx.setText("离异");
				break;
			case 5:
				loveStateTx.setText("保密");
				break;
			default:
				loveStateTx.setVisibility(View.GONE);
				break;
			}
		} else {
			loveStateTx.setVisibility(View.GONE);
		}
	}

	

	/**
	 * Hands the grown list to the adapter after a page of comments has been appended.
	 */
	void refreshComments() {
		adapter.notifyDataSetChanged(dynamic.getComments());
	}

	/**
	 * Hides the keyboard only while kbflag is set. toggleSoftInput flips the current state, so
	 * calling it with the keyboard already closed could open it.
	 */
	public void closeSoftInput() {
		if (kbflag) {
			Logger.error("closeSoftInput", "closeSoftInput");
			coverRl.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS, given as the show flag, makes the toggle close the keyboard.
			imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
			kbflag = false;
		}
	}

	/**
	 * Switches both greet buttons to the greeted state after a greeting succeeds.
	 */
	protected void handleSayHelloStateLayout() {
		if (dynamic != null && dynamic.getUser() != null) {
			// The step is set to 0 first, so the check below selects isSayHello whenever there is
			// an author.
			dynamic.getUser().setSayHelloStep(0);
			// 设置打招呼模块显示更新
			if (dynamic.getUser().getSayHelloStep() != null
					&& dynamic.getUser().getSayHelloStep() == 0) {
				isSayHello();
			} else {
				headView.sayHelloImg.setImageResource(R.drawable.dynamic_btn_sayhi_nor);
				headView.sayHelloText.setText("打招呼");
				headView.sayHelloText.setTextColor(Color.parseColor("#ffffff"));
				headView.sayHelloLy.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_bg);
				headView.sayHelloLy.setEnabled(true);
			}
		}
	}


	/**
	 * 再次获得焦点
	 */
	private void regainFocus() {
		// Makes the input box take focus and a cursor, and swaps in a fresh watcher that colours
		// the send button.
		editText.setFocusable(true);
		// 不设为true的话，输入框不能获得竖线光标
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.requestFocusFromTouch();
		// The previous watcher is removed first, so repeated calls leave only one watcher
		// attached.
		if (inputWatcher != null) {
			editText.removeTextChangedListener(inputWatcher);
		}
		inputWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The send button is grey while the box is empty and red otherwise.
				String content = editText.getText().toString();
				if (TextUtils.isEmpty(content)) {
					sendBtn.setTextColor(Color.parseColor("#CCCCCC"));
				} else {
					sendBtn.setTextColor(Color.parseColor("#FE4B4F"));
				}
			}
		};
		editText.addTextChangedListener(inputWatcher);
	}

	/**
	 * 打开软键盘
	 */
	private void openSoftInput() {
		Logger.error("", "键盘打开");
		regainFocus();
		// The keyboard is requested 100 ms after focus is set, and only then is kbflag set.
		handler.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 2);
				inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
				kbflag = true;
			}
		}, 100);
	}

	/**
	 * 滑动到指定的item
	 */
	private void scrollList() {
		// Waits 400 ms before placing the row scrollPosition with its top at the list height minus
		// scrollOffset. For example, a height of 1500 and an offset of 300 put it at 1200.
		handler.postDelayed(new Runnable() {
			public void run() {
				int listViewHeight = listView.getMeasuredHeight();
				//滚到全面显示的评论区域
				listView.setSelectionFromTop(scrollPosition, listViewHeight - scrollOffset);
			}
		}, 400);
	}

	/**
	 * Holds the value given to headView.setVideo; the host sets it before the views are built.
	 */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * When viewTop's magnitude exceeds headerDistance, the bar is shown with a 1000 ms fade-in.
	 * Otherwise a 1500 ms fade-out starts and the bar is set to GONE at the same moment.
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			if (Math.abs(viewTop) > headerDistance) {
				topRl.setVisibility(View.VISIBLE);
				ObjectAnimator animator = ObjectAnimator.ofFloat(
						topRl, "alpha", 0, 1);
				animator.setDuration(1000);
				animator.start();
			} else {
				ObjectAnimator animator = ObjectAnimator.ofFloat(
						topRl, "alpha", 1, 0);
				animator.setDuration(1500);
				animator.start();
				topRl.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Receives the page's internal actions, keyed by message code.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// After a greeting, records the author's relation in MessageUtil's cache, then looks
			// at the private conversation with them.
			case 1:// 给某人打了招呼后的样子
				User otherUser = dynamic.getUser();
				if (otherUser != null) {
					if (greet != null) {
						// 当前沟通状态
						greet.getCurrentStep();
						// 下次沟通状态
						Integer sayHelloStep = greet.getNextStep();
						// 这个时候需要更新内存了就
						relationMap = MessageUtil.getRelationMap(otherUser.getUserId().longValue() + "");
						// When no entry exists, a new one is built with defaults: "3" for the
						// online type, "2" for the next step and "2" for sex when those values are
						// null. An existing entry is updated with the same values.
						if (relationMap == null) {
							relationMap = new ConcurrentHashMap<String, Object>();
							relationMap.put("other_user_online",
									otherUser.getOnlineType() == null ? "3" :otherUser.getOnlineType() + "");
							relationMap.put("contact_state", "0");
							relationMap.put("next_step",sayHelloStep == null ? "2" : sayHelloStep + "");
							relationMap.put("is_active", true);
							relationMap.put("other_user_sex",
									otherUser.getSex() == null ? "2" : otherUser.getSex() + "");
							MessageUtil.putCache(otherUser.getUserId().longValue() + "", relationMap);
						} else {
							MessageUtil.updateRelationMap(otherUser.getUserId().longValue() + "", null, sayHelloStep == null ? "2"
											: sayHelloStep + "", true, otherUser.getOnlineType() == null ? "3"
											: otherUser.getOnlineType() + "", otherUser.getSex() == null ? "2"
											: otherUser.getSex() + "", null, null, null);
						}
						// 需要存到本地
						MessageUtil.updateRelationMap(otherUser.getUserId().longValue() + "", 1);
						// The two latest private messages are fetched. If there is at most one,
						// the conversation with the author is removed.
						RongIM.getInstance().getLatestMessages(io.rong.imlib.model.Conversation.ConversationType.PRIVATE, otherUser.getUserId().longValue() + "",
								2, new ResultCallback<List<io.rong.imlib.model.Message>>() {
							@Override
							public void onSuccess(List<io.rong.imlib.model.Message> arg0) {
								if (arg0 == null || arg0.size() <= 1) {
									RongIM.getInstance().removeConversation(ConversationType.PRIVATE,
											otherUser.getUserId().longValue() + "", null);
								}
							}
							@Override
							public void onError(ErrorCode arg0) {
							}
						});
					}
				}
				break;
			// Enters plain-comment mode: the tag becomes "-1", the keyboard opens and
			// scrollPosition is reset to 0.
			case 510:// 评论动态
				coverRl.setVisibility(View.VISIBLE);
				editText.setFocusable(true);
				editText.requestFocus();
				editText.setHint("输入评论的内容");
				editText.setTag("-1");
				openSoftInput();
				scrollPosition = 0;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
					}
				}, 500);
				break;
			// Asks for confirmation before deleting the post, and the confirm button sends the
			// delete request under code 115.
			case 602:// 删除动态
				DatePromptDialog datePromptDialog = new DatePromptDialog(getActivity(), R.style.Dialog);
				datePromptDialog.setPromptTx("是否删除此动态？");
				// When the post has a non-empty tag id, the prompt mentions the linked video for
				// type 0 or the linked photo for type 1.
				if(null != dynamic.getTag_id() && dynamic.getTag_id().length() > 0){
					if(dynamic.getDynamicType() == 0){
						datePromptDialog.setPromptTx("删除此动态会同步删除相关联的视频");
					}else if(dynamic.getDynamicType() == 1){
						datePromptDialog.setPromptTx("删除此动态会同步删除相关联的相片");
					}
				}
				datePromptDialog.cancelBtn.setText("取消");
				datePromptDialog.confirmBtn.setText("删除");
				datePromptDialog.setConfirmClickListener(new onConfirmClickListener() {
					@Override
					public void onClickListener() {
						datePromptDialog.dismiss();
						showMyProgressDialog(null);
						YhHttpInterface.deleteDynamic(dynamic.getDynamicId(), 1).send(getThis(), 115);
					}
				});
				datePromptDialog.cancelBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						datePromptDialog.dismiss();
					}
				});
				datePromptDialog.show();
				break;
			case 601:// 举报动态
				// The post carried by the message replaces `dynamic`. The popup menu sends the
				// current `dynamic` object itself.
				dynamic = (Dynamic) msg.obj;
				showMyProgressDialog(null);
				YhHttpInterface.dynamicImpeach(dynamic.getDynamicId()).send(getThis(), 114);
				break;
			// Enters reply mode for the comment in msg.obj, and scrolls the list using the
			// position in arg1 and the offset in arg2.
			case 511:// 回复评论
				comment1 = (DynamicComment) msg.obj;
				coverRl.setVisibility(View.VISIBLE);
				editText.setFocusable(true);
				editText.requestFocus();
				editText.setTag("1");
				editText.setHint("回复" + comment1.getName() + ":");
				editText.setTag(comment1.getUserId());
				openSoftInput();
				scrollPosition = msg.arg1;
				scrollOffset = msg.arg2;
				scrollList();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
					}
				}, 500);
				break;
			case 512:// 删除评论
				comment2 = (DynamicComment) msg.obj;
				// The dialog is created once and reused. While it is showing, a new delete request
				// only changes comment2.
				if (dateListDialog == null) {
					dateListDialog = new DateListDialog(getActivity(), R.style.Dialog);
				}
				if (!dateListDialog.isShowing()) {
					dateListDialog.SetcustomTx("删除");
					dateListDialog.setListDialogClickListener(new onDateListDialogClickListener() {
						@Override
						public void onClickListener() {
							// The delete request is sent under code 333, and the comment is
							// removed from the list at the same moment with the count lowered and
							// the summary republished.
							YhHttpInterface.dynamicDeleteComment(comment2.getCommentId()).send(getThis(), 333);
							dynamic.setCommentNo(dynamic.getCommentNo() - 1);
							dynamic.getComments().remove(comment2);
							adapter.notifyDataSetChanged();
							headView.setComment(dynamic.getCommentNo());
							setChange();
							commentChange();
						}
					});
					dateListDialog.show();
				}
				break;
			// Shows msg.obj as text in the video label, and hides the label when the text is
			// "100".
			case 124:
				headView.videoTx.setText(String.valueOf(msg.obj));
				if(String.valueOf(msg.obj).equals("100")){
					headView.videoTx.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	public String getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}

	/**
	 * Moves focus to the root view, cancels all pending handler work (delayed keyboard opening,
	 * the delayed like request, scrolling), stops video and closes the keyboard.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Logger.error("onPause", "onPause");
		this.view.requestFocus();//获得焦点 其他的窗口就失去了焦点
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		// For video posts, the play button is shown again once playback stops.
		if (headView.videoSv != null) {
			headView.videoSv.stop();
			if (null != dynamic && null != dynamic.getDynamicType() && 0 == dynamic.getDynamicType()) {
				headView.playBtn.setVisibility(View.VISIBLE);
			}
		}
		closeSoftInput();
	}

	/**
	 * Stops video playback when the view is torn down.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (headView.videoSv != null) {
			headView.videoSv.stop();
		}
	}

	/**
	 * Sets the header's video download to stop once the fragment is no longer visible.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (headView.downLoadVideo != null) {
			headView.downLoadVideo.isStop = true;
		}
	}

	/**
	 * Turns each line break into a space and then collapses runs of two or more spaces. For
	 * example, "a\n\n  b" becomes "a b".
	 */
	protected String handelInput(String text) {
		String str = text.replace('\n', ' ');
		str = str.replaceAll(" {2,}", " ");
		return str;
	}
	
	/**
	 * Builds the top-right menu, which is a delete entry for the viewer's own post and a report
	 * entry otherwise. Both act through the handler.
	 */
	private PopupWindow initPopupWindow(final Long userId) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.yh_dynamic_pop, null, false);
		final PopupWindow popwin = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		LinearLayout dynamic_pop_ll = (LinearLayout) view.findViewById(R.id.dynamic_pop_ll);
		TextView dynamic_pop_tx = (TextView) view.findViewById(R.id.dynamic_pop_tx);
		if (userId.longValue() == MyApplication.getCurrentUserId().longValue()) {
			dynamic_pop_tx.setText("删除");
		} else {
			dynamic_pop_tx.setText("举报");
		}
		// A background drawable is set so the focusable popup can be dismissed by touching outside
		// it.
		popwin.setBackgroundDrawable(new BitmapDrawable());

		popwin.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		dynamic_pop_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popwin.dismiss();
				// The choice is compared with the current user id again at click time, and the
				// message sent is 602 to delete or 601 to report.
				if (userId.longValue() == MyApplication.getCurrentUserId().longValue()) {
					handler.obtainMessage(602,dynamic).sendToTarget();
				} else {
					handler.obtainMessage(601,dynamic).sendToTarget();
				}
			}
		});
		return popwin;
	}
	/**
	 * Publishes a summary of the post into MyApplication.dynamicMap under its id: the like count,
	 * like list, liked flag, comment count and up to six real comments.
	 */
	private void setChange(){
		if(null == MyApplication.dynamicMap){
			MyApplication.dynamicMap = new ConcurrentHashMap<>();
		}
		Dynamic d = new Dynamic();
		ArrayList<DynamicComment> comments = new ArrayList<DynamicComment>();
		int size = dynamic.getComments().size();
		// Comments are copied starting at oticount, which skips long-text rows. For example, with
		// oticount 4 and 20 rows, rows 4 to 9 are copied.
		if(size > oticount + 6){
			size = oticount + 6;
		}
		for(int i = oticount;i < size;i++){
			comments.add(dynamic.getComments().get(i));
		}
		d.setDynamicId(dynamic.getDynamicId());
		d.setZanNo(dynamic.getZanNo());
		d.setZanlList(dynamic.getZanlList());
		d.setIsZan(dynamic.getIsZan());
		d.setCommentNo(dynamic.getCommentNo());
		d.setComments(comments);
		// The summary holds the same liker list object as the current post, not a copy of it.
		MyApplication.dynamicMap.put(dynamic.getDynamicId(), d);
	}
	/** 无内容的情况 */
	@Override
	public void nullResultHC(int requestCode) {
		// Applies to any request code that comes back with no content, and shows the same failure
		// state as a failed detail load.
		super.nullResultHC(requestCode);
		back1Ly.setVisibility(View.VISIBLE);
		backLy.setVisibility(View.GONE);
		unclickPb.setVisibility(View.GONE);
	}
	
	/**
	 * Puts both the header and the sticky-bar greet buttons into the greeted look (grey text,
	 * pressed background, icon hidden) and disables them.
	 */
	public void isSayHello() {
		headView.sayHelloImg.setVisibility(View.GONE);
		headView.sayHelloImg.setImageResource(R.drawable.dynamic_btn_sayhi_pre);
		headView.sayHelloText.setText("已打招呼");
		headView.sayHelloText.setTextColor(Color.parseColor("#AAAAAA"));
		headView.sayHelloLy
				.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_pre_bg);
		headView.sayHelloLy.setEnabled(false);

		sayhelloImg.setVisibility(View.GONE);
		sayhelloImg.setImageResource(R.drawable.dynamic_btn_sayhi_pre);
		sayhelloTv.setText("已打招呼");
		sayhelloTv.setTextColor(Color.parseColor("#AAAAAA"));
		sayhelloBtn
				.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_pre_bg);
		sayhelloBtn.setEnabled(false);
	}
}
