/*
 * Shows a paged list of video dating rooms and, when a row is tapped, fetches the room fee, asks
 * for confirmation if the fee is above zero, then enters the room and opens the dating screen.
 * Every request goes through VideoDatingModeImpl, whose results come back as messages to mHandler,
 * which updates the empty view, the list header and footer, and the adapter. mPage and
 * mCurrentPosition are shared by the request methods and the handler: mPage tells a first page
 * from an appended one, and mCurrentPosition picks the adapter row used to enter a room. If the
 * hosting activity implements notification, it receives 1 when room entry starts and 2 when it
 * finishes or fails.
 */
package cn.pelderix.meetoftuhao.module.calling.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.calling.adapter.VideoDatingAdapter;
import cn.pelderix.meetoftuhao.module.calling.data.VideoDatingData;
import cn.pelderix.meetoftuhao.module.calling.model.VideoDatingModeImpl;
import cn.pelderix.meetoftuhao.module.calling.view.EmptyView;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.LogUtil;
import cn.pelderix.meetoftuhao.utils.WhetherChargeDialog;
import frame.view.RefreshListView;

import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.host.utils.common.DpSpPxSwitch;
import com.cysaro.host.utils.common.NetworkUtil;
import com.cysaro.host.utils.common.OtherUtilities;

import frame.base.FrameFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDatingFragment extends FrameFragment {


    private VideoDatingModeImpl mModel;
    private VideoDatingAdapter mAdapter;
    private long lastClickTime = 0;
    private EmptyView emptyView;
    private RefreshListView mRefreshLv;
    private WhetherChargeDialog whetherChargeDialog;
    /**
     * Starts at 1, is raised by loadMoreData, is reset to 1 by every refresh, and is stepped back
     * by the handler when a later page fails.
     */
    private int mPage = 1;
    /**
     * Zero-based index into the adapter's source list, taken from the tapped list position minus
     * one and read later when the fee result arrives or the dialog is confirmed.
     */
    private int mCurrentPosition;
    /**
     * Set from the fee response and passed to the dating screen under the key "mCost".
     */
    private int mCost; // 视频约会房间费用

    public static final int SRC_TYPE_1 = 1;
    public static final int SRC_TYPE_2 = 2;
    public static final int SRC_TYPE_3 = 3;
    public static final int SRC_TYPE_4 = 4;
    public static final int SRC_TYPE_5 = 5;

    /**
     * Receives the result codes posted by VideoDatingModeImpl.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VideoDatingModeImpl.JSON_ERROR:
                case VideoDatingModeImpl.SYSTEM_ERROR: // 网络异常
                    // Sending 2 lets the host close any progress dialog that was opened when room
                    // entry started.
                    if (getActivity() instanceof notification) {
                        ((notification) getActivity()).sentNotification(2);
                    }
                    showToast("网络异常，请稍后再试!");
                    break;
                case VideoDatingModeImpl.MSG_WHAT_VIDEODATING_COST_ERROR:
                    String errorMsgJson = (String) msg.obj;
                    if (!TextUtils.isEmpty(errorMsgJson)) {
                        OtherUtilities.showToastText(getActivity(), errorMsgJson);
                    }
                    break;
                case VideoDatingModeImpl.GET_VIDEO_ROOM_LIST_OK:
                    ArrayList<VideoDatingData> dataArrayList = mModel.getVideoDatingData();
                    // The no-data view appears only for an empty first page; for example, an empty
                    // page 3 hides it and leaves the rows already listed.
                    if (mPage == 1 && 0 == dataArrayList.size()) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setNoDataType(EmptyView.NO_DATA_TYPE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                    // The adapter is given the model's current list on every success, whatever
                    // page was requested.
                    mAdapter.resetDato(dataArrayList);
                    // A first-page result closes the pull-down header and scrolls to the top,
                    // while an appended page closes only the footer.
                    if (1 == mPage) {
                        mRefreshLv.resetHeaderState();
                        mRefreshLv.setSelection(0);
                    } else {
                        mRefreshLv.refreshFooter();
                    }

                    // The model's more-data flag drives both the footer state and whether loading
                    // more is allowed.
                    mRefreshLv.setData(mModel.getIsMore());
                    mRefreshLv.setCanLoadMore(mModel.getIsMore());

                    break;
                case VideoDatingModeImpl.GET_VIDEO_ROOM_LIST_FAIL:
                    // On failure, the first page shows the FRESH_TYPE empty view. A failed later
                    // page closes the footer and steps the page back so it is requested again.
                    if (mPage == 1) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setNoDataType(EmptyView.FRESH_TYPE);
                        mRefreshLv.resetHeaderState();
                    } else {
                        emptyView.setVisibility(View.GONE);
                        mPage--;
                        mRefreshLv.refreshFooter();
                    }
                    break;
                case VideoDatingModeImpl.ENTER_ROOM_OK:
                    if (getActivity() instanceof notification) {
                        ((notification) getActivity()).sentNotification(2);
                    }
                    JSONObject json = (JSONObject) msg.obj;
                    String enterId = null;
                    try {
                        // A response without "id" throws here, so no bundle is built and the
                        // dating screen is not opened.
                        enterId = json.getString("id");
                        Bundle bundle = new Bundle();
                        // The room id comes from the row chosen at tap time through
                        // mCurrentPosition.
                        bundle.putLong("roomId", mAdapter.getSourceList().get(mCurrentPosition).getBroadcastRoomId());
                        bundle.putString("enterId", enterId);
                        bundle.putInt("mCost", mCost);
                        BaseManager.getInstance().startVideoDatingActivity(getContext(), bundle);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case VideoDatingModeImpl.ENTER_ROOM_FAIL:
                    if (getActivity() instanceof notification) {
                        ((notification) getActivity()).sentNotification(2);
                    }
                    String errorMsg0 = (String) msg.obj;
                    OtherUtilities.showToastText(getContext(), errorMsg0);
                    break;
                case VideoDatingModeImpl.MSG_WHAT_VIDEODATING_COST_SUCCESS:
                    String costStr = (String) msg.obj;
                    if (!TextUtils.isEmpty(costStr)) {
                        // The fee text must be a whole number; for example, "30" opens the dialog
                        // showing "(30银币/分)", while "0" skips the dialog and enters the room at
                        // once.
                        mCost = Integer.parseInt(costStr);
                        if (mCost > 0) {
                            showVideoDatingCostDialog(mCost);
                        }else {
                            // With no fee to confirm, the host is told that entry has started
                            // before the request is sent.
                            if (getActivity() instanceof notification) {
                                ((notification) getActivity()).sentNotification(1);//进入房间中
                            }
                            mModel.enterRoom(String.valueOf(mAdapter.getSourceList().get(mCurrentPosition).getBroadcastRoomId()), HostCommUtils.getInstance().getmUserMode().getId(), mAdapter.getSourceList().get(mCurrentPosition).getAnchorId());
                        }
                    }
                    LogUtil.e("dev", "MSG_WHAT_ROOM_CLOSE-------getFirstPageData");
                    break;
                // The message is shown and the list reloads from page 1.
                case VideoDatingModeImpl.MSG_WHAT_ROOM_CLOSE:
                    if (getActivity() instanceof notification) {
                        ((notification) getActivity()).sentNotification(2);
                    }
                    String msgJsonStr = (String) msg.obj;
                    showToast(msgJsonStr);
                    getFirstPageData();
                    LogUtil.e("dev", "MSG_WHAT_ROOM_CLOSE-------getFirstPageData");
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView(inflater);
    }

    /**
     * Model and adapter are created only when null, so a recreated view keeps them; loading more
     * stays off until the first page result sets it.
     */
    private View initView(LayoutInflater inflater) {
        if (null == mModel) {
            mModel = new VideoDatingModeImpl(mHandler);
        }
        View view = inflater.inflate(R.layout.yh_nearby_fragment_video_dating, null);
        emptyView = (EmptyView) view.findViewById(R.id.plugin_fgt_no_data_layout);
        mRefreshLv = (RefreshListView) view.findViewById(R.id.plugin_fgt_refresh_lv);
        // A tap on the empty view restarts from page 1.
        emptyView.setOnClickForEmptyView(() -> refreshFirstPageOnEmptyClick());
        mRefreshLv.setCanRefresh(true);
        mRefreshLv.setCanLoadMore(false);

        if (null == mAdapter) {
            mAdapter = new VideoDatingAdapter(getContext());
        }
        mRefreshLv.setAdapter(mAdapter);
        mRefreshLv.setDividerHeight(DpSpPxSwitch.dp2px(getContext(), 12));
        addListener();
        return view;
    }

    void refreshFirstPageOnEmptyClick() {
        // Set here as well because getFirstPageData changes mPage only when the network is
        // available.
        mPage = 1;
        getFirstPageData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the model when the fragment is destroyed.
        mModel.modelDestory();
    }

    private void addListener() {
        mRefreshLv.setOnRefreshListener(() -> refreshFirstPageOnRefresh());
        mRefreshLv.setOnLoadListener(() -> loadMoreData());
        mRefreshLv.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
    }

    void refreshFirstPageOnRefresh() {
        mPage = 1;
        getFirstPageData();
    }

    void loadMoreData() {
        // When offline, the page is not advanced and the footer is closed after 200 ms without a
        // request.
        if ((NetworkUtil.isNetworkAvaliable(getContext()))) {
            mPage++;
            // Pages hold 20 rooms.
            mModel.getVideoDatingList(mPage, 20);
        } else {
            mHandler.postDelayed(() -> completeLoadMore(), 200L);
        }
    }

    void completeLoadMore() {
        mRefreshLv.refreshFooter();
    }

    void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps within 1500 ms of the last accepted tap are dropped, so a second fee request is not
        // sent.
        if (isFastDoubleClick(1500)) {
            return;
        }

        // List position 1 maps to adapter index 0.
        mCurrentPosition = position - 1;
        // The fee result arrives in the handler as MSG_WHAT_VIDEODATING_COST_SUCCESS or
        // MSG_WHAT_VIDEODATING_COST_ERROR.
        mModel.getBroadcastCost();
    }

    @Override
    public void onResume() {
        super.onResume();
        mRefreshLv.refreshAndNotify();
    }

    /**
     * 获取首页数据
     */
    public void getFirstPageData() {
        // When offline, no request is sent and the header is closed after 200 ms.
        if (NetworkUtil.isNetworkAvaliable(getContext())) {
            mPage = 1;
            mModel.getVideoDatingList(mPage, 20);
        } else {
            mHandler.postDelayed(() -> completeRefresh(), 200L);
        }
    }

    void completeRefresh() {
        mRefreshLv.resetHeaderState();
    }


    public interface notification {
        void sentNotification(int what);
    }

    private boolean isFastDoubleClick(int intervalTime) {
        long currentTime = System.currentTimeMillis();
        // Example: with the last accepted tap at 10000 ms, a tap at 11000 ms is rejected and
        // leaves lastClickTime unchanged, while a tap at 11600 ms is accepted; abs also rejects a
        // time that falls slightly behind the stored one.
        if ((Math.abs(currentTime - lastClickTime) < intervalTime)) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * 刷新页面列表
     */
    public void refreshPage() {
        // Requests only after the view exists, and unlike getFirstPageData it does not check the
        // network first.
        if (null != mRefreshLv) {
            mPage = 1;
            mModel.getVideoDatingList(mPage, 20);
        }

    }

    /**
     * 视频约会房间费用 dailog
     */
    public void showVideoDatingCostDialog(int cost) {
        // A dialog that is still showing is closed before its texts are changed and it is shown
        // again.
        if (null != whetherChargeDialog && whetherChargeDialog.isShowing()) {
            whetherChargeDialog.dismiss();
        }
        // The dialog is built once; later calls only update its texts and icon and call refreshUi.
        if (null == whetherChargeDialog) {
            whetherChargeDialog = new WhetherChargeDialog(getActivity());
            whetherChargeDialog.setCostText("(" + cost + "银币/分)");
            whetherChargeDialog.setTipIconBg(mAdapter.getSourceList().get(mCurrentPosition).getAnchorAvatar());
            whetherChargeDialog.setTipText(mAdapter.getSourceList().get(mCurrentPosition).getAnchorNickname());
            whetherChargeDialog.setOnDialogBtnClickListener(new WhetherChargeDialog.OnDialogBtnClickListener() {
                @Override
                public void cancelClick() {
                }

                @Override
                public void confirmClick() {
                    if (getActivity() instanceof notification) {
                        ((notification) getActivity()).sentNotification(1);//进入房间中
                    }
                    // The single listener reads mCurrentPosition when confirm is pressed, so it
                    // always enters the room of the most recently tapped row.
                    mModel.enterRoom(String.valueOf(mAdapter.getSourceList().get(mCurrentPosition).getBroadcastRoomId()), HostCommUtils.getInstance().getmUserMode().getId(), mAdapter.getSourceList().get(mCurrentPosition).getAnchorId());


                }
            });
        } else {
            whetherChargeDialog.setCostText("(" + cost + "银币/分)");
            whetherChargeDialog.setTipText(mAdapter.getSourceList().get(mCurrentPosition).getAnchorNickname());
            whetherChargeDialog.setTipIconBg(mAdapter.getSourceList().get(mCurrentPosition).getAnchorMiniAvatar());
            whetherChargeDialog.refreshUi();
        }
        whetherChargeDialog.show();
    }

}
