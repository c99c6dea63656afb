/*
 * Lists the posts held in the shared DynamicPublishManager.list with their upload progress. A post
 * whose state is 2 is shown as failed, and tapping it offers a retry or a delete. The broadcast
 * receiver for "refreshState" is registered in onResume and removed in onPause. refreshData
 * redraws the list from that receiver, from onResume and after a delete. The adapter holds the
 * same list object, so a change to the shared list appears after notifyDataSetChanged.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.view.TopDefaultView;
import cn.pelderix.meetoftuhao.module.date.view.DateListDialog;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;
import cn.pelderix.meetoftuhao.module.dynamic.tools.DynamicPublishManager;
import cn.pelderix.meetoftuhao.utils.VideoImgUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class DynamicUploadStateActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	/** ListView */
	private ListView listView;
	/** 无数据提示文案 */
	private TextView nullTx;
	/** 数据列表 */
	private List<PublishStateBean> list;
	/** 适配器 */
	private UploadStateAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_dynamic_upload_state_list);

		TopDefaultView mTopDefaultView = new TopDefaultView(getThis(), findViewById(R.id.yh_top));
		mTopDefaultView.initTop(R.drawable.x_yh_top_back, "上传状态");
		mTopDefaultView.leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initView();
	}

	private void initView(){
		// Holds a reference to the manager's static list, not a copy, so the delete below also
		// removes the entry from DynamicPublishManager.list.
		list = DynamicPublishManager.list;
		nullTx = (TextView) findViewById(R.id.nullTx);
		listView = (ListView) findViewById(R.id.dynamic_upload_state_listview);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// State 0 ignores the tap, state 2 opens the retry/delete dialog, and any other state does
		// nothing.
		if(list.get(position).getState() == 0){
			return;
		}
		if(list.get(position).getState() == 2){
			DateListDialog listDialog = new DateListDialog(this, R.style.Dialog);
			listDialog.SetcustomTx("重新上传");
			listDialog.SetcustomTxColor("#3c3c3c");
			listDialog.Setcustom2Tx("删除");
			listDialog.setListDialogClickListener(new DateListDialog.onDateListDialogClickListener() {
				@Override
				public void onClickListener() {
					Intent intent = new Intent(DynamicUploadStateActivity.this, PublishDynamicActivity.class);
					intent.putExtra("PublishDynamic", "DynamicUploadState");
					// The retry passes only the list index and a source marker, so
					// PublishDynamicActivity has to find the post in the shared list by that
					// index.
					intent.putExtra("mposition", position);
					startActivity(intent);
				}
			});
			listDialog.setListDialogClickListener2(new DateListDialog.onDateListDialogClickListener2() {
				@Override
				public void onClickListener() {//删除
					// Removes the entry from the shared list itself, then redraws the list and
					// updates the empty-hint.
					list.remove(position);
					refreshData();
				}
			});
			listDialog.show();
		}
	}

	/** 刷新状态广播 */
	private BroadcastReceiver refreshStateRecv = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "refreshState" action triggers a redraw.
			if(intent.getAction().equals("refreshState")){//刷新状态
				refreshData();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refreshState");
		registerReceiver(refreshStateRecv, intentFilter);
		// The redraw runs even with no broadcast, because state changes made while paused are not
		// delivered once the receiver is removed.
		refreshData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistered here to match the registration in onResume, so the receiver is live only
		// while the activity is in the foreground.
		unregisterReceiver(refreshStateRecv);
	}

	/** 刷新数据 */
	private void refreshData(){
		// The empty-hint follows the list size, and the adapter is made and attached on the first
		// call only; later calls just notify it.
		if(list.isEmpty()){
			nullTx.setVisibility(View.VISIBLE);
		}else{
			nullTx.setVisibility(View.GONE);
		}
		if(adapter == null){
			adapter = new UploadStateAdapter(this,list);
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}

	class UploadStateAdapter extends BaseAdapter {
		private Context context;
		private List<PublishStateBean> mlist;

		public UploadStateAdapter(Context context,List<PublishStateBean> mlist) {
			this.context=context;
			// A null list is replaced with a new empty list so getCount returns 0 instead of
			// failing.
			if(null==mlist)
				this.mlist = new ArrayList<PublishStateBean>();
			else
				this.mlist = mlist;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled through the ViewHolder in the view tag, so every branch below sets
			// the visibility of each part it uses.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.yh_dynamic_upload_state_item, null);
				holder = new ViewHolder();
				holder.pvLy = (LinearLayout) convertView.findViewById(R.id.upload_state_item_pv_ly);
				holder.pvImg = (SimpleDraweeView) convertView.findViewById(R.id.upload_state_item_pv_img);
				holder.pvPlay = (ImageView) convertView.findViewById(R.id.upload_state_item_pv_play);
				holder.pvNumTx = (TextView) convertView.findViewById(R.id.upload_state_item_pv_num_tx);
				holder.pvIcon = (ImageView) convertView.findViewById(R.id.upload_state_item_pv_icon);
				holder.pvStateTx = (TextView) convertView.findViewById(R.id.upload_state_item_pv_state_tx);

				holder.textRl = (RelativeLayout) convertView.findViewById(R.id.upload_state_item_text_rl);
				holder.textTx = (TextView) convertView.findViewById(R.id.upload_state_item_text_tx);
				holder.textIcon = (ImageView) convertView.findViewById(R.id.upload_state_item_text_icon);
				holder.textStateTx = (TextView) convertView.findViewById(R.id.upload_state_item_text_state_tx);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			PublishStateBean bean = mlist.get(position);
			// Type 0 is text-only and uses the text layout; types 1 and 2 use the picture/video
			// layout.
			if(bean.getType() == 0){//文本
				holder.pvLy.setVisibility(View.GONE);
				holder.textRl.setVisibility(View.VISIBLE);
				holder.textTx.setText("发表动态 : "+bean.getContent());
				if(bean.getState()== 2){//上传失败
					holder.textIcon.setVisibility(View.VISIBLE);
					holder.textStateTx.setText("上传失败");
				}else{
					holder.textIcon.setVisibility(View.GONE);
					holder.textStateTx.setText("正在上传");
				}
			}else {
				holder.textRl.setVisibility(View.GONE);
				holder.pvLy.setVisibility(View.VISIBLE);
				if(bean.getType() == 1){//图文，显示第一张图和总图片数量
					holder.pvPlay.setVisibility(View.GONE);
					holder.pvNumTx.setVisibility(View.VISIBLE);
					if(bean.getImgFileList() != null && !bean.getImgFileList().isEmpty()){
						holder.pvImg.setImageURI(Uri.parse("file://" + ((PublishImgFileBean) bean.getImgFileList().get(0)).getLocalImgUrl()));
						holder.pvNumTx.setText(bean.getImgFileList().size() + "");
					}
				}else if(bean.getType() == 2){//视频
					holder.pvPlay.setVisibility(View.VISIBLE);
					holder.pvNumTx.setVisibility(View.GONE);
					// For video posts, the thumbnail comes from the local video file, with the
					// play icon shown and the count hidden.
					VideoImgUtil imgUtil = new VideoImgUtil(bean.getLocalVideoUrl(), bean.getLocalVideoUrl());
					imgUtil.setImage(holder.pvImg, -1);
				}
				// Any state other than 2 is shown as "uploading" in both layouts, including state
				// 0.
				if(bean.getState()== 2){//上传失败
					holder.pvIcon.setVisibility(View.VISIBLE);
					holder.pvStateTx.setText("上传失败");
				}else{
					holder.pvIcon.setVisibility(View.GONE);
					holder.pvStateTx.setText("正在上传");
				}
			}
			return convertView;
		}

		class ViewHolder {
			private LinearLayout pvLy;
			private SimpleDraweeView pvImg;
			private ImageView pvPlay;
			private TextView pvNumTx;
			private ImageView pvIcon;
			private TextView pvStateTx;
			//文本
			private RelativeLayout textRl;
			private TextView textTx;
			private ImageView textIcon;
			private TextView textStateTx;
		}

	}

}
