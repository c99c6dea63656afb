/*
 * Binds a list of Dynamic posts to item views for a two-column staggered list. getView reuses rows
 * through a ViewHolder, then sets the say-hello button state. It sizes the picture to the column
 * width while keeping the stored aspect ratio, capped near screen height, and loads it through
 * FrescoHelper. It then fills the text, counts, avatar, VIP badge and location. Taps are not
 * handled here: the row and the say-hello button post messages 701 and 703, carrying the position,
 * to the Handler given to the constructor. notifyDataSetChanged(List) swaps the backing list
 * before refreshing.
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
import frame.image.FrescoHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StaggeredAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied; getCount, getItem and getView read it directly, so it must
	 * not be null and should change only together with a refresh.
	 */
	private List<Dynamic> dynamics;
	private Context context;
	private PhoneInfo info;
	private Handler mHandler;
	/**
	 * windowsLimit is screen height minus getDensityInt(104) and caps a picture's height; itemImgW
	 * is half of screen width minus getDensityInt(24), the column width. With screenW 1080 and
	 * getDensityInt(24) = 72, itemImgW = (1080 - 72) / 2 = 504.
	 */
	private int windowsLimit, itemImgW;
	/**
	 * Shared across rows and overwritten on every image bind, so it only ever holds the last
	 * controller built.
	 */
	private DraweeController controller;
	/**
	 * Reset at the start of each bind, set by the -2 case, then read later in the same getView to
	 * indent the text.
	 */
	private boolean isLongText;
	
	public StaggeredAdapter(Context context, Handler handler, List<Dynamic> dynamic) {
		super();
		this.dynamics = dynamic;
		this.mHandler = handler;
		this.context = context;
		
		// MyApplication.phoneInfo must already be set when the adapter is built, because its
		// screen sizes are read here.
		info = MyApplication.phoneInfo;
		windowsLimit = info.screenH - info.getDensityInt(104);
		itemImgW = (info.screenW - info.getDensityInt(24)) / 2;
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
		return dynamics.get(position).getDynamicId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			// A new row is built only when there is no recycled view to reuse; the holder it gets
			// is stored in the tag.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.infos_list, null);
			ViewHolder holder = new ViewHolder();
			holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.yh_home_dynamics_item_img);
			holder.contentView = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_theme_tx);
			holder.contentImg = (ImageView) convertView.findViewById(R.id.yh_home_dynamics_item_theme_img);
			holder.zanNumTx = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_zan_num_tx);
			holder.commentNumTx = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_comment_num_tx);
			holder.headImg = (SimpleDraweeView) convertView.findViewById(R.id.yh_home_dynamics_item_head_img);
			holder.nameTx = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_name_tx);
			holder.citytx = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_city_tx);
			holder.videoImg = (ImageView) convertView.findViewById(R.id.yh_home_dynamics_item_video_img);
			holder.itemImgRl = (RelativeLayout) convertView.findViewById(R.id.yh_home_dynamics_item_img_rl);
			holder.multiImgRl = (RelativeLayout) convertView.findViewById(R.id.yh_home_dynamics_item_multi_img_rl);
			holder.multiImgTx = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_multi_img_tx);
			holder.vipLevel_img = (ImageView) convertView.findViewById(R.id.yh_home_dynamics_item_vipLevel_img);
			holder.sayhelloBtn = (LinearLayout)convertView.findViewById(R.id.yh_home_dynamics_item_sayhello_btn);
			holder.sayhelloTv = (TextView)convertView.findViewById(R.id.yh_home_dynamics_item_sayhello_tv);
			holder.sayhelloImg = (ImageView)convertView.findViewById(R.id.yh_home_dynamics_item_sayhello_img);
			convertView.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		final Dynamic dynamic = dynamics.get(position);
		// Every Dynamic is expected to carry a User, since its fields are read below without a
		// null check.
		final User user = dynamic.getUser();
		
		//------------------------打招呼按钮--------------------------
		Logger.error("user.getSayHelloStep()", "user.getSayHelloStep()" + user.getSayHelloStep());
		// A sayHelloStep of exactly 0 shows the greyed, disabled state; null or any other value
		// shows the active orange button. Both branches set text, color, background and enabled
		// state so a recycled row does not keep another row's look.
		if(user.getSayHelloStep() != null && user.getSayHelloStep().intValue() == 0) {
			//则修改为已打招呼状态
			holder.sayhelloImg.setVisibility(View.GONE);
			holder.sayhelloTv.setText("已打招呼");
			holder.sayhelloTv.setTextColor(Color.parseColor("#a7a6a8"));
			holder.sayhelloBtn.setBackgroundResource(R.drawable.x_yh_home_find_white_bg);
			holder.sayhelloBtn.setEnabled(false);
		} else {
			holder.sayhelloImg.setVisibility(View.VISIBLE);
			holder.sayhelloTv.setText("打招呼");
			holder.sayhelloTv.setTextColor(Color.parseColor("#fea837"));
			holder.sayhelloBtn.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
			holder.sayhelloBtn.setEnabled(true);
			holder.sayhelloBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is sent as the message's obj, so the handler finds it as an
					// Integer in msg.obj.
					mHandler.obtainMessage(703, position).sendToTarget();
				}
			});
		}
		
		// If a post has neither img2 nor img, imgW stays 0, the height falls back to itemImgW (a
		// square) and the URL stays empty.
		int imgW = 0, imgH = 0;
		String imgURL = "";
		isLongText = false;
		
		// Hidden on every bind and shown again only for case 1 with more than one image, so a
		// recycled row never shows a stale count.
		holder.multiImgRl.setVisibility(View.GONE);
		
		// A null type skips every visibility and image setting in the switch.
		if(null != dynamic.getDynamicType())
		switch (dynamic.getDynamicType()) {
		
			case -2://长文本
				isLongText = true;
				holder.itemImgRl.setVisibility(View.VISIBLE);
				holder.videoImg.setVisibility(View.GONE);
				holder.contentImg.setVisibility(View.VISIBLE);
				// img2 and its dimensions are preferred; img is the fallback, with its width and
				// height converted through Double.valueOf.
				if(!TextUtils.isEmpty(dynamic.getImg2())) {
					imgW = dynamic.getImg2W().intValue();
					imgH = dynamic.getImg2H().intValue();
					imgURL = dynamic.getImg2();
				} else if(!TextUtils.isEmpty(dynamic.getImg())) {
					imgW = Double.valueOf(dynamic.getImgW()).intValue();
					imgH = Double.valueOf(dynamic.getImgH()).intValue();
					imgURL = dynamic.getImg();
				}
				// Height follows the picture's aspect ratio at the column width. An 800x1200 image
				// at itemImgW 504 gives 504 * 1200 / 800 = 756; multiplying before dividing keeps
				// integer precision.
				final int imgItemViewH = imgW > 0 ? itemImgW * imgH / imgW : itemImgW;
				final int imgItemViewW = itemImgW;
				
				// Caps very tall pictures. With screenH 1920 and getDensityInt(104) = 312 the
				// limit is 1608.
				int itemImgH = imgItemViewH > windowsLimit ? windowsLimit: imgItemViewH;
				
				//防止在加载图片的时候，有样式错乱的情况
				RelativeLayout.LayoutParams RLP = new RelativeLayout.LayoutParams(imgItemViewW, itemImgH);
				holder.imageView.setLayoutParams(RLP);
				
				// The requested size passed to FrescoHelper is half the view's width and height,
				// for example 252x378 for a 504x756 view.
				controller = FrescoHelper.buildController(holder.imageView,
						Uri.parse(Tool.checkUrl(imgURL)), itemImgW/2,itemImgH/2);
				holder.imageView.setController(controller);
				
				break;
			// Type 0 shows the video marker over the picture; sizing and loading are the same as
			// in the other image cases.
			case 0:
				holder.itemImgRl.setVisibility(View.VISIBLE);
				holder.videoImg.setVisibility(View.VISIBLE);
				holder.contentImg.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(dynamic.getImg2())) {
					imgW = dynamic.getImg2W().intValue();
					imgH = dynamic.getImg2H().intValue();
					imgURL = dynamic.getImg2();
				} else if(!TextUtils.isEmpty(dynamic.getImg())) {
					imgW = Double.valueOf(dynamic.getImgW()).intValue();
					imgH = Double.valueOf(dynamic.getImgH()).intValue();
					imgURL = dynamic.getImg();
				}
				final int imgItemViewH0 = imgW > 0 ? itemImgW * imgH / imgW : itemImgW;
				final int imgItemViewW0 = itemImgW;
				
				int itemImgH0 = imgItemViewH0 > windowsLimit ? windowsLimit : imgItemViewH0;
				
				//防止在加载图片的时候，有样式错乱的情况
				RelativeLayout.LayoutParams RLP0 = new RelativeLayout.LayoutParams(imgItemViewW0, itemImgH0);
				holder.imageView.setLayoutParams(RLP0);
				
				controller = FrescoHelper.buildController(holder.imageView,
						Uri.parse(Tool.checkUrl(imgURL)), itemImgW/2,itemImgH0/2);
				holder.imageView.setController(controller);
				break;
			// Type 1 is an image post; a count badge is added when the post has several images.
			case 1:
				holder.itemImgRl.setVisibility(View.VISIBLE);
				holder.videoImg.setVisibility(View.GONE);
				holder.contentImg.setVisibility(View.GONE);
				
				if(!TextUtils.isEmpty(dynamic.getImg2())) {
					imgW = dynamic.getImg2W().intValue();
					imgH = dynamic.getImg2H().intValue();
					imgURL = dynamic.getImg2();
				} else if(!TextUtils.isEmpty(dynamic.getImg())) {
					imgW = Double.valueOf(dynamic.getImgW()).intValue();
					imgH = Double.valueOf(dynamic.getImgH()).intValue();
					imgURL = dynamic.getImg();
				}
				
				final int imgItemViewH1 = imgW > 0 ? itemImgW * imgH / imgW : itemImgW;
				final int imgItemViewW1 = itemImgW;
				
				int itemImgH1 = imgItemViewH1 > windowsLimit ? windowsLimit : imgItemViewH1;
				
				Logger.error("tutuutu", "imgW" + imgW + "    imgH" + imgH + "     itemImgH" + itemImgH1 + "   i temImgW" + itemImgW);
				//防止在加载图片的时候，有样式错乱的情况
				RelativeLayout.LayoutParams RLP1 = new RelativeLayout.LayoutParams(imgItemViewW1, itemImgH1);
				holder.imageView.setLayoutParams(RLP1);
				
				controller = FrescoHelper.buildController(holder.imageView,
						Uri.parse(Tool.checkUrl(imgURL)), itemImgW/2,itemImgH1/2);
				holder.imageView.setController(controller);
				
				Logger.error("图片地址", imgURL+"");
				if(dynamic.getImgListSize() > 1) {
					holder.multiImgRl.setVisibility(View.VISIBLE);
					holder.multiImgTx.setText(dynamic.getImgListSize()+"");
				}
				
				break;

			// Type 2 has no picture, so the whole picture area is hidden.
			case 2:
                Logger.error("纯文字动态", "纯文字动态");
                holder.itemImgRl.setVisibility(View.GONE);
                holder.contentImg.setVisibility(View.GONE);
                break;
            }
		
		if(TextUtils.isEmpty(dynamic.getContent())) {
			holder.contentView.setVisibility(View.GONE);
		} else {
			holder.contentView.setVisibility(View.VISIBLE);
			// When a replacement text exists, every "@REPLACE_CONTENT@" marker in the content is
			// swapped for it. For example, "hi @REPLACE_CONTENT@ x" with "***" becomes "hi *** x".
			// index_array only serves to test whether any marker occurs.
			if(dynamic.getContent_replace() != null && !dynamic.getContent_replace().equals("")) {
				//获取敏感词的位置
				String content = dynamic.getContent();
				List<Integer> index_array = new ArrayList<Integer>();
				Matcher mm = Pattern.compile("@REPLACE_CONTENT@").matcher(content);
				while(mm.find()) {
					index_array.add(mm.start());
				}
				if(index_array.size() > 0) {
					String replace_content = content.replace("@REPLACE_CONTENT@",dynamic.getContent_replace());
					// Long-text posts are indented by seven spaces in all three branches.
					if(isLongText) {
						holder.contentView.setText("       " + replace_content);
					} else {
						holder.contentView.setText(replace_content);
					}
				} else {
					if(isLongText) {
						holder.contentView.setText("       " + content);
					} else {
						holder.contentView.setText(content);
					}
				}
			} else {
				if(isLongText) {
					holder.contentView.setText("       " + dynamic.getContent());
				} else {
					holder.contentView.setText(dynamic.getContent());
				}
			}
		}
		// Appending "" makes these String overloads of setText; an int argument would be taken as
		// a resource id.
		holder.zanNumTx.setText(dynamic.getZanNo()+"");
		holder.commentNumTx.setText(dynamic.getCommentNo()+"");
		
		holder.headImg.setImageURI(Uri.parse(Tool.checkUrl(user.getHeadUrl())));
		holder.nameTx.setText(user.getName());
		
		
		//------------------------------------判断是否是vip------------------------------------------------------
		Integer vipLevel = 0;
		// The assignment and null check come before the numeric compare, so a null level is not
		// unboxed.
		if((vipLevel=user.getVipLevel()) != null && vipLevel > 0){
			holder.vipLevel_img.setVisibility(View.VISIBLE);
			holder.vipLevel_img.setBackgroundResource(R.drawable.vip_label_vip);
		}else{
			holder.vipLevel_img.setVisibility(View.GONE);
		}
		
		//---------------------填充地区-------------------------
		String city = user.getCity();
		String province = user.getProvince();
		// When both fields equal the literal 附近, the app-level city and province are shown
		// instead.
		if(TextUtils.equals(city, "附近") && TextUtils.equals(province, "附近")) {
			city = MyApplication.getCity();
			province = MyApplication.getProvince();
		}
		// If either part is missing, the text is cleared so a recycled row does not keep an old
		// location.
		if(city != null && province != null) {
			holder.citytx.setText(Tool.spliceLocation(province, city));
		} else {
			holder.citytx.setText("");
		}
		
		//---------------------跳转-----------------------
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.obtainMessage(701, position).sendToTarget();
			}
		});
		
		return convertView;
	}
	
	/**
	 * Replaces the list reference, not its contents, then refreshes; the caller's list object is
	 * then shared with the adapter.
	 */
	public void notifyDataSetChanged(List<Dynamic> dynamics) {
		this.dynamics = dynamics;
		Logger.error("notifyDataSetChanged", "notifyDataSetChanged");
		notifyDataSetChanged();
	}
	
	/**
	 * Caches each row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		SimpleDraweeView headImg, imageView;
		ImageView videoImg, contentImg, vipLevel_img, sayhelloImg;
		TextView contentView, zanNumTx, commentNumTx, nameTx, citytx, multiImgTx, sayhelloTv;
		RelativeLayout itemImgRl, multiImgRl;
		LinearLayout sayhelloBtn;
	}
	
	/**
	 * Text span for a topic. Tapping it opens DynamicTopicActivity with the topic's id and content
	 * as extras.
	 */
	class Clickable extends ClickableSpan{
		private Context context;
		private Topic topic;
		
		public Clickable(Context context, Topic topic) {
			this.context = context;
			this.topic = topic;
		}
		
		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(context, DynamicTopicActivity.class);
			intent.putExtra("topicsId", topic.getTopicID());
			intent.putExtra("topic_content", topic.getTopicContent());
			context.startActivity(intent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			//设置文字颜色
		    ds.setColor(Color.parseColor("#6a8694"));
		    //设置是否显示下划线
		    ds.setUnderlineText(false);
		}
	}

}
