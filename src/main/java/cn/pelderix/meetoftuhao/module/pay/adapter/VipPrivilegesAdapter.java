/*
 * A list adapter that shows VIP privileges, one row each with an icon, a title and a column of
 * detail lines. The icons come from a fixed local drawable array chosen in the constructor,
 * indexed by row position, and not from the Privileges data. star rebuilds the detail lines for
 * each bind and colors text inside full-width parentheses. A bottom divider is shown only on the
 * last row.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Privileges;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class VipPrivilegesAdapter extends BaseAdapter {

	private Context mContext;
	private List<Privileges> list;
	private Handler handler;
	/**
	 * Holds the icon drawables in row order. Row n uses imgList[n], so the list must have no more
	 * entries than this array.
	 */
	private int[] imgList;

	public VipPrivilegesAdapter(Context context, List<Privileges> list,
			Handler handler) {
		super();
		// 会员特权 图标
		if ((MyApplication.dataConfig != null)
				&& MyApplication.dataConfig.getMatchmaker_set() == 1) {
			imgList = new int[] { R.drawable.member_icon_invitation,
					R.drawable.member_icon_party,
					R.drawable.member_icon_privateletter,
					R.drawable.member_icon_matchmaker };
		} else {
			imgList = new int[] { R.drawable.member_icon_invitation,
					R.drawable.member_icon_party,
					R.drawable.member_icon_privateletter };
		}
		this.handler = handler;
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewItem item;
		if (convertView == null) {
			item = new ViewItem();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.vip_privileges_item, null);

			item.title_tx = (TextView) convertView
					.findViewById(R.id.vip_privileges_title_tx);
			item.icon_img = (SimpleDraweeView) convertView.findViewById(R.id.vip_privileges_icon_img);
			item.content_ll = (LinearLayout) convertView.findViewById(R.id.vip_privileges_content_ll);
			item.bottom_line = convertView.findViewById(R.id.vip_privileges_bottom_line);

			convertView.setTag(item);
		} else {
			item = (ViewItem) convertView.getTag();
		}
		Privileges privileges = list.get(position);
		// The icon is set as the view's background from the position-indexed array, so the icon
		// order must follow the order of the privileges list.
		item.icon_img.setBackgroundResource(imgList[position]);
		item.title_tx.setText(privileges.getTitle());

		star(privileges.getContent(), item.content_ll);
		
		// The divider shows only when no row follows. With size 3 and position 2, 3 > 3 is false,
		// so it is visible.
		if(list.size() > position + 1){
			item.bottom_line.setVisibility(View.GONE);
		}else{
			item.bottom_line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	/*
	 * 设置内容
	 */
	private void star(List<String> content, ViewGroup contentView) {
		// 复用的视图中可能已有旧内容
		contentView.removeAllViews();

		for (int i = 0; i < content.size(); i++) {
			String text = content.get(i);
			SpannableString spannable = new SpannableString(text);
			// Both full-width parentheses must be present. For "每天（3）次" st = 2 and et = 4, so the
			// span covers index 3 and only "3" is red.
			int st = text.indexOf("（");
			int et = text.indexOf("）");
			if (st != -1 && et != -1) {
				spannable.setSpan(
						new ForegroundColorSpan(Color.parseColor("#DD2825")),
						st+1, et, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置括号内文字的颜色
				
			}
			TextView content_tx = new TextView(mContext);
			content_tx.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			content_tx.setTextColor(Color.parseColor("#999999"));
			content_tx.setTextSize(12);
			content_tx.setText(spannable);
			contentView.addView(content_tx);
			// The last line gets 28 as the final margin argument and the others get 10, which
			// leaves extra space after each privilege block.
			if(i == content.size() - 1){//最后一个
				Tool.setViewMargins(content_tx, 0, 0, 0, 28);
			}else{
				Tool.setViewMargins(content_tx, 0, 0, 0, 10);
			}
			
		}

	}

	/**
	 * Row view holder stored in the row's tag.
	 */
	class ViewItem {
		private TextView title_tx;
		private SimpleDraweeView icon_img;
		private LinearLayout content_ll;
		private View bottom_line;

	}

}
