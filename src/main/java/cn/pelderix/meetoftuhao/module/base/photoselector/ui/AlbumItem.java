/*
 * Row view for one album: it inflates a layout holding a cover image, a name, a count and a
 * background, and update copies an AlbumModel into it. The cover is drawn by one of two
 * overlapping views. JPEGs that pass pathAccept go to a Fresco SimpleDraweeView resized to the
 * given width, and everything else goes to a plain ImageView loaded through Universal Image
 * Loader. The unused view is hidden, so a recycled row never shows both.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.AlbumModel;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

public class AlbumItem extends LinearLayout {

	private TextView tvName;

	private TextView tvCount;
	
	private LinearLayout itemLy;

	public AlbumItem(Context context) {
		this(context, null);
	}

	public AlbumItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.yh_base_choice_photo_album, this, true);
		itemLy = (LinearLayout) findViewById(R.id.photo_album_item_ly);
		sdvAlbum = (SimpleDraweeView) findViewById(R.id.photo_album_item_sdview);
		ivAlbum = (ImageView) findViewById(R.id.photo_album_item_img);
		tvName = (TextView) findViewById(R.id.photo_album_item_name);
		tvCount = (TextView) findViewById(R.id.photo_album_item_num);
		
        // Caps the name at 0.618 of screenW; for a screenW of 1080 the cap is (int) 667.44 = 667.
        tvName.setMaxWidth((int)(MyApplication.phoneInfo.screenW * 0.618));
	}

	/**
	 * defStyle is dropped; this form behaves exactly like the two-argument constructor.
	 */
	public AlbumItem(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	private SimpleDraweeView sdvAlbum;
	private ImageView ivAlbum;
	public void setAlbumImage(String path, int maxWidth){
		// Appending "" turns a null path into the text "null", which fails the extension check and
		// falls through to the image loader instead of throwing.
		if (pathAccept(path + "")) {
			ivAlbum.setVisibility(View.GONE);
			sdvAlbum.setVisibility(View.VISIBLE);
			DraweeController controller = frame.image.FrescoHelper.buildController(
					sdvAlbum,Uri.parse("file://" + path),maxWidth, maxWidth);
			sdvAlbum.setController(controller);
		} else {
			sdvAlbum.setVisibility(View.GONE);
			ivAlbum.setVisibility(View.VISIBLE);
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file://" + path, ivAlbum);
		}
	}
	
	// Only JPEGs within the maximum texture size are shown through Fresco
	private boolean pathAccept(String path){
		String lowerPath = path.toLowerCase();
		if(!lowerPath.endsWith(".jpg") && !lowerPath.endsWith(".jpeg")){
			return false;
		}
		BitmapFactory.Options options = frame.image.ImageFilterUtil.getBitmapOptions(path);
		// If getBitmapOptions returns null the JPEG is still accepted; only a width or height
		// above maxTextureSize rejects it.
		if(options != null && (options.outWidth > MyApplication.phoneInfo.maxTextureSize
				||  options.outHeight > MyApplication.phoneInfo.maxTextureSize)){
			return false;
		}
		return true;
	}

	public void update(AlbumModel album,int width) {
		setAlbumImage(album.getRecent(),width);
		setName(album.getName());
		setCount(album.getCount());
		isCheck(album.isCheck());
	}

	public void setName(CharSequence name) {
		tvName.setText(name);
	}

	public void setCount(int count) {
		// A count of 5 is shown as " ( 5 ) ", spaces included.
		String count2 = " ( " + count + " ) ";
		tvCount.setText(count2);
	}
	
	public void isCheck(boolean isCheck){
		// Both branches set a colour, so a recycled row never keeps the previous album's
		// highlight.
		if(isCheck){
			itemLy.setBackgroundColor(getContext().getResources().getColor(R.color.listview_selector));
		}else {
			itemLy.setBackgroundColor(Color.WHITE);
		}
	}
}
