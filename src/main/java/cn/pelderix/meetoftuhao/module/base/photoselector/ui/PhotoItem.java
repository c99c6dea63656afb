/*
 * Grid cell for one photo that draws the image and reports taps to a Handler supplied by its
 * owner. setImageDrawable stores the PhotoModel and picks Fresco or Universal Image Loader the
 * same way the album rows do. setOnClick must be called after it, because it returns early while
 * no photo is stored and only then attaches the click listener. A tap on the image sends message
 * 333, and a tap on the shadow overlay clears the selection and sends 444; setSelected shows or
 * hides that overlay.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.PhotoModel;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoItem extends LinearLayout {

	private SimpleDraweeView sdvPhoto;
	
	private ImageView ivPhoto;

	private LinearLayout lyShadow;

	private PhotoModel photo;
	
	private Handler handler;
	
	private android.view.View.OnClickListener mOnClik  = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_photo_sdview:
			case R.id.item_photo_img:
				Bundle data = new Bundle();
    			data.putSerializable("photo", photo);
                // Message 333 carries the overlay view as obj and the photo under the key "photo";
                // on this path the view itself changes neither the checked state nor the overlay.
                Message msg = handler.obtainMessage();
                msg.what = 333;
                msg.obj = lyShadow;
                msg.setData(data);
                msg.sendToTarget();
				break;
			case R.id.item_photo_shadow_ly:
				// The photo is unchecked and the overlay hidden before the owner is told; message
				// 444 carries only the original path as obj.
				photo.setChecked(false);
				lyShadow.setVisibility(View.GONE);
				handler.obtainMessage(444,photo.getOriginalPath()).sendToTarget();
				break;
			default:
				break;
			}
		}
	};

	public PhotoItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.yh_base_choice_photo_item, this, true);
		sdvPhoto = (SimpleDraweeView) findViewById(R.id.item_photo_sdview);
		ivPhoto = (ImageView) findViewById(R.id.item_photo_img);
		lyShadow = (LinearLayout) findViewById(R.id.item_photo_shadow_ly);
	}
	
	public void setImageDrawable(PhotoModel photo ,int dpInt){
		// A null photo leaves the previous image and the previous stored photo in place.
		if(photo == null) return;
		this.photo = photo;
		if (pathAccept(photo.getOriginalPath() + "")) {
			ivPhoto.setVisibility(View.GONE);
			sdvPhoto.setVisibility(View.VISIBLE);
			DraweeController controller = frame.image.FrescoHelper.buildController(sdvPhoto, 
					Uri.parse("file://" + photo.getOriginalPath()),dpInt,dpInt);
			sdvPhoto.setController(controller);
		} else {
			sdvPhoto.setVisibility(View.GONE);
			ivPhoto.setVisibility(View.VISIBLE);
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file://" + photo.getOriginalPath(), ivPhoto);
		}

	}

	// Only JPEGs within the maximum texture size are shown through Fresco
	private boolean pathAccept(String path){
		String lowerPath = path.toLowerCase();
		if(!lowerPath.endsWith(".jpg") && !lowerPath.endsWith(".jpeg")){
			return false;
		}
		BitmapFactory.Options options = frame.image.ImageFilterUtil.getBitmapOptions(path);
		if(options != null && (options.outWidth > MyApplication.phoneInfo.maxTextureSize
				||  options.outHeight > MyApplication.phoneInfo.maxTextureSize)){
			return false;
		}
		return true;
	}
	
	@Override
	public void setSelected(boolean isSelected) {
		// Only toggles the overlay; the PhotoModel's checked flag is not touched.
		if (isSelected) {
			lyShadow.setVisibility(View.VISIBLE);
		} else {
			lyShadow.setVisibility(View.GONE);
		}
	}
	
	public void setOnClick(Handler handler){
		// Until this call succeeds no listener is attached, so taps do nothing and mOnClik never
		// reads a null handler.
		if(photo == null || handler == null) return;
		this.handler = handler;
		sdvPhoto.setOnClickListener(mOnClik);
		ivPhoto.setOnClickListener(mOnClik);
		lyShadow.setOnClickListener(mOnClik);
	}


}
