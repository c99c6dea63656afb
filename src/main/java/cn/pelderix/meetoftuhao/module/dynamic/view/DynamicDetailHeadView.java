package cn.pelderix.meetoftuhao.module.dynamic.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/** The head of an album item's detail: the post head plus its audit mark and layout blocks. */
public class DynamicDetailHeadView extends MeetDynamicDetailHeadView {
	public TextView auditTv;
	public RelativeLayout contentRl, picRl;
	public LinearLayout longTextLl;

	public DynamicDetailHeadView(Context context) {
		super(context, R.layout.yh_dynamic_detail_head);
		auditTv = (TextView) view.findViewById(R.id.dynamic_head_audit_tv);
		contentRl = (RelativeLayout) view.findViewById(R.id.dynamic_head_content_rl);
		picRl = (RelativeLayout) view.findViewById(R.id.dynamic_head_pic_rl);
		longTextLl = (LinearLayout) view.findViewById(R.id.dynamic_head_longtext_ll);
	}
}
