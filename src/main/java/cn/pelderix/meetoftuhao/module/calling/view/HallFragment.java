/*
 * Shows a hall list loaded page by page from CallingModelImpl. Pull-to-refresh, an empty-view tap
 * and refreshPage all restart at page 1, while load-more advances mPage and sends mLastId, the
 * user id of the last item in the latest data. mHandler turns success, failure and banner messages
 * into list, footer, header and empty-view updates. The banner is built and fetched only when the
 * "sp_banner" config value is 1, and the same check gates its auto-play in onResume and onStop.
 * REQUEST_TYPE is static, so every instance shares it.
 */
package cn.pelderix.meetoftuhao.module.calling.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.calling.adapter.HallAdapter;
import cn.pelderix.meetoftuhao.module.calling.data.BannerBean;
import cn.pelderix.meetoftuhao.module.calling.data.CallingData;
import cn.pelderix.meetoftuhao.module.calling.model.CallingModelImpl;
import cn.pelderix.meetoftuhao.module.calling.view.xbanner.XBanner;
import cn.pelderix.meetoftuhao.module.user.activity.PhotoDetailActivity;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import frame.view.RefreshListView;

import com.cysaro.host.utils.ClickControlUtil;
import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.host.utils.common.NetworkUtil;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Paged hall list with an empty view and an optional banner header. Model results arrive as
 * handler messages.
 */
public class HallFragment extends Fragment implements HallAdapter.ItemClickListener {
    public static final int SRC_TYPE_1 = 1;
    public static final int SRC_TYPE_2 = 2;
    public static final int SRC_TYPE_3 = 3;
    public static final int SRC_TYPE_4 = 4;
    public static final int SRC_TYPE_5 = 5;
    private RefreshListView mRefreshLv = null;
    private EmptyView emptyView;
    private ClickControlUtil mClickControl = null;
    /**
     * Static and shared by all instances: refresh paths set it to 1, load-more to 5 and onPause to
     * 3, and only the refresh and load-more values reach the model.
     */
    public static int REQUEST_TYPE = 1;
    private HallAdapter mAdapter = null;
    /**
     * 1 means the next success scrolls to the top and resets the header; a value above 1 marks a
     * load-more result, which refreshes the footer instead.
     */
    private int mPage = 1;
    /**
     * Load-more cursor: getFirstPageData clears it to "", and each success with a non-empty list
     * sets it to the last item's user id.
     */
    private String mLastId = "";
    private XBanner mBanner;
    private View mBannerLayout;
    private CallingModelImpl mModel = null;
    @SuppressLint({"HandlerLeak"})
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CallingModelImpl.MSG_WHAT_GET_HALL_SUCCESS:
                    // The list comes from the model, not the message, and resetData replaces the
                    // whole adapter content with it on every page.
                    ArrayList<CallingData> datas = HallFragment.this.mModel.getHallData();
                    // Only an empty first page shows the empty view; an empty later page just
                    // hides it.
                    if (HallFragment.this.mPage == 1 && datas.size() == 0) {
                        HallFragment.this.emptyView.setVisibility(View.VISIBLE);
                        HallFragment.this.emptyView.setNoDataType(EmptyView.NO_DATA_TYPE);
                    } else {
                        HallFragment.this.emptyView.setVisibility(View.GONE);
                    }

                    // With an empty list, mLastId keeps its old value, so the next load-more sends
                    // the same cursor again.
                    if (datas.size() > 0) {
                        HallFragment.this.mLastId = datas.get(datas.size() - 1).getUserId();
                    }

                    HallFragment.this.mAdapter.resetData(datas);
                    if (1 == HallFragment.this.mPage) {
                        HallFragment.this.mRefreshLv.resetHeaderState();
                        HallFragment.this.mRefreshLv.setSelection(0);
                    } else {
                        HallFragment.this.mRefreshLv.refreshFooter();
                    }

                    // Both calls use getIsMore, so load-more stays off until a success reports
                    // more data; initView starts it switched off.
                    HallFragment.this.mRefreshLv.setData(HallFragment.this.mModel.getIsMore());
                    HallFragment.this.mRefreshLv.setCanLoadMore(HallFragment.this.mModel.getIsMore());
                    break;
                case CallingModelImpl.MSG_WHAT_GET_HALL_FAIL:
                    // The failure UI is applied after 500 ms. On page 1 it shows the refresh look,
                    // whose tap reloads page 1 through the empty-view listener; on later pages
                    // only the footer is reset.
                    HallFragment.this.mRefreshLv.postDelayed(() -> {
                        if (HallFragment.this.mPage == 1) {
                            HallFragment.this.emptyView.setVisibility(View.VISIBLE);
                            HallFragment.this.emptyView.setNoDataType(EmptyView.FRESH_TYPE);
                            HallFragment.this.mRefreshLv.resetHeaderState();
                        } else {
                            HallFragment.this.emptyView.setVisibility(View.GONE);
                            HallFragment.this.mRefreshLv.refreshFooter();
                        }

                    }, 500L);
                    break;
                case CallingModelImpl.MSG_WHAT_GET_BANNER_INFO_SUCCESS:
                    // A header count above one is taken to mean the banner layout was added
                    // earlier; it is removed first so a repeated message leaves a single banner
                    // header.
                    if (HallFragment.this.mRefreshLv.getHeaderViewsCount() > 1) {
                        HallFragment.this.mRefreshLv.removeHeaderView(HallFragment.this.mBannerLayout);
                    }

                    // msg.obj is cast to a BannerBean list without a check; a null or empty list
                    // leaves the banner header off.
                    List<BannerBean> list = (List) msg.obj;
                    if (null != list && list.size() != 0) {
                        HallFragment.this.mRefreshLv.addHeaderView(HallFragment.this.mBannerLayout);
                        HallFragment.this.mBanner.setData(list, null);
                        // Each page view gets its bean's mPictureUrl loaded by Glide, so banner
                        // page views must be ImageViews.
                        HallFragment.this.mBanner.setmAdapter((banner, view, position) -> {
                            Glide.with(HallFragment.this.getContext()).load(list.get(position).mPictureUrl).into((ImageView) view);
                        });
                        HallFragment.this.mBanner.setOnItemClickListener((banner, position) -> {
                            BannerBean bannerBean = list.get(position);
                            // mJumpType 0 opens the picture in PhotoDetailActivity as a one-item
                            // list at index 0; any other value opens mLinkUrl in
                            // EmbedHtmlActivity.
                            if (bannerBean.mJumpType == 0) {
                                List<Pic> pics = new ArrayList<>();
                                Pic pic = new Pic();
                                pic.setType(0);
                                pic.setSmallUrl(bannerBean.mPictureUrl);
                                pic.setUrl(bannerBean.mLinkUrl);
                                pics.add(pic);
                                Intent intent = new Intent(HallFragment.this.getActivity(), PhotoDetailActivity.class);
                                intent.putExtra("listphoto", (Serializable) pics);
                                intent.putExtra("p", 0);
                                intent.putExtra("showBottom", 1);
                                // getActivity returns null once the fragment is detached, and the
                                // start is then skipped.
                                if (null != HallFragment.this.getActivity()) {
                                    HallFragment.this.getActivity().startActivity(intent);
                                }
                            } else {
                                if (!bannerBean.mLinkUrl.startsWith("http") && !bannerBean.mLinkUrl.startsWith("https")) {
                                    bannerBean.mLinkUrl = "http://" + bannerBean.mLinkUrl;
                                }

                                Intent intent = new Intent(HallFragment.this.getActivity(), EmbedHtmlActivity.class);
                                intent.putExtra("title", bannerBean.mWebTitle);
                                intent.putExtra("html", bannerBean.mLinkUrl);
                                if (null != HallFragment.this.getActivity()) {
                                    HallFragment.this.getActivity().startActivity(intent);
                                }
                            }

                        });
                    }
            }

        }
    };

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return this.initView(inflater);
    }

    /**
     * The click control, model and adapter are created once and reused, so a recreated view keeps
     * the same model and the adapter's current data.
     */
    private View initView(LayoutInflater inflater) {
        if (null == this.mClickControl) {
            this.mClickControl = new ClickControlUtil();
        }

        if (null == this.mModel) {
            this.mModel = new CallingModelImpl(this.mHandler);
        }

        View view = inflater.inflate(R.layout.plugin_fgt_list_layout, null);
        this.mRefreshLv = (RefreshListView) view.findViewById(R.id.plugin_fgt_refresh_lv);
        this.emptyView = (EmptyView) view.findViewById(R.id.plugin_fgt_no_data_layout);
        this.emptyView.setTextColor(Color.WHITE);
        // A tap on the empty view reloads from page 1, the same as pull-to-refresh.
        this.emptyView.setOnClickForEmptyView(() -> {
            REQUEST_TYPE = 1;
            this.mPage = 1;
            this.getFirstPageData(REQUEST_TYPE);
        });
        this.mRefreshLv.setCanRefresh(true);
        // Load-more starts off and is turned on only by a success whose getIsMore is true.
        this.mRefreshLv.setCanLoadMore(false);
        if (null == this.mAdapter) {
            this.mAdapter = new HallAdapter(this.getActivity());
            this.mAdapter.setItemCliakListener(this);
        }

        this.mRefreshLv.setAdapter(this.mAdapter);
        this.addListener();
        // When "sp_banner" is not 1, mBanner is never assigned, which is why onResume and onStop
        // repeat this check before touching it.
        if (1 == BaseManager.getInstance().getSpConfig().getInt("sp_banner", 0)) {
            this.addTopView(inflater);
            this.mModel.getBannerInfo();
        }

        return view;
    }

    private void addTopView(LayoutInflater inflater) {
        this.mBannerLayout = inflater.inflate(R.layout.hall_fgt_banner_layout, null);
        this.mBanner = (XBanner) this.mBannerLayout.findViewById(R.id.plugin_fgt_banner);
    }

    public void onResume() {
        super.onResume();
        // The list refreshes only while BaseManager's flag is set; itemClick clears that flag
        // before opening a profile.
        if (BaseManager.getInstance().isGetAnchorList()) {
            this.mRefreshLv.refreshAndNotify();
            if (1 == BaseManager.getInstance().getSpConfig().getInt("sp_banner", 0)) {
                this.mBanner.startAutoPlay();
            }

        }
    }

    public void onPause() {
        super.onPause();
        REQUEST_TYPE = 3;
    }

    public void onStop() {
        super.onStop();
        if (1 == BaseManager.getInstance().getSpConfig().getInt("sp_banner", 0)) {
            this.mBanner.stopAutoPlay();
        }

    }

    private void addListener() {
        this.mRefreshLv.setOnRefreshListener(() -> {
            REQUEST_TYPE = 1;
            this.mPage = 1;
            this.getFirstPageData(REQUEST_TYPE);
        });
        // mPage is incremented before the request is sent. With no network nothing is requested,
        // and the footer is reset after 200 ms.
        this.mRefreshLv.setOnLoadListener(() -> {
            if (NetworkUtil.isNetworkAvaliable(this.getActivity())) {
                REQUEST_TYPE = 5;
                ++this.mPage;
                this.mModel.getHallList(this.mPage, this.mLastId, REQUEST_TYPE, 0L);
            } else {
                this.mHandler.postDelayed(() -> {
                    this.mRefreshLv.refreshFooter();
                }, 200L);
            }

        });
    }

    /**
     * Resets mPage and mLastId itself before requesting. When offline, no request is sent and the
     * header is reset after 200 ms.
     */
    private void getFirstPageData(int requestType) {
        if (NetworkUtil.isNetworkAvaliable(this.getActivity())) {
            // With no session nothing is requested, a log line is written and the header is reset.
            if (!TextUtils.isEmpty(HostCommUtils.getInstance().getSession())) {
                this.mPage = 1;
                this.mLastId = "";
                this.mModel.getHallList(this.mPage, this.mLastId, requestType, 0L);
            } else {
                Log.e("HallFragment", " session :  null");
                this.mRefreshLv.resetHeaderState();
            }
        } else {
            this.mHandler.postDelayed(() -> {
                this.mRefreshLv.resetHeaderState();
            }, 200L);
        }

    }

    public void itemClick(int position, CallingData data) {
        // A true result from checkClickLock drops this click.
        if (!this.mClickControl.checkClickLock()) {
            BaseManager.getInstance().setGetAnchorList(false);
            Bundle bundleExtra = new Bundle();
            bundleExtra.putString("userId", data.getUserId());
            bundleExtra.putInt("type", 2);
            bundleExtra.putBoolean("isFromLive", false);
            // The host activity is cast, so it must be a BaseWithRedActivity.
            BaseManager.getInstance().openUserInfoActivityEx((BaseWithRedActivity) this.getActivity(), bundleExtra);
        }

    }

    public void refreshPage() {
        // Does nothing until onCreateView has set mRefreshLv.
        if (this.mRefreshLv != null) {
            REQUEST_TYPE = 1;
            this.mPage = 1;
            this.getFirstPageData(REQUEST_TYPE);
        }

    }
}
