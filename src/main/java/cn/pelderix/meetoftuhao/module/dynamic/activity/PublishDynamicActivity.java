/*
 * Screen for writing a post from text plus either a set of local photos or one recorded video,
 * which builds a PublishStateBean, hands it to DynamicPublishManager.doPublish and closes. The
 * "PublishDynamic" intent extra picks the mode. "VideoAndPhoto" hides the sync row and forces sync
 * on, "DynamicTopic" pre-fills topic text, and "DynamicUploadState" reloads an entry from
 * DynamicPublishManager.list so it can be republished. urlList holds the chosen photos and is
 * shown by the grid adapter; the handler given to that adapter and to the detail dialog acts on
 * codes 114, 115 and 1177 to preview, delete or add media. The type field records the current
 * media (-1 at start, 0 none, 1 photos, 2 video) and decides what the publish click puts into the
 * bean. Camera and recording actions first check permissions and resume from
 * onRequestPermissionsResult once they are granted.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.activity.RecordVideoActivity;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.MeetPublishDynamicPicAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;
import cn.pelderix.meetoftuhao.module.dynamic.tools.DynamicPublishManager;
import cn.pelderix.meetoftuhao.module.dynamic.view.PhotoDetailDialog;
import cn.pelderix.meetoftuhao.module.user.activity.BindInvitationCodeActivity;
import cn.pelderix.meetoftuhao.module.user.view.PersonalDetailsEditor_HeadDialog;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.VideoImgUtil;

import frame.image.ImageFilterUtil;
import frame.cache.Logger;
import frame.listener.ClickThrottleListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * @ClassName: PublishDynamicActivity
 * @Description: 全局发布动态
 */

public class PublishDynamicActivity extends DynamicShowStateActivity{
	private LinearLayout backLy,publishBtn;
	private EditText contentEt;
	private GridView picGv;
	private RelativeLayout picRl,addRl,syncRl;
	private ImageView syncImg,addImg,playImg,videoImg;
	private ToggleButton syncTbtn;
	private TextView syncTx,publishTx,promptTpTx;
	private MeetPublishDynamicPicAdapter adapter;
	private PersonalDetailsEditor_HeadDialog headDialog;
	/**
	 * Filled by getTopicKey with each #…# token found in the text at publish time, then set on
	 * psBean.
	 */
	private List<String> topicList=new ArrayList<String>();//动态话题
	private String topiccontent;//从话题列表传过来的topiccontent
	private String framPage;
	/**
	 * Local image paths in display order; every change here is followed by notifyPicData so the
	 * grid and publish button follow the list.
	 */
	private LinkedList<String> urlList=new LinkedList<String>(); //图片的Url地址
	private List<PublishImgFileBean> imgFileList=new ArrayList<PublishImgFileBean>(); //图片bean
	private PhotoDetailDialog detailDialog;
	/**
	 * Set in onCreate to (screen width minus getDensityInt(78)) / 3 and used as the height of one
	 * grid row. For example, with screenW 1080 and getDensityInt(78) returning 234, this gives 846
	 * / 3 = 282.
	 */
	private int picWidth; //图片显示宽度
	/**
	 * Comes from the intent (-1 if absent) or from a republished entry. 1 means the post must
	 * carry photos and 2 means it must carry a video, as enforced by the publish click.
	 */
	private int videoPicType;
	private String localVideoUrl;
	/**
	 * Null when the recorder reported no rotation, which is signalled by the -1000.0 default in
	 * onActivityResult.
	 */
	private Double rotate;
	private String cutposition;
	/**
	 * 1 or 0 as set by syncCheck; it becomes null when a post with no media is published.
	 */
	private Integer sync = 0;
	private Integer type = -1;
	private PublishStateBean psBean = new PublishStateBean();

	/**
	 * The queued entry being edited; its uploaded file fields are reused for media that did not
	 * change, and it is removed from the queue before the new bean is published.
	 */
	private PublishStateBean repubPsBean;
	private boolean isRepublish = false;
	/**
	 * True when the republished entry had a videoPicType, so the photo-only or video-only rule
	 * still applies at publish time.
	 */
	private boolean isReVP = false;
	/**
	 * Limit passed to the adapter and the photo selector; the 1177 branch stops offering the add
	 * dialog once urlList reaches this size.
	 */
	private int picMaxNum=6;

	/**
	 * Toggled by taps on the sync row and passed to syncCheck; starts false, so sync starts at 0.
	 */
	private boolean isCheck = false;
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// arg1 carries a grid position for codes 114 and 115.
			switch (msg.what) {
			case 115:
				int poi1 = msg.arg1;
				urlList.remove(poi1);
				notifyPicData();
				break;
			case 114:
				int poi = msg.arg1;
				// Wraps every current path in a MultiPictureBean so the dialog can page through
				// all photos, starting at the tapped one.
				List<MultiPictureBean> photolist = new ArrayList<MultiPictureBean>();
				for (int i = 0; i < urlList.size(); i++) {
					MultiPictureBean pb = new MultiPictureBean();
					pb.setImgUrl(urlList.get(i));
					photolist.add(pb);
				}
				detailDialog.setPhotoList(poi, photolist);
				detailDialog.show();
				break;
			case 1177:
				if(urlList.size() >=picMaxNum) {
					showToast("您最多只能添加 " + (picMaxNum-1) + " 张照片");
				} else {
					if(headDialog != null && !headDialog.isShowing()) {
						// The video choice is hidden once photos are chosen or the mode is
						// photo-only, so one post never mixes photos and video.
						if (type == 1 || videoPicType == 1) {
							headDialog.removeVideo();
						} else {
							headDialog.addVideo();
						}
						headDialog.show();
					}
				}
				break;
			default:
				break;
			}
		}

	};


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Logger.error("PublishDynamicActivity","PublishDynamicActivity");
		// Users with sex 0 and no invitation code are sent to bind one, and this screen closes
		// before any layout is set.
		if (MyApplication.user.getSex() == 0 && TextUtils.isEmpty(MyApplication.user.getInvitationCode())) {
			jump(BindInvitationCodeActivity.class);
			finish();
			return;
		}
		MyApplication.dynamic = null;
		setContentView(R.layout.meet_dynamic_publish);
		framPage = getIntent().getStringExtra("PublishDynamic");
		videoPicType = getIntent().getIntExtra("videoPicType",-1);
		picWidth=(MyApplication.phoneInfo.screenW-MyApplication.phoneInfo.getDensityInt(78))/3;
		// Order matters: initView finds the views that initGridView and initValue use, and
		// initValue relies on the views already being found.
		initView();
		initGridView();
		initValue();
		initStateView();
	}

	private void initView() {
		backLy = (LinearLayout) findViewById(R.id.dynamic_publish_back_ly);
		promptTpTx = (TextView) findViewById(R.id.yh_prompt_top_tx);
		addRl = (RelativeLayout) findViewById(R.id.dynamic_publish_add_rl);
		addImg = (ImageView) findViewById(R.id.dynamic_publish_add_img);
		videoImg = (ImageView) findViewById(R.id.dynamic_publish_video_img);
		playImg = (ImageView) findViewById(R.id.dynamic_publish_play_img);
		contentEt = (EditText) findViewById(R.id.dynamic_publish_content_et);
		contentEt.addTextChangedListener(mTextWatcher);
		picRl = (RelativeLayout) findViewById(R.id.dynamic_publish_pic_rl);
		picGv = (GridView) findViewById(R.id.dynamic_publish_pic_gv);
		syncRl = (RelativeLayout) findViewById(R.id.dynamic_publish_sync_rl);
		syncRl.setOnClickListener(clickListener);
		syncTx = (TextView) findViewById(R.id.dynamic_publish_sync_tx);
		syncTbtn = (ToggleButton) findViewById(R.id.dynamic_publish_sync_tbtn);
		publishBtn = (LinearLayout) findViewById(R.id.dynamic_publish_publish_btn1);
		// Stays disabled until checkPublishState sees text, a photo or a video.
		publishBtn.setEnabled(false);
		syncImg = (ImageView) findViewById(R.id.dynamic_publish_synchronize_img);
		publishTx = (TextView) findViewById(R.id.dynamic_publish_btn_tv);
		backLy.setOnClickListener(clickListener);
		addRl.setOnClickListener(new ClickThrottleListener(clickListener,300));
		publishBtn.setOnClickListener(new ClickThrottleListener(clickListener,500));
		// Applies the initial unchecked state so sync and the icon agree from the start.
		syncCheck(isCheck);
	}

	/**
	 * Updates only sync and the icon; the parameter hides the field, so isCheck itself is not
	 * changed here.
	 */
	private void syncCheck(boolean isCheck) {
		if(isCheck) {
			sync=1;
			syncImg.setBackgroundResource(R.drawable.issuedate_btn_choose_pre);
		}else{
			sync=0;
			syncImg.setBackgroundResource(R.drawable.issuedynamic_btn_choose_nor);
		}
	}

	/**
	 * 初始化gridview
	 */
	private void initGridView(){
		adapter = new MeetPublishDynamicPicAdapter(this,handler, urlList,picMaxNum);
		picGv.setAdapter(adapter);
	}

	/**
	 * 初始化值
	 */
	private void initValue() {
		playImg.setVisibility(View.GONE);
		detailDialog = new PhotoDetailDialog(this,handler, true);
		headDialog = new PersonalDetailsEditor_HeadDialog(this,R.style.Dialog);
		// Photo and video choices need the camera and audio permissions first. If they are missing
		// the request is made and the action continues in onRequestPermissionsResult; choosing
		// from the album opens the selector directly.
		headDialog.setHeadClickListener(new PersonalDetailsEditor_HeadDialog.headClickListener() {
			@Override
			public void onHead(String type) {

				if (TextUtils.equals(type, "photograph")) {
					if(checkSelfPermissions(CODE_CA_RE)){
						pickFromCamera();
					}
				} else if (TextUtils.equals(type, "album")) {
					pickFromFile();
				} else if (TextUtils.equals(type, "video")) {
					if(checkSelfPermissions(CODE_RE_AU_RE)){
						goRecordVideo();
					}
				}
			}
		});
		if(framPage!=null&& framPage.equals("VideoAndPhoto")){
			syncRl.setVisibility(View.GONE);
			promptTpTx.setText("上传");
			syncTx.setText("是");
			syncCheck(false);
			syncTbtn.setChecked(false);
			// Set after syncCheck(false), which had just reset sync to 0; this mode always
			// publishes with sync 1.
			sync=1;
			if (videoPicType == 2){
				// In video-only mode the add area skips the chooser dialog and goes straight to
				// recording.
				addRl.setOnClickListener(new ClickThrottleListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(checkSelfPermissions(CODE_RE_AU_RE)){
							goRecordVideo();
						}
					}
				},300));
			}
		}else if(framPage!=null&& framPage.equals("DynamicTopic")){
			topiccontent = getIntent().getStringExtra("topic_content");
			contentEt.setTextColor(Color.parseColor("#71C1C6"));
			contentEt.setText(topiccontent);
			// Needs the "topic_content" extra, since its length is read here to put the cursor at
			// the end.
			contentEt.setSelection(topiccontent.length());
		}else if(framPage!=null&&framPage.equals("DynamicUploadState")){
			int position = getIntent().getIntExtra("mposition",0);
			// The position is used only if it is inside the queue; otherwise the screen opens
			// empty, as in the normal case.
			if(DynamicPublishManager.list!=null&& DynamicPublishManager.list.size()>position) {
				isRepublish = true;
				repubPsBean = DynamicPublishManager.list.get(position);
				if (!TextUtils.isEmpty(repubPsBean.getContent())) {
					contentEt.setTextColor(Color.parseColor("#1D2023"));
					contentEt.setText(repubPsBean.getContent());
					contentEt.setSelection(repubPsBean.getContent().length());
				}
				// The row shows as checked only when the stored sync is exactly 1.
				syncCheck(repubPsBean.getSync()!=null&&repubPsBean.getSync()==1);
				syncTbtn.setChecked(repubPsBean.getSync()!=null&&repubPsBean.getSync()==1);
				// Type 1 is restored only when the old entry actually had image files; otherwise
				// type stays -1.
				if (repubPsBean.getType() == 1){
					if (repubPsBean.getImgFileList() != null && !repubPsBean.getImgFileList().isEmpty()){
						type = 1;
						for (int i = 0; i< repubPsBean.getImgFileList().size(); i++ ){
							urlList.add(repubPsBean.getImgFileList().get(i).getLocalImgUrl());
						}
						notifyPicData();
					}
				} else if (repubPsBean.getType() == 2){
					type = 2;
					addImg.setVisibility(View.GONE);
					playImg.setVisibility(View.VISIBLE);
					localVideoUrl = repubPsBean.getLocalVideoUrl();
					rotate = repubPsBean.getRotate();
					cutposition = repubPsBean.getCutposition();
					new VideoImgUtil(localVideoUrl,localVideoUrl).setImage(videoImg,-1);
				}
				// Applies the same restricted-mode setup as "VideoAndPhoto", using the type stored
				// with the old entry.
				if(repubPsBean.getVideoPicType()>0){
					isReVP = true;
					videoPicType = repubPsBean.getVideoPicType();
					syncRl.setVisibility(View.GONE);
					promptTpTx.setText("上传");
					syncTx.setText("是");
					syncCheck(false);
					syncTbtn.setChecked(false);
					sync = 1;
					if(videoPicType == 2){
						addRl.setOnClickListener(new ClickThrottleListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(checkSelfPermissions(CODE_RE_AU_RE)){
									goRecordVideo();
								}
							}
						},300));
					}
				}
			}
		}
	}

	private void goRecordVideo(){
		// Recording needs API 14 or later; older devices get the alert instead. The result comes
		// back under request code 111.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			startActivityForResult(new Intent(this,RecordVideoActivity.class),111);
		} else {
			showMyAlertDialog();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While republishing, the upload-state view from the base class is kept hidden.
		if (isRepublish) {
			hidenStateView();
		}
	}

	/**
	 * 拍照获取图片
	 */
	private File dropFile;
	private void pickFromCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Each capture gets a new timestamped file in the image cache; the camera writes into it
		// through EXTRA_OUTPUT, and result code 1 adds this path.
		dropFile = new File(MyApplication.IMAGE_CACHE, "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
		dropFile.getParentFile().mkdirs();
		if (!dropFile.exists()) {
		} else {
			// A file that already exists under that name is deleted and recreated empty before the
			// camera writes to it.
			dropFile.delete();
			try {
				dropFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(dropFile));
		// If no activity handles the capture intent, the exception is caught and nothing else
		// happens.
		try {
			cameraIntent.putExtra("return-data", true);
			startActivityForResult(cameraIntent, 1);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 选择图片
	 */
	private void pickFromFile() {
		Intent photoPickerIntent = new Intent(this,PhotoSelectorActivity.class);
		photoPickerIntent.putExtra("multiselect",true);
		photoPickerIntent.putExtra("picMaxNum",picMaxNum);
		// The current selection is sent so the selector can show it; its result (code 3) replaces
		// urlList as a whole.
		photoPickerIntent.putExtra("pathList",urlList);
		startActivityForResult(photoPickerIntent,3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results leave the current media unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 1:
				if(null != dropFile) {
					type = 1;
					urlList.add(dropFile.getPath());
					notifyPicData();
				}
				break;
			case 3:
				ArrayList<String> list = data.getStringArrayListExtra("pathList");
				// An empty or missing list keeps the previous selection instead of clearing it.
				if (list != null && !list.isEmpty()) {
					type = 1;
					urlList.clear();
					urlList.addAll(list);
					notifyPicData();
				}
				break;
			case 111:
				type = 2;
				// A recorded video replaces the add icon with a play icon and the video thumbnail.
				addRl.setVisibility(View.VISIBLE);
				addImg.setVisibility(View.GONE);
				playImg.setVisibility(View.VISIBLE);
				localVideoUrl = data.getExtras().getString("path");
				rotate = data.getExtras().getDouble("rotate",-1000.0);
				cutposition = data.getExtras().getString("cutposition");
				// -1000.0 is the default used when the extra is absent, so it is turned back into
				// null.
				if (rotate == -1000.0){
					rotate = null;
				}
				new VideoImgUtil(localVideoUrl,localVideoUrl).setImage(videoImg,-1);
				// The video path alone is enough to enable publishing; notifyPicData is not used
				// because urlList did not change.
				checkPublishState();
				break;
		}
	}

	/**
	 * Drops paths from the end until at most 9 remain; for example, 12 paths lose the last 3.
	 */
	private void removeListLast(){
		urlList.removeLast();
		if (urlList.size() > 9){
			removeListLast();
		}
	}

	/**
	 * 检查发布状态
	 */
	private void checkPublishState(){
		// Checks the raw text before trimming, so text made only of spaces still enables the
		// button.
		if (contentEt.getText().toString().length() == 0 && urlList.size() == 0 && TextUtils.isEmpty(localVideoUrl)) {
			publishTx.setTextColor(Color.parseColor("#CCCCCC"));
			publishBtn.setEnabled(false);
		} else {
			publishTx.setTextColor(Color.parseColor("#333333"));
			publishBtn.setEnabled(true);
		}
	}

	/**
	 * 刷新数据
	 */
	private void notifyPicData() {
		checkPublishState();
		if(urlList.size()>0) {
			// Photos and video exclude each other, so adding photos clears the play icon and the
			// video thumbnail.
			if(!addImg.isShown() || playImg.isShown()){
				playImg.setVisibility(View.GONE);
				videoImg.setImageBitmap(null);
			}
			picRl.setVisibility(View.VISIBLE);
			// Grid height by count: 1–2 paths give one row, 3–6 give two rows plus
			// getDensityInt(12), and 7 or more give three rows plus getDensityInt(24). With
			// picWidth 282 and a spacing of 36, four photos give 600.
			if(urlList.size()<3) {
				picGv.getLayoutParams().height=picWidth;
			}else if(urlList.size()>=3 && urlList.size()<=6) {
				picGv.getLayoutParams().height=picWidth*2+MyApplication.phoneInfo.getDensityInt(12);
			}else if(urlList.size()>6) {
				picGv.getLayoutParams().height=picWidth*3+ MyApplication.phoneInfo.getDensityInt(24);
				if (urlList.size() > 9) {
					removeListLast();
				}
			}
			if(adapter == null) {
				adapter = new MeetPublishDynamicPicAdapter(this,handler,urlList,picMaxNum);
				picGv.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
		}else{
			// An empty list means there is no media, so type returns to 0; for the publish click
			// this is the same as having nothing attached.
			type = 0;
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Only afterTextChanged matters here: each edit rechecks whether publishing is allowed.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence  temp;      //最初的值
		private int editStart;            //光标开始位置
		private int editEnd;               //光标结束位置
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			temp = s;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {

		}
		@Override
		public void afterTextChanged(Editable s) {
			checkPublishState();
		}
	};



	/** 事件监听 */
	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.dynamic_publish_back_ly:
					//隐藏软件盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(contentEt.getWindowToken(), 0);
					finish();
					break;
				case R.id.dynamic_publish_publish_btn1:
					// The text is trimmed and blank lines are collapsed before anything else reads
					// it.
					String content = handelInput(contentEt.getText().toString());
					if ( type==2) {
						psBean.setLocalVideoUrl(localVideoUrl);
						psBean.setRotate(rotate);
						psBean.setCutposition(cutposition);
						// Republishing the same local video reuses the file name and URLs already
						// stored on the old entry.
						if (isRepublish && localVideoUrl.equals(repubPsBean.getLocalVideoUrl())) {
							psBean.setFileName(repubPsBean.getFileName());
							psBean.setImgUrl(repubPsBean.getImgUrl());
							psBean.setImgSmallUrl(repubPsBean.getImgSmallUrl());
							psBean.setViedoUrl(repubPsBean.getViedoUrl());
						}
					}else if (type==1) {
						imgFileList.clear();
						for (int i = 0; i < urlList.size(); i++) {
							// A path that matches an image of the old entry reuses that entry's
							// bean, together with its upload data.
							if (isRepublish && repubPsBean.getImgFileList() != null) {
								boolean hasLocalUrl = false;
								for (PublishImgFileBean publishImgFileBean : repubPsBean.getImgFileList()) {
									if (urlList.get(i).equals(publishImgFileBean.getLocalImgUrl())){
										hasLocalUrl = true;
										imgFileList.add(publishImgFileBean);
										break;
									}
								}

								if (hasLocalUrl){
									continue;
								}
							}
							PublishImgFileBean publishImgFileBean = new PublishImgFileBean();
							publishImgFileBean.setLocalImgUrl(urlList.get(i));
							// New images get their width and height from the decoded bounds; if no
							// options are returned, the sizes stay unset.
							BitmapFactory.Options options = ImageFilterUtil.getBitmapOptions(urlList.get(i));
							if(options!=null){
								publishImgFileBean.setImgWidth(options.outWidth);
								publishImgFileBean.setImgHeight(options.outHeight);
							}
							imgFileList.add(publishImgFileBean);
						}
						psBean.setImgFileList(imgFileList);
					}else{
						// && binds before ||, so this reads as (VideoAndPhoto mode) or isReVP; in
						// either case a post with no media is refused with a toast.
						if(framPage!=null&&framPage.equals("VideoAndPhoto")||isReVP){
							if(videoPicType == 1){
								showToast("请选择图片");
								return;
							}else if(videoPicType == 2){
								showToast("请选择视频");
								return;
							}
						}
						type=0;
						// A post with no media carries a null sync rather than 0 or 1.
						sync = null;
					}

					// Called only to fill topicList; the returned text without topics is ignored,
					// so the content keeps its #…# tokens.
					getTopicKey(content, "#");
					psBean.setTopicList(topicList);
					psBean.setType(type);
					psBean.setContent(content);
					psBean.setSync(sync);
					psBean.setVideoPicType(videoPicType);
					if (isRepublish) {
						// The old queue entry is removed first so the queue does not hold both the
						// old and the new version.
						DynamicPublishManager.list.remove(repubPsBean);
					}
					DynamicPublishManager.doPublish(psBean);

					//隐藏软件盘
					InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm2.hideSoftInputFromWindow(contentEt.getWindowToken(), 0);
					finish();
					break;
				case R.id.dynamic_publish_sync_rl:
					if(isCheck){
						isCheck = false;
						syncCheck(isCheck);
					}else{
						isCheck = true;
						syncCheck(isCheck);
					}
					break;
			}
		}
	};
	/**
	 * @param strTag  话题左右两边的拼接符
	 * @Title: getTopicKey
	 * @Description: 获取话题关键字列表，返回去掉话题后的文本
	 * @return: String
	 */
	private String getTopicKey(String content,String strTag) {
		// Works from the first pair of tags inward. For example, "#a# hi #b#" adds "#a#" and
		// leaves " hi #b#"; the recursion then adds "#b#" and returns " hi ". A pair with nothing
		// between it ("##") stops the scan.
		String substr = content;
		String tmpStr = subMidByBetween(content, strTag, strTag);
		if(tmpStr==null || tmpStr.equals("")) return substr;

		topicList.add(strTag+tmpStr+strTag);
		// replace removes every copy of the same token at once, so a repeated topic is added only
		// once per pass.
		substr=content.replace(strTag+tmpStr+strTag, "");
		if (substr.contains(strTag)) {
			return getTopicKey(substr,strTag);
		} else {
			return substr;
		}
	}

	/**
	 * Returns the text between the first strLeft and the next strRight after it, or "" if either
	 * is missing. For example, "x#ab#y" with "#" gives start 1 and end 4, so the result is "ab".
	 */
	private String subMidByBetween(String text, String strLeft, String strRight) {
		int lStart = strLeft.length();
		int start = text.indexOf(strLeft);
		if (lStart < 0 || start < 0) {
			return "";
		}

		int end = 0;
		// If strRight is null or empty, end stays 0 and everything after strLeft is returned.
		if (strRight != null && strRight.length() != 0) {
			end = text.indexOf(strRight, start + lStart);
		}

		if (end >= 0) {
			if (lStart > 0) {
				if (end > 0) {
					return text.substring(start + lStart, end);
				} else {
					return text.substring(start + lStart);
				}
			} else {
				return "";
			}
		} else {
			return "";
		}
	}
	/**
	 * @Title: handelInput
	 * @Description: 获取输入文本
	 * @return: String
	 */
	protected  String handelInput(String content) {
		// Trims the ends, then collapses runs of three or more newlines to one blank line; for
		// example, "a\n\n\n\nb" becomes "a\n\nb".
		content = content.trim();
		content = content.replaceAll("\n{3,}", "\n\n");
		return content;
	}

	//region Permission
	private List<String> mPermissions = new ArrayList<>();
	protected boolean checkSelfPermissions(int requestCode){
		// Both camera and audio are checked for either request code, so photo capture also asks
		// for audio.
		return checkSelfPermissions(new String[] {CA,AU_RE}, requestCode);
	}
	public boolean checkSelfPermissions(String[] permissions,int requestCode){
		mPermissions.clear();
		for(String per :permissions){
			if(ContextCompat.checkSelfPermission(this, per) != PackageManager.PERMISSION_GRANTED){
				mPermissions.add(per);
			}
		}
		if (mPermissions.size() > 0) {
			// The whole array is requested again, not only the missing entries; false tells the
			// caller to wait for the result callback.
			ActivityCompat.requestPermissions(this,permissions,requestCode);
			return false;
		} else {
			return true;
		}
	}



	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		boolean isAllGranted = true;
		// Stops at the first denied result, and the pending action then does not run.
		for (int per : grantResults) {
			isAllGranted = per == PackageManager.PERMISSION_GRANTED;
			if (!isAllGranted) {
				break;
			}
		}
		if (isAllGranted) {
			if(requestCode == CODE_CA_RE) {
				pickFromCamera();
			} else if(requestCode == CODE_RE_AU_RE){
				goRecordVideo();
			}
		}
	}
	//endregion
	private static final String CA = Manifest.permission.CAMERA;
	private static final String AU_RE = Manifest.permission.RECORD_AUDIO;
	/**
	 * These codes link each permission request to its callback: 3 resumes the camera and 2 resumes
	 * recording.
	 */
	private static final int CODE_RE_AU_RE =2;
	private static final int CODE_CA_RE =3;
}
