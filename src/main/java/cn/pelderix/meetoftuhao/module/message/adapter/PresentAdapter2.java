/*
 * Shows presents like PresentAdapter but with a different item layout, and the selected state goes
 * on the image view rather than the whole item. Each Present carries its own select flag.
 * setSelect(position) sets it for one index and clears the rest, and getSelect returns the first
 * flagged item. getView reflects the flag on every bind, but setSelect alone does not redraw, so a
 * caller must call notifyDataSetChanged to see the change.
 */
package cn.pelderix.meetoftuhao.module.message.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class PresentAdapter2 extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; getView and the selection helpers read and change its Present objects
     * directly.
     */
    private List<Present> arrayList;
    private Handler handler;

    public PresentAdapter2(Context context, Handler handler, List<Present> arrayList) {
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
        // Positions outside the list throw IndexOutOfBoundsException, as List.get does.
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
        	convertView = (LayoutInflater.from(parent.getContext())).inflate(R.layout.jm_conversation_present_item2, null);
        	viewHolder.backLl = (LinearLayout) convertView.findViewById(R.id.jm_conversation_present_item_back);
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
        
        // The price always comes from fCoin and is always labelled 银币, whatever other price fields
        // the Present has.
        String coin = Tool.doubleTrans(present.getfCoin()) + "银币";
        viewHolder.coinTv.setText(coin);
        // Only the image toggles its selected state. This is applied on each bind so a recycled
        // view reflects its current row.
        viewHolder.img.setSelected(present.isSelect());
        return convertView;
    }
    
    /**
     * Returns the live backing list, not a copy, so edits through it show up at the next redraw.
     */
    public List<Present> getDatas(){
    	return arrayList;
    }
    
    /**
     * Visits every index, so with 4 items, setSelect(2) leaves only index 2 true. setSelect(4) or
     * setSelect(-1) clears all four flags.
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
     * Returns null when no Present is flagged; when several are flagged, the earliest one in the
     * list wins.
     */
    public Present getSelect(){
    	for (Present present : arrayList) {
    		if(present.isSelect())
    			return present;
    	}
    	return null;
    }
    
    class ViewHolder {
    	LinearLayout backLl;
    	SimpleDraweeView img;
    	TextView nameTv;
    	TextView coinTv;
    }
}
