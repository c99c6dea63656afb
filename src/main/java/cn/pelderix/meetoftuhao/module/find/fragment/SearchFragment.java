/*
 * Runs a paged member search and lists the users found, telling an OnSearchEndListener whether
 * anything came back. getHttpRequestBean builds each page's request from the sex, time and keyword
 * filters plus a last id, and resultToPageList parses the JSON reply into a PageList.
 * doAfterFirstLoading, nullResultHC and errorCode pass the outcome on to the listener.
 */
package cn.pelderix.meetoftuhao.module.find.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;

import frame.net.request.HttpRequest;
import frame.net.request.HttpResponse2;
import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.fragment.PageListfragment;

import org.json.JSONObject;

/** 
* 成员搜索fragment 
 */
@SuppressLint("ValidFragment")
public class SearchFragment extends PageListfragment<User>{

	private int sex;	//搜索性别筛选
	private int time;	//搜索时间筛选
	private String key_word;	//搜索关键字
	private PageList<User> page;
	private OnSearchEndListener onSearchEnd;

	public SearchFragment(){
		
	}
	
	@SuppressLint("ValidFragment") 
	public SearchFragment(PageListAdapter<User> pageLoad,int sex ,int time, String key_word,OnSearchEndListener onSearchEnd) {
		super(pageLoad);
		this.sex = sex;
		this.time = time;
		this.key_word = key_word;
		this.onSearchEnd = onSearchEnd;
	}

	public SearchFragment(	PageListAdapter<User> pageLoad, String key) {
		super(pageLoad, key);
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
	public HttpRequest getHttpRequestBean(String lastId) {
		// "0" marks the first page and sends a null last id; any other value must parse as a long,
		// e.g. "1234" becomes 1234L, or Long.valueOf throws NumberFormatException.
		if (lastId.equals("0")) {
			return YhHttpInterface.searchList(null, sex, time, key_word);
		}
		return YhHttpInterface.searchList(Long.valueOf(lastId), sex, time, key_word);
	}

	@Override
	public PageList<User> resultToPageList(HttpResponse2 response) {
		// The last parsed page is also kept in the page field.
		page = JsonToObj.jsonSearch(response.toJsonObject());
		return page;
	}

	@Override
	public void doAfterFirstLoading() {
		dismissDialog();
		// An empty first page shows the not-found text and reports noData.
		if (getAdapter().getPageList().size() == 0) {
			nullTx.setVisibility(View.VISIBLE);
			nullTx.setText("查无此人");
			onSearchEnd.noData();
		} else {
			nullTx.setVisibility(View.GONE);
			onSearchEnd.haveData();
		}
	}

	@Override
	public void nullResultHC(int hc) {
		super.nullResultHC(hc);
		onSearchEnd.noData();
	}

	@Override
	public void errorCode(int error, JSONObject json, int id) {
		super.errorCode(error, json, id);
		onSearchEnd.noData();
	}

	public interface OnSearchEndListener {
		void haveData();
		void noData();
	}
}
