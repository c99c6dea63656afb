/*
 * Adapter for a list of recommended date places, where each row shows a title, an image, a select
 * icon and a confirm control. A tap on the icon or the confirm control first tells the owning
 * activity, through NotifyChangeClickTag, which of the two was tapped. It then sends a message to
 * the Handler with the row position and the RecommendPlace. Each row's selected state comes from
 * the RecommendPlace itself, so a change of selection shows after the caller updates the places
 * and refreshes the list.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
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
 * @ClassName RecommendPlaceAdapter.java
 * @Description 推荐约会地点适配器
 */
public class RecommendPlaceAdapter extends BaseAdapter {

	/*回调接口*/
    NotifyChangeClickTag mCallBack;
    Handler handler;

	private List<RecommendPlace> mRecommendPlaces;
	
	/**
	 * The activity is cast to NotifyChangeClickTag, so it must implement that interface or
	 * construction throws ClassCastException. The list is kept as given, so later changes to it
	 * show up after a refresh.
	 */
	public RecommendPlaceAdapter(CreateDateActivity context, Handler handler, List<RecommendPlace> recommendPlaces) {
		this.mCallBack = (NotifyChangeClickTag)context;
		this.handler = handler;
		mRecommendPlaces = recommendPlaces;
	}
	
	@Override
	public int getCount() {
		return this.mRecommendPlaces.size();
	}

	@Override
	public RecommendPlace getItem(int position) {
		return this.mRecommendPlaces.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids can't tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.checkImg = (ImageView)convertView.findViewById(R.id.uncheck);
			viewHolder.confirmTx = (TextView)convertView.findViewById(R.id.confirm_tx);
			viewHolder.placeNameTx = (TextView)convertView.findViewById(R.id.place_name_tx);
			viewHolder.placeImg = (ImageView)convertView.findViewById(R.id.place_img);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final RecommendPlace place = mRecommendPlaces.get(position);

		viewHolder.placeNameTx.setText(place.getThemeTitle());

		// Both branches set the icon and the confirm visibility, so recycled rows never keep an
		// old selection state. Confirm is shown only on selected places.
		if (place.isSelected())
		{
			viewHolder.checkImg.setImageResource(R.drawable.photo_edit_icon_select);
			viewHolder.confirmTx.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.checkImg.setImageResource(R.drawable.icon_unselect_place);
			viewHolder.confirmTx.setVisibility(View.GONE);
		}

		viewHolder.checkImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallBack.notifyChangeClickTag(true, false);
				// Message 111 is a select-icon tap, with the position as arg1 and the place as
				// obj; message 112 below is a confirm tap with the same arguments.
				handler.obtainMessage(111, position, 0, place).sendToTarget();
			}
		});
		viewHolder.confirmTx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallBack.notifyChangeClickTag(false, true);
				handler.obtainMessage(112, position, 0, place).sendToTarget();
			}
		});
		// The image load is keyed by the row position as a string and shows the default picture
		// until the image arrives.
		ImageTask placeImgBitmap = new ImageTask(place.getImgURL(), position+"");
		placeImgBitmap.display(viewHolder.placeImg, R.drawable.yh_icon_default_pic_middle, 300);
		return convertView;
	}
	
	/*更新数据并刷新显示*/
    public void notifyDataSetChanged(List<RecommendPlace> recommendPlaces) {
    	mRecommendPlaces = recommendPlaces;
    	notifyDataSetChanged();
    }
    
    class ViewHolder
    {
    	ImageView checkImg;//打勾图片
		RelativeLayout confirmRl;//确认约会
    	TextView placeNameTx;//约会的地点
		TextView confirmTx;
    	ImageView placeImg;//地点图片
    }

    /**
     * @Description 勾选/确认地点的点击回调
     */
    public interface NotifyChangeClickTag {
    	/**
    	 * The flags tell which control was tapped: (true, false) for the select icon, (false,
    	 * true) for confirm.
    	 */
    	void notifyChangeClickTag(boolean isClickCheck, boolean isClickConfirm);
    }
    
}
