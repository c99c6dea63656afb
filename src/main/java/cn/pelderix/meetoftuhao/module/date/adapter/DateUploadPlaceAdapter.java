/*
 * Backs an editing list for a post's content sections, where each row is either an editable text
 * box or a local image preview with a delete button. A section with content is treated as text
 * even if it also has an image. Typing writes straight back into the section object, so the list
 * held by the caller reflects edits without an extra step. A touch on a text row records its
 * position in index, and the next redraw gives that row focus with the cursor at the end. Deleting
 * an image posts message 102 with the row position, and notifyDataSetChanged(List) redraws with
 * the updated list.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.LongContentSection;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import frame.image.FrescoHelper;

import java.util.ArrayList;
import java.util.List;

public class DateUploadPlaceAdapter extends BaseAdapter {
	private Context mContext;
	private List<LongContentSection> list;
	private Handler handler;
	/**
	 * Position of the text row last touched, or -1 when none; public so the owner can read or
	 * reset it.
	 */
	public int index = -1;
	private int itemImgW;

	public DateUploadPlaceAdapter(Context context,
			List<LongContentSection> list, Handler handler) {
		mContext = context;
		if (list == null)
			list = new ArrayList<LongContentSection>();
		this.list = list;
		this.handler = handler;
		// Preview width in pixels: the screen width minus 28dp.
		itemImgW = MyApplication.phoneInfo.screenW - MyApplication.phoneInfo.getDensityInt(28);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.yh_date_upload_place_item, null);
			holder = new ViewHolder();
			holder.itemEt = (EditText) convertView
					.findViewById(R.id.yh_upload_place_item_et);
			holder.itemImgRl = (RelativeLayout) convertView
					.findViewById(R.id.yh_upload_place_item_img_rl);
			holder.itemImg = (SimpleDraweeView) convertView
					.findViewById(R.id.yh_upload_place_item_img);
			holder.itemImgDelRl = (RelativeLayout) convertView
					.findViewById(R.id.yh_upload_place_item_imgdel_rl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final LongContentSection longSection = list.get(position);
		// Content is checked first, so a section holding both text and an image is shown as text
		// only.
		if (getstrlen(longSection.getContent()) > 0) {
			holder.itemImgRl.setVisibility(View.GONE);
			holder.itemEt.setVisibility(View.VISIBLE);
			// Returning false lets the EditText still handle the touch, so it gains focus and the
			// keyboard as usual.
			holder.itemEt.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// remember the touched row so focus can be restored on redraw
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						index = position;
						break;
					}
					return false;
				}
			});
			// The old watcher must come off before setText; otherwise setText on a recycled row
			// would fire it and overwrite the previous row's section with this row's text.
			if (holder.watcher != null) {
				holder.itemEt.removeTextChangedListener(holder.watcher);
			}
			holder.itemEt.setText(longSection.getContent());
			holder.watcher = new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				// Writes every edit into this row's own section object, the one held in the list.
				public void afterTextChanged(Editable s) {
					longSection.setContent(s.toString());
				}
			};
			holder.itemEt.addTextChangedListener(holder.watcher);
			// Only the remembered row requests focus; every other text row drops focus, so a
			// recycled view does not keep focus that belongs to another row.
			if(index != -1 && index == position){
				holder.itemEt.requestFocus();
				// Puts the cursor after the last character of the current content.
				holder.itemEt.setSelection(longSection.getContent().length());
			}else{
				holder.itemEt.clearFocus();
			}
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) holder.itemEt.getLayoutParams();
			llp.bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.ddlc_text_to_img);
		} else if (getstrlen(longSection.getImg()) > 0) {
			holder.itemEt.setVisibility(View.GONE);
			holder.itemImgRl.setVisibility(View.VISIBLE);
			int width = longSection.getImg_width();
			int height = longSection.getImg_height();
			holder.itemImg.getLayoutParams().width = itemImgW;
			// Height keeps the image's aspect ratio, e.g. width 1000 with a 1200x900 image gives
			// 1000*900/1200 = 750.
			holder.itemImg.getLayoutParams().height = itemImgW * height
					/ width;
			DraweeController con = FrescoHelper.buildController(holder.itemImg,  Uri.parse("file://"+longSection.getImg()), itemImgW/2,itemImgW * height
					/ width/2);
			holder.itemImg.setController(con);
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) holder.itemImgRl.getLayoutParams();
			// The margin uses the same rule as the read-only detail list: image-to-image gap only
			// before an image-only section.
			if(list.size() > position + 1){
				if(getstrlen(list.get(position + 1).getContent()) == 0
						&& getstrlen(list.get(position + 1).getImg()) > 0){
					llp.bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.ddlc_img_to_img);
				}else{
					llp.bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.ddlc_text_to_img);
				}
			}else{
				llp.bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.ddlc_text_to_img);
			}
			holder.itemImgDelRl.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Message what is 102 with the position boxed as the obj.
					handler.obtainMessage(102, position).sendToTarget();
				}
			});
		}else{
			// A section with neither text nor image shows nothing.
			holder.itemImgRl.setVisibility(View.GONE);
			holder.itemEt.setVisibility(View.GONE);
		}
		return convertView;
	}

	private int getstrlen(String str) {
		if (str == null) {
			return 0;
		} else {
			return str.length();
		}
	}

	public void notifyDataSetChanged(List<LongContentSection> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	class ViewHolder {
		private SimpleDraweeView itemImg;
		private RelativeLayout itemImgRl;
		private RelativeLayout itemImgDelRl;
		private EditText itemEt;
		/**
		 * The watcher currently attached to itemEt, kept so it can be removed when the row is
		 * rebound.
		 */
		private TextWatcher watcher;
	}
}
