/*
 * Inflates one row layout and tags the row view with this holder so it can be found from the row
 * later. It caches each child view looked up by id. The attribute listener runs once, at the end
 * of construction, after the tag is set.
 */
package cn.pelderix.meetoftuhao.module.calling.adapter.lvdapter.viewholder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** The holder of one inflated row: finds its views once by id and remembers its position. */
public class CustomCommonViewHolder {
    /** Told once when a holder's row is inflated, to adjust the fresh views. */
    public interface AttributeListener {
        void onAttribute(CustomCommonViewHolder holder);
    }

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private int mCurrentPos;

    public CustomCommonViewHolder(Context context, int currentPos, ViewGroup parent, int layoutId, AttributeListener listener) {
        mCurrentPos = currentPos;
        // The parent supplies the layout params, but attachToRoot is false because the list adds
        // the row itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
        if (listener != null) listener.onAttribute(this);
    }

    public void setCurrentPos(int currentPos) { mCurrentPos = currentPos; }
    public int getCurrentPos() { return mCurrentPos; }
    public View getConvertView() { return mConvertView; }

    public View getView(int id) {
        View v = mViews.get(id);
        if (v == null) {
            // The first lookup of an id searches the row and later ones read the cache; an id
            // missing from the layout caches null and is searched again each time.
            v = mConvertView.findViewById(id);
            mViews.put(id, v);
        }
        return v;
    }

    /**
     * These casts are unchecked: asking for a TextView by the id of another view type throws
     * ClassCastException.
     */
    public TextView getTextView(int id) { return (TextView) getView(id); }
    public ImageView getImageView(int id) { return (ImageView) getView(id); }
}
