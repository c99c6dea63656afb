/*
 * Shows a user's head image full screen in a swipeable pager, then fetches that user's other
 * photos and adds them as extra pages; it also offers close, open-home-page, say-hello and paid
 * voice-call actions. onCreate reads the "showUser" extra, builds one page from its head URLs,
 * sets up the pager and sends request 111. Network results come back through successHC and
 * nullResultHC, keyed by request code: 111 photos, 118 say-hello, 331 call request, 110 service
 * state. Each page loads a thumbnail plus a full image through Fresco. A postprocessor scales the
 * decoded bitmap and hands it to a Handler, which puts it into the zoomable PhotoView.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.agorautil.AgoraUtil;
import cn.pelderix.meetoftuhao.module.base.view.photoview.HackyViewPager;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoView;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.view.PayFcoinPromptDialog;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import frame.image.ImageFilterUtil;
import frame.analytics.AnalyticsTracker;
import frame.cache.Logger;
import frame.cache.SpHelper;
import frame.listener.ClickThrottleListener;
import frame.net.request.HttpResponse2;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * @desc 头像预览界面
 */
public class HeadImageDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private PhotoDetailPagerAdapter pagerAdapter;
    private HackyViewPager mViewPager;
    /**
     * Page views, index-aligned with listphoto. The adapter receives this same list object, so
     * clearing and refilling it in setPhotoViews is seen by the adapter without passing a new
     * list.
     */
    private List<View> views = new ArrayList<>();
    /**
     * Entry 0 is always the head image built in initPhotos; photos from request 111 are appended
     * after it.
     */
    private List<Pic> listphoto;
    private TextView topTx;
    /**
     * Current page index. Nothing sets it before initPagerView, so the pager starts at 0 and the
     * counter starts at "1/n".
     */
    private int mpos;
    private LinearLayout cancelLy;//关闭
    private Button homeBtn;//个人主页
    private RelativeLayout progressRl;
    private View progress;
    private User showUser;
    private LinearLayout voiceCallLl; //语音通话
    private ImageView voiceCallVipIv; //vip logo
    private LinearLayout sayhelloLl; //打招呼
    private ImageView sayhelloIv;
    private TextView sayhelloTv;
    /**
     * Filled from a successful 331 response and passed on to ChatSingleCallActivity.
     */
    private Agora callAgoraInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_date_head_photo_detail);
        Window window = this.getWindow();
        // Full width, content height: the activity lays out like a dialog, with its own window
        // animation style.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.photo_detail_dialog_style);
        // This extra is required: setSayhello and initPhotos read showUser without a null check.
        showUser = (User) getIntent().getSerializableExtra("showUser");

        // Order matters: initView must bind topTx before initPhotos updates the counter, and
        // initPhotos must fill views before initPagerView hands that list to the adapter.
        initView();
        initPhotos();
        initPagerView();
        loadData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mViewPager = (HackyViewPager) this.findViewById(R.id.photo_detail_viewpager);
        cancelLy = (LinearLayout) findViewById(R.id.photo_detail_cancel);
        topTx = (TextView) findViewById(R.id.photo_detail_top_tx);
        homeBtn = (Button) findViewById(R.id.photo_detail_home);
        progressRl = (RelativeLayout) findViewById(R.id.photo_detail_progress_rl);
        progress = findViewById(R.id.photo_detail_progress);

        voiceCallLl = (LinearLayout) findViewById(R.id.photo_detail_voice_call_ll);
        voiceCallVipIv = (ImageView) findViewById(R.id.photo_detail_voice_call_iv);
        sayhelloLl = (LinearLayout) findViewById(R.id.photo_detail_sayhello_ll);
        sayhelloIv = (ImageView) findViewById(R.id.photo_detail_sayhello_iv);
        sayhelloTv = (TextView) findViewById(R.id.photo_detail_sayhello_tv);
        mViewPager.setOnPageChangeListener(this);
        cancelLy.setOnClickListener(this);
        homeBtn.setOnClickListener(this);
        sayhelloLl.setOnClickListener(this);

        //防止重复点击，点击交给onClick处理
        voiceCallLl.setOnClickListener(new ClickThrottleListener(this, 1000));

        //设置打招呼状态
        setSayhello();
    }


    /**
     * The voice-call entry and its VIP badge are visible only when Agora is open and the current
     * user is an actual VIP. The button counts as already greeted when contact_status is above 0,
     * or is 0 with hello_status 1. For example, contact_status 0 with hello_status 1 shows "已打招呼"
     * and disables the click. A negative contact_status always leaves the button enabled.
     */
    private void setSayhello() {
        if (AgoraUtil.isOpenAgora() && MyApplication.isActualVip()) {
            voiceCallLl.setVisibility(View.VISIBLE);
            voiceCallVipIv.setVisibility(View.VISIBLE);
        } else {
            voiceCallLl.setVisibility(View.GONE);
            voiceCallVipIv.setVisibility(View.GONE);
        }
        //设置打招呼状态
        if (showUser.getContact_status() > 0 || ((showUser.getContact_status() == 0) && (showUser.getHello_status() == 1))) {
            sayhelloIv.setVisibility(View.GONE);
            sayhelloTv.setText("已打招呼");
            sayhelloTv.setTextColor(getResources().getColor(R.color.font_gray));
            sayhelloLl.setEnabled(false);
        } else {
            sayhelloIv.setVisibility(View.VISIBLE);
            sayhelloTv.setText("打招呼");
            sayhelloLl.setEnabled(true);
        }
    }

    /**
     * 初始化展示头像
     */
    private void initPhotos() {
        // The head image becomes a one-item list: getHeadUrl is the thumbnail URL and
        // getHeadUrlSrc the full-size URL.
        listphoto = new ArrayList<>();
        Pic pic = new Pic();
        pic.setSmallUrl(showUser.getHeadUrl());
        pic.setUrl(showUser.getHeadUrlSrc());
        listphoto.add(pic);

        setPhotoViews();
        setTopValue();
    }

    /**
     * Inflates one fresh page per photo every time it runs, so after the 111 response all pages
     * are rebuilt, not only the new ones. The null parent means no layout params come from the
     * pager.
     */
    private void setPhotoViews() {
        views.clear();
        LayoutInflater mInflater = getLayoutInflater();
        for (int i = 0; i < listphoto.size(); i++) {
            View v = mInflater.inflate(R.layout.yh_user_photo_detail_page_item, null);
            views.add(v);
        }
    }

    private void setTopValue() {
        // 1-based page counter; with mpos 0 and three photos it shows "1/3".
        topTx.setText((mpos + 1) + "/" + listphoto.size());
    }

    private void initPagerView() {
        // Keeps one neighbouring page on each side alive; the page margin is 1 pixel.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setPageMargin(1);
        pagerAdapter = new PhotoDetailPagerAdapter(views);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(mpos);
    }

    private void loadData() {
        //yhHttpInterface中获取他人私照和视频接口方法，传视频和私照共用接口
        YhHttpInterface.myPhotoAndVideo(showUser.getUserId(), 0).sendWithBody(this, 111, "videoAndPhoto");
        progress.startAnimation(repeatAnimation());
    }

    /**
     * Builds the indeterminate progress sweep. The bar slides from x offset 0 to one full parent
     * width while its horizontal scale grows from 0 to 1 around its left edge, so it stretches as
     * it moves. The shared accelerate interpolator and the 2000 ms duration are set on the set;
     * the infinite repeat counts are set on the two child animations.
     */
    private Animation repeatAnimation() {
        AnimationSet as = new AnimationSet(true);
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);// 图片移动
        ta.setRepeatCount(Animation.INFINITE);// 设置重复次数
        ScaleAnimation sa = new ScaleAnimation(0f, 1f, 1f, 1f);
        sa.setRepeatCount(Animation.INFINITE);
        as.addAnimation(ta);
        as.addAnimation(sa);
        as.setInterpolator(new AccelerateInterpolator());// 设置加速器
        as.setDuration(2000);
        return as;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Forces the pager to redraw during each scroll step.
        if (null != mViewPager) {
            mViewPager.invalidate();
        }

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps mpos and the "n/total" counter in step with swipes.
        mpos = position;
        setTopValue();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the prebuilt page views; a page's key object is its own View, which is why
     * isViewFromObject compares identity.
     */
    class PhotoDetailPagerAdapter extends PagerAdapter {
        private List<View> mViews;

        public PhotoDetailPagerAdapter(List<View> views) {
            // A null list becomes an empty one, so getCount returns 0 and no pages show.
            this.mViews = views == null ? new ArrayList<View>() : views;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in the list, so instantiateItem can add the same
            // view again later.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            System.out.println("pos:" + position);
            // Reads the outer views field rather than mViews; the two refer to the same list
            // because the constructor received that field.
            final View view = views.get(position);
            final ImageView limg = (ImageView) view.findViewById(R.id.yh_user_photo_detail_item_loading);
            final PhotoView pimg = (PhotoView) view.findViewById(R.id.yh_user_photo_detail_item_img);//返回的真正的高清图片
            final SimpleDraweeView simg = (SimpleDraweeView) view.findViewById(R.id.yh_user_photo_detail_item_sdvimg);//加载缩略图
            // Each page has three layers: the drawee view shows the thumbnail, the PhotoView
            // receives the processed full image, and limg is the animated loading indicator.
            simg.setVisibility(View.VISIBLE);
            String smallUrl = Tool.checkUrl(listphoto.get(position).getSmallUrl());
            Uri uri = Uri.parse(smallUrl);

            String bigUrl = Tool.checkUrl(listphoto.get(position).getUrl());
            Uri bigUri = Uri.parse(bigUrl);
            // The full image is decoded at about half screen size (a 1080x1920 screen asks for
            // 540x960) and then sent through MyPostprocessor. The thumbnail URI is the low-res
            // request, shown until the full image arrives.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(bigUri)
                    .setResizeOptions(new ResizeOptions(MyApplication.phoneInfo.screenW / 2, MyApplication.phoneInfo.screenH / 2))//修改显示的大小
                    .setPostprocessor(new MyPostprocessor(pimg, simg, limg))//对图片进行处理
                    .build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(new MyControllerListener(limg, simg, uri, pimg))
                    .setLowResImageRequest(ImageRequest.fromUri(uri))//设置缩略图
                    .setImageRequest(request)
                    .setOldController(simg.getController())
                    .build();
            simg.setController(controller);

            container.addView(view);
            return view;
        }

        /**
         * Created while the activity is being set up, so it runs messages on the main thread.
         * Fresco runs postprocessors on a background thread, which is why process hands results
         * here instead of touching views.
         */
        private Handler aHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 100:
                        // Keys match those written in MyPostprocessor.process. If the bitmap or
                        // PhotoView is missing, the thumbnail stays but the loading indicator is
                        // still hidden.
                        ConcurrentHashMap<String, Object> map = (ConcurrentHashMap<String, Object>) msg.obj;
                        if (null != map) {
                            PhotoView pimg = (PhotoView) map.get("pimg");
                            Bitmap bitmap = (Bitmap) map.get("bitmap");
                            if (null != pimg && null != bitmap) {
                                pimg.setImageBitmap(bitmap);//显示处理后的图片
                                SimpleDraweeView simg = (SimpleDraweeView) map.get("simg");
                                if (null != simg) {//去除缩略图，防止内存泄露
                                    simg.setImageBitmap(null);
                                    simg.setVisibility(View.GONE);
                                }
                            }
                            ImageView limg = (ImageView) map.get("limg");
                            if (null != limg) {//隐藏进度条
                                // The cast requires the loading image's drawable to be an
                                // AnimationDrawable.
                                AnimationDrawable animationDrawable = (AnimationDrawable) limg.getDrawable();
                                animationDrawable.stop();
                                limg.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
            }
        };

        /**
         * Drives the loading animation for one page: it starts when the listener is built, if limg
         * is visible, and stops when Fresco reports a final image or a failure.
         */
        class MyControllerListener extends BaseControllerListener<ImageInfo> {

            private ImageView mLoadingImg;
            private AnimationDrawable animationDrawable;
            private SimpleDraweeView mSimpleDraweeView;
            private Uri lowResUri;
            private PhotoView mPhotoView;

            public MyControllerListener(ImageView limg, SimpleDraweeView simg, Uri lowResUri, PhotoView pimg) {
                mLoadingImg = limg;
                mSimpleDraweeView = simg;
                this.lowResUri = lowResUri;
                mPhotoView = pimg;
                animationDrawable = (AnimationDrawable) mLoadingImg.getDrawable();
                if (mLoadingImg.getVisibility() == View.VISIBLE) {
                    animationDrawable.start();
                }
            }

            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                // Fires when the drawee view gets its image; the PhotoView copy arrives separately
                // through the postprocessor and the Handler.
                animationDrawable.stop();
                mLoadingImg.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                animationDrawable.stop();
                mLoadingImg.setVisibility(View.GONE);
                //大图加载失败时改用缩略图
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(lowResUri)
                        .setResizeOptions(new ResizeOptions(MyApplication.phoneInfo.screenW / 2, MyApplication.phoneInfo.screenH / 2))//根据Resize缓存中，避免同张图片用较大的图去存取小图时消耗过多时间
                        .setPostprocessor(new MyPostprocessor(mPhotoView, mSimpleDraweeView, mLoadingImg))//调用我们自定义的图片处理方法
                        .build();
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(mSimpleDraweeView.getController()).build();
                mSimpleDraweeView.setController(controller);
            }
        }

        /**
         * Scales each decoded bitmap for the PhotoView and passes it, with the page's three views,
         * to aHandler as message 100.
         */
        class MyPostprocessor extends BasePostprocessor {

            private PhotoView mPhotoView;
            private SimpleDraweeView mSimpleDraweeView;
            private ImageView mLoadingImg;

            public MyPostprocessor(PhotoView pimg, SimpleDraweeView simg, ImageView limg) {
                mPhotoView = pimg;
                mSimpleDraweeView = simg;
                mLoadingImg = limg;
            }

            @Override
            public String getName() {
                return "redMeshPostprocessor";
            }

            @Override
            public void process(Bitmap bitmap) {
                // The default target is two thirds of the screen, with integer division first: a
                // 1080 px wide screen gives 1080/3*2 = 720.
                int w = MyApplication.phoneInfo.screenW / 3 * 2;
                int h = MyApplication.phoneInfo.screenH / 3 * 2;
                // An image larger than the GPU texture limit on either side has the target for its
                // longer side set to that limit. For example, 5000x3000 with a limit of 4096 gives
                // w = 4096, while h stays two thirds of the screen height.
                if (bitmap.getWidth() > MyApplication.phoneInfo.maxTextureSize || bitmap.getHeight() > MyApplication.phoneInfo.maxTextureSize) {
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        w = MyApplication.phoneInfo.maxTextureSize;
                    } else {
                        h = MyApplication.phoneInfo.maxTextureSize;
                    }
                }
                Bitmap src = ImageFilterUtil.scaleBitmap(bitmap, w, h);
                ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
                map.put("pimg", mPhotoView);
                map.put("bitmap", src);
                map.put("simg", mSimpleDraweeView);
                map.put("limg", mLoadingImg);
                aHandler.obtainMessage(100, map).sendToTarget();
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_detail_cancel:
                finish();
                break;
            case R.id.photo_detail_home:
                // Opens the home page and also closes this preview.
                jumpPersonHome(showUser.getUserId());
                finish();
                break;
            case R.id.photo_detail_voice_call_ll:
                if (AgoraUtil.isOpenTalkConfig()) {
                    // A balance at or above the audio-call price opens the confirm dialog (type
                    // 1). Otherwise the shortfall is tracked and the recharge dialog (type 2)
                    // opens; for example, balance 5 against price 10 gives type 2.
                    if (MyApplication.user.getFcoin()>= MyApplication.dataConfig.getAudio_talk_pay_fcoin()){
                        showCallTalkDialog(1,1);
                    }else {
                        AnalyticsTracker.onVoiceCallFcoinShort();
                        showCallTalkDialog(2,1);
                    }
                } else {
                    showToast("抱歉，语音功能正在维护");
                }
                break;
            case R.id.photo_detail_sayhello_ll:
                // The progress dialog stays up until case 118 in successHC dismisses it. User id
                // and sex are sent as strings, and sex must not be null because of intValue.
                showMyProgressDialog(null);
                YhHttpInterface.getSayHelloInfo(showUser.getUserId().longValue() + "", showUser.getSex().intValue() + "", 1).sendWithBody(getThis(), 118, "obtain_sayHello_info");
                break;
        }
    }

    //支付弹窗
    private void showCallTalkDialog(int type,int callType) {
        PayFcoinPromptDialog dialog = new PayFcoinPromptDialog(getThis(),type);
        dialog.setOnDialogClickListener(new PayFcoinPromptDialog.OnDialogClickListener() {
            @Override
            public void onExit() {
                dialog.dismiss();
            }

            @Override
            public void onStay() {
                switch (type){
                    case 1:
                        requestCallTalk(callType,0);
                        dialog.dismiss();
                        break;
                    case 2:
                        jump(RechargeVoiceActivity.class, "int_jump_class_after_buy_coin_success", 1);
                        dialog.dismiss();
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void requestCallTalk(int talkType,int isGiveFlower) {
        // Nothing is sent and no message is shown unless Agora reports online; otherwise the reply
        // arrives as code 331.
        if (AgoraUtil.AgoraOnline()) {
            showMyProgressDialog("requestCallTalk");
            YhHttpInterface.requestCallTalk(showUser.getUserId(), talkType, isGiveFlower).sendWithBody(getThis(), 331, "requestCallTalk");
        }
    }

    /**
     * @param userId 进入个人主页去
     */
    private void jumpPersonHome(long userId) {
        // A logged-in user opens their own home screen for their own id. For another id, it is
        // stored in SpHelper under "othersHome_userId" instead of being put in the intent. Without
        // a login, the login screen opens and is told to simply finish and return. The slide
        // transition is applied in every case.
        if (MyApplication.user != null) {//已登录
            if (userId == MyApplication.getCurrentUserId()) {
                jump(MeHomeActivity.class);
            } else {
                SpHelper.putLong("othersHome_userId", userId);
                jump(OthersHomeActivity.class);
            }
        } else {
            Jump.jumpForLoginToBack(this, HeadImageDetailActivity.class, "goBackOnlyFinish", true);
        }
        overridePendingTransition(R.anim.push_left_in_no_alpha, R.anim.push_left_out_no_alpha);
    }

    @Override
    public void nullResultHC(int resultCode) {
        super.nullResultHC(resultCode);
        switch (resultCode) {
            // An empty reply to the photo request still stops the progress bar, which otherwise
            // would keep animating.
            case 111:
                progress.clearAnimation();
                progressRl.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void successHC(HttpResponse2 jsonObj, int resultCode) {
        super.successHC(jsonObj, resultCode);
        JSONObject json = jsonObj.toJsonObject();
        switch (resultCode) {
            // The service-state reply is only logged; nothing on screen changes.
            case 110:
                if (json.optInt("ret") == 0) {
                    Agora agora = JsonToObj.jsonToAgoraState(jsonObj.toJsonObject());
                    int serviceState = agora.getAgora_state();
                    Logger.error("add", "Service_state=" + serviceState);

                }
                break;
            case 111:
                // The progress bar stops whether or not ret is 0.
                progress.clearAnimation();
                progressRl.setVisibility(View.GONE);
                if (json.optInt("ret") == 0) {
                    List<Pic> list = JsonToObj.jsonToPics(json);
                    if (!list.isEmpty()) {
                        // New photos go after the head image, then every page is rebuilt and the
                        // counter refreshed; the head image plus four photos reads "1/5".
                        listphoto.addAll(list);
                        setPhotoViews();
                        pagerAdapter.notifyDataSetChanged();
                        setTopValue();
                    }
                }
                break;
            case 118://打招呼
                dismissDialog();
                if (json.optInt("ret") == 0) {
                    showToast("打招呼成功");
                    // Marking hello_status locally makes setSayhello switch the button to its
                    // disabled "已打招呼" state without another request.
                    showUser.setHello_status(1);
                    setSayhello();
                    sendRongIMMessage(JsonToObj.jsonToSayHelloInfo(jsonObj.toJsonObject()));//融云
                    AnalyticsTracker.onSayHelloSuccess();
                } else {
                    showToast(json.optString("msg"));
                }
                break;
            case 331:
                dismissDialog();
                if (json.optInt("ret") == 0) {
                    // Only agora_operation 1 starts a call; any other value is treated as busy,
                    // showing the server message or a default text.
                    if (json.optInt("agora_operation") == 1) {
                        AnalyticsTracker.onVoiceCallConnected();
                        callAgoraInfo = JsonToObj.jsonToAgoraTalk(jsonObj.toJsonObject());
                        // Equal caller and callee accounts stop the flow before any call screen
                        // opens.
                        if (TextUtils.equals(callAgoraInfo.getAgora_user_account(), callAgoraInfo.getAgora_person_account())){
                            showToast("不能呼叫自己");
                            return;
                        }
                        showUser.setVip_call_type(1);
                        jump(ChatSingleCallActivity.class,"showCallUserInfo",showUser,"showCallAgoraInfo",callAgoraInfo,"bool_audio_talk_delay",false,"key_signaling",1002);
                    } else {
                        AnalyticsTracker.onVoiceCallBusy();
                        String text = json.optString("msg");
                        showToast(TextUtils.isEmpty(text)?"对方正忙，请稍后再拨!":text);
                    }
                    // The balance is refreshed from the reply whenever "fcoin" is present, on both
                    // the connected and the busy path.
                    if (!json.isNull("fcoin")) {
                        MyApplication.refreshCurrentBalance(null, json.optDouble("fcoin"));
                    }
                } else {
                    showToast("当前通话出现异常,请稍后重试");
                    // A failed call request reports a state through request 110, whose reply case
                    // 110 only logs.
                    YhHttpInterface.requestAgoraState(2,4, System.currentTimeMillis(),0,0).sendWithBody(getThis(), 110, "requestAgoraState");
                }
                break;
        }
    }

    /***
     * 向融云服务器发送一条打招呼消息，并更新本地关系缓存
     */
    protected void sendRongIMMessage(final Greet greet) {
        // Sends the greeting only while the IM client is connected; otherwise it just asks the
        // user to check the network. On success it creates or updates this user's cached relation
        // entry, with defaults "3" for online type, "2" for next step and "2" for sex when values
        // are null. It then reads the latest two messages of the private conversation. Send and
        // lookup errors are ignored.
        final Integer nextStep = greet.getNextStep();
        TextMessage myMessage = TextMessage.obtain(greet.getMessageContent());
        myMessage.setExtra(greet.getMessageExtra());
        if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, showUser.getUserId() + "", myMessage, null, null, new RongIMClient.SendMessageCallback() {

                @Override
                public void onSuccess(Integer integer) {
                    // Sets a shared-preference flag recording that a say-hello was done.
                    SpHelper.putBoolean("fresh_feel_is_say_hello_op", true);
                    //将信息保存到自己的缓存map中
                    if (MessageUtil.getRelationMap(showUser.getUserId() + "") == null) {
                        ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<>();
                        cache.put("other_user_online", showUser.getOnlineType() == null ? "3" : (showUser.getOnlineType()) + "");
                        cache.put("contact_state", 0 + "");
                        cache.put("next_step", nextStep == null ? "2" : nextStep + "");
                        cache.put("is_active", true);
                        cache.put("other_user_sex", showUser.getSex() == null ? "2" : showUser.getSex() + "");
                        MessageUtil.putCache(showUser.getUserId() + "", cache);
                    } else {
                        MessageUtil.updateRelationMap(showUser.getUserId() + "", null, nextStep == null ? "2" : nextStep + "", true, showUser.getOnlineType() == null ? "3" : (showUser.getOnlineType()) + "", showUser.getSex() == null ? "2" : showUser.getSex() + "", null, null, null);
                    }
                    MessageUtil.updateRelationMap(showUser.getUserId() + "", 1);
                    //如果没有更多的信息则认为没有互动，需要删除记录
                    RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, showUser.getUserId() + "", 2, new RongIMClient.ResultCallback<List<Message>>() {
                        @Override
                        public void onSuccess(List<Message> messages) {
                            // The greeting just sent counts as one message, so at most one means
                            // no earlier exchange; the conversation is then removed on the UI
                            // thread.
                            if (messages == null || messages.size() <= 1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, showUser.getUserId() + "", null);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                }

                @Override
                public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

                }
            }, null);
        } else {
            showToast("请检查网络");
        }
    }
}
