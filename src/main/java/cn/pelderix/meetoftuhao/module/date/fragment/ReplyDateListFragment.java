/*
 * Paged list of date replies filtered by a condition code. Each page comes from replyDateList and
 * is parsed by jsonToReplyDateList. After the first load, the loading dialog is dismissed, and an
 * empty list shows a hint.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.ReplyDateList;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.fragment.PageListfragment;
import frame.net.request.HttpRequest;
import frame.net.request.HttpResponse2;

@SuppressLint("ValidFragment")
public class ReplyDateListFragment extends PageListfragment<ReplyDateList> {

    private PageList<ReplyDateList> page;
    /**
     * Sent with every request; it stays 0 when the cache-key constructor or the no-argument
     * constructor is used.
     */
    private int condition;
    private Handler mHandler;

    public ReplyDateListFragment() {
    }

    /**
     * Passes no cache key to the base class, unlike the cache-key constructor.
     */
    public ReplyDateListFragment(PageListAdapter<ReplyDateList> olPageLoader, int condition) {
        super(olPageLoader);
        this.condition = condition;
    }

    public ReplyDateListFragment(PageListAdapter<ReplyDateList> olPageLoader, String cacheKey) {
        super(olPageLoader, cacheKey);
    }

    @Override
    public HttpRequest getHttpRequestBean(final String pageNo) {
        // Page "0" is sent with a null page number; every other page passes its number as given.
        if (pageNo.equals("0")) {
            return YhHttpInterface.replyDateList(null, condition);
        } else {
            return YhHttpInterface.replyDateList(pageNo, condition);
        }
    }

    @Override
    public PageList<ReplyDateList> resultToPageList(HttpResponse2 resp) {
        page = JsonToObj.jsonToReplyDateList(resp.toJsonObject());
        return page;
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
        // The dialog is dismissed before the result is checked, so it closes for empty and
        // non-empty lists alike.
        dismissDialog();
        if (getAdapter().getPageList().size() == 0) {
            nullTx.setVisibility(View.VISIBLE);
            // Shows a "no records yet" hint when the first page is empty.
            nullTx.setText("暂时没有记录");
        } else {
            nullTx.setVisibility(View.GONE);
        }
    }


}
