/*
 * Renders a read-only list of content sections, where each row may show text, an image, or both
 * stacked. Image rows are as wide as the screen minus 24dp, and their height follows the section's
 * stored width and height. Images are decoded at half the shown size through a Fresco controller
 * that replaces the row's old controller. The bottom margin under an image depends on the next
 * section: a following image-only section gets the image-to-image gap, anything else the
 * text-to-image gap. notifyDataSetChanged(List) swaps in a new list and redraws.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.LongContentSection;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class DateThemeDetailAdapter extends BaseAdapter {
	private Context mContext;
	private List<LongContentSection> longContents;
	/**
	 * Shown image width in pixels, shared by every image row.
	 */
	private int itemImgW;
	public DateThemeDetailAdapter(Context context, List<LongContentSection> list) {
		mContext = context;
		// A null list is replaced with an empty one, so getCount returns 0 instead of throwing.
		if (list == null)
			list = new ArrayList<LongContentSection>();
		this.longContents = list;
		itemImgW = MyApplication.phoneInfo.screenW - MyApplication.phoneInfo.getDensityInt(24);
	}

	public int getCount() {
		return longContents.size();
	}

	public Object getItem(int postion) {
		return longContents.get(postion);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.yh_date_theme_detail_content_item, null);
			holder = new ViewHolder();
			holder.itemTv = (TextView) convertView
					.findViewById(R.id.yh_theme_detail_content_tv);
			holder.itemImg = (SimpleDraweeView) convertView
					.findViewById(R.id.yh_theme_detail_content_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final LongContentSection longSection = longContents.get(position);
		// The text is shown only when the content is non-null and non-empty; the margin is changed
		// on the existing params object in place.
		if (getstrlen(longSection.getContent()) > 0) {
			holder.itemTv.setVisibility(View.VISIBLE);
			holder.itemTv.setText(longSection.getContent());
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) holder.itemTv
					.getLayoutParams();
			llp.bottomMargin = mContext.getResources().getDimensionPixelOffset(
					R.dimen.ddlc_text_to_img);
		} else {
			holder.itemTv.setVisibility(View.GONE);
		}
		if (getstrlen(longSection.getImg()) > 0) {
			holder.itemImg.setVisibility(View.VISIBLE);
			// Clears whatever a recycled row was showing before the new controller loads.
			holder.itemImg.setImageBitmap(null);
			int width = longSection.getImg_width();
			int height = longSection.getImg_height();
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) holder.itemImg
			.getLayoutParams();
			llp.width = itemImgW;
			// Keeps the section's aspect ratio, e.g. width 1008 with a 800x600 image gives
			// 1008*600/800 = 756; a width of 0 or less falls back to a square.
			llp.height = width > 0 ? itemImgW*height/width : itemImgW;
			ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(Tool.checkUrl(longSection.getImg())))
	        .setResizeOptions(new ResizeOptions(itemImgW / 2, llp.height / 2)).build();
			AbstractDraweeController con = Fresco.newDraweeControllerBuilder()
					.setImageRequest(request)
					.setOldController(holder.itemImg.getController()).build();
			holder.itemImg.setController(con);
			// an image directly followed by another image uses the smaller gap
			if(longContents.size() > position + 1){
				if(getstrlen(longContents.get(position + 1).getContent()) == 0
						&& getstrlen(longContents.get(position + 1).getImg()) > 0){
					llp.bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.ddlc_img_to_img);
				}else{
					llp.bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.ddlc_text_to_img);
				}
			}else{
				// The last section has no successor and always gets the text-to-image gap.
				llp.bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.ddlc_text_to_img);
			}
			holder.itemImg.setLayoutParams(llp);
		} else {
			holder.itemImg.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Treats null as length 0, so a missing text or image counts as absent.
	 */
	private int getstrlen(String str) {
		if (str == null) {
			return 0;
		} else {
			return str.length();
		}
	}

	/**
	 * The given list is stored as is and the adapter redraws from it.
	 */
	public void notifyDataSetChanged(List<LongContentSection> longContents) {
		this.longContents = longContents;
		notifyDataSetChanged();
	}

	class ViewHolder {
		private TextView itemTv;
		private SimpleDraweeView itemImg;
	}
}
