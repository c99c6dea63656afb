/*
 * Lets the user send one greeting to a batch of anchors at once. initData parses anchors from a
 * JSON array stored in shared config into mAllAnchors. onCreate asks the model for greeting
 * phrases and the background and send-button images, and the model's reply reaches mHandler, which
 * calls setData to move up to nine anchors into mShowList for the grid. A send joins the shown
 * anchors' ryIds with commas and uploads them with the greeting text. The upload reply then shows
 * the next batch or asks the model for more anchors, and two broadcasts either reload the pool or
 * close the screen.
 */
package cn.pelderix.meetoftuhao.module.calling.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.calling.data.CallingData;
import cn.pelderix.meetoftuhao.module.calling.model.GroupCallModel;
import cn.pelderix.meetoftuhao.module.calling.model.IGroupCallModel;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.LogUtil;

import com.cysaro.host.utils.common.OtherUtilities;
import com.cysaro.host.utils.common.imageloader.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 群打招呼界面
 */
public class GroupCallActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * NOT_NULL makes the receiver reload anchors from config and show a batch, while NULL shows a
	 * toast and closes the screen; both act only while BaseManager reports this screen as shown.
	 */
	public static final String ACTION_GET_GROUP_ANCHORS_NOT_NULL = "action_get_group_anchors_not_null";
	public static final String ACTION_GET_GROUP_ANCHORS_NULL = "action_get_group_anchors_null";

	private SimpleDraweeView mBgSdv;
	private GridView mGridView;
	private SimpleDraweeView mSendSdv;
	private TextView mGreetingsTV;
	private AnchorAdapter mAdapter;
	private IGroupCallModel mModel;
	private List<CallingData> mAllAnchors;
	private List<CallingData> mShowList;
	private List<String> mCommonLanguages;
	private ImageView mCloseImg;
    /**
     * Comma-joined ryIds of the current batch, rebuilt from empty on every send.
     */
    private String mAnchorRyIds = "";
    
    private GroupCallReceiver mReceiver;
    
    /**
     * True from a send click until the upload reply arrives in mHandler.
     */
    private boolean isSend;

	public static void jump2Me(Activity aty) {
		aty.startActivity(new Intent(aty, GroupCallActivity.class));
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_group_call_layout);
		// initView must run first because it creates the model and mAllAnchors, which initData
		// fills and the receiver's reload relies on.
		initView();
		initData();
		initReceiver();
	}

	private void initReceiver() {
		mReceiver = new GroupCallReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_GET_GROUP_ANCHORS_NOT_NULL);
		filter.addAction(ACTION_GET_GROUP_ANCHORS_NULL);
		registerReceiver(mReceiver, filter);
	}

	private void initView() {
		mModel = new GroupCallModel(mHandler);
		mAllAnchors = new ArrayList<CallingData>();
		mCommonLanguages = new ArrayList<String>();

		mBgSdv = (SimpleDraweeView) findViewById(R.id.group_call_bg);
		mGridView = (GridView) findViewById(R.id.group_call_gridview);
		mGreetingsTV = (TextView) findViewById(R.id.group_call_greetings);
		mSendSdv = (SimpleDraweeView) findViewById(R.id.group_call_send);
		mCloseImg = (ImageView) findViewById(R.id.group_call_close);

		mAdapter = new AnchorAdapter();
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridView.setAdapter(mAdapter);
		
		mGreetingsTV.setText("你好，你哪里人？");

		findViewById(R.id.group_call_common_language).setOnClickListener(this);
		findViewById(R.id.group_call_another_batch).setOnClickListener(this);
		mSendSdv.setOnClickListener(this);
		mCloseImg.setOnClickListener(this);
		setFinishOnTouchOutside(false);

		// The reply, success or failure, arrives through mHandler and calls setData, so the grid
		// stays empty until the model answers.
		mModel.getCommonLanguageAndBgImg();
	}

	private void initData() {
		String spArray = BaseManager.getInstance().getSpConfig().getString("sp_group_call_anchors", "");
		// finish() only schedules closing, so parsing still runs; an empty string makes the
		// JSONArray constructor throw, which is caught and leaves mAllAnchors empty.
		if (TextUtils.isEmpty(spArray)) {
			finish();
		}

		try {
			JSONArray jsonArray = new JSONArray(spArray);
			int len = jsonArray.length();

			// optString returns "" for missing keys, so an anchor without a ryId is later skipped
			// when sending. A malformed element stops the loop, but anchors already added are
			// kept.
			for (int index = 0; index < len; index++) {
				CallingData anchor = new CallingData();

				anchor.setUserId(jsonArray.getJSONObject(index).optString("anchorId"));
				anchor.setRcId(jsonArray.getJSONObject(index).optString("ryAnchorId"));
				anchor.setMiniImgUrl(jsonArray.getJSONObject(index).optString("miniAvatar"));
				anchor.setImgUrl(jsonArray.getJSONObject(index).optString("avatar"));

				mAllAnchors.add(anchor);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Created while the activity is constructed, so the handler is bound to that thread's looper,
	 * and the model's replies are handled there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case GroupCallModel.MSG_WHAT_GET_COMMON_LANGUAGE_BG_IMG_SUCCESS:
				Bundle data = (Bundle) msg.obj;
				String mBgUrl = data.getString("bg_img");
				String mSendUrl = data.getString("send_img");
				mCommonLanguages.clear();
				mCommonLanguages.addAll(data.getStringArrayList("languages"));
				randomCommonLanguage();
				if (!TextUtils.isEmpty(mBgUrl)) {
					ImageLoader.getInstance().displayImage(mBgSdv, mBgUrl);
				}
				if (!TextUtils.isEmpty(mSendUrl)) {
					ImageLoader.getInstance().displayImage(mSendSdv, mSendUrl);
				}
				setData();
				break;
			case GroupCallModel.MSG_WHAT_GET_COMMON_LANGUAGE_BG_IMG_FAIL:
				mGreetingsTV.setText("你好，你哪里人？");
				setData();
				break;
			case GroupCallModel.MSG_WHAT_UPLOAD_CONTENT_SUCCESS:
			case GroupCallModel.MSG_WHAT_UPLOAD_CONTENT_FAIL:
				OtherUtilities.showToastText(GroupCallActivity.this,
						"给所有美女打招呼" + (msg.what == GroupCallModel.MSG_WHAT_UPLOAD_CONTENT_SUCCESS ? "成功" : "失败"));
			    // The pool is refilled from the model only once it is empty; isSend is cleared
			    // only after the next batch has been chosen.
			    if (mAllAnchors != null && mAllAnchors.size() > 0) {
                    setData();
                } else {
                    mModel.getGroupCallAnchors();
                }
			    isSend = false;
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_call_common_language:
			randomCommonLanguage();
			break;
		case R.id.group_call_another_batch:
		    // Each press consumes the next nine anchors, and shown anchors are removed from the
		    // pool, so earlier batches never come back.
		    if (mAllAnchors != null && mAllAnchors.size() > 0) {
	              setData();
	        } else {
	              mModel.getGroupCallAnchors();
	        }
			break;
		case R.id.group_call_send:
			// Blocks repeated sends until the handler reports upload success or failure, which
			// clears the flag.
			if (isSend) {
				OtherUtilities.showToastText(this, "您打招呼速度太快，请稍后再试");
				return;
			}
			isSend = true;
			sendGroupCallInfo();
			break;
		case R.id.group_call_close:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		mModel.destroy();
		super.onDestroy();
		unregisterReceiver(mReceiver);
        // Clears the shared flag that GroupCallReceiver checks before it reacts.
        BaseManager.getInstance().setShowGroupCallAty(false);
	}

	private class AnchorAdapter extends BaseAdapter {

        private final String DEFAULT_HEAD_PATH = "res://cn.pelderix.meetoftuhao/2130837839";
		private List<CallingData> mList = new ArrayList<CallingData>();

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
			ViewHolder holder;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(GroupCallActivity.this).inflate(
						R.layout.group_call_android_item_layout, null);
				holder.androidImg = (SimpleDraweeView) convertView.findViewById(R.id.group_call_item_android_head_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (!TextUtils.isEmpty(mList.get(position).getMiniImgUrl())) {
				ImageLoader.getInstance().displayHeadPhoto(holder.androidImg, mList.get(position).getMiniImgUrl());
			} else {
				ImageLoader.getInstance().displayHeadPhoto(holder.androidImg, DEFAULT_HEAD_PATH);
			}
			return convertView;
		}

		/**
		 * Copies the given entries into mList, so later changes to the caller's list do not reach
		 * the grid until the next call.
		 */
		void resetDate(List<CallingData> data) {
			mList.clear();
			mList.addAll(data);
			notifyDataSetChanged();
		}

		private class ViewHolder {
			SimpleDraweeView androidImg;
		}
	}

	private void randomCommonLanguage() {
		if (null == mCommonLanguages || mCommonLanguages.size() <= 0) {
			mGreetingsTV.setText("你好，你哪里人？");
			return;
		}
		// Math.random() lies in [0,1), so the index runs from 0 to size-1; for example, with 4
		// phrases a value of 0.8 gives index 3.
		int index = (int) (Math.random() * mCommonLanguages.size());
		mGreetingsTV.setText(mCommonLanguages.get(index));
	}

	private void sendGroupCallInfo() {
	    mAnchorRyIds = "";
		// A null or empty batch means nothing is left to greet, so the screen closes instead of
		// uploading.
		if (null == mShowList || mShowList.size() <= 0) {
			OtherUtilities.showToastText(this, "本次打招呼已打完");
			finish();
		} else {
			String greetings = mGreetingsTV.getText().toString().trim();
			int len = mShowList.size();
			for (int index = 0; index < len; index++) {
			    // Entries without a ryId, such as padding slots, are left out; for example, ryIds
			    // "a", "" and "b" give "a,b".
			    if (!TextUtils.isEmpty(mShowList.get(index).getRcId())) {
				    mAnchorRyIds += (TextUtils.isEmpty(mAnchorRyIds) ? "" : ",") + mShowList.get(index).getRcId();
                } 
			}
			// A batch made only of padding slots yields no ids, so the screen closes.
			if (!TextUtils.isEmpty(mAnchorRyIds)) {
			    mModel.uploadCallContext(mAnchorRyIds, greetings);
            } else {
                OtherUtilities.showToastText(this, "本次打招呼已打完");
                finish();
            }
		}
	}

	// shows the next batch of up to 9 anchors, padding with empty slots
	private void setData() {
		mShowList = new ArrayList<CallingData>();
		// Example: with 23 anchors, the first call shows 9 and leaves 14 in the pool, the next
		// leaves 5, and the third shows those 5 plus 4 empty padding entries and empties the pool.
		if (mAllAnchors.size() > 9) {
			mShowList.addAll(mAllAnchors.subList(0, 9));
			// Removing from index 8 down to 0 keeps the positions that remain to be removed from
			// shifting.
			for (int index = 8; index >= 0; index--) {
				mAllAnchors.remove(index);
			}
		} else {
			mShowList.addAll(mAllAnchors);
			mAllAnchors.clear();
			int len = mShowList.size();
			for(int index = 0; index < 9 - len; index++) {
				mShowList.add(new CallingData());
			}
		}
		mAdapter.resetDate(mShowList);
		LogUtil.e("mingsheng", " ..........mAllAnchors.size()................ " + mAllAnchors.size());
	}

    /**
     * Left empty, so this screen takes no action for talk status.
     */
    @Override
    protected void setTalkStatus() {
    }
    
    private class GroupCallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_GET_GROUP_ANCHORS_NOT_NULL)) {
            	LogUtil.e("mingsheng", " ......GroupCallActivity.........ACTION_GET_GROUP_ANCHORS_NOT_NULL.......... ");
                // initData appends to mAllAnchors without clearing it, so anchors still in the
                // pool stay ahead of the reloaded ones, and setData then shows the next nine.
                if (BaseManager.getInstance().isShowGroupCallAty()) {
                    initData();
                    setData();
                }
            } else if (action.equals(ACTION_GET_GROUP_ANCHORS_NULL)) {
                if (BaseManager.getInstance().isShowGroupCallAty()) {
                    OtherUtilities.showToastText(GroupCallActivity.this, "本次打招呼已打完");
                    finish();
                }
            }
        }
    }
}
