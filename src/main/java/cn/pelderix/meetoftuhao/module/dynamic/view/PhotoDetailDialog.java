/*
 * Shows a list of pictures full screen in a paged dialog, with one inflated page view per picture.
 * Local pictures are decoded and scaled through PicImgShowUtil into a PhotoView. Remote pictures
 * load through a Fresco controller on a SimpleDraweeView, with the small image as a preview. A
 * postprocessor scales the full bitmap and posts it to an adapter Handler, which moves it into the
 * PhotoView and hides the drawee and loading animation. setPhotoList must be called after
 * construction to build the pages, and the selected index is tracked so the delete button can
 * report it to the caller's Handler.
 */
package cn.pelderix.meetoftuhao.module.dynamic.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.view.photoview.HackyViewPager;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoView;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoViewAttacher;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.dynamic.tools.PicImgShowUtil;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 查看大图片
 */

public class PhotoDetailDialog extends Dialog implements ViewPager.OnPageChangeListener, View.OnClickListener{
	private HackyViewPager mViewPager;
	private Handler mHandler;
	private PhotoDetailPagerAdapter pagerAdapter;

	/**
	 * Holds one inflated page per picture, rebuilt by initPagerView; the adapter keeps this same
	 * list instance, so pages are reused rather than re-inflated on scrolling.
	 */
	private List<View> views = new ArrayList<>();
	/**
	 * Index of the page currently shown, set by setPhotoList and onPageSelected and sent with the
	 * delete message.
	 */
	private int mpos;
	private List<MultiPictureBean> imgFileList;

	private Button deleteBtn;
	private LinearLayout cancelLy;

	/**
	 * Chooses the load path in instantiateItem: true decodes picture paths with PicImgShowUtil,
	 * false loads URLs with Fresco.
	 */
	private boolean isLocalUrl = true;

	public PhotoDetailDialog(Context context, Handler handler, boolean isLocalUrl) {
		super(context, R.style.Dialog);
		setContentView(R.layout.yh_dynamic_photo_detail_dialog);
		Window win = this.getWindow();
		win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		win.setWindowAnimations(R.style.photo_detail_dialog_style);
		
		this.mHandler = handler;
		this.isLocalUrl = isLocalUrl;
		mViewPager = (HackyViewPager) findViewById(R.id.photo_detail_viewpager);
		cancelLy = (LinearLayout) findViewById(R.id.photo_detail_cancel);
		deleteBtn = (Button) findViewById(R.id.photo_detail_del);
		mViewPager.setOnPageChangeListener(this);

		cancelLy.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		// Deletion is reported only through this handler, so without one the delete button is
		// hidden.
		if (mHandler == null) {
			deleteBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置图文信息
	 * @param pimglist
     */
	public void setPhotoList(int pos, List<MultiPictureBean> pimglist) {
		// A null list becomes an empty one, which yields a pager with no pages instead of a crash
		// in initPagerView.
		this.imgFileList = pimglist == null?new ArrayList<MultiPictureBean>():pimglist;
		this.mpos = pos;
		initPagerView();
	}

	private void initPagerView() {
		// Clearing first lets a repeated setPhotoList call rebuild the pages from scratch; pages
		// are inflated without a parent because the pager attaches them in instantiateItem.
		views.clear();
		LayoutInflater mInflater = this.getLayoutInflater();
		for (int i = 0; i < this.imgFileList.size(); i++) {
			View v = mInflater.inflate(R.layout.yh_user_photo_detail_page_item, null);
			views.add(v);
		}
		mViewPager.setOffscreenPageLimit(1);  
	    mViewPager.setPageMargin(1);  
		pagerAdapter = new PhotoDetailPagerAdapter(views);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setCurrentItem(mpos);
	}

	/**
	 * Serves the prebuilt views by position. instantiateItem wires up loading each time a page is
	 * attached, while destroyItem only detaches it, so a page scrolled back into range is loaded
	 * again.
	 */
	class PhotoDetailPagerAdapter extends PagerAdapter {
		private List<View> mViews;

		public PhotoDetailPagerAdapter(List<View> views) {
			if (null == views)
				views = new ArrayList<>();
			mViews = views;
		}
		
		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key object.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			System.out.println("pos:"+position);
			View view = mViews.get(position);
			final ImageView loadImg = (ImageView) view.findViewById(R.id.yh_user_photo_detail_item_loading);
			final PhotoView pImg = (PhotoView) view.findViewById(R.id.yh_user_photo_detail_item_img);
			final SimpleDraweeView sImg = (SimpleDraweeView) view.findViewById(R.id.yh_user_photo_detail_item_sdvimg);

			// A single tap on the picture closes the dialog.
			pImg.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener(){
				@Override
				public void onPhotoTap(View view, float x, float y) {
					dismiss();
				}
			});
			if (isLocalUrl) {
				// The target size is two thirds of the screen in each dimension, dividing first: a
				// 1080x1920 screen gives 720x1280.
				int maxW = 2 * (MyApplication.phoneInfo.screenW/3);
				int maxH = 2 * (MyApplication.phoneInfo.screenH/3);
				BitmapFactory.Options bo = ImageFilterUtil.getBitmapOptions(imgFileList.get(position).getImgUrl());
				// Only the file's bounds are read here. If either side exceeds maxTextureSize, the
				// limit on the wider side is replaced by it: a 5000x3000 file with a texture size
				// of 4096 gives maxW 4096 with maxH still 1280. A null options result keeps the
				// screen-based limits.
				if (null != bo && (bo.outWidth > MyApplication.phoneInfo.maxTextureSize || bo.outHeight > MyApplication.phoneInfo.maxTextureSize)) {
					if (bo.outWidth > bo.outHeight) {
						maxW = MyApplication.phoneInfo.maxTextureSize;
					} else {
						maxH = MyApplication.phoneInfo.maxTextureSize;
					}
				}
				PicImgShowUtil psu = new PicImgShowUtil(imgFileList.get(position).getImgUrl(), "local", loadImg);
				psu.setLocalCompress(pImg, maxW, maxH);
			} else {
				// The drawee is shown for the remote path and hidden again by aHandler once the
				// scaled bitmap reaches the PhotoView.
				sImg.setVisibility(View.VISIBLE);

				// The small-image URI serves as Fresco's low-resolution preview here and as the
				// fallback source in MyControllerListener.onFailure.
				Uri imageSmallUri = Uri.parse(Tool.checkUrl(imgFileList.get(position).getImgSmallUrl()));
				ImageRequest lowImageRequest = ImageRequest.fromUri(imageSmallUri);

				Uri imageOrigUri = Uri.parse(Tool.checkUrl(imgFileList.get(position).getImgUrl()));

				// The full image is decoded at half the screen size, then handed to
				// MyPostprocessor, which scales it and passes it to the PhotoView.
				ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageOrigUri).setResizeOptions(new ResizeOptions(MyApplication.phoneInfo.screenW/2, MyApplication.phoneInfo.screenH/2))
						.setPostprocessor(new MyPostprocessor(pImg, sImg, loadImg)).build();
				MyControllerListener listener = new MyControllerListener(loadImg, sImg, imageSmallUri, pImg);
				AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
						.setControllerListener(listener).setLowResImageRequest(lowImageRequest)
						.setImageRequest(request).setOldController(sImg.getController()).build();
				sImg.setController(controller);
			}


			container.addView(view);		
			return view;
		}

		/**
		 * Receives what 100 from MyPostprocessor with a map keyed pimg, bitmap, simg and limg. The
		 * photo is set and the drawee hidden only when both view and bitmap are present, but the
		 * loading animation is stopped either way. The cast assumes the loading image's drawable
		 * is an AnimationDrawable.
		 */
		private Handler aHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 100:
						ConcurrentHashMap<String, Object> map = (ConcurrentHashMap<String, Object>) msg.obj;
						if (null != map) {
							PhotoView pimg = (PhotoView) map.get("pimg");
							Bitmap finalBitmap = (Bitmap) map.get("bitmap");
							if (null != pimg && null != finalBitmap) {
								pimg.setImageBitmap(finalBitmap);
								SimpleDraweeView simg = (SimpleDraweeView) map.get("simg");
								if (simg != null) {
									simg.setImageBitmap(null);
									simg.setVisibility(View.GONE);
								}
							}
							ImageView limg = (ImageView) map.get("limg");
							if (limg != null) {
								AnimationDrawable ad = (AnimationDrawable) limg.getDrawable();
								ad.stop();
								limg.setVisibility(View.GONE);
							}
						}
						break;
				}
			}
		};

		/**
		 * Leaves the bitmap Fresco passes in unchanged; it builds a scaled copy and defers all
		 * view changes to aHandler.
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
				// Applies the same sizing rule as the local path, but to the decoded bitmap's
				// dimensions instead of the file bounds.
				int maxW = 2 * (MyApplication.phoneInfo.screenW/3);
				int maxH = 2 * (MyApplication.phoneInfo.screenH/3);
				if (bitmap.getWidth() > MyApplication.phoneInfo.maxTextureSize || bitmap.getHeight() > MyApplication.phoneInfo.maxTextureSize) {
					if (bitmap.getWidth() > bitmap.getHeight()) {
						maxW = MyApplication.phoneInfo.maxTextureSize;
					} else {
						maxH = MyApplication.phoneInfo.maxTextureSize;
					}
				}

				Bitmap finalBitmap = ImageFilterUtil.scaleBitmap(bitmap, maxW, maxH);
				ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
				map.put("pimg", mPhotoView);
				map.put("bitmap", finalBitmap);
				map.put("simg", mSimpleDraweeView);
				map.put("limg", mLoadingImg);
				aHandler.obtainMessage(100, map).sendToTarget();
			}
		}

		/**
		 * Starts the loading animation on construction if the loading image is visible, and stops
		 * and hides it on either the final image or a failure.
		 */
		class MyControllerListener extends BaseControllerListener<ImageInfo> {

			private AnimationDrawable animationDrawable;
			private ImageView mLoadingImg;
			private SimpleDraweeView mSimpleDraweeView;
			private Uri lowResUri;
			private PhotoView mPhotoView;

			public MyControllerListener(ImageView loadingImg, SimpleDraweeView simpleDraweeView, Uri uri, PhotoView photoView) {
				this.mLoadingImg = loadingImg;
				this.mSimpleDraweeView = simpleDraweeView;
				this.lowResUri = uri;
				this.mPhotoView = photoView;
				animationDrawable = (AnimationDrawable) loadingImg.getDrawable();
				if (loadingImg.getVisibility() == View.VISIBLE)
					animationDrawable.start();
			}

			@Override
			public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {

				animationDrawable.stop();
				mLoadingImg.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(String id, Throwable throwable) {
				animationDrawable.stop();
				mLoadingImg.setVisibility(View.GONE);

				// Retries with the small-image URI using the same resize and postprocessor. No
				// listener is attached to this controller, so a second failure has no handler
				// here.
				ImageRequest request = ImageRequestBuilder.newBuilderWithSource(lowResUri).setResizeOptions(new ResizeOptions(MyApplication.phoneInfo.screenW/2, MyApplication.phoneInfo.screenH/2))
						.setPostprocessor(new MyPostprocessor(mPhotoView, mSimpleDraweeView, mLoadingImg)).build();
				AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
						.setImageRequest(request).setOldController(mSimpleDraweeView.getController()).build();
				mSimpleDraweeView.setController(controller);
			}
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {
		// Redraws the pager on every scroll step.
		if (mViewPager != null)
			mViewPager.invalidate();
	}

	@Override
	public void onPageSelected(int pos) {
		this.mpos = pos;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.photo_detail_cancel:
				this.dismiss();
				break;

			case R.id.photo_detail_del:
				// Sends what 115 with the current index in both arg1 and arg2; the dialog closes
				// whether or not a handler is present.
				if (mHandler != null)
					mHandler.obtainMessage(115, this.mpos, this.mpos)
							.sendToTarget();
				this.dismiss();
				break;

			default:break;
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Every close path runs through here, including photo tap, cancel and delete, so
		// PicImgShowUtil.recycle is called after each one.
		PicImgShowUtil.recycle();
	}
}
