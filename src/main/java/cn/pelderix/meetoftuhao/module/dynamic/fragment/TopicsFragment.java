/*
 * Paged list of Topics on PageListfragment. It supplies the layout, list and empty-text view ids,
 * turns each page key into a topics request, and parses responses with JsonToObj.jsonToTopics.
 */
package cn.pelderix.meetoftuhao.module.dynamic.fragment;

import android.annotation.SuppressLint;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;

import frame.net.request.HttpResponse2;
import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.fragment.PageListfragment;
import frame.net.request.HttpRequest;

@SuppressLint("ValidFragment")
public class TopicsFragment extends PageListfragment<Topics> {

    private PageList<Topics> page;

    public TopicsFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    public TopicsFragment(PageListAdapter<Topics> pageSource, String pageKey) {
        super(pageSource, pageKey);
    }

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

    @Override
    public PageList<Topics> resultToPageList(HttpResponse2 result) {
        page = JsonToObj.jsonToTopics(result.toJsonObject());
        return page;
    }

    @Override
    public HttpRequest getHttpRequestBean(String pageKey) {
        // The page key must be a decimal integer string; anything else makes Integer.parseInt
        // throw NumberFormatException.
        return YhHttpInterface.Topics(Integer.parseInt(pageKey));
    }


}
