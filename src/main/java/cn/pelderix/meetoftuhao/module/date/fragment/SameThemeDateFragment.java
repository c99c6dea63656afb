/*
 * Pages through appointments for one theme id, filtered by query_sex. Each page number is parsed
 * to an int and sent with the theme id to sameThemeDate, and each reply is parsed by
 * jsonToSameThemeDate.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.annotation.SuppressLint;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.fragment.PageListfragment;
import frame.net.request.HttpRequest;
import frame.net.request.HttpResponse2;

/**
 * 同个主题的约会
 *
 */
@SuppressLint("ValidFragment")
public class SameThemeDateFragment extends PageListfragment<AppointmentMessage> {


    private PageList<AppointmentMessage> nearbyFrag;
    /**
     * The theme id and the sex filter are sent with every page; the two-argument constructor
     * leaves them null and 0 unless setQuery_sex is called.
     */
    private String themeid;
    private int query_sex;


    public SameThemeDateFragment() {
    }

    public SameThemeDateFragment(PageListAdapter<AppointmentMessage> olPageLoader, String cacheKey, String themeId, int query_sex) {
        super(olPageLoader, cacheKey);
        this.themeid = themeId;
        this.setQuery_sex(query_sex);
    }

    @SuppressLint("ValidFragment")
    public SameThemeDateFragment(PageListAdapter<AppointmentMessage> olPageLoader, String cacheKey) {
        super(olPageLoader, cacheKey);
    }

    @Override
    public HttpRequest getHttpRequestBean(final String pageNo) {
        // Integer.parseInt throws NumberFormatException if the page number is not a decimal
        // integer. Page "0" is sent as 0, not remapped as in the other list fragments here.
        return YhHttpInterface.sameThemeDate(themeid, query_sex, Integer.parseInt(pageNo));
    }

    @Override
    public PageList<AppointmentMessage> resultToPageList(HttpResponse2 resp) {
        // Keeps the parsed page in nearbyFrag and returns it to the base list.
        nearbyFrag = JsonToObj.jsonToSameThemeDate(resp.toJsonObject());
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


    /**
     * Can change the filter after construction; the new value is used on the next page request.
     */
    public void setQuery_sex(int query_sex) {
        this.query_sex = query_sex;
    }
}
