/*
 * Adapter for a grid of liker avatars. It creates one square image view per user and loads each
 * user's head URL into it. Views handed back by the grid are reused, and only the image is reset.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/** The avatars of a post's likers in the detail's like grid. */
public class DynamicDetailZanItemAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<User> users;

	public DynamicDetailZanItemAdapter(Context context, ArrayList<User> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() { return users.size(); }

	@Override
	public Object getItem(int position) { return users.get(position); }

	/**
	 * The position doubles as the id, so ids follow list order rather than user identity.
	 */
	@Override
	public long getItemId(int position) { return position; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes any recycled view is one of the SimpleDraweeViews created below. This
		// adapter never returns another view type.
		SimpleDraweeView head = (SimpleDraweeView) convertView;
		if (head == null) {
			// The 36 is passed through MyApplication.phoneInfo.getDensityInt, and the result sets
			// both width and height, so every avatar is square.
			int size = MyApplication.phoneInfo.getDensityInt(36);
			head = new SimpleDraweeView(context);
			// AbsListView.LayoutParams is the type a grid or list parent expects for its children.
			head.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		// The image is set on every call, so a recycled view shows the current user's picture and
		// not the previous one's.
		head.setImageURI(Uri.parse(Tool.checkUrl(users.get(position).getHeadUrl())));
		return head;
	}
}
