/*
 * Shows presents with one selected item, tracked by each Present's own select flag rather than by
 * the adapter. Callers choose an item with setSelect(position), which clears every other flag, and
 * read it back with getSelect. setSelect does not redraw by itself, so notifyDataSetChanged is
 * needed for the change to show. getView marks the whole item view selected from the flag.
 */
package cn.pelderix.meetoftuhao.module.message.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class PresentAdapter extends BaseAdapter {
    private Context context;
    private List<Present> arrayList;
    private Handler handler;

    public PresentAdapter(Context context,Handler handler,List<Present> arrayList) {
        this.context = context;
        this.handler = handler;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Present getItem(int posion) {
        // Returns the Present itself and is used by both getView and setSelect. A position outside
        // the list throws IndexOutOfBoundsException, as List.get does.
        return arrayList.get(posion);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = (LayoutInflater.from(parent.getContext())).inflate(R.layout.jm_conversation_present_item, null);
            viewHolder.img = (SimpleDraweeView) convertView.findViewById(R.id.jm_conversation_present_item_img);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.jm_conversation_present_item_name_tv);
            viewHolder.coinTv = (TextView) convertView.findViewById(R.id.jm_conversation_present_item_coin_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Present present = getItem(position);
        viewHolder.img.setImageURI(Uri.parse(Tool.checkUrl(present.getImgUrl())));
        viewHolder.nameTv.setText(present.getName());
        
        // The price always comes from fCoin and is always labelled 银币.
        String coin = Tool.doubleTrans(present.getfCoin()) + "银币";
        viewHolder.coinTv.setText(coin);
        
        // Set on every bind so a recycled view does not keep another row's selected state.
        convertView.setSelected(present.isSelect());
        return convertView;
    }
    
    /**
     * Returns the backing list itself, so changes made through it alter what this adapter shows.
     */
    public List<Present> getDatas(){
    	return arrayList;
    }
    
    /**
     * Exactly one flag ends up true when position is within 0..size-1; a position outside that
     * range clears them all. Example: with 3 items, setSelect(1) leaves the flags as false, true,
     * false.
     */
    public void setSelect(int position){
    	for (int i = 0; i < arrayList.size(); i++) {
			if(position == i){
				getItem(i).setSelect(true);;
			}else{
				getItem(i).setSelect(false);
			}
		}
    }
    
    /**
     * Returns the first flagged Present in list order, or null when no flag is set, for example
     * before any setSelect call.
     */
    public Present getSelect(){
    	for (Present present : arrayList) {
			if(present.isSelect())
				return present;
		}
    	return null;
    }

    class ViewHolder {

		SimpleDraweeView img;
		TextView nameTv;
		TextView coinTv;
	}
}
