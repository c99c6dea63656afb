package cn.pelderix.meetoftuhao.module.calling.model;

import java.util.ArrayList;
import java.util.List;

import cn.pelderix.meetoftuhao.module.calling.data.CallingData;
import cn.pelderix.meetoftuhao.module.calling.data.IntimateBean;

/** The Video tab's lists: online and hall anchors, the intimate ranking and the banners. */
public interface ICallingModel {
    void getOnlineList(int pageNum, String pageId);

    ArrayList<CallingData> getDataList();

    void destoryModel();

    void getHallList(int pageNum, String pageId, int sex, long loadingTime);

    ArrayList<CallingData> getHallData();

    void getIntimateList();

    List<IntimateBean> getIntimateDate();

    Boolean getIsMore();

    void getBannerInfo();
}
