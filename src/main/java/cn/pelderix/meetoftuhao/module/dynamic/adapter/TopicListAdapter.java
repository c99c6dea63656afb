/*
 * Lists topics as full-width banner images, and only the first row is spaced from the top. The
 * banner height is fixed once from the screen width. getView binds each Topic's image and a click
 * that posts the Topic to the Handler, and notifyDataSetChanged(List) swaps in a new list when one
 * is given.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.PhoneInfo;
import cn.pelderix.meetoftuhao.bean.Topic;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends BaseAdapter {

    private Context context;
    private Handler handler;
    private int marginTop, hight;
    private List<Topic> topicList;
    private PhoneInfo info;

    public TopicListAdapter(Context context, List<Topic> topicList, Handler handler) {
        this.context = context;
        this.handler = handler;
        if (topicList == null) {
            topicList = new ArrayList<>();
        }
        this.topicList = topicList;

        info = MyApplication.phoneInfo;
        // Keeps a 176:718 height-to-width ratio on the width left after a 16 dp inset. If
        // getDensityInt(16) is 48 on a 1080-wide screen, (1080 - 48) * 176 / 718 = 252.
        // Multiplying before dividing keeps integer precision.
        hight = (info.screenW - info.getDensityInt(16)) * 176 / 718;
        marginTop = info.getDensityInt(8);
    }

    @Override
    public int getCount() {
        return topicList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Topic topic = topicList.get(position);
        ViewItem item;
        if (convertView == null) {
            item = new ViewItem();
            convertView = LayoutInflater.from(context).inflate(R.layout.yh_topics_item, null);
            item.topics_ll = (LinearLayout) convertView.findViewById(R.id.dynamic_topics_ll);
            item.top_img = (SimpleDraweeView) convertView.findViewById(R.id.dynamic_topics_img);
            convertView.setTag(item);
        } else {
            item = (ViewItem) convertView.getTag();
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item.topics_ll.getLayoutParams();
        // Other rows reset the margin to 0 because a recycled first-row view would otherwise keep
        // its top gap.
        if (position == 0) {
            params.topMargin = marginTop;
        } else {
            params.topMargin = 0;
        }

        item.top_img.getLayoutParams().height = hight;
        // Tool.checkUrl is applied to the topic image address before the view loads it.
        item.top_img.setImageURI(Uri.parse(Tool.checkUrl(topic.getTopicImg())));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message 0x64 carries the position in arg2 and the Topic as obj; arg1 is always
                // 0.
                handler.obtainMessage(0x64, 0, position, topic).sendToTarget();
            }
        });
        return convertView;
    }

    public void notifyDataSetChanged(List<Topic> topicList) {
        // A null list keeps the current data, but the refresh still runs.
        if (topicList != null) {
            this.topicList = topicList;
        }
        notifyDataSetChanged();
    }

    private class ViewItem {
        private SimpleDraweeView top_img;

        private LinearLayout topics_ll;
    }
}
