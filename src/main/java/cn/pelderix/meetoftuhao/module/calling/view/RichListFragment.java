/*
 * Shows the recharge ranking. getRichList sends an HTTP request with id 100, and successHC parses
 * the reply for that id into exactly 21 RichBean slots, filling missing places with null. setDate
 * puts slots 0 to 2 on the podium and the rest into RichAdapter. Missing network, a failed
 * response or a malformed entry switch to an EmptyView state, but a failed response or a malformed
 * entry does so only while the list is still empty.
 */
package cn.pelderix.meetoftuhao.module.calling.view;

import android.graphics.Color;
import android.os.Bundle;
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
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.calling.adapter.RichAdapter;
import cn.pelderix.meetoftuhao.module.calling.data.RichBean;
import cn.pelderix.meetoftuhao.net.NetUtil;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.LogUtil;

import com.cysaro.host.utils.common.imageloader.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import frame.net.request.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值排行榜
 */
public class RichListFragment extends BaseFragment {

    private ImageView mTitleBg;
    private RichAdapter mAdapter;
    private ListView mListView;
    /**
     * Empty view for the no-network and failed-load states. Clicking it reloads.
     */
    private EmptyView mNoDateLayout;

    private SimpleDraweeView mTop1Icon;
    private TextView mTop1Nickname;
    private TextView mTop1PayValue;

    private SimpleDraweeView mTop2Icon;
    private TextView mTop2Nickname;
    private TextView mTop2PayValue;

    private SimpleDraweeView mTop3Icon;
    private TextView mTop3Nickname;
    private TextView mTop3PayValue;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = initView(inflater);
        return rootView;
    }

    private View initView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.fragment_rich_list_layout, null);
        mTitleBg = (ImageView) rootView.findViewById(R.id.rich_title_bg);
        DisplayMetrics mDisplayMetrics = this.getResources().getDisplayMetrics();
        // The header height is width / (160/144), which is width × 0.9, plus the status bar
        // height. The negative top margin of the same height pulls the image up under the status
        // bar. For a width of 1080 px, the image part is 972 px.
        float hei = (float) mDisplayMetrics.widthPixels / (float) (160.0f / 144.0f);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleBg.getLayoutParams();
        params.width = mDisplayMetrics.widthPixels;
        params.height = (int) hei + BaseManager.getInstance().getStateBarHeight(getActivity());
        params.topMargin = 0 - BaseManager.getInstance().getStateBarHeight(getActivity());
        mTitleBg.setLayoutParams(params);

        mTop1Icon = (SimpleDraweeView) rootView.findViewById(R.id.rich_top_first_icon);
        mTop1Nickname = (TextView) rootView.findViewById(R.id.rich_top_first_nickname);
        mTop1PayValue = (TextView) rootView.findViewById(R.id.rich_top_first_money);

        mTop2Icon = (SimpleDraweeView) rootView.findViewById(R.id.rich_top_second_icon);
        mTop2Nickname = (TextView) rootView.findViewById(R.id.rich_top_second_nickname);
        mTop2PayValue = (TextView) rootView.findViewById(R.id.rich_top_second_money);

        mTop3Icon = (SimpleDraweeView) rootView.findViewById(R.id.rich_top_third_icon);
        mTop3Nickname = (TextView) rootView.findViewById(R.id.rich_top_third_nickname);
        mTop3PayValue = (TextView) rootView.findViewById(R.id.rich_top_third_money);

        mListView = (ListView) rootView.findViewById(R.id.rich_list_view);
        mNoDateLayout = (EmptyView) rootView.findViewById(R.id.rich_list_no_data_layout);
        mNoDateLayout.setTextColor(Color.WHITE);
        mAdapter = new RichAdapter(inflater.getContext());
        mListView.setAdapter(mAdapter);
        // Retrying opens a loading dialog. successHC, or the no-network path in getRichList,
        // closes it.
        mNoDateLayout.setOnClickForEmptyView(() -> {
            showDialog("正在加载...", "getRichList");
            getRichList();
        });
        // Starts the first load at creation. lazyLoad does nothing.
        refresh();
        return rootView;
    }

    /**
     * Requests the ranking with id 100, the id that successHC matches. Without a network, it shows
     * NO_NET_TYPE at once and closes any open dialog.
     */
    public void getRichList() {
        // If mNoDateLayout is null, the request still goes out.
        if (!NetUtil.checkNetworkState(BaseManager.getInstance().getContext()) && null != mNoDateLayout) {
            mNoDateLayout.setVisibility(View.VISIBLE);
            mNoDateLayout.setNoDataType(EmptyView.NO_NET_TYPE);
            dismissDialog();
            return;
        }
        YhHttpInterface.getRichList().sendWithBody(getThis(), 100, "getRichList");
    }

    /**
     * Expects at least 3 entries. successHC always passes 21.
     */
    private void setDate(List<RichBean> list) {
        if (null != mNoDateLayout) {
            mNoDateLayout.setVisibility(View.GONE);
        }
        // Entries 0 to 2 fill the podium, and subList drops them. With 21 entries, the adapter
        // gets indexes 3 to 20.
        List<RichBean> datas = list.subList(3, list.size());
        mAdapter.resetDate(datas);

        // Null podium entries show an empty icon URL, "虚位以待" as the nickname and " —" inside the
        // rich_list_cost_str format.
        ImageLoader.getInstance().displayImage(mTop1Icon, null != list.get(0) ? list.get(0).getmMiniIcon() : "");
        mTop1Nickname.setText(null != list.get(0) ? list.get(0).getNickname() : "虚位以待");
        mTop1PayValue.setText(getResources().getString(R.string.rich_list_cost_str, null != list.get(0) ? list.get(0).getPayAmountOfMoney() : " —"));

        ImageLoader.getInstance().displayImage(mTop2Icon, null != list.get(1) ? list.get(1).getmMiniIcon() : "");
        mTop2Nickname.setText(null != list.get(1) ? list.get(1).getNickname() : "虚位以待");
        mTop2PayValue.setText(getResources().getString(R.string.rich_list_cost_str, null != list.get(1) ? list.get(1).getPayAmountOfMoney() : " —"));

        ImageLoader.getInstance().displayImage(mTop3Icon, null != list.get(2) ? list.get(2).getmMiniIcon() : "");
        mTop3Nickname.setText(null != list.get(2) ? list.get(2).getNickname() : "虚位以待");
        mTop3PayValue.setText(getResources().getString(R.string.rich_list_cost_str, null != list.get(2) ? list.get(2).getPayAmountOfMoney() : " —"));

    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Handles replies by request id. Only id 100 is handled here, and all other ids go to super.
     */
    @Override
    public void successHC(HttpResponse2 res, int reqId) {
        JSONObject jsonResponse = res.toJsonObject();
        switch (reqId) {
            case 100: {
                // The dialog is closed before the result is checked, so every reply for id 100
                // ends the loading state.
                dismissDialog();
                LogUtil.e("dev_user", res.getRaw());
                if (jsonResponse.optInt("ret") == 0) {
                    JSONArray datas = jsonResponse.optJSONArray("userrecharge_rankinglist");
                    List<RichBean> list = new ArrayList<>();
                    // val is the number of real entries. A missing or empty array leaves it at 0,
                    // so all 21 slots are null and the podium shows placeholders.
                    int val = 0;
                    if (null != datas && datas.length() > 0) {
                        val = datas.length();
                    }
                    // Always builds exactly 21 slots, indexes 0 to 20. With 5 array items, slots 0
                    // to 4 hold beans and 5 to 20 hold null. Items past index 20 are dropped.
                    for (int i = 0; 20 >= i; i++) {
                        try {
                            list.add(i < val ? new RichBean(datas.getJSONObject(i)) : null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (mAdapter.getSourceList().size() > 0) {
                                return;
                            } else {
                                if (null != mNoDateLayout) {
                                    mNoDateLayout.setVisibility(View.VISIBLE);
                                    mNoDateLayout.setNoDataType(EmptyView.FRESH_TYPE);
                                }
                            }
                            return;
                        }
                    }
                    if (mAdapter != null) {
                        setDate(list);
                    }

                } else {
                    // A failed response keeps existing rows. The FRESH_TYPE empty view appears
                    // only when nothing is shown yet.
                    if (mAdapter.getSourceList().size() > 0) {
                        return;
                    } else {
                        if (null != mNoDateLayout) {
                            mNoDateLayout.setVisibility(View.VISIBLE);
                            mNoDateLayout.setNoDataType(EmptyView.FRESH_TYPE);
                        }
                    }
                }
            }
            break;
            default:
                super.successHC(res, reqId);
        }
    }

    /**
     * Reloads the ranking. It is called on creation and by VideoListLayout when this page is
     * selected.
     */
    @Override
    public void refresh() {
        getRichList();
    }
}
