/*
 * Paged list of appointment messages. Its pages are requested through myUnderwayDate with a user
 * id and a mark flag, and each reply is parsed by jsonToRecommend. After the first load, an empty
 * list shows a fixed hint instead.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.fragment.PageListfragment;
import frame.net.request.HttpRequest;
import frame.net.request.HttpResponse2;

@SuppressLint("ValidFragment")
public class PushListFragment extends PageListfragment<AppointmentMessage> {
    /**
     * all_mark and userId keep their defaults, false and null, when either shorter constructor is
     * used.
     */
    private boolean all_mark = false;
    private PageList<AppointmentMessage> nearbyFrag;
    private Long userId;


    public PushListFragment() {
    }

    @SuppressLint("ValidFragment")
    public PushListFragment(PageListAdapter<AppointmentMessage> olPageLoader, String cacheKey) {
        super(olPageLoader, cacheKey);

    }

    /**
     * userId and all_mark are sent with every page request.
     */
    public PushListFragment(PageListAdapter<AppointmentMessage> olPageLoader, String cacheKey, Long userId, boolean all_mark) {
        super(olPageLoader, cacheKey);
        this.userId = userId;
        this.all_mark = all_mark;
    }

    @Override
    public HttpRequest getHttpRequestBean(final String pageNo) {
        // Page "0" is requested as page "1", so the first load and page 1 send the same request.
        if ("0".equals(pageNo)) {
            return YhHttpInterface.myUnderwayDate("1",userId,all_mark);
        } else {
            return YhHttpInterface.myUnderwayDate(pageNo,userId,all_mark);
        }
    }

    @Override
    public PageList<AppointmentMessage> resultToPageList(HttpResponse2 resp) {
        // Keeps the last parsed page in nearbyFrag as well as returning it to the base list.
        nearbyFrag = JsonToObj.jsonToRecommend(resp.toJsonObject());
        return nearbyFrag;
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
    public void successHC(HttpResponse2 resp, int after) {
        super.successHC(resp, after);
    }

    @Override
    public void doAfterFirstLoading() {
        // Runs after the first load; the hint says that no date is in progress for now.
        if (getAdapter().getPageList().size() == 0) {
            nullTx.setVisibility(View.VISIBLE);
            nullTx.setText("暂无进行中的约会");
        } else {
            nullTx.setVisibility(View.GONE);
        }
    }

}
