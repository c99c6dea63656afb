/*
 * Binds RichBean entries to ranked rows that show a head icon, a nickname, a paid amount and a VIP
 * badge. resetDate copies a new list into the adapter's own list and redraws, and getView fills
 * each row through a cached ViewHolder. Each field checks for a null bean, so a null entry renders
 * as an unfilled slot.
 */
package cn.pelderix.meetoftuhao.module.calling.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.calling.data.RichBean;

import com.cysaro.host.utils.common.DpSpPxSwitch;
import com.cysaro.host.utils.common.imageloader.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class RichAdapter extends BaseAdapter {
    private final String DEFAULT_HEAD_PATH="res://cn.pelderix.meetoftuhao/"+ R.drawable.icon_default;
    private Context mCt;
    private List<RichBean> mList=new ArrayList<>();
    private RelativeLayout.LayoutParams mParams;

    public RichAdapter(Context context){
        this.mCt=context;
        // The 60 dp row height is converted to pixels once, and the same params object is reused
        // for every row.
        mParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DpSpPxSwitch.dp2px(mCt,60));
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(null==convertView){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(mCt).inflate(R.layout.rich_list_item_layout,null);
            viewHolder.baseLayout= (RelativeLayout) convertView.findViewById(R.id.rich_list_item_layout);
            viewHolder.indexTv= (TextView) convertView.findViewById(R.id.rich_list_item_index);
            viewHolder.headIcon=(SimpleDraweeView)convertView.findViewById(R.id.rich_list_item_icon);
            viewHolder.nicknameTv= (TextView) convertView.findViewById(R.id.rich_list_item_nickname);
            viewHolder.moneyTv= (TextView) convertView.findViewById(R.id.rich_list_item_money);
            viewHolder.vipImg= (ImageView) convertView.findViewById(R.id.rich_list_item_vip_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.baseLayout.setLayoutParams(mParams);
        // Ranks start at four, so position 0 shows 4.
        viewHolder.indexTv.setText(String.valueOf(position+4));
        // A null bean or a null or empty icon falls back to the default resource URI.
        if(null==mList.get(position) || TextUtils.isEmpty(mList.get(position).getmMiniIcon())){
            ImageLoader.getInstance().displayHeadPhoto(viewHolder.headIcon,DEFAULT_HEAD_PATH);
        } else {
            ImageLoader.getInstance().displayHeadPhoto(viewHolder.headIcon,mList.get(position).getmMiniIcon());
        }
        // A null bean shows a fixed placeholder name. A present bean's nickname is shown uncut,
        // unlike in IntimateAdapter.
        viewHolder.nicknameTv.setText(null==mList.get(position)?"虚位以待":mList.get(position).getNickname());
        // The amount string is shown as it is. A null bean or an empty amount shows a dash with a
        // leading space.
        viewHolder.moneyTv.setText(null==mList.get(position) || TextUtils.isEmpty(mList.get(position).getPayAmountOfMoney())?" —":mList.get(position).getPayAmountOfMoney());
        // Only a vip value of exactly 1 shows the badge. Values such as 0 or 2, or a null bean,
        // hide it with GONE, which also resets recycled rows.
        viewHolder.vipImg.setVisibility(null==mList.get(position)||mList.get(position).getVip()!=1?View.GONE:View.VISIBLE);
        return convertView;
    }
    /**
     * Copies the given non-null list into the adapter's own list, then triggers a redraw.
     */
    public void resetDate(List<RichBean> richBeanList){
        mList.clear();
        mList.addAll(richBeanList);
        notifyDataSetChanged();
    }
    /**
     * Returns the live internal list, so direct edits need notifyDataSetChanged.
     */
    public List<RichBean> getSourceList(){
        return mList;
    }
    private class ViewHolder{
        RelativeLayout baseLayout;
        SimpleDraweeView headIcon;
        TextView indexTv;
        TextView nicknameTv;
        TextView moneyTv;
        ImageView vipImg;
    }
}
