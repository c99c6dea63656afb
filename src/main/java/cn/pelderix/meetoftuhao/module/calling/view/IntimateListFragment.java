/*
 * Shows the intimacy ranking. CallingModelImpl reports each request as a message to mHandler,
 * which pads the returned list to at least 21 entries and hands it to setDate. setDate puts
 * entries 0 to 2 into the three podium slots and the rest into IntimateAdapter. initView builds
 * the views, sizes the header image and starts the first request through refresh, and the empty
 * view retries on click. A failed load shows the empty view only when no rows are shown yet, while
 * a missing network shows it at once.
 */
package cn.pelderix.meetoftuhao.module.calling.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.fragment.BaseFragment;
import cn.pelderix.meetoftuhao.module.calling.adapter.IntimateAdapter;
import cn.pelderix.meetoftuhao.module.calling.data.IntimateBean;
import cn.pelderix.meetoftuhao.module.calling.model.CallingModelImpl;
import cn.pelderix.meetoftuhao.module.calling.model.ICallingModel;
import cn.pelderix.meetoftuhao.net.NetUtil;
import cn.pelderix.meetoftuhao.utils.BaseManager;

import com.cysaro.host.utils.common.imageloader.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 亲密度排行榜
 */
public class IntimateListFragment extends BaseFragment {

    /**
     * Created in initView with mHandler, so its results arrive as messages there. It is released
     * in onDestroy.
     */
    private ICallingModel mModel;

    private ImageView mTitleBg;
    private IntimateAdapter mAdapter;
    private ListView mListView;
    /**
     * Empty view for the no-network and failed-load states. Clicking it reloads.
     */
    private EmptyView mNoDateLayout;

    private SimpleDraweeView mTop1SpectatorIcon, mTop1AnchorIcon;
    private TextView mTop1SpectatorNickname, mTop1AnchorNickname, mTop1IntimateValue;

    private SimpleDraweeView mTop2SpectatorIcon, mTop2AnchorIcon;
    private TextView mTop2SpectatorNickname, mTop2AnchorNickname, mTop2IntimateValue;

    private SimpleDraweeView mTop3SpectatorIcon, mTop3AnchorIcon;
    private TextView mTop3SpectatorNickname, mTop3AnchorNickname, mTop3IntimateValue;

    /**
     * Receives the model's result messages. It closes the loading dialog first for every message,
     * including ones passed on to super.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            dismissDialog();
            switch (msg.what) {
                case CallingModelImpl.MSG_WHAT_GET_INTIMATE_LIST_SUCCESS:
                    List<IntimateBean> list = mModel.getIntimateDate();
                    // Pads with nulls so that get(0..2) and subList(3, size) in setDate are always
                    // valid. For 5 entries, index is 15 and the loop adds 16 nulls, giving 21. For
                    // 20 entries it adds 1. For 21 or more, index is negative and nothing is
                    // added.
                    int index = 20 - list.size();
                    for (int i = 0; index >= i; i++) {
                        list.add(null);
                    }
                    setDate(list);
                    break;
                case CallingModelImpl.MSG_WHAT_GET_INTIMATE_LIST_FAIL:
                    // A failed refresh keeps rows that are already shown. The FRESH_TYPE empty
                    // view appears only when the adapter is empty.
                    if (mAdapter.getSourceList().size() > 0) {
                        return;
                    } else {
                        if (null != mNoDateLayout) {
                            mNoDateLayout.setVisibility(View.VISIBLE);
                            mNoDateLayout.setNoDataType(EmptyView.FRESH_TYPE);
                        }
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = initView(inflater);
        return rootView;
    }

    private View initView(LayoutInflater inflater) {
        mModel = new CallingModelImpl(mHandler);

        // The header height is width / (160/144), which is width × 0.9, plus the status bar
        // height. The negative top margin of the same height pulls the image up under the status
        // bar. For a width of 1080 px, the image part is 972 px.
        View rootView = inflater.inflate(R.layout.fragment_intimate_list_layout, null);
        mTitleBg = (ImageView) rootView.findViewById(R.id.intimate_title_bg);
        DisplayMetrics mDisplayMetrics = this.getResources().getDisplayMetrics();
        float hei = (float) mDisplayMetrics.widthPixels / (160.0f / 144.0f);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleBg.getLayoutParams();
        params.width = mDisplayMetrics.widthPixels;
        params.height = (int) hei + BaseManager.getInstance().getStateBarHeight(getActivity());
        params.topMargin = 0 - BaseManager.getInstance().getStateBarHeight(getActivity());
        mTitleBg.setLayoutParams(params);

        mTop1SpectatorIcon = (SimpleDraweeView) rootView.findViewById(R.id.intimate_top_first_spectator_icon);
        mTop1AnchorIcon = (SimpleDraweeView) rootView.findViewById(R.id.intimate_top_first_anchor_icon);
        mTop1SpectatorNickname = (TextView) rootView.findViewById(R.id.intimate_top_first_spectator_nickname);
        mTop1AnchorNickname = (TextView) rootView.findViewById(R.id.intimate_top_first_anchor_nickname);
        mTop1IntimateValue = (TextView) rootView.findViewById(R.id.intimate_top_first_intimate_value);

        mTop2SpectatorIcon = (SimpleDraweeView) rootView.findViewById(R.id.intimate_top_second_spectator_icon);
        mTop2AnchorIcon = (SimpleDraweeView) rootView.findViewById(R.id.intimate_top_second_anchor_icon);
        mTop2SpectatorNickname = (TextView) rootView.findViewById(R.id.intimate_top_second_spectator_nickname);
        mTop2AnchorNickname = (TextView) rootView.findViewById(R.id.intimate_top_second_anchor_nickname);
        mTop2IntimateValue = (TextView) rootView.findViewById(R.id.intimate_top_second_intimate_value);

        mTop3SpectatorIcon = (SimpleDraweeView) rootView.findViewById(R.id.intimate_top_third_spectator_icon);
        mTop3AnchorIcon = (SimpleDraweeView) rootView.findViewById(R.id.intimate_top_third_anchor_icon);
        mTop3SpectatorNickname = (TextView) rootView.findViewById(R.id.intimate_top_third_spectator_nickname);
        mTop3AnchorNickname = (TextView) rootView.findViewById(R.id.intimate_top_third_anchor_nickname);
        mTop3IntimateValue = (TextView) rootView.findViewById(R.id.intimate_top_third_intimate_value);

        mListView = (ListView) rootView.findViewById(R.id.intimate_list_view);

        mNoDateLayout = (EmptyView) rootView.findViewById(R.id.intimate_list_no_data_layout);
        mNoDateLayout.setTextColor(Color.WHITE);
        mAdapter = new IntimateAdapter(inflater.getContext());
        mListView.setAdapter(mAdapter);
        // Retrying from the empty view opens a loading dialog. mHandler, or the no-network path in
        // getIntimateList, closes it again.
        mNoDateLayout.setOnClickForEmptyView(() -> {
            showDialog("正在加载...");
            getIntimateList();
        });
        // Sends the first request as soon as the views exist. lazyLoad does nothing.
        refresh();
        return rootView;
    }

    /**
     * Sends the ranking request through the model, whose answer comes back to mHandler. Without a
     * network, it shows NO_NET_TYPE even if rows are shown, and closes the dialog so a retry click
     * does not leave it open.
     */
    public void getIntimateList() {
        // If mNoDateLayout is null, the request is sent anyway.
        if (!NetUtil.checkNetworkState(BaseManager.getInstance().getContext()) && null != mNoDateLayout) {
            mNoDateLayout.setVisibility(View.VISIBLE);
            mNoDateLayout.setNoDataType(EmptyView.NO_NET_TYPE);
            dismissDialog();
            return;
        }
        if (mModel != null) {
            mModel.getIntimateList();
        }
    }

    /**
     * Needs at least 3 entries. The padding in mHandler guarantees this.
     */
    private void setDate(List<IntimateBean> list) {
        if (null != mNoDateLayout) {
            mNoDateLayout.setVisibility(View.GONE);
        }

        // The first three entries go to the podium views, not the list. With 21 entries, the
        // adapter gets indexes 3 to 20.
        List<IntimateBean> datas = list.subList(3, list.size());
        mAdapter.resetDate(datas);

        // A null podium entry shows an empty icon URL, an empty spectator name, "虚位以待" as the
        // anchor name and "—" as the value. An entry is null when the ranking has fewer than three
        // entries.
        ImageLoader.getInstance().displayImage(mTop1SpectatorIcon, null != list.get(0) ? list.get(0).getSpectatorMiniIcon() : "");
        ImageLoader.getInstance().displayImage(mTop1AnchorIcon, null != list.get(0) ? list.get(0).getAnchorMiniIcon() : "");
        mTop1SpectatorNickname.setText(null != list.get(0) ? list.get(0).getSpectatorNickname() : "");
        mTop1AnchorNickname.setText(null != list.get(0) ? list.get(0).getAnchorNickname() : "虚位以待");
        mTop1IntimateValue.setText(null != list.get(0) ? String.valueOf(list.get(0).getIntimateValue()) : "—");

        ImageLoader.getInstance().displayImage(mTop2SpectatorIcon, null != list.get(1) ? list.get(1).getSpectatorMiniIcon() : "");
        ImageLoader.getInstance().displayImage(mTop2AnchorIcon, null != list.get(1) ? list.get(1).getAnchorMiniIcon() : "");
        mTop2SpectatorNickname.setText(null != list.get(1) ? list.get(1).getSpectatorNickname() : "");
        mTop2AnchorNickname.setText(null != list.get(1) ? list.get(1).getAnchorNickname() : "虚位以待");
        mTop2IntimateValue.setText(null != list.get(1) ? String.valueOf(list.get(1).getIntimateValue()) : "—");

        ImageLoader.getInstance().displayImage(mTop3SpectatorIcon, null != list.get(2) ? list.get(2).getSpectatorMiniIcon() : "");
        ImageLoader.getInstance().displayImage(mTop3AnchorIcon, null != list.get(2) ? list.get(2).getAnchorMiniIcon() : "");
        mTop3SpectatorNickname.setText(null != list.get(2) ? list.get(2).getSpectatorNickname() : "");
        mTop3AnchorNickname.setText(null != list.get(2) ? list.get(2).getAnchorNickname() : "虚位以待");
        mTop3IntimateValue.setText(null != list.get(2) ? String.valueOf(list.get(2).getIntimateValue()) : "—");

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onDestroy() {
        // Releases the model before the fragment itself is destroyed.
        mModel.destoryModel();
        super.onDestroy();
    }

    /**
     * Reloads the ranking. VideoListLayout calls this when this page is selected, and initView
     * calls it once at creation.
     */
    @Override
    public void refresh() {
        getIntimateList();
    }
}
