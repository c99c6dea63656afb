/*
 * Shows a pull-to-refresh list of topics, filled first from the DataCache entry
 * "home_title_topics" and then from page 1 of the Topics request. Request code 10 replaces the
 * whole list and rewrites the cache, and request code 11 appends the next page. afterRefresh and
 * afterLoadMore turn load-more on or off from the hasNext flag of the response. Tapping a topic
 * reaches the activity as a what-100 message on the handler given to the adapter. The handler
 * stores the topic's id and content in SpHelper and opens DynamicTopicActivity.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Topic;
import cn.pelderix.meetoftuhao.bean.TopicList;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.base.view.TopDefaultView;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.TopicListAdapter;
import cn.pelderix.meetoftuhao.net.NetUtil;

import frame.cache.DataCache;
import frame.cache.SpHelper;
import frame.net.request.HttpResponse2;
import frame.view.OnLoadListener;
import frame.view.OnRefreshListener;
import frame.view.RefreshListView;

import org.json.JSONObject;

public class DynamicTopicListActivity extends BaseActivity{

	private TopDefaultView mTopDefaultView;
	/** 列表 */
	private RefreshListView listView;
	/** 暂无数据提示 */
	private TextView nullTx;
	private	DataCache<TopicList> cache;
	private TopicListAdapter mAdapter;
	private Topic topic;
	/** 数据是否已经准备好 */
	private boolean isPrepared;
	/**
	 * Handler passed to TopicListAdapter; a message with what 100 must carry a Topic in obj, and
	 * any other what is ignored.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100:
					topic = (Topic) msg.obj;
					// These two preference keys are written before the jump, so they hold the
					// tapped topic by the time DynamicTopicActivity starts.
					SpHelper.putLong("newhome_topicsId", topic.getTopicID());
					SpHelper.putString("newhome_topic_content", topic.getTopicContent());
					jump(DynamicTopicActivity.class);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_dynamic_topics_listview);
		initTop();
		initView();
		// Set before loadDate so its isPrepared guard passes and the first network request is sent
		// from onCreate.
		isPrepared = true;//数据准备好
		loadDate();
	}

	private void initTop(){
		mTopDefaultView = new TopDefaultView(this, findViewById(R.id.yh_dynamic_topics_list_top));
		mTopDefaultView.initTop(R.drawable.x_yh_top_back, "话题");
		mTopDefaultView.leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView(){
		listView = (RefreshListView) findViewById(R.id.yh_dynamic_topics_list_lv);
		nullTx = (TextView) findViewById(R.id.yh_dynamic_topics_list_lv_nullTx);
		nullTx.setText("抱歉，暂时没有话题，请稍后...");
		initListView();
		// topicList already holds an empty TopicList here, because field initializers run at
		// construction, before onCreate.
		mAdapter = new TopicListAdapter(this, topicList.getList(),handler);
		listView.setAdapter(mAdapter);
	}

	private void initListView(){
		// Load-more starts disabled with no listener, and afterRefresh enables it only when a
		// refresh response reports hasNext.
		listView.completeHeaderRefresh();
		listView.setOnRefreshListener(rf);
		listView.setCanRefresh(true);
		listView.setCanLoadMore(false);
		listView.setOnLoadListener(null);
	}

	private void loadDate(){
		// Shows the cached list at once when one exists, then asks for page 1 with request code 10
		// and the "refresh" tag.
		cache = new DataCache<TopicList>();
		topicList = cache.get("home_title_topics");
		if(topicList != null){
			mAdapter.notifyDataSetChanged(topicList.getList());
		}
		if(!isPrepared){
			return;
		}
		// The "refresh" tag is the one the load-more listener passes to stopRunThread, so a
		// pending refresh can be stopped when the user loads more.
		YhHttpInterface.Topics(1).sendWithBody(getThis(), 10, "refresh");
	}

	private TopicList topicList = new TopicList();

	@Override
	public void successHC(HttpResponse2 r, int requestCode) {
		super.successHC(r, requestCode);
		// Both branches read "ret" and treat 0 as success; otherwise the "msg" text is shown as a
		// toast and the list state is reset.
		JSONObject ob = r.toJsonObject();
		switch (requestCode) {
			case 10://刷新
				if (0 == ob.optInt("ret")) {
					// A refresh replaces topicList with a new object, dropping any pages appended
					// before, and stores it under the key loadDate reads.
					topicList = JsonToObj.jsonToTopicList(r.toJsonObject());
					dismissDialog();
					afterRefresh();
					DataCache.put("home_title_topics", topicList);
				} else {
					listView.resetHeaderState();
					showToast(ob.optString("msg"));
				}
				break;
			case 11://加载下页
				if (0 == ob.optInt("ret")) {
					TopicList list = JsonToObj.jsonToTopicList(r.toJsonObject());
					// The empty-hint shows only when both the new page and the current list are
					// empty; with 20 shown topics and an empty page it stays hidden.
					if(list.getList().isEmpty() && topicList.getList().isEmpty()){
						nullTx.setVisibility(View.VISIBLE);
					}else{
						nullTx.setVisibility(View.GONE);
					}
					// Appends in place and copies hasNext and nextPage, so the next load-more asks
					// for the page this response named.
					topicList.getList().addAll(list.getList());
					topicList.setHasNext(list.isHasNext());
					topicList.setNextPage(list.getNextPage());
					afterLoadMore();
				} else {
					listView.refreshFooter();
					showToast(ob.optString("msg"));
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void nullResultHC(int requestCode) {
		super.nullResultHC(requestCode);
		// requestCode is not checked, so both the header and the footer are reset whichever
		// request came back empty.
		listView.resetHeaderState();
		listView.refreshFooter();
	}

	public OnRefreshListener rf = new OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Stops a running load-more so its page cannot be appended after the refreshed list
			// replaces topicList.
			stopRunThread("loadmore");
			listView.refreshFooter();
			if(NetUtil.checkNetworkState(getThis())){
				YhHttpInterface.Topics(1).sendWithBody(getThis(), 10, "refresh");
			}else{
				wuWifi();
			}
		}
		void wuWifi(){
			// Header reset is posted 200 ms later on a new Handler, not run at once; the toast
			// shows right away.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.resetHeaderState();
				}
			}, 200);
			showCenterToast("无网络连接");
		}
	};

	OnLoadListener loadMoreListener = new OnLoadListener() {
		@Override
		public void onLoadMore() {
			// Stops a running refresh and resets its header before requesting
			// topicList.getNextPage() with code 11 and the "loadmore" tag.
			stopRunThread("refresh");
			listView.resetHeaderState();
			if(NetUtil.checkNetworkState(getThis())){
				YhHttpInterface.Topics(topicList.getNextPage()).sendWithBody(getThis(), 11, "loadmore");
			}else{
				wuWifi();
			}
		}
		void wuWifi(){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.refreshFooter();
				}
			}, 200);
			showCenterToast("无网络连接");
		}
	};

	// 加载更多
	private void afterLoadMore() {
		// Keeps load-more active only while the server reports hasNext; on the last page it is
		// switched off.
		mAdapter.notifyDataSetChanged(topicList.getList());
		listView.refreshFooter();
		if (topicList.isHasNext())
			listView.setOnLoadListener(loadMoreListener);
		else
			listView.setCanLoadMore(false);
	}

	// 刷新
	private void afterRefresh() {
		mAdapter.notifyDataSetChanged(topicList.getList());
		listView.resetHeaderState();
		// After every successful refresh, load-more is reattached and enabled when hasNext is
		// true, and pull-to-refresh is re-enabled.
		if (topicList.isHasNext()) {
			listView.setOnLoadListener(loadMoreListener);
			listView.setCanLoadMore(true);
		} else
			listView.setCanLoadMore(false);
		listView.setCanRefresh(true);
	}

}
