/*
 * Paged list fragment for created dates that plugs request building, JSON parsing, layout IDs and
 * empty-state handling into PageListfragment. Each page request passes the condition given to the
 * (adapter, int) constructor; with the other constructors it stays at Java's default 0.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.CreateDateList;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.fragment.PageListfragment;
import frame.net.request.HttpRequest;
import frame.net.request.HttpResponse2;

@SuppressLint("ValidFragment")
public class CreateDateListFragment extends PageListfragment<CreateDateList> {

	@SuppressLint("ValidFragment")
	public CreateDateListFragment(PageListAdapter<CreateDateList> adapter, String data) {
		super(adapter, data);
	}

	public CreateDateListFragment() {
		super();
	}

	private PageList<CreateDateList> page;

	@Override
	public HttpRequest getHttpRequestBean(String httpUrl) {
		// The page key "0" is sent as a null page argument, meaning the first page; any other key
		// is passed through as the page token.
		if (httpUrl.equals("0")) {
			return YhHttpInterface.createDateList(null, condition);
		}
		return YhHttpInterface.createDateList(httpUrl, condition);
	}

	@Override
	public PageList<CreateDateList> resultToPageList(HttpResponse2 jsonString) {
		page = JsonToObj.jsonToCreateDateList(jsonString.toJsonObject());
		return page;
	}

	private int condition;
	private Handler mHandler;

	public CreateDateListFragment(PageListAdapter<CreateDateList> adapter, int condition) {
		super(adapter);
		this.condition = condition;
	}

	@Override
	public int listViewID() {
		return R.id.date_lv;
	}

	@Override
	public int nullTxViewID() {
		return R.id.date_lv_nullTx;
	}

	@Override
	public int layout() {
		return R.layout.yh_datelist_nearby_listview;
	}

	@Override
	public void doAfterFirstLoading() {
		dismissDialog();
		// After the first load, the empty text is shown only when the adapter's page list holds no
		// items.
		if (getAdapter().getPageList().size() == 0) {
			nullTx.setVisibility(View.VISIBLE);
			nullTx.setText("暂时没有记录");
		} else {
			nullTx.setVisibility(View.GONE);
		}
	}

}
