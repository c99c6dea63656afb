/*
 * Shows a swipeable, full-screen gallery of the photos passed in through the launching Intent,
 * with a page counter and the praise and comment counts of the current photo. The pager's adapter
 * gives each photo's pre-inflated page to Fresco, which shows the small image first and then the
 * large one. A postprocessor scales the decoded bitmap and posts it through a main-thread Handler
 * into a PhotoView. The current index mpos is shared by the page listener, the click handlers and
 * the result handlers. Praise and comment wrap the current photo as a one-item Dynamic list for a
 * detail screen, and the counts it returns are copied back; delete asks for confirmation first. On
 * back, or after a delete, the possibly changed list is returned to the caller as the result.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.base.view.photoview.HackyViewPager;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoView;
import cn.pelderix.meetoftuhao.module.date.view.DatePromptDialog;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicVideoPicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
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
import frame.net.request.HttpResponse2;
import frame.cache.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PhotoDetailActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    private LinearLayout backLy;
    private TextView topTx;
    private HackyViewPager mViewPager;
    private LinearLayout praiseLy, commentLy;
    private TextView praiseNumTx, commentNumTx;

    private ImageView deleteBtn;

    /**
     * One pre-inflated page per photo, in the same order as listphoto; the adapter adds and
     * removes these same View instances rather than inflating new ones.
     */
    private List<View> views;
    private PhotoDetailPagerAdapter pagerAdapter;// 图片适配器
    private List<Pic> listphoto;//展示的图片列表对象
    /**
     * Index into listphoto of the page on screen; it starts at the "p" extra and is updated by
     * onPageSelected, so every click and result handler acts on the visible photo.
     */
    private int mpos = 0;//点击的第几张
    /**
     * Read from the "isMe" extra; when false, initView hides the delete button.
     */
    private boolean isMe = false;//是否为本人相册


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_user_photo_detail_page);
        // The extras must be read before initView, which checks isMe, and before initPagerView,
        // which sizes the pages from listphoto; the list's size is read directly, so it must be
        // present.
        listphoto = (ArrayList<Pic>) getIntent().getSerializableExtra("listphoto");
        mpos = getIntent().getIntExtra("p", 0);
        isMe = getIntent().getBooleanExtra("isMe", false);
        initView();
        setOnClick();
        initPagerView();
        initValue();
    }

    private void initView() {
        backLy = (LinearLayout) findViewById(R.id.yh_user_photo_detail_back_ly);
        topTx = (TextView) findViewById(R.id.yh_user_photo_detail_top_tx);
        mViewPager = (HackyViewPager) findViewById(R.id.yh_user_photo_detail_viewpager);
        praiseLy = (LinearLayout) findViewById(R.id.yh_user_photo_detail_praise_ly);
        commentLy = (LinearLayout) findViewById(R.id.yh_user_photo_detail_comment_ly);
        praiseNumTx = (TextView) findViewById(R.id.yh_user_photo_detail_praise_num);
        commentNumTx = (TextView) findViewById(R.id.yh_user_photo_detail_comment_num);
        deleteBtn = (ImageView) findViewById(R.id.yh_user_photo_detail_del);
        if (!isMe) {
            deleteBtn.setVisibility(View.GONE);
        }
    }

    private void setOnClick() {
        backLy.setOnClickListener(this); //设置返回按钮
        praiseLy.setOnClickListener(this); //设置点赞
        commentLy.setOnClickListener(this); //设置评论
        deleteBtn.setOnClickListener(this); //设置删除
    }

    private void initPagerView() {
        views = new ArrayList<View>();
        LayoutInflater inflater = this.getLayoutInflater();
        for (int i = 0; i < listphoto.size(); i++) {
            // Inflated with no parent, so the page gets no layout params until the pager adds it
            // in instantiateItem.
            View view = inflater.inflate(R.layout.yh_user_photo_detail_page_item, null);
            views.add(view);
        }
        // Keeps one page on each side of the current one attached, so at most three pages hold
        // loaded images at a time.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setPageMargin(1);
        pagerAdapter = new PhotoDetailPagerAdapter();
        mViewPager.setAdapter(pagerAdapter);
        // Called before the listener is attached, so this initial jump to mpos does not go through
        // onPageSelected; initValue fills the header separately.
        mViewPager.setCurrentItem(mpos);
        mViewPager.setOnPageChangeListener(this);
    }

    private void initValue() {
        // The counter is 1-based: mpos 0 with 5 photos shows "1/5".
        topTx.setText((mpos + 1) + "/" + listphoto.size());
        praiseNumTx.setText(String.valueOf(listphoto.get(mpos).getZanNum()));
        commentNumTx.setText(String.valueOf(listphoto.get(mpos).getCommentNum()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yh_user_photo_detail_back_ly:
                // Publish the list first, so the caller gets any changed counts even when leaving
                // by the on-screen back control.
                setResultData();
                finish();
                break;
            case R.id.yh_user_photo_detail_praise_ly:
            case R.id.yh_user_photo_detail_comment_ly:
                //将图片对象转化为 动态对象，跳入图片展示界面
                Pic pic = listphoto.get(mpos);
                // Both the praise and comment areas open the same detail screen; the photo is
                // wrapped as a Dynamic of type 1, linked to the photo id, carrying its current
                // counts and its single image, so that screen can show and update it.
                List<Dynamic> constructorDys = new ArrayList<>();

                Dynamic dynamic = new Dynamic();
                dynamic.setDynamicId(pic.getDynamicId());
                dynamic.setLinkedId(pic.getId());   //设置关联ID
                dynamic.setDynamicType(1);        //设置动态类型 1为图片
                dynamic.setLinkedType(1);         //设置关联类型 1为图片
                dynamic.setZanNo(pic.getZanNum());
                dynamic.setCommentNo(pic.getCommentNum());
                ArrayList<MultiPictureBean> imgFileList = new ArrayList<>();
                MultiPictureBean bean = new MultiPictureBean();
                bean.setImgUrl(pic.getUrl());
                bean.setImgSmallUrl(pic.getSmallUrl());
                bean.setImgIdx(pic.getImgIdx());
                imgFileList.add(bean);
                dynamic.setImgFileList(imgFileList);

                constructorDys.add(dynamic);

                Intent intent = new Intent(getThis(), DynamicVideoPicDetailActivity.class);
                intent.putExtra("dynamic", (Serializable) constructorDys); //动态对象
                // Index 0 because the list holds only this one dynamic; request code 551 is
                // matched in onActivityResult.
                intent.putExtra("p", 0);
                startActivityForResult(intent, 551);
                break;
            case R.id.yh_user_photo_detail_del:   //删除照片
                List<String> listV = new ArrayList<>();
                List<String> listP = new ArrayList<String>();//照片
                // The delete request takes separate id lists for videos and photos; only the
                // current photo's id goes in the photo list, and the video list stays empty.
                listP.add(listphoto.get(mpos).getId() + "");
                DatePromptDialog dialog = new DatePromptDialog(getThis(), R.style.Dialog);
                dialog.setPromptTx("确定要删除吗?");
                dialog.setConfirmClickListener(new DatePromptDialog.onConfirmClickListener() {
                    @Override
                    public void onClickListener() {
                        showMyProgressDialog("dele");
                        // Sent only after the user confirms; the response arrives in successHC
                        // under request code 223.
                        YhHttpInterface.delVideoOrPhoto(listV, listP).send(getThis(), 223);
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void successHC(HttpResponse2 response, int requestCode) {
        // Closes the progress dialog opened with "dele" before the delete was sent.
        dismissDialog();
        JSONObject o = response.toJsonObject();
        Logger.error("json", o.toString());
        if (requestCode == 223) {
            // ret 0 means success: the current photo is removed and the shorter list is returned
            // to the caller. Any other ret shows the server's msg and the screen stays open.
            if (o.optInt("ret") == 0) {
                showToast("删除成功");
                listphoto.remove(mpos);
                setResultData();
                finish();
            } else {
                showToast(o.optString("msg"));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results leave the counts as they were; data is only read after RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 551:
                ArrayList<Dynamic> constructorDys = (ArrayList<Dynamic>) data.getSerializableExtra("dynamic");
                Dynamic dynamic = constructorDys.get(0);
                for (Pic pic : listphoto) {
                    // A photo matches either by a positive dynamic id equal to the returned one,
                    // or by its own id equal to the returned linkedId compared as strings. For
                    // example, photo id 42 and linkedId 42 compare "42" with "42".
                    if ((getLongValue(pic.getDynamicId()) > 0 && pic.getDynamicId().equals(dynamic.getDynamicId()))
                            || (("" + pic.getId()).equals("" + dynamic.getLinkedId()))) {

                        pic.setZanNum(dynamic.getZanNo());
                        pic.setCommentNum(dynamic.getCommentNo());
                    }
                }
                //将最新返回的数据更新至本界面
                initValue();
                break;
            default:
                break;
        }
    }


    @Override
    public boolean doback(int keyCode, KeyEvent event) {
        // Hardware back also returns the list, so changes made on this screen reach the caller.
        setResultData();
        return super.doback(keyCode, event);
    }

    //重设数据
    public void setResultData() {
        Intent intent = new Intent();
        intent.putExtra("listphoto", (Serializable) listphoto);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Treats a missing id as 0, so the positive-id test in onActivityResult fails instead of
     * unboxing null.
     */
    private long getLongValue(Long va) {
        if (null == va) {
            return 0;
        }
        return Long.valueOf(va);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        if (null != mViewPager) {
            // Redraws the pager on each scroll frame while the user swipes.
            mViewPager.invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps mpos in step with the visible page and refreshes the counter and counts.
        mpos = position;
        initValue();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * Serves the pages from views; the count is the number of photos, and each item object is its
     * page View itself, which isViewFromObject relies on.
     */
    class PhotoDetailPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the page; the View stays in views and is reattached with a fresh image
            // request when it comes back into range.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            System.out.println("pos:" + position);
            View view = views.get(position);

            ImageView loadingImg = (ImageView) view.findViewById(R.id.yh_user_photo_detail_item_loading);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.yh_user_photo_detail_item_img);
            final SimpleDraweeView dv = (SimpleDraweeView) view.findViewById(R.id.yh_user_photo_detail_item_sdvimg);
            // The drawee may have been hidden by an earlier load of this page, so it is shown
            // again for the low-res image to be visible while loading.
            dv.setVisibility(View.VISIBLE);
            Uri lowResUri = Uri.parse(Tool.checkUrl(listphoto.get(position).getSmallUrl()));//初始图片小规格
            Uri highResUri = Uri.parse(Tool.checkUrl(listphoto.get(position).getUrl()));//原图
            // The full image is requested with a resize hint of half the screen per side, and its
            // decoded bitmap goes through MyPostprocessor to the PhotoView.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(highResUri)
                    .setResizeOptions(new ResizeOptions(MyApplication.phoneInfo.screenW / 2, MyApplication.phoneInfo.screenH / 2))
                    .setPostprocessor(new MyPostprocessor(photoView, dv, loadingImg)).build();
            //先加载小图(显示) 再加载大图(覆盖)
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(new MyControllerListener(loadingImg, dv, lowResUri, photoView))
                    .setLowResImageRequest(ImageRequest.fromUri(lowResUri))
                    .setImageRequest(request).setOldController(dv.getController())
                    .build();
            // The drawee shows lowResUri until the full request ends, and the listener drives the
            // loading animation and the fallback.
            dv.setController(controller);
            container.addView(view);
            return view;
        }

        /**
         * Runs the per-page loading animation and, if the full image fails, reloads the page from
         * the small image.
         */
        class MyControllerListener extends BaseControllerListener<ImageInfo> {

            private Uri lowResUri;
            private SimpleDraweeView mSimpleDraweeView;
            private PhotoView mPhotoView;
            private ImageView mLoadingImg;
            private AnimationDrawable animationDrawable;

            public MyControllerListener(ImageView loadingImg, SimpleDraweeView simpleDraweeView, Uri lowResUri, PhotoView photoView) {
                mLoadingImg = loadingImg;
                mSimpleDraweeView = simpleDraweeView;
                this.lowResUri = lowResUri;
                this.mPhotoView = photoView;
                // The loading ImageView's drawable must be an AnimationDrawable; it is started
                // only if the spinner is currently visible.
                animationDrawable = (AnimationDrawable) mLoadingImg.getDrawable();
                if (mLoadingImg.getVisibility() == View.VISIBLE) {
                    animationDrawable.start();
                }
            }

            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                //动画停止
                animationDrawable.stop();
                mLoadingImg.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {    //加载失败后停止动画，改用小图加载
                animationDrawable.stop();
                mLoadingImg.setVisibility(View.GONE);
                // Fallback: the small URL becomes the main request through the same postprocessor,
                // so the PhotoView still gets a bitmap. The new controller has no listener, so
                // there is no further retry if this one fails too.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(lowResUri)
                        .setResizeOptions(new ResizeOptions(MyApplication.phoneInfo.screenW / 2, MyApplication.phoneInfo.screenH / 2))
                        .setPostprocessor(new MyPostprocessor(mPhotoView, mSimpleDraweeView, mLoadingImg)).build();
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request).setOldController(mSimpleDraweeView.getController())
                        .build();
                mSimpleDraweeView.setController(controller);
            }
        }


        /**
         * 缩放图片后交给 PhotoView 显示，并隐藏占位图和加载动画
         */
        class MyPostprocessor extends BasePostprocessor {

            private PhotoView mPhotoView;
            private SimpleDraweeView mSimpleDraweeView;
            private ImageView mLoadingImg;

            public MyPostprocessor(PhotoView photoView, SimpleDraweeView simpleDraweeView, ImageView loadingImg) {
                mPhotoView = photoView;
                mSimpleDraweeView = simpleDraweeView;
                mLoadingImg = loadingImg;
            }

            @Override
            public String getName() {
                return "redMeshPostprocessor";
            }

            @Override
            public void process(Bitmap bitmap) {
                // The target is two-thirds of the screen per side; for example, a width of 1080
                // gives 1080/3*2 = 720. If either bitmap side exceeds the max texture size, the
                // target for the longer side is set to that limit instead: a 5000x3000 bitmap with
                // a limit of 4096 gets w 4096, and h stays unchanged.
                int w = MyApplication.phoneInfo.screenW / 3 * 2;
                int h = MyApplication.phoneInfo.screenH / 3 * 2;
                if (bitmap.getWidth() > MyApplication.phoneInfo.maxTextureSize || bitmap.getHeight() > MyApplication.phoneInfo.maxTextureSize) {
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        w = MyApplication.phoneInfo.maxTextureSize;
                    } else {
                        h = MyApplication.phoneInfo.maxTextureSize;
                    }
                }
                Bitmap bottomBitmap = ImageFilterUtil.scaleBitmap(bitmap, w, h);
                // Fresco runs postprocessors off the main thread, so the views and the scaled
                // bitmap are bundled into a map and posted to aHandler, which touches the views on
                // the UI thread.
                ConcurrentHashMap<String, Object> objects = new ConcurrentHashMap<>();
                objects.put("pimg", mPhotoView);
                objects.put("bitmap", bottomBitmap);
                objects.put("simg", mSimpleDraweeView);
                objects.put("limg", mLoadingImg);
                aHandler.obtainMessage(100, objects).sendToTarget();
            }
        }

        /**
         * Created on the main thread together with the adapter, so handleMessage runs there; what
         * 100 is the only message acted on.
         */
        private Handler aHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 100:
                        ConcurrentHashMap<String, Object> objects = (ConcurrentHashMap<String, Object>) msg.obj;
                        if (null != objects) {
                            PhotoView photoView = (PhotoView) objects.get("pimg");
                            Bitmap bitmap = (Bitmap) objects.get("bitmap");
                            if (null != photoView && null != bitmap) {
                                // Once the PhotoView has the bitmap, the drawee is cleared and
                                // hidden so that the zoomable PhotoView is what shows.
                                photoView.setImageBitmap(bitmap);
                                SimpleDraweeView simg = (SimpleDraweeView) objects.get("simg");
                                if (null != simg) {
                                    simg.setImageBitmap(null);
                                    simg.setVisibility(View.GONE);
                                }
                            }
                            // The spinner is stopped and hidden even when no bitmap or PhotoView
                            // arrived.
                            ImageView loadingImg = (ImageView) objects.get("limg");
                            if (null != loadingImg) {
                                AnimationDrawable animationDrawable = (AnimationDrawable) loadingImg.getDrawable();
                                animationDrawable.stop();
                                loadingImg.setVisibility(View.GONE);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };

    }

}
