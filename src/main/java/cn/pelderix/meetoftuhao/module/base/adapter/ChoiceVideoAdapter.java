/*
 * Backs a three-column grid of local videos, where each cell is a square thumbnail with a
 * formatted duration. Tapping a cell posts to the supplied Handler either a rejection code for
 * long videos or the video's file path. Cells are recycled through a HolderView tag. The square
 * size is computed once in the constructor and applied to each newly inflated cell.
 */
package cn.pelderix.meetoftuhao.module.base.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.activity.ChoiceVideoActivity.LocalVideo;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.VideoImgUtil;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import frame.image.FrescoHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class ChoiceVideoAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<LocalVideo> videoList;
	private int width;
	private Handler handler;

	public ChoiceVideoAdapter(Context context, ArrayList<LocalVideo> videoList, Handler handler) {
		this.context = context;
		this.videoList = videoList;
		this.handler = handler;
		// Screen width minus 20 density units, split into three columns; e.g. screenW 1080 with
		// getDensityInt(20) returning 60 gives 340 px per cell.
		this.width = (MyApplication.phoneInfo.screenW - MyApplication.phoneInfo.getDensityInt(20)) / 3;
	}

	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView hv;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_base_choice_video_item, null);
			hv = new HolderView();
			hv.videoRl = (RelativeLayout) convertView.findViewById(R.id.video_rl);
			hv.videoImg = (SimpleDraweeView) convertView.findViewById(R.id.video_img);
			hv.videoDuration = (TextView) convertView.findViewById(R.id.video_duration);
			// Layout params are sized only when a cell is first inflated; recycled cells keep the
			// square size already set.
			hv.videoRl.getLayoutParams().width = width;
			hv.videoRl.getLayoutParams().height = width;
			convertView.setTag(hv);
		} else {
			hv = (HolderView) convertView.getTag();
		}
		final LocalVideo lv = videoList.get(position);
		// A stored thumbnail is loaded from the local file through a Fresco controller resized to
		// the cell. Without one, VideoImgUtil is given the video path and a key formed from the
		// path plus the position.
		if (!TextUtils.isEmpty(lv.getThumbPath())) {
			DraweeController controller = FrescoHelper.buildController(hv.videoImg, Uri.parse("file://" + lv.getThumbPath()), width, width);
			hv.videoImg.setController(controller);
		} else {
			new VideoImgUtil(lv.getDataPath(), lv.getDataPath() + position).setImageCompress(hv.videoImg, -1, width, width);
		}
		hv.videoDuration.setText(getTimeFromLong(lv.getDuration()));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Durations are in milliseconds: 21000 or more posts code 555 with no payload, and
				// shorter ones post code 444 with the data path as obj; e.g. 20999 ms takes the
				// 444 branch.
				if (lv.getDuration() >= 21000) {
					handler.obtainMessage(555).sendToTarget();
				} else {
					handler.obtainMessage(444, lv.getDataPath()).sendToTarget();
				}
			}
		});
		return convertView;
	}

	class HolderView {
		RelativeLayout videoRl;
		SimpleDraweeView videoImg;
		TextView videoDuration;
	}

	/**
	 * Formats a millisecond duration as mm:ss, or as HH:mm:ss from one hour up; e.g. 65000 gives
	 * 01:05 and 3725000 gives 01:02:05.
	 */
	private String getTimeFromLong(long l) {
		String time;
		String formatString;
		if (l >= 3600000) formatString = "HH:mm:ss";
		else formatString = "mm:ss";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(formatString);
			// GMT keeps the local time zone offset from being added when the duration is formatted
			// as a Date.
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			time = sdf.format(new Date(l));
		} catch (Exception e) {
			// Falls back to 00:00 if formatting throws.
			time = "00:00";
		}
		return time;
	}

}
