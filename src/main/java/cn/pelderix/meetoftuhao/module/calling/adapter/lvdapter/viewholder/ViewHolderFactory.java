/*
 * Supplies a CustomCommonViewHolder for an adapter row. When the list has no view to recycle, it
 * builds a fresh holder; otherwise it reuses the holder stored on the recycled view and moves it
 * to the row's new position.
 */
package cn.pelderix.meetoftuhao.module.calling.adapter.lvdapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolderFactory {
    /**
     * Same as the six-argument version, but with no attribute listener.
     */
    public static CustomCommonViewHolder getViewHolder(Context context,
                                                       int currentPos, View convertView, ViewGroup parent, int layoutId) {
        return getViewHolder(context, currentPos, convertView, parent,
                layoutId, null);
    }

    /**
     * 取得自定义的ViewHolder
     */
    public static CustomCommonViewHolder getViewHolder(Context context,
                                                       int currentPos, View convertView, ViewGroup parent,
                                                       int layoutId, CustomCommonViewHolder.AttributeListener listener) {
        CustomCommonViewHolder holder;
        if (null == convertView) {
            holder = new CustomCommonViewHolder(context, currentPos, parent,
                    layoutId, listener);
        } else {
            // Precondition: a recycled view's tag must hold its CustomCommonViewHolder. A tag of
            // another type fails the cast, and a null tag fails at setCurrentPos.
            holder = (CustomCommonViewHolder) convertView.getTag();
            holder.setCurrentPos(currentPos);
        }
        return holder;
    }
}
