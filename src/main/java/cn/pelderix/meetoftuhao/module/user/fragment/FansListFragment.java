/*
 * Loads a person's followers page by page through the PageListfragment base. The base asks for a
 * request for each page number, turns each HttpResponse2 into a PageList of User, and binds it
 * through the adapter given at construction. The overrides here supply the request, the parser,
 * the layout, the view IDs and the empty-list text.
 */
package cn.pelderix.meetoftuhao.module.user.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.fragment.PageListfragment;
import frame.net.request.HttpRequest;
import frame.net.request.HttpResponse2;

@SuppressLint("ValidFragment")
public class FansListFragment extends PageListfragment<User> {
	/**
	 * Stays 0 when the no-argument constructor is used.
	 */
	private long personId;

	public FansListFragment() {
	}

	public FansListFragment(PageListAdapter<User> pageAdapter,
			long personId) {
		super(pageAdapter);
		this.personId = personId;
	}
	
	public FansListFragment(PageListAdapter<User> pageAdapter,
			long personId, String tag) {
		super(pageAdapter, tag);
		this.personId = personId;
	}
	
	@Override
	public HttpRequest getHttpRequestBean(String pageNum) {
		return YhHttpInterface.fanslist(personId,pageNum);
	}

	@Override
	public PageList<User> resultToPageList(HttpResponse2 resultJsonObject) {
		return JsonToObj.jsonToPersonList(resultJsonObject.toJsonObject());
	}

	@Override
	public int listViewID() {
		return R.id.nearby_lv;
	}

	@Override
	public int nullTxViewID() {
		return R.id.nearby_lv_nullTx;
	}

	@Override
	public int layout() {
		return R.layout.yh_nearby_listview;
	}

	@Override
	public void doAfterFirstLoading() {
		// After the first page arrives, the loading dialog is closed and the empty label is
		// brought in line with the result.
		dismissDialog();
		showNUll();
	}

	/**
	 * Replaces the adapter's contents outside the paging flow, then checks the empty state again
	 * so the label matches the new data.
	 */
	public void refreshPageList(PageList<User> pageList) {
		getAdapter().refreshPageList(pageList);
		showNUll();
	}
	/**
	 * Shows "暂无粉丝" when the adapter holds no users and hides the label otherwise.
	 */
	public void showNUll() {
		if (getAdapter().getPageList().size() == 0) {
			nullTx.setVisibility(View.VISIBLE);
			nullTx.setText("暂无粉丝");
		}else{
			nullTx.setVisibility(View.GONE);
		}
	}
}
