/*
 * Shows paged topics as banner images, using PageListAdapter for paging with topic ids as item
 * keys. The banner height comes from the Activity's display width. getView binds each Topics entry
 * and posts it to the Handler on click. The page flag is the page list's pageKey, with "1" as the
 * default.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.cache.Logger;

public class TopicsAdapter extends PageListAdapter<Topics> {

    private Context context;
    private Handler handler;
    private int marginTop, hight;
    /**
     * Holds the same PageList that is passed to the superclass; getCount and getView read through
     * this field.
     */
    private PageList<Topics> pageList;

    public TopicsAdapter(Context context, PageList<Topics> pageList, Handler handler, String url) {
        super(context, pageList, url);
        this.context = context;
        this.pageList = pageList;
        this.handler = handler;
        int h = dip2px(context, 16);
        // The context is cast to Activity to read the display width, so this adapter must be built
        // with an Activity. At density 2.75, 16 dp is 44 px, and a 1080-wide display gives (1080 -
        // 44) * 176 / 718 = 253.
        hight = (((Activity) context).getWindowManager().getDefaultDisplay().getWidth() - h) * 176 / 718;
        marginTop = dip2px(context, 8);
    }

    @Override
    public int getCount() {
        return pageList.size();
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
        final Topics topics = pageList.getItem(position);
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
        // Only the first row gets the 8 dp gap; other rows reset it to 0 so recycled views lose
        // it.
        if (position == 0) {
            params.topMargin = marginTop;
        } else {
            params.topMargin = 0;
        }

        item.top_img.getLayoutParams().height = hight;
        item.top_img.setImageURI(Uri.parse(Tool.checkUrl(topics.getTopic_img())));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message 0x29a carries the position in arg2 and the Topics object as obj.
                handler.obtainMessage(0x29a, 0, position, topics).sendToTarget();
            }
        });
        return convertView;
    }

    @Override
    public String getItemKey(Topics item) {
        // Entries are keyed by topic id as a string, so equal ids share one key.
        return item.getTopic_id() + "";
    }

    @Override
    public String getPageFlag() {
        Logger.error("nextPageFlag", getPageList().pageKey);
        // String concatenation turns a null pageKey into "null" rather than returning null.
        return getPageList().pageKey + "";
    }

    @Override
    public String getDefaulePageFlag() {
        return "1";
    }

    private class ViewItem {
        private SimpleDraweeView top_img;

        private LinearLayout topics_ll;
    }

    /**
     * 根据手机的分辨率从 dp 的长度 转成 px(像素)
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 16 dp at density 2.75 is
        // 44.0 + 0.5, which casts to 44, and 8 dp at density 1.5 gives 12.
        return (int) (dpValue * scale + 0.5f);
    }
}
