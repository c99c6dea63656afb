/*
 * Shows one image full-screen and closes it when the image is tapped. onCreate reads the photoUri
 * and thumbUri extras, newInitView binds the views, and newInitValue starts the loading animation
 * and picks a Fresco controller based on which URIs are present. Each controller's request carries
 * MyPostprocessor, which scales the decoded bitmap and posts it through handler. handleMessage
 * then moves the image into the zoomable PhotoView and hides the SimpleDraweeView. The loading
 * animation is stopped both by handler and by the controller listeners.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoView;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoViewAttacher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import frame.image.ImageFilterUtil;

/**
 * @Description 图片详情
 */

public class ImageDetailActivity extends BaseActivity {
    private Uri photoUri;
    private Uri thumbUri;
    private String textMark;

    // 加载中......
    private ImageView mLoadingImg;
    private AnimationDrawable animationDrawable;

    private PhotoView mPhotoView;
    private SimpleDraweeView mSimpleDraweeView;

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper. Messages posted from MyPostprocessor therefore touch views on the UI thread. Only
     * what 100 is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    // A null scaled bitmap leaves the drawee view showing Fresco's result, but the
                    // loader is hidden either way.
                    if (bitmap != null) {
                        mPhotoView.setImageBitmap(bitmap);
                        // Clearing and hiding the drawee leaves PhotoView, with its zoom and
                        // tap-to-close, as the only visible image.
                        mSimpleDraweeView.setImageBitmap(null);
                        mSimpleDraweeView.setVisibility(View.GONE);
                    }
                    animationDrawable.stop();
                    mLoadingImg.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_detail);
        // Stretches the window to fill the screen in both directions; its enter and exit animation
        // comes from photo_detail_dialog_style.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setWindowAnimations(R.style.photo_detail_dialog_style);

        photoUri = getIntent().getParcelableExtra("photoUri");
        thumbUri = getIntent().getParcelableExtra("thumbUri");
        textMark = getIntent().getStringExtra("textMark");

        newInitView();
        newInitValue();
    }

    private void newInitView() {
        mLoadingImg = (ImageView) findViewById(R.id.image_detail_loading);
        mPhotoView = (PhotoView) findViewById(R.id.image_detail_img);
        mSimpleDraweeView = (SimpleDraweeView) findViewById(R.id.image_detail_sdvimg);
        // Starts visible so that Fresco's low-res and full results show until handleMessage swaps
        // in the PhotoView.
        mSimpleDraweeView.setVisibility(View.VISIBLE);
        // Any tap on the photo finishes the activity.
        mPhotoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });
    }

    private void newInitValue() {
        // The cast requires image_detail_loading to hold an AnimationDrawable in the layout; any
        // other drawable type throws ClassCastException here.
        animationDrawable = (AnimationDrawable) mLoadingImg.getDrawable();
        animationDrawable.start();

        // With both URIs, the thumbnail shows first, then the full photo, and a failure retries
        // once. With one URI, only that URI is loaded and nothing is retried. With neither, a
        // toast shows and the activity finishes.
        if (photoUri != null && thumbUri != null) {
            setController();
        } else if (photoUri != null) {
            setController(photoUri);
        } else if (thumbUri != null) {
            setController(thumbUri);
        } else {
            showToast("出现错误");
            finish();
        }
    }


    private void setController() {
        // The full image is decoded at half the screen size before MyPostprocessor scales it
        // again, for example 540x960 on a 1080x1920 screen.
        ImageRequest hireImageRequest = ImageRequestBuilder.newBuilderWithSource(photoUri)
                .setResizeOptions(new ResizeOptions(MyApplication.phoneInfo.screenW / 2, MyApplication.phoneInfo.screenH / 2))
                .setPostprocessor(new MyPostprocessor())
                .build();

        // Only this path attaches the retrying listener, and here thumbUri is known non-null for the
        // failure retry.
        PipelineDraweeControllerBuilder controllerBuilder = (PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setControllerListener(new MyControllerListener());
        //定义两个加载图片，低清晰度显示和 高清晰度显示
        controllerBuilder.setLowResImageRequest(ImageRequest.fromUri(thumbUri));
        controllerBuilder.setImageRequest(hireImageRequest);
        // Handing over the current controller lets Fresco reuse it instead of always building a
        // new one.
        controllerBuilder.setOldController(mSimpleDraweeView.getController());
        AbstractDraweeController controller = controllerBuilder.build();

        mSimpleDraweeView.setController(controller);

    }

    /**
     * Loads one URI as the full image with no low-res stage; on failure its listener only hides
     * the loader.
     */
    private void setController(Uri uri) {
        ImageRequest hireImageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(MyApplication.phoneInfo.screenW / 2, MyApplication.phoneInfo.screenH / 2))
                .setPostprocessor(new MyPostprocessor())
                .build();
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                animationDrawable.stop();
                mLoadingImg.setVisibility(View.GONE);
            }
        });
        controllerBuilder.setImageRequest(hireImageRequest);
        controllerBuilder.setOldController(mSimpleDraweeView.getController());
        AbstractDraweeController controller = controllerBuilder.build();
        mSimpleDraweeView.setController(controller);

    }

    /**
     * The retry controller built by setController(Uri) has no retrying listener, so a failed load retries
     * with the thumbnail at most once.
     */
    class MyControllerListener extends BaseControllerListener<ImageInfo> {
        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
            // Runs once the full image is set; the loader is also hidden in handleMessage.
            animationDrawable.stop();
            mLoadingImg.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            animationDrawable.stop();
            mLoadingImg.setVisibility(View.GONE);
            // Swaps in a controller that loads thumbUri as the full image.
            setController(thumbUri);
        }
    }

    class MyPostprocessor extends BasePostprocessor {

        @Override
        public void process(Bitmap bitmap) {
            // Targets two thirds of the screen by dividing first and then multiplying, in
            // integers: 1080 gives 1080/3*2 = 720, while 1000 gives 333*2 = 666, not 667. The
            // result is handed to handler's thread.
            Bitmap b = ImageFilterUtil.scaleBitmap(bitmap, MyApplication.phoneInfo.screenW / 3 * 2, MyApplication.phoneInfo.screenH / 3 * 2);
            handler.obtainMessage(100, b).sendToTarget();
        }

        @Override
        public String getName() {
            return "redMeshPostprocessor";
        }
    }
}
