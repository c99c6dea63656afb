/*
 * Binds the rows of a dynamic's detail list, choosing among three layouts by each DynamicComment's
 * type string: "1" (and any other value) is a user comment, "2" is a long-content section of text
 * and/or an image, and "3" is a like and comment summary taken from the Dynamic itself. getView
 * inflates a layout once per recycled view, keeps its child views in a type-specific holder stored
 * as the view's tag, then fills that holder for the current position. Comment rows hide the real
 * text from viewers who don't match the adapter's user id, the author or the reply target. Taps on
 * comment rows are forwarded to the supplied Handler as message 511 or 512. Avatar taps open
 * either the current user's home screen or another user's, the latter after storing the target id
 * through SpHelper.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.LongContentSection;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserClickSpan;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;
import cn.pelderix.meetoftuhao.view.MyGridView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import frame.cache.SpHelper;

import java.util.ArrayList;
import java.util.List;

public class DynamicDetailCommentAdapter extends BaseAdapter {
	public Dynamic dynamic;
	private LayoutInflater inflater;
	
	public List<DynamicComment> comments;
	private Context mContext;
	public Handler mHandler;

	/**
	 * Compared with the current user's id when deciding whether comment text is shown; the
	 * constructor stores 0 when given null.
	 */
	private long userId = 0;
	
	public DynamicDetailCommentAdapter(Context c, Dynamic dynamic, Handler h, Long userId){
		mHandler = h;
		mContext = c;
		this.dynamic = dynamic;
		this.comments = dynamic.getComments();
		if (userId == null) {
            this.userId = 0;
        } else {
            this.userId = userId;
        }
		inflater = LayoutInflater.from(mContext);

        // Width of long-content images: the screen width less getDensityInt(24), computed once
        // here and read by every TYPE_2 bind.
        itemImgW = MyApplication.phoneInfo.screenW - MyApplication.phoneInfo.getDensityInt(24);
	}
	public int getCount() {
		return comments.size();
	}
	public Object getItem(int position) {
		return position;
	}
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Values returned by getItemViewType; they must stay within 0..VIEW_TYPE-1, because the list
	 * uses them to choose which recycled views to pass back.
	 */
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	private final int TYPE_3 = 2;
	private final int VIEW_TYPE = 3;
	@Override
	public int getItemViewType(int position) {
		// Null or unknown types fall through to TYPE_1, so such rows render with the comment
		// layout.
		DynamicComment comment = comments.get(position);
		if("1".equals(comment.getType())){
			return TYPE_1;
		}else if("2".equals(comment.getType())){
			return TYPE_2;
		}else if("3".equals(comment.getType())){
			return TYPE_3;
		}
		return TYPE_1;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		ViewHolder3 holder3 = null;
		int type = getItemViewType(position);
		// Since getViewTypeCount reports the types, a recycled view passed back always has the
		// same type, so the tag casts in the else branch match the holder created here.
		if (v == null) {
			switch (type) {
				case TYPE_1:
					v = inflater.inflate(R.layout.yh_dynamic_detail_comment_item, parent, false);
					holder1 = new ViewHolder1();
					holder1.commentLeftLy = (RelativeLayout) v.findViewById(R.id.dynamic_detail_comment_left_rl);
					holder1.commnetAll = (RelativeLayout) v.findViewById(R.id.dynamic_detail_comment_all_rl);
					holder1.entityLy = (LinearLayout) v.findViewById(R.id.dynamic_detail_comment_entity_ll);
					holder1.nameTx = (TextView) v.findViewById(R.id.dynamic_detail_comment_name_tx);
					// LinkMovementMethod lets the UserClickSpan set below receive taps inside the
					// text.
					holder1.nameTx.setMovementMethod(LinkMovementMethod.getInstance());
					holder1.timeTx = (TextView) v.findViewById(R.id.dynamic_detail_comment_time_tx);
					holder1.contentTx = (TextView) v.findViewById(R.id.dynamic_detail_comment_content_tx);
					holder1.contentTx.setMovementMethod(LinkMovementMethod.getInstance());
					holder1.headImg = (SimpleDraweeView) v.findViewById(R.id.dynamic_detail_comment_head_img);
					v.setTag(holder1);

					break;
				case TYPE_2:
					v = inflater.inflate(R.layout.yh_dynamic_detail_longcontent_item, parent, false);
					holder2 = new ViewHolder2();
					holder2.longcontent_tv = (TextView) v.findViewById(R.id.longcontent_tv);
					holder2.longcontent_img = (SimpleDraweeView) v.findViewById(R.id.longcontent_img);
					v.setTag(holder2);
					break;
				case TYPE_3:
					v = inflater.inflate(R.layout.yh_dynamic_detail_head_bottom, parent, false);
					holder3 = new ViewHolder3();
					holder3.zan00Ly = (LinearLayout) v.findViewById(R.id.dynamic_item_zan00_ly);
					holder3.zanTx = (TextView) v.findViewById(R.id.dynamic_item_zan_tx);
					holder3.zanRl = (RelativeLayout) v.findViewById(R.id.dynamic_item_zan_rl);
					holder3.zanLy = (LinearLayout) v.findViewById(R.id.dynamic_item_zan_ly);
					holder3.zanGv = (MyGridView) v.findViewById(R.id.dynamic_item_zan_gv);
					holder3.pingLy = (LinearLayout) v.findViewById(R.id.dynamic_item_ping_ly);
					holder3.commentTx = (TextView) v.findViewById(R.id.dynamic_item_comment_tx);
					holder3.ping1Ly = (LinearLayout) v.findViewById(R.id.dynamic_item_ping1_ly);
					v.setTag(holder3);
					break;
			}
		} else {
			switch (type) {
				case TYPE_1:
					holder1 = (ViewHolder1) v.getTag();
					break;
				case TYPE_2:
					holder2 = (ViewHolder2) v.getTag();
					break;
				case TYPE_3:
					holder3 = (ViewHolder3) v.getTag();
					break;
			}
		}

		DynamicComment comment = comments.get(position);
		switch(type){
			case TYPE_1:
				//内容管控
				if (MyApplication.dataConfig != null && MyApplication.dataConfig.isContentAudit()){
					holder1.commnetAll.setVisibility(View.GONE);
				}else {
					holder1.commnetAll.setVisibility(View.VISIBLE);
				}
				holder1.timeTx.setText((comment.getCreateTime()));

				int clickStart = 0;
				int clickStart1 = 0;

				// The name span covers the full name: for "Amy", clickStart is 3 and the span runs
				// from 0 to 3.
				clickStart += comment.getName().length();
				String commentStr = comment.getContent() == null ? "" : comment.getContent();
				// Real text is shown only when the current user matches the adapter's userId, the
				// comment's author or its reply target; anyone else sees a fixed placeholder text.
				// Comment ids are strings, so the current id goes through String.valueOf before
				// comparing.
				if(!(MyApplication.user.getUserId() == userId || String.valueOf(MyApplication.user.getUserId()).equals(comment.getUserId()) ||
						String.valueOf(MyApplication.user.getUserId()).equals(comment.getBackUserId()))){
					commentStr = "对Ta说了悄悄话";
				}
				SpannableString clickName = new SpannableString(comment.getName());
				clickName.setSpan(new UserClickSpan(mContext, comment.getUserId(), comment.getName()),
						0, clickStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder1.nameTx.setText(clickName);

				// A back-user id of "-1" renders the content alone, with no reply prefix or spans.
				if("-1".equals(comment.getBackUserId())){
					holder1.contentTx.setText(commentStr);
				}else{
					// The reply prefix is two characters, so the target's name spans from 2 to 2
					// plus its length: with "Bob" the colored prefix is 0..2 and the clickable
					// name is 2..5, followed by the separator and the content.
					clickStart1 += 2;
					clickStart1 += comment.getBackUserName().length();
					SpannableString clickName1 = new SpannableString("回复" + comment.getBackUserName() + "：" + commentStr);
					clickName1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.default_checkbox2)),
							0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					clickName1.setSpan(new UserClickSpan(mContext, comment.getBackUserId(), comment.getBackUserName()),
							2, clickStart1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder1.contentTx.setText(clickName1);
				}
				// Captured so the inner listener can report this row's measured height.
				final View commentView = v;
				// The content text gets the same click logic as the row, because with a movement
				// method set it handles its own taps.
				holder1.contentTx.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						long clickTime = System.currentTimeMillis();
						// Returns early when this tap is within 500 ms, before or after, of the
						// static UserClickSpan.clickTime.
						if (Math.abs(UserClickSpan.clickTime - clickTime) < 500) {
							return;
						}
						if(mHandler != null){
							// The current user's own comment sends message 512 with the comment,
							// but only if it has a comment id. Anyone else's comment sends 511
							// with arg1 = position + 1 (row 0 gives 1) and arg2 = the row's
							// measured height.
							if(comments.get(position).getUserId().equals(""+MyApplication.getCurrentUserId())){
								if(comments.get(position).getCommentId() != null) {
									mHandler.obtainMessage(512, comments.get(position)).sendToTarget();
								}
							}else{
								mHandler.obtainMessage(511,position+1, commentView.getMeasuredHeight(), comments.get(position)).sendToTarget();
							}
						}
					}
				});
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						long clickTime = System.currentTimeMillis();
						if (Math.abs(UserClickSpan.clickTime - clickTime) < 500) {
							return;
						}
						if(mHandler != null){
							if(comments.get(position).getUserId().equals(""+MyApplication.getCurrentUserId())){
								if(comments.get(position).getCommentId() != null) {
									mHandler.obtainMessage(512, comments.get(position)).sendToTarget();
								}
							}else{
								mHandler.obtainMessage(511,position+1, v.getMeasuredHeight(), comments.get(position)).sendToTarget();
							}
						}
					}
				});
				holder1.headImg.setImageURI(Uri.parse(Tool.checkUrl(comment.getHeadUrl())));
				holder1.headImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// Nothing happens while MyApplication.user is null; otherwise the author's
						// id chooses between the two home screens.
						if(MyApplication.user != null) {
							if (("" + comments.get(position).getUserId()).equals("" + MyApplication.user.getUserId().longValue())) {
								intent.setClass(mContext, MeHomeActivity.class);
								mContext.startActivity(intent);
							} else {
								// The target id is stored before the activity starts and must
								// parse as a long, or Long.valueOf throws NumberFormatException.
								SpHelper.putLong("othersHome_userId", Long.valueOf(comments.get(position).getUserId()));
								intent.setClass(mContext, OthersHomeActivity.class);
								mContext.startActivity(intent);
							}
						}
					}
				});
				break;
			case TYPE_2:
				LongContentSection lcs = comment.getLongSection();
				if(lcs != null){
					// The text and the image of a section are shown independently; a null or empty
					// value hides that view.
					if(getstrlen(lcs.getContent()) > 0){
						holder2.longcontent_tv.setVisibility(View.VISIBLE);
						holder2.longcontent_tv.setText(lcs.getContent());
						((LinearLayout.LayoutParams) holder2.longcontent_tv.getLayoutParams()).bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.ddlc_text_to_img);
					}else{
						holder2.longcontent_tv.setVisibility(View.GONE);
					}

					if(getstrlen(lcs.getImg()) > 0){
						holder2.longcontent_img.setVisibility(View.VISIBLE);
						// Clears the recycled view's image before the new controller loads.
						holder2.longcontent_img.setImageBitmap(null);

						int imgWidth = lcs.getImg_width();
						int imgHeight = lcs.getImg_height();

						LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) holder2.longcontent_img.getLayoutParams();
						layoutParam.width = itemImgW;
						// Keeps the image's aspect ratio. With itemImgW 1056 and an 800x600 image
						// the height is 792. Without a usable img_width the image is shown square.
						layoutParam.height = imgWidth > 0 ? itemImgW * imgHeight / imgWidth : itemImgW;

						// Decodes at half the displayed size: a 1056x792 slot requests 528x396.
						ImageRequest imageRequest = ImageRequestBuilder.
								newBuilderWithSource(Uri.parse(Tool.checkUrl(lcs.getImg()))).
								setResizeOptions(new ResizeOptions(itemImgW / 2, layoutParam.height / 2)).
								build();
						AbstractDraweeController con = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).
								setOldController(holder2.longcontent_img.getController()).build();
						holder2.longcontent_img.setController(con);
						// When the next row is an image-only section, this image gets the
						// img-to-img bottom margin; otherwise it gets the text-to-img margin. The
						// size check keeps the last row from reading past the list.
						if(comments.size() > (position+1) && "2".equals(comments.get(position+1).getType()) &&
								comments.get(position+1).getLongSection() != null &&
								getstrlen(comments.get(position+1).getLongSection().getContent()) == 0 &&
								getstrlen(comments.get(position+1).getLongSection().getImg()) > 0){
							layoutParam.bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.ddlc_img_to_img);
						}else{
							layoutParam.bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.ddlc_text_to_img);
						}
						holder2.longcontent_img.setLayoutParams(layoutParam);
					}else{
						holder2.longcontent_img.setVisibility(View.GONE);
					}
				}
				break;
			case TYPE_3:
				// The summary row ignores its DynamicComment and reads likes and counts from the
				// Dynamic.
				setZan(holder3, dynamic.getZanlList(), dynamic.getZanNo(), dynamic.getDynamicId());
				setComment(holder3, dynamic.getCommentNo());
				break;
		}
		return v;
	}

	private int itemImgW;
	/**
	 * Length that treats null as empty.
	 */
	private int getstrlen(String str){
		return str == null ? 0 : str.length();
	}

	private void setZan(ViewHolder3 holder3, ArrayList<User> zanList, int zanNo, Long dynamicId) {
		holder3.zanTx.setText(zanNo + "次点赞  ");
		// A null or empty like list hides both like layouts; otherwise a new grid adapter is built
		// on every bind.
		if (zanList == null || zanList.size() == 0) {
			holder3.zanRl.setVisibility(View.GONE);
			holder3.zan00Ly.setVisibility(View.GONE);
		} else {
			holder3.zanRl.setVisibility(View.VISIBLE);
			holder3.zan00Ly.setVisibility(View.VISIBLE);
			holder3.zanGv.setAdapter(new DynamicDetailZanItemAdapter(mContext, zanList));
		}
	}

	private void setComment(ViewHolder3 holder3, int commentNo) {
		holder3.commentTx.setText(commentNo+"条评论  ");
		// Zero comments hides both comment layouts.
		if(commentNo == 0){
			holder3.ping1Ly.setVisibility(View.GONE);
			holder3.pingLy.setVisibility(View.GONE);
		}else{
			holder3.ping1Ly.setVisibility(View.VISIBLE);
			holder3.pingLy.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Swaps in a new list and refreshes; later getCount and getView calls read this list.
	 */
	public void notifyDataSetChanged(List<DynamicComment> comments) {
		this.comments = comments;
		notifyDataSetChanged();
	}

	static class ViewHolder1 {
		RelativeLayout commentLeftLy, commnetAll;
		LinearLayout entityLy;
		TextView nameTx, timeTx, contentTx;
		SimpleDraweeView headImg;
	}

	static class ViewHolder2 {
		TextView longcontent_tv;
		SimpleDraweeView longcontent_img;
	}

	static class ViewHolder3 {
		LinearLayout zan00Ly, zanLy, pingLy, ping1Ly;
		RelativeLayout zanRl;
		TextView zanTx, commentTx;
		MyGridView zanGv;
	}
}
