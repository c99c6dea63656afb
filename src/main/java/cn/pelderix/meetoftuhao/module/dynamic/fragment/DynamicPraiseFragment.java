/*
 * Paged list of the users who praised one post, built on PageListfragment. It supplies the layout,
 * list and empty-text view ids, builds each page request from the page key and the post id, and
 * parses each response into a PageList of User with JsonToObj.jsonToDynamicPraise.
 */
package cn.pelderix.meetoftuhao.module.dynamic.fragment;

import android.annotation.SuppressLint;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;

import frame.net.request.HttpResponse2;
import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.fragment.PageListfragment;
import frame.net.request.HttpRequest;

@SuppressLint("ValidFragment")
public class DynamicPraiseFragment extends PageListfragment<User> {

    private PageList<User> page;
    /**
     * Post id sent with every page request. Only the adapter-and-id constructor sets it, so the
     * other two constructors leave it 0.
     */
    long dynamic_id;

    public DynamicPraiseFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    public DynamicPraiseFragment(PageListAdapter<User> pageSource, long dynamic_id) {
        super(pageSource);
        this.dynamic_id = dynamic_id;
    }

    /**
     * Takes a starting page key but does not set dynamic_id.
     */
    public DynamicPraiseFragment(PageListAdapter<User> pageSource, String pageKey) {
        super(pageSource, pageKey);
    }

    @Override
    public int listViewID() {
        return R.id.dynamic_praise_lv;
    }

    @Override
    public int nullTxViewID() {
        return R.id.dynamic_praise_lv_nullTx;
    }


    @Override
    public int layout() {
        return R.layout.yh_dynamic_praise_listview;
    }

    @Override
    public PageList<User> resultToPageList(HttpResponse2 result) {
        // The parsed page is kept in the page field as well as returned.
        page = JsonToObj.jsonToDynamicPraise(result.toJsonObject());
        return page;
    }

    @Override
    public HttpRequest getHttpRequestBean(String pageKey) {
        return YhHttpInterface.dynamicPraiseList(pageKey, dynamic_id);
    }

}
