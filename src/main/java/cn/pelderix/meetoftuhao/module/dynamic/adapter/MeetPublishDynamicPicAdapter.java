/*
 * Backs the picture grid of a publishing screen: each cell shows one local image path from
 * urlList, followed by an add tile while fewer than maxNum pictures are chosen. Adding, opening
 * and deleting are not handled here. getView only posts Handler messages carrying the cell
 * position, so the owning screen must change urlList and refresh the adapter.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.PhoneInfo;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import frame.image.ImageFilterUtil;
import frame.image.FrescoHelper;

import java.util.LinkedList;

public class MeetPublishDynamicPicAdapter extends BaseAdapter {

    private Context context;
    private Handler handler;
    /**
     * width is the square cell side in pixels; maxNum is the picture count at which the add tile
     * disappears.
     */
    private int width, maxNum;

    private LinkedList<String> urlList;

    public MeetPublishDynamicPicAdapter(Context context, Handler handler, LinkedList<String> urlList, int maxNum) {
        this.context = context;
        this.handler = handler;
        if (urlList == null) {
            urlList = new LinkedList<>();
        }
        this.urlList = urlList;
        this.maxNum = maxNum;

        PhoneInfo info = MyApplication.phoneInfo;
        // Three cells share the screen width after a 78 dp inset; if getDensityInt(78) yields 234
        // on a 1080-wide screen, each cell is (1080 - 234) / 3 = 282.
        width = (info.screenW - info.getDensityInt(78)) / 3;
    }

    @Override
    public int getCount() {
        int count = urlList.size();
        // One extra slot for the add tile is added only below the cap: maxNum 9 with 3 paths gives
        // 4 cells, and 9 paths give 9 cells.
        count += (count < maxNum) ? 1 : 0;
        return count;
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.yh_dynamic_publish_pic_item, null);
            holder.picImg = (SimpleDraweeView) convertView.findViewById(R.id.dynamic_publish_pic_item_img);
            holder.deleteImg = (ImageView) convertView.findViewById(R.id.dynamic_publish_pic_item_delete);

            // The square size is set once, when the view is inflated; recycled views keep it.
            holder.picImg.getLayoutParams().width = width;
            holder.picImg.getLayoutParams().height = width;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any position at or past urlList.size() is the add tile, which has no delete button.
        if (position >= urlList.size()) {
            holder.deleteImg.setVisibility(View.GONE);
            holder.picImg.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.issuedynamic_btn_add));

        } else {
            holder.deleteImg.setVisibility(View.VISIBLE);
            String url = urlList.get(position);
            DraweeController draweeController = FrescoHelper.buildController(holder.picImg, Uri.parse("file://" + url), width / 2, width / 2);
            holder.picImg.setController(draweeController);
        }

        // Listeners are set again on every call so that a recycled view reports its current
        // position, which each listener captures as final.
        holder.picImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position >= urlList.size()) {
                    // The add tile sends message 1177 with no arguments, and a picture sends 114
                    // with its position in both arg1 and arg2. This listener calls the handler
                    // without a null check, so it needs a non-null handler.
                    handler.sendEmptyMessage(1177);
                } else {
                    handler.obtainMessage(114, position, position).sendToTarget();
                }
            }
        });

        holder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete sends message 115 with the position in both args, and is skipped when no
                // handler was given.
                if (handler != null) {
                    handler.obtainMessage(115, position, position).sendToTarget();
                }
            }
        });

        return convertView;
    }

    /**
     *  判断图片的长 / 宽 是否超过限制
     * @param path      图片的本地地址
     * @return          true 在限制范围内     false 超出限制范围
     */
    private boolean pathAccept(String path) {
        BitmapFactory.Options options = ImageFilterUtil.getBitmapOptions(path);
        if (options != null && (options.outWidth > MyApplication.phoneInfo.maxTextureSize || options.outHeight > MyApplication.phoneInfo.maxTextureSize)) {
            return false;
        }
        return true;
    }

    class ViewHolder {
        private SimpleDraweeView picImg;
        private ImageView deleteImg;
    }
}
