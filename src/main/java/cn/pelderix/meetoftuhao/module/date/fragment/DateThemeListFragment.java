/*
 * Paged list fragment for date themes that plugs layout IDs, request building and JSON parsing
 * into PageListfragment.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.annotation.SuppressLint;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.fragment.PageListfragment;
import frame.net.request.HttpRequest;
import frame.net.request.HttpResponse2;

@SuppressLint("ValidFragment")
public class DateThemeListFragment extends PageListfragment<DateTheme> {

	@Override
	public int listViewID() {
		return R.id.topics_lv;
	}

	@Override
	public int nullTxViewID() {
		return R.id.topics_lv_nullTx;
	}

	@Override
	public int layout() {
		return R.layout.yh_topics_listview;
	}

	@SuppressLint("ValidFragment")
	public DateThemeListFragment(PageListAdapter<DateTheme> view, String data) {
		super(view, data);
	}

	public DateThemeListFragment() {
		super();
	}

	@Override
	public HttpRequest getHttpRequestBean(String httpUrl) {
		// The page key must be a decimal integer; Integer.parseInt throws NumberFormatException
		// for anything else, such as a null or empty key.
		return YhHttpInterface.DateTheme(Integer.parseInt(httpUrl));
	}

	private PageList<DateTheme> page;

	@Override
	public PageList<DateTheme> resultToPageList(HttpResponse2 jsonString) {
		// The parsed page is also kept in a field, replacing the previous one on each response.
		page = JsonToObj.jsonToDateTheme(jsonString.toJsonObject());
		return page;
	}

}
