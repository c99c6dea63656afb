/*
 * Backs a list of paired rows, each showing a spectator and an anchor with small avatars,
 * shortened nicknames and an intimate value from an IntimateBean. resetDate copies a new list into
 * the adapter's own list and redraws, and getView then binds each position through a cached
 * ViewHolder. A null entry in the list is drawn as an unfilled slot with default avatars, a
 * placeholder name and a dash in place of the value.
 */
package cn.pelderix.meetoftuhao.module.calling.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.calling.data.IntimateBean;

import com.cysaro.host.utils.common.DpSpPxSwitch;
import com.cysaro.host.utils.common.imageloader.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class IntimateAdapter extends BaseAdapter {
    /**
     * Fallback avatars are resource URIs built from the package name and a drawable id. They are
     * used when a bean is null or its icon is null or empty: the first for the spectator side, the
     * second for the anchor side.
     */
    private final String DEFAULT_MAN_HEAD_PATH="res://cn.pelderix.meetoftuhao/"+ R.drawable.rich_list_head;
    private final String  DEFAULT_WOMAN_HEAD_PATH="res://cn.pelderix.meetoftuhao/"+R.drawable.rich_list_head_girl;
    private Context mCt;
    /**
     * The adapter owns this list, since resetDate copies elements into it rather than keeping the
     * caller's list.
     */
    private List<IntimateBean> mList=new ArrayList<>();
    private LinearLayout.LayoutParams mParams;

    public IntimateAdapter(Context context){
        this.mCt=context;
        // Row height is converted from 60 dp to pixels once here, and this one params object is
        // applied to every bound row.
        mParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DpSpPxSwitch.dp2px(mCt,60));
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
        // Inflation and the lookups run only when no recycled row is offered. The holder is stored
        // as the view's tag so that later binds reuse the cached child views.
        if(null==convertView){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(mCt).inflate(R.layout.intimate_list_item_layout,null);
            viewHolder.baseLayout= (RelativeLayout) convertView.findViewById(R.id.intimate_list_item_layout);
            viewHolder.indexTv= (TextView) convertView.findViewById(R.id.intimate_list_item_index);
            viewHolder.spectatorIcon= (SimpleDraweeView) convertView.findViewById(R.id.intimate_list_item_spectator_icon);
            viewHolder.anchorIcon= (SimpleDraweeView) convertView.findViewById(R.id.intimate_list_item_anchor_icon);
            viewHolder.spectatorNickname= (TextView) convertView.findViewById(R.id.intimate_list_item_spectator_nickname);
            viewHolder.anchorNickname= (TextView) convertView.findViewById(R.id.intimate_list_item_anchor_nickname);
            viewHolder.intimateValue= (TextView) convertView.findViewById(R.id.intimate_list_item_intimate_value);
            viewHolder.heartImg= (ImageView) convertView.findViewById(R.id.intimate_list_item_heart_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.baseLayout.setLayoutParams(mParams);
        // The shown rank is offset by four, so position 0 shows 4 and position 5 shows 9.
        viewHolder.indexTv.setText(String.valueOf(position+4));
        // Both branches write every child view because a recycled row may still hold text or
        // visibility from another position.
        if(null!=mList.get(position)){
            if(TextUtils.isEmpty(mList.get(position).getSpectatorMiniIcon())){
                ImageLoader.getInstance().displayImage(viewHolder.spectatorIcon,DEFAULT_MAN_HEAD_PATH);
            } else {
                ImageLoader.getInstance().displayImage(viewHolder.spectatorIcon,mList.get(position).getSpectatorMiniIcon());
            }
            if(TextUtils.isEmpty(mList.get(position).getAnchorMiniIcon())){
                ImageLoader.getInstance().displayImage(viewHolder.anchorIcon,DEFAULT_WOMAN_HEAD_PATH);
            } else {
                ImageLoader.getInstance().displayImage(viewHolder.anchorIcon,mList.get(position).getAnchorMiniIcon());
            }
            if(!TextUtils.isEmpty(mList.get(position).getSpectatorNickname())){
                // Non-empty names are cut by getShowNickname, and empty ones clear the field so
                // that a previous row's name does not remain.
                viewHolder.spectatorNickname.setText(getShowNickname(mList.get(position).getSpectatorNickname()));
            } else {
                viewHolder.spectatorNickname.setText("");
            }
            if(!TextUtils.isEmpty(mList.get(position).getAnchorNickname())){
                viewHolder.anchorNickname.setText(getShowNickname(mList.get(position).getAnchorNickname()));
            } else {
                viewHolder.anchorNickname.setText("");
            }
            viewHolder.intimateValue.setText(String.valueOf(mList.get(position).getIntimateValue()));
            // Restores the heart and the anchor name, which the null branch removes with GONE, in
            // case this row was last bound to an unfilled slot.
            viewHolder.heartImg.setVisibility(View.VISIBLE);
            viewHolder.anchorNickname.setVisibility(View.VISIBLE);
        } else {
            ImageLoader.getInstance().displayImage(viewHolder.anchorIcon,DEFAULT_WOMAN_HEAD_PATH);
            ImageLoader.getInstance().displayImage(viewHolder.spectatorIcon,DEFAULT_MAN_HEAD_PATH);
            viewHolder.spectatorNickname.setText("虚位以待");
            viewHolder.heartImg.setVisibility(View.GONE);
            viewHolder.anchorNickname.setVisibility(View.GONE);
            viewHolder.intimateValue.setText("—");
        }
        return convertView;
    }
    /**
     * The argument must be non-null because addAll throws on null. Later edits to the argument are
     * not seen, since its elements were copied.
     */
    public void resetDate(List<IntimateBean> intimateBeanList){
        mList.clear();
        mList.addAll(intimateBeanList);
        notifyDataSetChanged();
    }
    /**
     * Keeps at most four characters: "Alexander" becomes "Alex…" and "Anna" is returned unchanged.
     * Callers pass only non-empty names.
     */
    private String getShowNickname(String original){
        if(original.length()<=4){
            return original;
        }
        return original.substring(0,4)+"…";
    }
    /**
     * Returns the live internal list, not a copy, so direct edits need notifyDataSetChanged before
     * the list shows them.
     */
    public List<IntimateBean> getSourceList(){
        return mList;
    }
    private class ViewHolder{
        RelativeLayout baseLayout;
        SimpleDraweeView anchorIcon;
        SimpleDraweeView spectatorIcon;
        TextView indexTv;
        TextView anchorNickname;
        TextView spectatorNickname;
        ImageView heartImg;
        TextView intimateValue;
    }
}
