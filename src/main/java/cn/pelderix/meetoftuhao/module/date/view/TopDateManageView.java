/*
 * A top bar with two radio tabs and a back button, whose listener is inherited from
 * BaseClickListener. Each Activity that builds one joins a static list. Tapping a tab records it
 * in nowcheckedId and opens the matching list screen, and back calls finish, which closes every
 * registered Activity together.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyDateListActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.BaseClickListener;
import frame.cache.Logger;

import java.util.ArrayList;
import java.util.List;

public class TopDateManageView extends BaseClickListener {

	public RadioGroup radioGroup;
	public RadioButton createBtn, replyBtn;
	public ImageView backImg;
	public TextView newsTx;
	/**
	 * -1 means no tab chosen yet, so the first tap on either tab always goes through.
	 */
	public int nowcheckedId=-1;
	
	public View view;
	/**
	 * Static: each constructing Activity stays here until finish() runs or a later bar finds it
	 * finishing and drops it. The context passed in
	 * must be an Activity or the cast throws.
	 */
	static List<Activity> list = new ArrayList<Activity>();
	
	public TopDateManageView(Context context,View view) {
		super(context);
		// Counting down keeps indices valid while finishing entries are removed.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).isFinishing()) {
				list.remove(i);
			}
		}
		list.add((Activity) context);
		this.view = view;
		init();
	}
	
	void init(){
		radioGroup = (RadioGroup) view.findViewById(R.id.top_datemanage_radioGroup);
		replyBtn = (RadioButton) view.findViewById(R.id.top_datemanage_replydate_btn);
		createBtn = (RadioButton) view.findViewById(R.id.top_datemanage_createdate_btn);
		backImg = (ImageView) view.findViewById(R.id.top_datemanage_back_img);
		newsTx = (TextView) view.findViewById(R.id.top_datemanage_news_tx);
		
		createBtn.setOnClickListener(this);
		replyBtn.setOnClickListener(this);
		backImg.setOnClickListener(this);
	}
	
	 /**
	  * Checks the tab from code and runs switchState, without opening a screen.
	  */
	 public void checkBtn(RadioButton rb) {
		 radioGroup.check(rb.getId());
		 nowcheckedId = rb.getId();
		 switchState(nowcheckedId);
	 }
	 
	 protected void switchState(int checkId) {
			switch (checkId) {
				case R.id.top_datemanage_createdate_btn:
					// Selecting the create tab clears the new-theme red point.
					if (MyApplication.redPointNews.getHasNewTheme()) {
							MyApplication.redPointNews.setHasNewTheme(false);
					}
					break;
	
			}
	}

	@Override
	public void onClick(View v) {
		// Tapping the tab already shown does nothing.
		if(nowcheckedId==v.getId()){
			return;
		}
		if(v.getId()==R.id.top_datemanage_createdate_btn){
			nowcheckedId= v.getId();
			jumpBefore(CreateDateListActivity.class);
		}else if(v.getId()==R.id.top_datemanage_replydate_btn){
			nowcheckedId= v.getId();
			// Opening the reply tab resets the agreed count.
			MyApplication.redPointNews.setAgreedNum(0);
			jumpBefore(ReplyDateListActivity.class);
		}else if(v.getId()==R.id.top_datemanage_back_img){
			finish();
		}
	}
	
	@Override
	public void finish(){
		// Finishes every registered Activity, and then the list is emptied.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).finish();
			Logger.error("-------name------", list.get(i).getClass().getName());
		}
		list.clear();
	}
	
}
