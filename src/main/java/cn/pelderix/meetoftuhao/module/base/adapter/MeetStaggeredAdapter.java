/*
 * Binds a list of Dynamic posts to feed cells and turns user taps into Handler messages. getView
 * recycles cells through a ViewHolder tag and fills the image area according to the dynamic type.
 * It then builds the content text, replacing any placeholder, and sets author details, counters,
 * and the say-hello and like states. Taps carry the position or the Dynamic to the Handler, which
 * does the actual work. The list can be swapped through notifyDataSetChanged(List).
 */
package cn.pelderix.meetoftuhao.module.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.PhoneInfo;
import cn.pelderix.meetoftuhao.bean.Topic;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import frame.cache.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MeetStaggeredAdapter extends BaseAdapter {

	private Handler mHandler;
	private DraweeController controller;
	private int itemImgW;
	private Context context;

	/**
	 * Public and replaced wholesale by notifyDataSetChanged(List); every position lookup reads
	 * straight from it.
	 */
	public List<Dynamic> dynamics;
	private int windowsLimit;
	private PhoneInfo info;

	public MeetStaggeredAdapter(Context context, Handler mHandler, List<Dynamic> dynamics) {
		this.dynamics = dynamics;
		this.mHandler = mHandler;
		this.context = context;
		info = MyApplication.phoneInfo;
		windowsLimit = info.screenH - info.getDensityInt(104);
		itemImgW = 150;
	}

	@Override
	public int getCount() {
		return dynamics.size();
	}

	@Override
	public Object getItem(int position) {
		return dynamics.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the dynamic's own id rather than the position, so the id follows the item if the
		// list is reordered.
		return dynamics.get(position).getDynamicId();
	}

	/**
	 * Set per getView call by the type switch and read later when the content text is built. It is
	 * reset before the switch so a long-text row does not pass the flag to the next row bound.
	 */
	private boolean isLongText;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			// Inflated with a null parent, so the root layout attributes from the XML are not
			// resolved against the list.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.meet_infos_list, null);
			holder = new ViewHolder();
			holder.imageView = (SimpleDraweeView) convertView
					.findViewById(R.id.yh_home_dynamics_item_img);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.yh_home_dynamics_item_theme_tx);//内容
			holder.contentImg = (ImageView) convertView
					.findViewById(R.id.yh_home_dynamics_item_theme_img);
			holder.headImg = (SimpleDraweeView) convertView
					.findViewById(R.id.yh_home_dynamics_item_head_img);
			holder.nameTx = (TextView) convertView
					.findViewById(R.id.yh_home_dynamics_item_name_tx);
			holder.citytx=(TextView)convertView.findViewById(R.id.yh_home_dynamics_item_city_tx);
			holder.videoImg = (ImageView) convertView
					.findViewById(R.id.yh_home_dynamics_item_video_img);
			holder.itemImgRl = (RelativeLayout) convertView
					.findViewById(R.id.yh_home_dynamics_item_img_rl);
			holder.multiImgRl = (RelativeLayout) convertView.findViewById(R.id.yh_home_dynamics_item_multi_img_rl);
			holder.multiImgTx = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_multi_img_tx);
			holder.vipLevel_img=(ImageView)convertView.findViewById(R.id.yh_home_dynamics_item_vipLevel_img);
			holder.sayhelloBtn = (LinearLayout) convertView.findViewById(R.id.yh_home_dynamics_item_sayhello_btn);
			holder.sayhelloTv = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_sayhello_tv);
			holder.sayhelloImg = (ImageView) convertView.findViewById(R.id.yh_home_dynamics_item_sayhello_img);
			holder.womanAgeTx = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_woman_age_tx);
			holder.temperamentTx = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_temperament_tx);
			holder.zanNoTx = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_zan_no_tx);
			holder.zanLy = (LinearLayout) convertView.findViewById(R.id.yh_home_dynamics_item_zan_ly);
			holder.zanBtn = (Button) convertView.findViewById(R.id.yh_home_dynamics_item_zan_btn);
			holder.userMaritalStatus = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_love_state_tx);
			holder.sexView = convertView.findViewById(R.id.yh_home_dynamics_item_sex_view);
			holder.sexImg = (ImageView) convertView.findViewById(R.id.yh_home_dynamics_item_woman_age_img);
			holder.timeTx = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_time_tx);
			holder.lookLy = (LinearLayout) convertView.findViewById(R.id.yh_home_dynamics_item_look_ly);
			holder.lookTx = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_look_tx);
			holder.commentLy = (LinearLayout) convertView.findViewById(R.id.yh_home_dynamics_item_comments_ly);
			holder.commentTx = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_comments_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The author is taken once into user here and re-read through dynamic.getUser() further
		// down; both refer to the same object.
		final Dynamic dynamic = dynamics.get(position);
		User user = dynamic.getUser();
		// The comment area is hidden only when a data config exists and reports content audit;
		// otherwise it is shown.
		holder.commentLy.setVisibility(MyApplication.dataConfig != null && MyApplication.dataConfig.isContentAudit()?View.GONE:View.VISIBLE);
		Logger.error("user.getSayHelloStep()", "user.getSayHelloStep()" + user.getSayHelloStep());
		// A step of exactly 0 renders the greeting as already sent: grey label, pressed background
		// and a disabled button. Null or any other value gives the active state.
		if (user.getSayHelloStep() != null && user.getSayHelloStep() == 0) {
			holder.sayhelloImg.setVisibility(View.GONE);
			holder.sayhelloImg.setImageResource(R.drawable.dynamic_btn_sayhi_pre);
			holder.sayhelloTv.setText("已打招呼");
			holder.sayhelloTv.setTextColor(Color.parseColor("#AAAAAA"));
			holder.sayhelloBtn.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_pre_bg);
			// Disabling blocks taps, so a listener left on this recycled cell from an earlier
			// binding cannot fire.
			holder.sayhelloBtn.setEnabled(false);
		} else {
			holder.sayhelloImg.setVisibility(View.VISIBLE);
			holder.sayhelloImg.setImageResource(R.drawable.dynamic_btn_sayhi_nor);
			holder.sayhelloTv.setText("打招呼");
			holder.sayhelloTv.setTextColor(Color.parseColor("#FFFFFF"));
			holder.sayhelloBtn.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_bg);
			holder.sayhelloBtn.setEnabled(true);
			holder.sayhelloBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Posts code 703 with the boxed position as obj.
					mHandler.obtainMessage(703, position).sendToTarget();
				}
			});
		}
		int width = 0;
		int height = 0;
		String path = "";
		isLongText = false;
		// Reset up front because only type 1 with more than one image turns the badge back on; a
		// recycled cell would otherwise keep its old badge.
		holder.multiImgRl.setVisibility(View.GONE);
		if (null != dynamic.getDynamicType()) {
			// Type 2 hides the image area, 0 shows the video overlay, and -2 shows the long-text
			// marker and sets isLongText. Type 1 shows a plain image with an optional image-count
			// badge. Other values change nothing here.
			switch (dynamic.getDynamicType()) {
				// 纯文字动态，隐藏图片区域
				case 2:
					Logger.error("纯文字动态", "纯文字动态");
					holder.itemImgRl.setVisibility(View.GONE);
					holder.contentImg.setVisibility(View.GONE);
					break;
				// 视频动态
				case 0:
					holder.itemImgRl.setVisibility(View.VISIBLE);
					holder.videoImg.setVisibility(View.VISIBLE);
					holder.contentImg.setVisibility(View.GONE);
					// img2 takes precedence over img; if both are empty, path stays empty and the
					// empty string goes through Tool.checkUrl.
					if (!TextUtils.isEmpty(dynamic.getImg2())) {
						width = dynamic.getImg2W().intValue();
						height = dynamic.getImg2H().intValue();
						path = dynamic.getImg2();
					} else if (!TextUtils.isEmpty(dynamic.getImg())) {
						// The img dimensions arrive as strings and are parsed as doubles, then
						// truncated, e.g. "640.5" becomes 640.
						width = (int) Double.valueOf(dynamic.getImgW()).doubleValue();
						height = (int) Double.valueOf(dynamic.getImgH()).doubleValue();
						path = dynamic.getImg();
					}
					holder.imageView.setImageURI(Uri.parse(Tool.checkUrl(path)));
					break;
				//长文字动态
				case -2:
					isLongText = true;
					holder.itemImgRl.setVisibility(View.VISIBLE);
					holder.videoImg.setVisibility(View.GONE);
					holder.contentImg.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(dynamic.getImg2())) {
						width = dynamic.getImg2W().intValue();
						height = dynamic.getImg2H().intValue();
						path = dynamic.getImg2();
					} else if (!TextUtils.isEmpty(dynamic.getImg())) {
						width = (int) Double.valueOf(dynamic.getImgW()).doubleValue();
						height = (int) Double.valueOf(dynamic.getImgH()).doubleValue();
						path = dynamic.getImg();
					}
					holder.imageView.setImageURI(Uri.parse(Tool.checkUrl(path)));
					break;

				// 普通动态
				case 1:
					holder.itemImgRl.setVisibility(View.VISIBLE);
					holder.videoImg.setVisibility(View.GONE);
					holder.contentImg.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(dynamic.getImg2())) {
						width = dynamic.getImg2W().intValue();
						height = dynamic.getImg2H().intValue();
						path = dynamic.getImg2();
					} else if (!TextUtils.isEmpty(dynamic.getImg())) {
						width = (int) Double.valueOf(dynamic.getImgW()).doubleValue();
						height = (int) Double.valueOf(dynamic.getImgH()).doubleValue();
						path = dynamic.getImg();
					}
					holder.imageView.setImageURI(Uri.parse(Tool.checkUrl(path)));
					Logger.error("图片地址", path+"");
					// The badge shows the total image count, e.g. 3 for a three-image post; a
					// single image shows no badge.
					if(dynamic.getImgListSize() > 1) {
						holder.multiImgRl.setVisibility(View.VISIBLE);
						holder.multiImgTx.setText(dynamic.getImgListSize() + "");
					}
					break;
				default:
					break;
			}
		}

		//动态内容
		String content = dynamic.getContent();
		if (TextUtils.isEmpty(content)) {
			holder.contentView.setVisibility(View.GONE);
		} else {
			holder.contentView.setVisibility(View.VISIBLE);
			// Placeholder replacement runs only when a non-empty replacement exists. The matcher
			// collects match offsets only to learn whether the token occurs at all.
			if (dynamic.getContent_replace() != null && !dynamic.getContent_replace().equals("")) {
				List<Integer> kaList = new ArrayList<>();
				Pattern p = Pattern.compile("@REPLACE_CONTENT@");
				Matcher m = p.matcher(content);
				while (m.find()) {
					kaList.add(m.start());
				}
				if (kaList.size() > 0) {
					// Every occurrence is replaced, e.g. content "hi @REPLACE_CONTENT@" with
					// replacement "Tom" becomes "hi Tom".
					String result = content.replace("@REPLACE_CONTENT@", dynamic.getContent_replace());
					if (isLongText) {
						// Long-text posts get a seven-space indent in each of the three branches,
						// so the same prefix must be kept in all of them.
						holder.contentView.setText("       " + result);
					} else {
						holder.contentView.setText(result);
					}
				} else {
					if (isLongText) {
						holder.contentView.setText("       " + content);
					} else {
						holder.contentView.setText(content);
					}
				}
			} else {
				if (isLongText) {
					holder.contentView.setText("       " + content);
				} else {
					holder.contentView.setText(content);
				}
			}
		}

		// Head image, name, view count and comment count are set on every binding without
		// emptiness checks.
		holder.headImg.setImageURI(Uri.parse(Tool.checkUrl(user.getHeadUrl())));
		holder.nameTx.setText(user.getName());// 用户姓名
		holder.lookTx.setText(dynamic.getViewNo() + "");// 查看
		holder.commentTx.setText(dynamic.getCommentNo() + "");// 评论数

		// Only sex codes 0 and 1 set an icon; any other value leaves the icon the recycled cell
		// already had.
		if (dynamic.getUser().getSex() == 0) { //女
			holder.sexImg.setImageResource(R.drawable.meet_icon_woman);
		} else if (dynamic.getUser().getSex() == 1) { //男
			holder.sexImg.setImageResource(R.drawable.meet_icon_man);
		}
		holder.womanAgeTx.setVisibility(View.VISIBLE);
		holder.womanAgeTx.setText(dynamic.getUser().getAge() + "");// 年龄

		// The value indexes MyApplication.temperament directly, so non-zero values must be valid
		// indices. Null or 0 clears the label.
		if(dynamic.getUser().getTemperament() != null && dynamic.getUser().getTemperament() != 0) {
			holder.temperamentTx.setText(MyApplication.temperament[dynamic.getUser().getTemperament()]);
		} else {
			holder.temperamentTx.setText("");
		}

		holder.zanNoTx.setText(dynamic.getZanNo() + "");

		if (user.getEmotionalState() != null) {
			holder.userMaritalStatus.setVisibility(View.GONE);
			holder.sexView.setVisibility(View.GONE);
			// Codes 1 to 5 map to the labels single, dating, married, divorced and private; other
			// codes set no text.
			switch (user.getEmotionalState()) {
				case 1:
					holder.userMaritalStatus.setText("单身");
					break;
				case 2:
					holder.userMaritalStatus.setText("恋爱");
					break;
				case 3:
					holder.userMaritalStatus.setText("已婚");
					break;
				case 4:
					holder.userMaritalStatus.setText("离异");
					break;
				case 5:
					holder.userMaritalStatus.setText("保密");
					break;
				default:
					holder.userMaritalStatus.setVisibility(View.GONE);
					break;
			}
		} else {
			holder.userMaritalStatus.setVisibility(View.GONE);
			holder.sexView.setVisibility(View.GONE);
		}

		// Creation time is shown as the raw string held by the Dynamic.
		holder.timeTx.setText(dynamic.getCreateTime());//时间

		Integer vipLevel=dynamic.getUser().getVipLevel();
		if(vipLevel!=null && vipLevel>0){
			holder.vipLevel_img.setVisibility(View.GONE);
			holder.vipLevel_img.setBackgroundResource(R.drawable.vip_label_vip);
		}else{
			holder.vipLevel_img.setVisibility(View.GONE);
		}


		String userCity =dynamic.getUser().getCity();
		String userProvince=dynamic.getUser().getProvince();
		// When both city and province are the literal "附近", the app's current city and province
		// are used instead.
		if (TextUtils.equals(userCity, "附近") && TextUtils.equals(userProvince, "附近")) {
			userCity = MyApplication.getCity();
			userProvince = MyApplication.getProvince();
		}
		// Location text needs both parts non-null; Tool.spliceLocation receives the province
		// first, then the city.
		if (userCity != null && userProvince != null) {
			holder.citytx.setText(Tool.spliceLocation(userProvince, userCity));
		} else {
			holder.citytx.setText("");
		}

		// Tapping the comment area and tapping the whole cell post the same code 701 with the
		// position.
		holder.commentLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.obtainMessage(701, position).sendToTarget();
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.obtainMessage(701, position).sendToTarget();
			}
		});


		// The like icon reflects getIsZan and is not changed by the tap here. The Handler receives
		// code 705 with the position in arg1, 0 in arg2 and the Dynamic in obj.
		if (dynamic.getIsZan()) {
			holder.zanBtn.setBackgroundResource(R.drawable.dynamic_btn_nice_pre);
		} else {
			holder.zanBtn.setBackgroundResource(R.drawable.dynamic_btn_nice_nor);
		}

		holder.zanLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHandler != null) {
					mHandler.obtainMessage(705, position, 0, dynamic).sendToTarget();
				}
			}
		});
		return convertView;

	}

	protected String handelInput(String result) {
		return result.replace('\n', ' ').replaceAll(" {2,}", " ");
	}

	/**
	 * Caches each child view found at inflation, so later bindings of a recycled cell skip
	 * findViewById.
	 */
	class ViewHolder {
		TextView citytx;//城市
		SimpleDraweeView imageView;
		TextView contentView;
		SimpleDraweeView headImg;
		TextView nameTx;
		ImageView videoImg;
		RelativeLayout itemImgRl;
		ImageView vipLevel_img;
		RelativeLayout multiImgRl;
		TextView multiImgTx;
		ImageView contentImg;
		LinearLayout sayhelloBtn;
		TextView sayhelloTv;
		ImageView sayhelloImg;
		TextView  womanAgeTx;
		TextView  temperamentTx;
		TextView  zanNoTx;
		LinearLayout zanLy;
		Button zanBtn;
		TextView userMaritalStatus;
		View sexView;
		ImageView sexImg;
		TextView timeTx;
		LinearLayout lookLy;
		TextView lookTx;
		LinearLayout commentLy;
		TextView commentTx;
	}

	class Clickable extends ClickableSpan {
		private Context context;
		private Topic topic;

		public Clickable(Context context, Topic topic) {
			this.context = context;
			this.topic = topic;
		}

		@Override
		public void onClick(View v) {
			Intent toDynamicTopic = new Intent(context,
					DynamicTopicActivity.class);
			toDynamicTopic.putExtra("topicsId", topic.getTopicID());
			toDynamicTopic.putExtra("topic_content", topic.getTopicContent());
			context.startActivity(toDynamicTopic);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.parseColor("#6a8694"));// 设置超链接颜色
			ds.setUnderlineText(false); // 不显示下划线
		}

	}

	/**
	 * Swaps in the new list before notifying, so the following getCount and getView calls read
	 * from it. The caller's list object is held directly.
	 */
	public void notifyDataSetChanged(List<Dynamic> dynamics) {
		this.dynamics = dynamics;
		Logger.error("notifyDataSetChanged", "notifyDataSetChanged");
		super.notifyDataSetChanged();
	}
}
