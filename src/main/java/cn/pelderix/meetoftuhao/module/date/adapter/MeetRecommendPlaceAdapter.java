/*
 * Lists recommended theme places while a date is being created, showing each place's title, image
 * and a check icon. The confirm label appears only on places whose isSelected is true. Tapping the
 * check icon or the label first notifies the callback with flags (true, false) or (false, true).
 * It then posts message 111 or 112 to the Handler, with the position in arg1 and the place in obj.
 * The adapter never changes the selection itself: isSelected is read from the data, and the change
 * shows after the list is updated and notifyDataSetChanged is called.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.RecommendPlace;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateActivity;

import frame.image.ImageTask;

import java.util.List;

/**
 * 创建约会时选取主题数据的填充
 * @name MeetRecommendPlaceAdapter
 */
public class MeetRecommendPlaceAdapter extends BaseAdapter {
	private List<RecommendPlace> mRecommendPlaces;
	Handler handler;
	/**
	 * Set from the CreateDateActivity passed to the constructor, so that activity must implement
	 * NotifyChangeClickTag.
	 */
	NotifyChangeClickTag mCallBack;
	public interface NotifyChangeClickTag{
		public void notifyChangeClickTag(boolean checkClick,boolean confrimClick);
	}
	public MeetRecommendPlaceAdapter(CreateDateActivity activity,
			Handler handler, List<RecommendPlace> mRecommendPlaces) {
		this.mCallBack=activity;
		this.handler = handler;
		this.mRecommendPlaces = mRecommendPlaces;
	}

	@Override
	public int getCount() {
		return mRecommendPlaces.size();
	}

	@Override
	public RecommendPlace getItem(int i) {
		return mRecommendPlaces.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so callers cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflates with the parent's context, because the adapter stores no Context of its
			// own.
			convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_item, null);
			holder = new ViewHolder();
			holder.checkImg = (ImageView) convertView.findViewById(R.id.uncheck);
			holder.confirmTx = (TextView) convertView.findViewById(R.id.confirm_tx);
			holder.placeNameTx = (TextView) convertView.findViewById(R.id.place_name_tx);
			holder.placeImg = (ImageView) convertView.findViewById(R.id.place_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final RecommendPlace place = mRecommendPlaces.get(position);
		holder.placeNameTx.setText(place.getThemeTitle());
		// Both branches set the icon and the label's visibility, so a recycled row never shows
		// another place's selection.
		if (place.isSelected()) {
			holder.checkImg.setImageResource(R.drawable.photo_edit_icon_select);
			holder.confirmTx.setVisibility(View.VISIBLE);
		} else {
			holder.checkImg.setImageResource(R.drawable.icon_unselect_place);
			holder.confirmTx.setVisibility(View.GONE);
		}
		holder.checkImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The callback runs at once, while message 111 is handled later on the Handler's
				// thread, so the callback always sees the tap first.
				mCallBack.notifyChangeClickTag(true, false);
				handler.obtainMessage(111, position, 0,place).sendToTarget();
			}
		});

		holder.confirmTx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mCallBack.notifyChangeClickTag(false, true);
				handler.obtainMessage(112, position, 0,place).sendToTarget();
			}
		});

		// Built with the image URL and the position as a string, then shown with a default picture
		// and the value 300.
		final ImageTask imageLoader=new ImageTask(place.getImgURL(),position+"");
		imageLoader.display(holder.placeImg,R.drawable.yh_icon_default_pic_middle,300);
		return convertView;
	}

	public void notifyDataSetChanged(List<RecommendPlace> recommendPlaces){
		this.mRecommendPlaces=recommendPlaces;
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView checkImg;
		TextView confirmTx;
		TextView placeNameTx;
		RelativeLayout confirmRl;
		ImageView placeImg;
	}

}
