/*
 * Hosts TopicsFragment in the topics_rl container, with a TopicsAdapter that starts on an empty
 * PageList. The adapter gets the handler, and a tapped topic comes back as a what-666 message. The
 * handler writes the topic's id and content to the same two SpHelper keys DynamicTopicListActivity
 * uses, then opens DynamicTopicActivity.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.TopicsAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.fragment.TopicsFragment;

import frame.base.bean.PageList;
import frame.cache.SpHelper;

/**
 * 话题页
 */
public class TopicsActivity extends BaseActivity {
	private LinearLayout back_ly;
	private Topics topics;
	private TopicsAdapter adapter;
	private TopicsFragment fragment;
	/**
	 * Empty list handed to the adapter at creation.
	 */
	private PageList<Topics> glist=new PageList<Topics>();
	private int position;
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// obj must be a Topics, and arg2 carries the row position.
				case 666:
					topics=(Topics) msg.obj;
					position = msg.arg2;
					// The same keys DynamicTopicListActivity writes, so both lists leave the same
					// two values before DynamicTopicActivity opens.
					SpHelper.putLong("newhome_topicsId", topics.getTopic_id());
					SpHelper.putString("newhome_topic_content", topics.getTopic_context());
					jump(DynamicTopicActivity.class);
					break;
			}
		};
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_topic_topic);
		back_ly=(LinearLayout) findViewById(R.id.topics_back_ly);
		back_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initFrag();
	}
	protected void initFrag(){
		// Adapter and fragment get the same "TopicsAdapter" string.
		adapter=new TopicsAdapter(getThis(), glist, handler, "TopicsAdapter");
		fragment=new TopicsFragment(adapter, "TopicsAdapter");
		FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
		// replace swaps out any fragment already in topics_rl before this one is committed.
		ft.replace(R.id.topics_rl, fragment);
		ft.commit();
	}
}
