/*
 * Shows a grid of local image paths, four cells per screen width, for a dynamic's pictures. Each
 * path is checked against the device's maximum texture size. Images that fit go through a Fresco
 * controller, and larger ones are decoded through PicImgShowUtil's local compression. Taps are
 * posted to the given Handler with the cell position, and the list itself is only read here.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.PhoneInfo;
import cn.pelderix.meetoftuhao.module.dynamic.tools.PicImgShowUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import frame.image.ImageFilterUtil;
import frame.cache.Logger;
import frame.image.FrescoHelper;

import java.util.LinkedList;

public class PublishDynamicPicAdapter extends BaseAdapter {

    private Context context;
    private Handler handler;
    private int width;

    private LinkedList<String> urlList;

    public PublishDynamicPicAdapter(Context context, Handler handler, LinkedList<String> urlList) {
        this.context = context;
        this.handler = handler;
        if (urlList == null) {
            urlList = new LinkedList<>();
        }
        this.urlList = urlList;

        PhoneInfo info = MyApplication.phoneInfo;
        // Four cells share the width after a 78 dp inset; with getDensityInt(78) at 234 on a
        // 1080-wide screen, each cell is (1080 - 234) / 4 = 211.
        width = (info.screenW - info.getDensityInt(78)) / 4;
    }

    @Override
    public int getCount() {
        return urlList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the other adapters here, this returns the path string at the position.
        return urlList.get(position);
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

            // The square cell size is fixed when the view is first inflated.
            holder.picImg.getLayoutParams().width = width;
            holder.picImg.getLayoutParams().height = width;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String url = urlList.get(position);
        Logger.error("url", url);
        // An empty path clears the image, so a recycled view does not keep what it last showed.
        if (!TextUtils.isEmpty(url)) {
            // An image whose width or height exceeds the texture limit skips the Fresco controller
            // and is compressed to half the cell width instead.
            if (pathAccept(url)) {
                DraweeController draweeController = FrescoHelper.buildController(holder.picImg, Uri.parse("file://" + url), width / 2, width / 2);
                holder.picImg.setController(draweeController);
            } else {
                new PicImgShowUtil(url, "local", null).setLocalCompress(holder.picImg, width / 2, width / 2);
            }
        } else {
            holder.picImg.setController(null);
        }

        holder.picImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message 114 carries the position in both arg1 and arg2; this grid has no delete
                // action.
                handler.obtainMessage(114, position, position).sendToTarget();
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
        // Only the bounds reported by ImageFilterUtil are compared; null options count as within
        // limits, so such a path still goes to Fresco.
        BitmapFactory.Options options = ImageFilterUtil.getBitmapOptions(path);
        if (options != null && (options.outWidth > MyApplication.phoneInfo.maxTextureSize || options.outHeight > MyApplication.phoneInfo.maxTextureSize)) {
            return false;
        }
        return true;
    }

    class ViewHolder {
        private SimpleDraweeView picImg;
    }
}
