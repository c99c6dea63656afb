/*
 * Fills each video dating card from a VideoDatingData record: large and small avatars for the
 * anchor and the spectator, nicknames, a viewer count and sex icons. The layout id goes to
 * CommonAdapter, and convert binds one holder with one record. A record without a spectator small
 * avatar hides the spectator half and shows a no-connection view instead. Tapping the anchor's
 * small avatar opens that anchor's profile, gated by a click lock that all rows share.
 */
package cn.pelderix.meetoftuhao.module.calling.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.module.calling.adapter.lvdapter.CommonAdapter;
import cn.pelderix.meetoftuhao.module.calling.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import cn.pelderix.meetoftuhao.module.calling.data.VideoDatingData;
import cn.pelderix.meetoftuhao.utils.BaseManager;

import com.cysaro.host.utils.ClickControlUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class VideoDatingAdapter extends CommonAdapter<VideoDatingData> {
    private Context mCt;
    /**
     * Created on the first tap and then shared by every row's listener, so one lock covers taps
     * across the whole list.
     */
    private ClickControlUtil mClickControl;
    public VideoDatingAdapter(Context context) {
        super(context, R.layout.yh_video_dating_dapter_item);
        this.mCt=context;
    }

    @Override
    public void convert(CustomCommonViewHolder holder,  final VideoDatingData data, int position) {
        SimpleDraweeView anchor=(SimpleDraweeView) holder.getView(R.id.yh_video_dating_anchor);
        anchor.setImageURI(data.getAnchorAvatar());

        SimpleDraweeView anchorIcon = (SimpleDraweeView) holder.getView(R.id.sdv_avatar_anchor);
        anchorIcon.setImageURI(data.getAnchorMiniAvatar());

        SimpleDraweeView audience=(SimpleDraweeView) holder.getView(R.id.yh_video_dating_audience);
        audience.setImageURI(data.getSpectatorAvatar());

        SimpleDraweeView audienceIcon = (SimpleDraweeView) holder.getView(R.id.sdv_avatar_audience);
        audienceIcon.setImageURI(data.getSpectatorMiniAvatar());

        // The lookers count is followed by a fixed text suffix. A count of 12 shows the digits 12,
        // then that suffix.
        holder.getTextView(R.id.yh_video_dating_volunteer).setText(data.getLookers() +"人观看");

        holder.getTextView(R.id.tv_anchor_nickname).setText(data.getAnchorNickname());
        holder.getTextView(R.id.tv_audience_nickname).setText(data.getSpectatorNickname());

        // Only 0 selects the woman icon. Every other value, including -1, shows the man icon,
        // unlike the spectator check below.
        if(data.getAnchorSex() == 0){
            holder.getImageView(R.id.iv_anchor_sex).setImageResource(R.drawable.date_icon_woman);
        }else{
            holder.getImageView(R.id.iv_anchor_sex).setImageResource(R.drawable.date_icon_man);
        }

        // The spectator's small avatar decides whether a spectator is shown. If it is null or
        // empty, ll_audience becomes INVISIBLE and keeps its space, the other spectator views and
        // the count become GONE, and the no-connection view appears. Both branches set every one
        // of these views because holders are recycled.
        if(TextUtils.isEmpty(data.getSpectatorMiniAvatar())){
            holder.getView(R.id.ll_audience).setVisibility(View.INVISIBLE);
            holder.getView(R.id.yh_video_dating_audience).setVisibility(View.GONE);
            holder.getView(R.id.yh_video_dating_volunteer).setVisibility(View.GONE);
            holder.getView(R.id.sdv_avatar_audience).setVisibility(View.GONE);
            holder.getView(R.id.rl_no_connection).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.yh_video_dating_audience).setVisibility(View.VISIBLE);
            holder.getView(R.id.rl_no_connection).setVisibility(View.GONE);

            holder.getView(R.id.ll_audience).setVisibility(View.VISIBLE);
            holder.getView(R.id.yh_video_dating_volunteer).setVisibility(View.VISIBLE);
            holder.getView(R.id.sdv_avatar_audience).setVisibility(View.VISIBLE);
        }

        // A value of -1 hides the spectator sex icon. Otherwise 0 picks the woman icon and any
        // other value the man icon, and visibility is restored in case a recycled holder hid it.
        if(data.getSpectatorSex() == -1){
            holder.getImageView(R.id.iv_audience_sex).setVisibility(View.GONE);
        }else {
            holder.getImageView(R.id.iv_audience_sex).setVisibility(View.VISIBLE);
            if (data.getSpectatorSex() == 0) {
                holder.getImageView(R.id.iv_audience_sex).setImageResource(R.drawable.date_icon_woman);
            } else {
                holder.getImageView(R.id.iv_audience_sex).setImageResource(R.drawable.date_icon_man);
            }
        }
        // A new listener is set on each bind, so the captured data belongs to the current row and
        // not to the position the holder showed before.
        holder.getView(R.id.sdv_avatar_anchor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null==mClickControl){
                    mClickControl=new ClickControlUtil();
                }
                // The profile opens only when checkClickLock returns false. The bundle carries the
                // anchor id, type 2 and isFromLive false. The context must be a
                // BaseWithRedActivity because it is cast directly, and any other type throws
                // ClassCastException.
                if(!mClickControl.checkClickLock()){
                    Bundle b=new Bundle();
                    b.putString("userId",data.getAnchorId());
                    b.putInt("type",2);
                    b.putBoolean("isFromLive",false);
                    BaseManager.getInstance().openUserInfoActivityEx((BaseWithRedActivity) mCt, b);
                }
            }
        });
    }
}
