package cn.pelderix.meetoftuhao.module.dynamic.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicAdapter;

import java.util.ArrayList;

import frame.base.bean.PageList;
import frame.fragment.PageListfragment;
import frame.net.request.HttpRequest;
import frame.net.request.HttpResponse2;

/**
 * One user's posts, paged by the last post id (page flag "0" = the newest). A row's message 411
 * opens that post's detail.
 */
@SuppressLint({"ValidFragment", "HandlerLeak"})
public class DynamicMyselfFragment extends PageListfragment<Dynamic> {
	protected Long targetId;

	protected final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 411) {
				ArrayList<Dynamic> one = new ArrayList<Dynamic>();
				one.add(((DynamicAdapter) adapter).get((Integer) msg.obj));
				startActivity(new Intent(getActivity(), DynamicDetailActivity.class).putExtra("dynamic", one).putExtra("p", 0));
			}
		}
	};

	public DynamicMyselfFragment() {
		super();
	}

	public DynamicMyselfFragment(Long targetId) {
		this.targetId = targetId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (adapter == null) {
			adapter = new DynamicAdapter(getActivity(), handler, new PageList<Dynamic>(), getClass().getSimpleName() + targetId);
			doInitFlag = true;
		}
	}

	@Override
	public int layout() {
		return R.layout.yh_dynamic_list;
	}

	@Override
	public int listViewID() {
		return R.id.dynamic_list_lv;
	}

	@Override
	public int nullTxViewID() {
		return R.id.dynamic_list_nullTx;
	}

	@Override
	public PageList<Dynamic> resultToPageList(HttpResponse2 data) {
		return JsonToObj.jsonToDynamicMyidol(data.toJsonObject());
	}

	/** The last post id of the shown page, or null for the first page. */
	protected String lastId(String pageFlag) {
		return pageFlag == null || "0".equals(pageFlag) ? null : pageFlag;
	}

	@Override
	public HttpRequest getHttpRequestBean(String pageFlag) {
		return YhHttpInterface.dynamicMyself(lastId(pageFlag), targetId);
	}

	/** Back to the top and the first page loaded again (a tap on the title bar). */
	public void reFresh() {
		if (listView == null) return;
		listView.setSelection(0);
		refreshData();
	}

	/** Loads the first page again, e.g. after an upload finished. */
	public void refreshData() {
		if (adapter != null && listView != null) startThread(adapter.getDefaulePageFlag(), "refresh", refreshCode);
	}
}
