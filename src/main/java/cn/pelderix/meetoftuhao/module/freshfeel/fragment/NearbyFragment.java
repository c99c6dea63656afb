/*
 * Shows a vertical, paged list of nearby users. The list is filled first from a disk cache and
 * then from the server, with pull-to-refresh and a load-more request when the list is scrolled to
 * its last row. Taps inside a row become Handler messages whose what-code routes them to the
 * greeting, private chat, profile or voice-call flow, each behind a login check. Server replies
 * come back through successHC and nullResultHC, keyed by the request id passed to send. The
 * outcome of a greeting or an agreed date is carried in SpHelper flags plus the saved row
 * position, and message 28 writes it into the list item, either right after a successful greeting
 * or from onResume. One playing row is tracked in videoPlayIndex, and its video is stopped when it
 * leaves the screen, on refresh and in onStop.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.agorautil.AgoraUtil;
import cn.pelderix.meetoftuhao.module.agoracall.service.SignalingService;
import cn.pelderix.meetoftuhao.module.date.activity.HeadImageDetailActivity;
import cn.pelderix.meetoftuhao.module.freshfeel.view.ISwipeRefreshLayout;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.view.PayFcoinPromptDialog;
import cn.pelderix.meetoftuhao.module.user.activity.LoginEnterActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.net.NetUtil;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;
import cn.pelderix.meetoftuhao.view.TextureVideoView;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.AnalyticsTracker;
import frame.cache.DataCache;
import frame.cache.Logger;
import frame.cache.SpHelper;
import frame.base.FrameFragment;
import frame.base.RetryThread;
import frame.base.bean.PageList;
import frame.listener.ClickThrottleListener;
import frame.net.request.HttpResponse2;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The fragment is itself the SwipeRefreshLayout listener, so a pull gesture calls onRefresh
 * directly.
 */
public class NearbyFragment extends FrameFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Inflated once and kept across view recreations; see onCreateView.
     */
    private View rootView;

    private RecyclerView nearbyRv;
    private ISwipeRefreshLayout swipeRefreshLayout;

    /**
     * Current list, shared by the adapter, the handler and the network callbacks. It is null until
     * the cache or the first page arrives, and until then the adapter reports zero rows.
     */
    private PageList<User> page;
    /**
     * Key of the next page to request. 0 makes loadData fetch the first page with request id 101;
     * any other value makes it fetch more with id 102.
     */
    private int pageTag;
    /**
     * True while a load-more request is pending, so repeated bottom reaches send only one request.
     * It is cleared in both successHC and nullResultHC for id 102.
     */
    private boolean isLoadMore;

    /**
     * DataCache key under which the first page is saved, and from which initData reads it on
     * start.
     */
    private String cachekey="nearby_city";
    //打招呼对象
    private User user;

    private NearbyAdapter nearbyAdapter;

    /**
     * Time of the last accepted tap handled by message 34; taps within 1500 ms of it are ignored.
     */
    private long time1 = 0;

    //用户关系缓存map
    private ConcurrentHashMap<String, Object> relationMap;
    /**
     * Built on first use and then reused. Its button listeners read the user field at click time,
     * so they act on the most recently tapped row.
     */
    private Dialog contactMatchmakerDialog;//联系红娘
    /**
     * Row of the last tapped greeting or call. After a successful greeting it is saved as the list
     * position that message 28 updates.
     */
    private int clickPosition = -1;
    /**
     * Used only by isFastDoubleClick, which moves it forward only when a tap is accepted.
     */
    private long lastClickTime = 0;// 防止按钮快速多次点击
    /**
     * Call details parsed from an accepted call reply and passed on to the call screen.
     */
    private Agora callAgoraInfo;

    //正在播放视频的列表位置
    private int videoPlayIndex=-1;
    /**
     * Moves row taps and background results onto the handler's thread. msg.what picks the flow,
     * obj carries the User or a key string, and arg1 carries the row position.
     */
    private Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 carries the cached page read by initData, which may be null. A
                    // missing or empty cache leaves the current list untouched, and the network
                    // load starts either way when the device is online.
                    PageList<User> page2 = (PageList<User>) msg.obj;
                    if (page2 != null && page2.getItems() != null && page2.getItems().size() > 0) {
                        Logger.error("取缓存","取缓存");
                        page = page2;
                        // Showing the cached rows first means the list is not blank while the
                        // network request runs.
                        nearbyAdapter.notifyDataSetChanged();
                    }
                    if (NetUtil.checkNetworkState(getActivity())) {
                        loadData();
                    } else {
                        showCenterToast("无网络连接");
                    }
                    break;

                //私聊
                case 34:
                    // Greeting button on a row not yet greeted. A greeting is sent only when both
                    // the local relation cache and the server's hello_status say there was no
                    // contact yet. A missing or empty contact_state counts as "0", and any other
                    // value opens the private chat instead.
                    if(!isLoginUser()){
                        toLogin();
                        return;
                    }
                    long time2 = System.currentTimeMillis();
                    // Throttle example: with time1 at 10000, a tap at 11200 is dropped, while one
                    // at 11600 is accepted and becomes the new time1.
                    if (time2 - time1 > 1500) {

                        time1 = time2;

                        user = (User) msg.obj;
                        clickPosition = msg.arg1;
                        relationMap = MessageUtil.getRelationMap(user.getUserId() + "");
                        String isTry = "0";
                        if (relationMap != null) {
                            isTry = (String) relationMap.get("contact_state");
                            if (TextUtils.isEmpty(isTry)) {
                                isTry = "0";
                                // 是尝试聊天阶段
                            }
                        }
                        //本地缓存没有，再判断从后台获取的状态
                        if (TextUtils.equals(isTry, "0") && TextUtils.equals(user.getHello_status() + "", "0")) {
                            // With matchmaker_set equal to 1 the matchmaker dialog is shown first;
                            // either of its buttons still sends the greeting for this user.
                            if (MyApplication.dataConfig != null && MyApplication.dataConfig.getMatchmaker_set() == 1) {
                                //显示联系红娘弹窗
                                showContactMatchmaker();
                            } else {
                                //发送打招呼
                                MobclickAgentUtil.onEventSayHello();
                                requestSayHelloInfo(user);
                            }

                        } else {
                            //找到跳转到单聊的方法
                            if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                                // The private chat opens only while the RongIM connection reports
                                // CONNECTED; otherwise only a toast is shown.
                                RongIM.getInstance().startPrivateChat(getActivity(), user.getUserId() + "", user.getName());
                            } else showToast("请检查网络");

                        }


                    }
                    break;
                case 37:
                // Messages 37 (portrait tap) and 35 (info area tap) do the same work. Both pending
                // SpHelper flags are cleared and the row position is saved before the profile
                // opens, so onResume only applies a flag set after this point, and against this
                // row's position.
                if(!isLoginUser()){
                    toLogin();
                    return;
                }
                    user = (User) msg.obj;
                    int position = msg.arg1;
                    SpHelper.putBoolean("fresh_feel_is_say_hello_op", false);
                    SpHelper.putBoolean("fresh_feel_click_agree_date_op",false);
                    SpHelper.putString("fresh_feel_click_list_position",position+"");
                    // The position is stored as a string because message 28 reads it back with
                    // getString and parses it.
                    jumpPersonHome(user.getUserId());
                    break;

                case 36:
                    // Message 36 comes from the button of an already greeted row and goes straight
                    // to the private chat, without the 1500 ms throttle.
                    if(!isLoginUser()){
                        toLogin();
                        return;
                    }
                    user = (User) msg.obj;

                    if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                        RongIM.getInstance().startPrivateChat(getActivity(), user.getUserId() + "", user.getName());
                    } else showToast("请检查网络");
                    break;
                case 35:
                    if(!isLoginUser()){
                        toLogin();
                        return;
                    }
                    user = (User) msg.obj;
                    int position2 = msg.arg1;
                    SpHelper.putBoolean("fresh_feel_is_say_hello_op", false);
                    SpHelper.putBoolean("fresh_feel_click_agree_date_op",false);
                    SpHelper.putString("fresh_feel_click_list_position",position2+"");
                    jumpPersonHome(user.getUserId());
                    break;
                case 28:
                    // Message 28 writes a finished greeting or agreed date into the item at the
                    // saved position. "agree" sets contact_status to 2 and "sayhello" sets
                    // hello_status to 1, and each clears its matching flag so it is applied once.
                    // For example, a saved "4" with 10 items updates item 4 and rebinds; a missing
                    // position, or a list of 4 or fewer items, changes nothing.
                    Logger.error("xxx","28");
                    String keyHello = (String) msg.obj;
                    String storedPosition = SpHelper.getString("fresh_feel_click_list_position");
                    Logger.error("xxx","");
                    if(page!=null&&!TextUtils.isEmpty(storedPosition)){
                        int index = Integer.parseInt(storedPosition);
                        Vector<User> items = page.getItems();
                        if(items!=null&&items.size()>index){
                            User item = items.get(index);
                            if(TextUtils.equals(keyHello,"agree")){
                                item.setContact_status(2);
                                SpHelper.putBoolean("fresh_feel_click_agree_date_op",false);
                            }else if(TextUtils.equals(keyHello,"sayhello")){
                                item.setHello_status(1);
                                SpHelper.putBoolean("fresh_feel_is_say_hello_op", false);
                            }
                            items.set(index,item);
                            nearbyAdapter.notifyDataSetChanged();
                        }
                    }
                    SpHelper.getString("fresh_feel_click_list_position",null);
                    break;
                case 41:
                    // Message 41 is the call icon. After a 1000 ms tap throttle and the login
                    // check, the coin balance is compared with the configured audio call price.
                    // Enough coins shows the normal call dialog (type 1); too few records the
                    // shortage and shows the recharge prompt (type 2).
                    if (isFastDoubleClick(1000)) {
                       return;
                    }

                    if(!isLoginUser()){
                        toLogin();
                        return;
                    }
                    user = (User) msg.obj;
                    clickPosition = msg.arg1;
                    if(AgoraUtil.isOpenAgora()) {
                        // Equal balance and price counts as enough, e.g. 10 coins against a price
                        // of 10.
                        if (MyApplication.user.getFcoin() >= MyApplication.dataConfig
                                .getAudio_talk_pay_fcoin()) {
                            //展示正常拨打的弹窗
                            showCallTalkDialog(1, 1);
                        } else {
                            AnalyticsTracker.trackCallCoinShortage();
                            showCallTalkDialog(2, 1);
                        }
                    } else {
                        showToast("抱歉，语音功能正在维护");
                    }
                    break;
            }
        }
    };

    /**
     * 红娘联系弹窗
     */
    private void showContactMatchmaker() {
        // Both buttons dismiss the dialog and send the greeting for the current user. The confirm
        // button also opens a private chat with the configured matchmaker account under the title
        // "红娘".
        if (contactMatchmakerDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.yh_contact_matchmaker, null);
            final TextView cancelTv = (TextView) view.findViewById(R.id.yh_contract_matchmaker_cancel);
            final TextView okTv = (TextView) view.findViewById(R.id.yh_contract_matchmaker_ok);
            TextView titleTv = (TextView) view.findViewById(R.id.yh_contract_matchmaker_tv);

            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (contactMatchmakerDialog != null) {
                        contactMatchmakerDialog.dismiss();
                    }
                    if (user != null) {
                        //发送打招呼
                        MobclickAgentUtil.onEventSayHello();
                        requestSayHelloInfo(user);
                    }
                }
            });

            okTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (contactMatchmakerDialog != null) {
                        contactMatchmakerDialog.dismiss();
                    }
                    if (user != null) {
                        //发送打招呼
                        MobclickAgentUtil.onEventSayHello();
                        requestSayHelloInfo(user);
                    }
                    // Unlike the greeting flows, this chat opens without checking the RongIM
                    // connection state.
                    RongIM.getInstance().startPrivateChat(getActivity(), MyApplication.dataConfig.getMatchmaker_userid() + "", "红娘");
                }
            });
            contactMatchmakerDialog = builder.create();
            Window window = contactMatchmakerDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            contactMatchmakerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            contactMatchmakerDialog.show();
            // The custom view is set after show(). The window gets a transparent background and a
            // wrap-content size, so only the inflated layout is visible.
            contactMatchmakerDialog.setContentView(view);
            contactMatchmakerDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contactMatchmakerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } else {
            contactMatchmakerDialog.show();
        }
    }

    /**
     * Inflates and initialises the view only on the first call. Later calls return the same view
     * after detaching it from its old parent, because a view that already has a parent cannot be
     * added to another container.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // initView must run before initData, because initData sets the adapter on the
            // RecyclerView that initView finds.
            rootView = inflater.inflate(R.layout.yh_nearby_viewpager, null);
            initView();
            initData();

        }
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    /**
     * A pending agreed date takes priority: it posts message 28 with "agree" and returns, skipping
     * the greeting flag and the rebind. Otherwise a pending greeting posts "sayhello" and the list
     * is rebound. Posted messages run only after onResume returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean sayHelloOpen = SpHelper.getBoolean("fresh_feel_is_say_hello_op", false);
        boolean b = SpHelper.getBoolean("fresh_feel_click_agree_date_op",false);

        if(b ){
            handler.obtainMessage(28,"agree").sendToTarget();
            return;
        }
        if(sayHelloOpen){
            handler.obtainMessage(28,"sayhello").sendToTarget();
        }
        if (nearbyAdapter != null) {
            nearbyAdapter.notifyDataSetChanged();
        }

    }

    private void initData() {
        // The adapter is attached before any data exists, so the cache and network results only
        // need notifyDataSetChanged.
        nearbyAdapter = new NearbyAdapter();
        nearbyRv.setAdapter(nearbyAdapter);
        if (cachekey != null) {
            // The cache is read on a RetryThread and the result is handed to message 1, which also
            // starts the network load. Without a cache key, the network load starts here directly.
            new RetryThread() {
                @Override
                public void run() {
                    PageList<User> page = (PageList<User>) new DataCache().get(cachekey);

                    handler.obtainMessage(1, page).sendToTarget();
                }
            }.start(this, "getCache");
        } else {
            if (NetUtil.checkNetworkState(getActivity())) {
                loadData();
            } else {
                Logger.error("cccccccccccccccccccc","cccccccccccccccccc");
                showCenterToast("无网络连接");
            }
        }

    }


    private void loadData() {
        // Requests the opposite sex of the logged-in user: 0 becomes 1 and 1 becomes 0. No user,
        // or a null or any other sex, sends 2.
        Integer sex = MyApplication.user==null?2:MyApplication.user.getSex();

        if (sex!=null&&sex == 0) {
            sex = 1;
        } else if (sex!=null&&sex == 1) {
            sex = 0;
        } else {
            //未登录或者只有位置的情况
            sex=2;
        }
        // The first page shows the refresh spinner and sends id 101. Later pages are requested
        // only when the current page reports more data and no load-more is already pending.
        if (pageTag == 0) {
            swipeRefreshLayout.setRefreshing(true);
            YhHttpInterface.nerbyList(pageTag, sex,0).send(this, 101);

        } else {
            if (page != null && page.isHasMore()) {
                if (isLoadMore)
                    return;
                isLoadMore = true;
                YhHttpInterface.nerbyList(pageTag, sex,0).send(this, 102);
            }
        }

    }

    private void initView() {
        nearbyRv = (RecyclerView) rootView.findViewById(R.id.nearby_rv);
        swipeRefreshLayout = (ISwipeRefreshLayout) rootView.findViewById(R.id.nearby_srl);
        swipeRefreshLayout.setOnRefreshListener(this);
        // When scrolling stops, a load is triggered if the last visible row is the last item. The
        // position is found for grid, linear and staggered managers, and the staggered one takes
        // the largest value over its spans.
        nearbyRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int lastPosition = -1;

                    if (layoutManager instanceof GridLayoutManager) {
                        lastPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                        lastPosition = findMax(lastPositions);
                    }

                    //时判断界面显示的最后item的position是否等于itemCount总数-1也就是最后一个item的position
                    //如果相等则说明已经滑动到最后了
                    if (lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        // For example, with 20 items, stopping with row 19 visible calls loadData.
                        // While pageTag is still 0, this requests the first page rather than a
                        // next one.
                        loadData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Stops the playing video once its row is fully outside the visible range, e.g.
                // videoPlayIndex 3 while rows 5 to 9 are shown.
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                LinearLayoutManager linearManager = (LinearLayoutManager)manager;
                int last = linearManager.findLastVisibleItemPosition() ;
                int first = linearManager.findFirstVisibleItemPosition() ;
                if(videoPlayIndex!=-1&&(videoPlayIndex<first||videoPlayIndex>last)){
                    stopPlayVideo();
                }
            }


            //找到数组中的最大值
            private int findMax(int[] lastPositions) {
                // Expects at least one element, which holds since the array is sized by
                // getSpanCount.
                int max = lastPositions[0];
                for (int value : lastPositions) {
                    if (value > max) {
                        max = value;
                    }
                }
                return max;
            }
        });

        // A vertical linear layout, which is the manager onScrolled casts to.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        nearbyRv.setLayoutManager(manager);
        nearbyRv.addItemDecoration(new AdaperItemDecoration());

    }

    @Override
    public void successHC(HttpResponse2 response, int id) {
        JSONObject jsonResp = response.toJsonObject();
        switch (id) {
            case 101:
                // The spinner stops before the result is checked, so it also stops on an error
                // reply.
                swipeRefreshLayout.onComplete();
                if (response.toJsonObject().optInt("ret") == 0) {
                    // A good reply replaces the whole list and saves the next page key, using 1 if
                    // the key cannot be parsed. The page is then written to the cache for the next
                    // start.
                    page = JsonToObj.jsonToNearByPerson(response.toJsonObject());
                    try {
                        pageTag = Integer.parseInt(page.resolvePageKey());
                    } catch (Exception e) {
                        pageTag = 1;
                        Logger.error("加载", e.toString());

                    }
                    if (cachekey != null) {
                        Logger.error("序列化", "序列化" + cachekey);
                        DataCache.put(cachekey, page);

                    }
                    nearbyAdapter.notifyDataSetChanged();
                } else {
                    showToast(response.getString("msg") );
                }
                break;
            case 102:
                isLoadMore = false;
                if (response.toJsonObject().optInt("ret") == 0) {
                    // The next page is appended to the existing list. If its key cannot be parsed
                    // the counter is incremented instead, e.g. from 3 to 4.
                    page.appendFrom(JsonToObj.jsonToNearByPerson(response.toJsonObject()));
                    try {
                        pageTag = Integer.parseInt(page.resolvePageKey());
                    } catch (Exception e) {
                        pageTag++;
                        Logger.error("加载", e.toString());
                    }
                    nearbyAdapter.notifyDataSetChanged();
                } else {
                    showToast(response.getString("msg") );
                }
                break;
            case 118:
                dismissDialog();
                if (jsonResp.optInt("ret") == 0) {
                    //打招呼成功后在缓存存一份
                    showToast("打招呼成功");
                    // After a greeting succeeds, the flag and clicked row are saved and message 28
                    // is posted at once, so the row switches to private chat through the same path
                    // onResume uses. Then the opening message from the reply is sent over IM.
                    SpHelper.putBoolean("fresh_feel_is_say_hello_op", true);
                    SpHelper.putString("fresh_feel_click_list_position",clickPosition+"");
                    handler.obtainMessage(28,"sayhello").sendToTarget();
                    sendRongIMMessage(JsonToObj.jsonToSayHelloInfo(response.toJsonObject()));

                    AnalyticsTracker.trackSayHelloSuccess();

                } else {
                    showToast(jsonResp.optString("msg") );
                }
                break;
            case 331://拨打语音
                dismissDialog();
                if (jsonResp.optInt("ret") == 0) {
                    int agoraOperation = jsonResp.optInt("agora_operation");
                    // Operation 1 means the call was accepted. The call screen opens with the
                    // tapped user, the parsed call info, a false delay flag and signaling value
                    // 1002, unless both accounts in the reply are equal. Any other operation shows
                    // the server text, or a default busy message when that text is empty.
                    if(agoraOperation==1) {
                        AnalyticsTracker.trackCallRequestAccepted();
                        callAgoraInfo = JsonToObj.jsonToAgoraTalk(response.toJsonObject());
                        if(TextUtils.equals(callAgoraInfo.getAgora_user_account(), callAgoraInfo.getAgora_person_account())){
                            showToast("不能呼叫自己");
                            // This early return also skips the balance update below.
                            return;
                        }

                        // The call type is set on the shared User object before it is handed to
                        // the call screen.
                        user.setVip_call_type(1);
                        jump(ChatSingleCallActivity.class, "showCallUserInfo", user, "showCallAgoraInfo",
                                callAgoraInfo, "bool_audio_talk_delay", false, "key_signaling",
                                1002);
                    } else {
                        AnalyticsTracker.trackCallRequestRefused();
                        String msg = jsonResp.optString("msg");
                        if (TextUtils.isEmpty(msg)) {
                            msg = "对方正忙，请稍后再拨!";
                        }
                        showToast(msg);
                    }
                    // The balance is refreshed from fcoin whenever the reply carries it, for
                    // accepted and refused calls alike.
                    if (!jsonResp.isNull("fcoin")) {
                        MyApplication.refreshCurrentBalance(null, jsonResp.optDouble("fcoin"));
                    }
                } else {
                    showToast("当前通话出现异常,请稍后重试");
                    // A failed reply shows an error toast and reports the call state to the server
                    // with request id 110.
                    YhHttpInterface.requestAgoraState(2, 4, System.currentTimeMillis(), 0, 0).send(getThis(), 110);
                }
                break;
        }
    }

    @Override
    public void nullResultHC(int id) {
        // An empty result must still end the spinner and clear isLoadMore; otherwise loadData
        // would keep returning early and no further pages would load.
        super.nullResultHC(id);
        switch (id) {
            case 101:
                swipeRefreshLayout.onComplete();
                break;
            case 102:
                isLoadMore = false;
                break;
        }
    }

    @Override
    public void onRefresh() {
        // pageTag 0 sends loadData down the first-page branch. The pending flags and saved
        // position are dropped because they point into the list that is about to be replaced.
        pageTag = 0;
        SpHelper.putBoolean("fresh_feel_is_say_hello_op", false);
        SpHelper.putBoolean("fresh_feel_click_agree_date_op",false);
        SpHelper.remove("fresh_feel_click_list_position");
        stopPlayVideo();//点击刷新按钮也要停止播放
        loadData();
    }

    private void stopPlayVideo() {
        // Clears the playing flag on the item and rebinds; onBindViewHolder then stops the player
        // for every row whose flag is false.
        if(videoPlayIndex!=-1){
            page.getItem(videoPlayIndex).setVideoplay(false);
            videoPlayIndex = -1 ;
            nearbyAdapter.notifyDataSetChanged();
        }
    }

    private boolean isLoginUser() {
        // Login state is taken as MyApplication.user being non-null.
        return MyApplication.user == null ? false : true;
    }
    private void toLogin(){
        //跳转到登陆
        Jump.jumpForLoginClear(getActivity(),LoginEnterActivity.class);
    }

    @Override
    public void onStop() {
        // Stops inline video whenever the fragment stops.
        super.onStop();
        stopPlayVideo();
    }

    /**
     * Adds a 20 dp gap under every row. The size is computed once, when the decoration is created
     * in initView.
     */
    class AdaperItemDecoration extends RecyclerView.ItemDecoration {
        int defaultMargin = Tool.dp2px(getActivity(), 20);

        public AdaperItemDecoration() {
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = (defaultMargin);
        }
    }

    /**
     * 请求打招呼
     */
    protected void requestSayHelloInfo(User userInfo) {
        // Shows a progress dialog that successHC dismisses for id 118. The user id and sex are
        // sent as strings.
        showMyProgressDialog(null);
        YhHttpInterface.getSayHelloInfo(userInfo.getUserId() + "", userInfo.getSex() + "", 1).send(
                getThis(), 118);
    }

    /**
     * 发送融云IM
     *
     * @param sayHelloInfo
     */
    protected void sendRongIMMessage(Greet sayHelloInfo) {
        // Builds a text message from the server's greeting content and extra. It is sent to the
        // user field, the last tapped row, and only while the connection is CONNECTED.
        final Integer nextStep = sayHelloInfo.getNextStep();
        TextMessage messageContent = TextMessage.obtain(sayHelloInfo.getMessageContent());
        messageContent.setExtra(sayHelloInfo.getMessageExtra());
        //发送私聊（开场白）消息
        if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, user.getUserId() + "",
                    messageContent, null, null, new RongIMClient.SendMessageCallback() {

                        @Override
                        public void onSuccess(Integer integer) {
                            //缓存是否联系
                            relationMap = MessageUtil.getRelationMap(user.getUserId() + "");
                            // After a send succeeds, the relation cache for this user is either
                            // created with defaults ("3" online type, "2" next step and "2" sex
                            // when values are missing) or updated in place. It is then updated
                            // once more with 1.
                            if (relationMap == null) {
                                relationMap = new ConcurrentHashMap<String, Object>();
                                relationMap.put("other_user_online", user.getOnlineType() == null ? "3" : user.getOnlineType() + "");
                                relationMap.put("contact_state", "0");
                                relationMap.put("next_step", nextStep == null ? "2" : nextStep + "");
                                relationMap.put("is_active", true);
                                relationMap.put("other_user_sex", user.getSex() == null ? "2" : user.getSex() + "");

                                MessageUtil.putCache(user.getUserId() + "", relationMap);
                            } else {
                                MessageUtil.updateRelationMap(user.getUserId() + "", null, nextStep == null ? "2" : nextStep + "", true, user.getOnlineType() == null ? "3" : user.getOnlineType() + "", user.getSex() == null ? "2" : user.getSex() + "", null, null, null);
                            }

                            MessageUtil.updateRelationMap(user.getUserId() + "", 1);

                            // Reads up to the two latest messages. With at most one, the
                            // conversation is removed from the list; the removal is posted to the
                            // handler so it runs on the handler's thread.
                            RongIM.getInstance()
                                    .getLatestMessages(Conversation.ConversationType.PRIVATE, user.getUserId() + "", 2,
                                            new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {
                                                @Override
                                                public void onSuccess(List<io.rong.imlib.model.Message> messages) {
                                                    if (messages == null || messages.size() <= 1) {
                                                        handler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, user.getUserId() + "", null);
                                                            }
                                                        });
                                                    }

                                                }

                                                @Override
                                                public void onError(RongIMClient.ErrorCode errorCode) {

                                                }
                                            });

                        }

                        @Override
                        public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

                        }
                    }, null);
        } else {
            showToast("请检查网络");
        }
    }

    /**
     * 判断点击间隔
     *
     * @param intervalMillis
     * @return true = 是快速点击过来的
     */
    private boolean isFastDoubleClick(int intervalMillis) {
        // Returns true when called within intervalMillis of the last accepted call, and only
        // accepted calls update the time. Example with 1000: a tap at 5000 is accepted, 5600 is
        // rejected, and 6100 is accepted.
        long currentTime = System.currentTimeMillis();
        long timeInterval = Math.abs(currentTime - lastClickTime);
        boolean isFastDoubleClick = false;
        if (timeInterval < intervalMillis) {
            isFastDoubleClick = true;
        } else {
            lastClickTime = currentTime;
            isFastDoubleClick = false;
        }
        return isFastDoubleClick;
    }

    /**
     * 通话弹框
     *
     * @param type 1：正常拨打  2：金币不足去充值
     * @param callType 通话类型
     */
    private void showCallTalkDialog(int type, int callType) {
        // Type 1 sends the call request with call time 0; type 2 opens the recharge screen with
        // extra value 1. Both paths dismiss the dialog afterwards.
        final PayFcoinPromptDialog dialog = new PayFcoinPromptDialog(getActivity(), type);
        dialog.setOnDialogClickListener(new PayFcoinPromptDialog.OnDialogClickListener() {
            @Override
            public void onExit() {
                dialog.dismiss();
            }

            @Override
            public void onStay() {
                switch (type) {
                    case 1:
                        //正常扣费拨打语音
                        requestCallTalk(callType, 0);
                        dialog.dismiss();
                        break;
                    case 2:
                        //充值语音金币
                        jump(RechargeVoiceActivity.class, "int_jump_class_after_buy_coin_success", 1);
                        dialog.dismiss();
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * 拨打语音和视频
     */
    private void requestCallTalk(int callType, int callTime) {
        // The request is sent only when calls are enabled and the signaling client reports online
        // (1); otherwise nothing happens and no progress dialog appears. The reply arrives as id
        // 331 and refers to the user field.
        if(AgoraUtil.isOpenAgora()&& SignalingService.m_agoraAPI!=null && SignalingService.m_agoraAPI.isOnline() == 1) {
            showMyProgressDialog("requestCallTalk");
            YhHttpInterface.requestCallTalk(user.getUserId(), callType, callTime).send(getThis(),
                    331);
        }
    }

    @Override
    public void jump(Class mClass, String str, Serializable ser) {
        Intent myIntent = new Intent(getActivity(), mClass);
        myIntent.putExtra(str, ser);
        getThis().startActivity(myIntent);
    }

    /**
     * Same as above with four key/value extras; used to open the call screen.
     */
    public void jump(Class mClass, String str, Serializable ser, String str2, Serializable ser2, String str3, Serializable ser3, String str4, Serializable ser4) {
        Intent myIntent = new Intent(getActivity(), mClass);
        myIntent.putExtra(str, ser);
        myIntent.putExtra(str2, ser2);
        myIntent.putExtra(str3, ser3);
        myIntent.putExtra(str4, ser4);
        getThis().startActivity(myIntent);
    }

    /**
     * The user's own id opens MeHome. Another id is stored in SpHelper under othersHome_userId
     * before OthersHome opens. Without a login, the login flow is started toward
     * HeadImageDetailActivity.
     */
    private void jumpPersonHome(long userId) {
        //判断是否登录,未登录跳转到登录页
            if (MyApplication.user != null) {
                //如果是自己则跳转到自己的主页，别人就OtherHome
                if (userId == MyApplication.getCurrentUserId()) {
                    jump(MeHomeActivity.class);
                } else {
                    SpHelper.putLong("othersHome_userId", userId);
                    jump(OthersHomeActivity.class);
                }
            } else {
                Jump.jumpForLoginToBack(getActivity(), HeadImageDetailActivity.class,"goBackOnlyFinish",true);
            }
            // The slide-in transition is applied after whichever screen was started, in every
            // branch.
            getActivity().overridePendingTransition(R.anim.push_left_in_no_alpha, R.anim.push_left_out_no_alpha);
    }

    @Override
    public void onDestroy() {
        // Removes the scroll listeners, which call loadData and stopPlayVideo on this fragment.
        if(nearbyRv!=null){
            nearbyRv.clearOnScrollListeners();
        }
        super.onDestroy();
    }

    /**
     * Reads rows straight from page, so every change to page must be followed by
     * notifyDataSetChanged.
     */
    class NearbyAdapter extends RecyclerView.Adapter<NearbyAdapter.ViewHodler> {

        @Override
        public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.yh_nearby_dapter_item, parent, false);
            ViewHodler hodler = new ViewHodler(view);
            return hodler;
        }

        @Override
        public int getItemCount() {
            // Zero rows while no page has been loaded, so no bind runs against a null list.
            return page == null ? 0 : page.size();
        }

        @Override
        public void onBindViewHolder(final ViewHodler holder, final int position) {
            final User user = page.getItem(position);
            holder.userPortrait.setImageURI(user.getHeadUrlSrc());
            // Alpha is reset to 1 because a recycled portrait may have been faded out by an
            // earlier video.
            holder.userPortrait.setAlpha(1f);
            holder.userNickname.setText(user.getName());
            if (user.getSex() != null) {
                // Sex 1 shows the man icon; any other non-null value shows the woman icon.
                if (user.getSex() == 1) {
                    holder.sexIv.setImageResource(R.drawable.home_icon_man);
                } else {
                    holder.sexIv.setImageResource(R.drawable.home_icon_woman);
                }
            }
            holder.userAge.setText(user.getAge() + "岁");
            DecimalFormat df = new DecimalFormat("######0.0");
            // Distance is in meters and shown as km with exactly one decimal: 1500 gives "1.5km",
            // 300 gives "0.3km" and 12000 gives "12.0km".
            holder.userDistance.setText(df.format((double) user.getDistance() / 1000) + "km");
            // VIP users with calls enabled get the call icon instead of the greeting button.
            // Others see the private-chat label once hello_status is 1, and the greeting label
            // otherwise.
            if(AgoraUtil.isOpenAgora()&&MyApplication.isActualVip()){
                holder.callIv.setVisibility(View.VISIBLE);
                holder.sayHelloTv.setVisibility(View.GONE);
            }else {
                holder.callIv.setVisibility(View.GONE);
                holder.sayHelloTv.setVisibility(View.VISIBLE);
                if(user.getHello_status()==1){
                    holder.sayHelloTv.setText("私聊");
                    Drawable drawable = getResources().getDrawable(R.drawable.near_icon_privatechat);
                    holder.sayHelloTv.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                }else {
                    holder.sayHelloTv.setText("打招呼");
                    Drawable drawable = getResources().getDrawable(R.drawable.near_icon_sayhi);
                    holder.sayHelloTv.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                }
            }
            holder.tagIv.setVisibility(View.VISIBLE);

            // The listener is set on every bind, because the holder may now show a different user.
            holder.userVideo.setListener(new TextureVideoView.MediaPlayerListener() {
                @Override
                public void onVideoPrepared() {
                    // When the video is prepared, the portrait fades out over 2000 ms to reveal
                    // it. If the row stopped playing in the meantime, the portrait is restored
                    // when the fade ends.
                    final ObjectAnimator alpha = ObjectAnimator.ofFloat(holder.userPortrait, "alpha", 1f, 0f);
                    alpha.setDuration(2000);
                    alpha.start();
                   alpha.addListener(new Animator.AnimatorListener() {
                       @Override
                       public void onAnimationStart(Animator animator) {

                       }

                       @Override
                       public void onAnimationEnd(Animator animator) {
                           if(!user.isVideoplay()){
                               holder.userPortrait.setAlpha(1f);
                           }
                       }

                       @Override
                       public void onAnimationCancel(Animator animator) {

                       }

                       @Override
                       public void onAnimationRepeat(Animator animator) {

                       }
                   });
                }

                @Override
                public void onVideoEnd() {

                    // When the video ends, the row returns to its idle look and the shared index
                    // is cleared.
                    holder.tagIv.setVisibility(View.VISIBLE);
                    holder.userPortrait.setAlpha(1f);
                    user.setVideoplay(false);
                    videoPlayIndex = -1;
                }
            });
            // Rebinds from notifyDataSetChanged reach here too. An already playing view keeps
            // playing with the portrait hidden, and only a view not yet playing is given the URL
            // and started.
            if (user.isVideoplay()) {
                if (!holder.userVideo.isPlaying()) {
                    holder.tagIv.setVisibility(View.GONE);
                    Uri uri = Uri.parse(user.getVideo_url());
                    holder.userVideo.setDataSource(getActivity(), uri);
                    holder.userVideo.play();
                } else {
                    holder.tagIv.setVisibility(View.GONE);
                    holder.userPortrait.setAlpha(0f);
                }

            } else {
                holder.userPortrait.setAlpha(1f);
                holder.userVideo.stop();
            }
            // Only rows with a video URL get the video tag and its click listener; the others show
            // the photo tag.
            if(!TextUtils.isEmpty(user.getVideo_url())){
                holder.tagIv.setImageResource(R.drawable.near_icon_video);
                holder.tagIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       // Marks this row and unmarks the previously playing one, then rebinds all
                       // rows so the old video stops and the new one starts.
                       user.setVideoplay(true);
                       if(videoPlayIndex!=-1){
                           page.getItem(videoPlayIndex).setVideoplay(false);
                       }
                        videoPlayIndex = position;


                        notifyDataSetChanged();

                    }
                });
            }else {
                holder.tagIv.setImageResource(R.drawable.near_icon_pho);
            }
            // Each row action is forwarded to the handler with the user and the position captured
            // at bind time.
            holder.callIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message message = handler.obtainMessage();
                    message.obj = user;
                    message.what = 41;
                    message.arg1 = position;
                    handler.sendMessage(message);
                }
            });
            holder.sayHelloTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message message = handler.obtainMessage();
                    message.obj = user;
                    // A row not yet greeted sends message 34 (greeting); otherwise it sends
                    // message 36 (chat).
                    if (user.getHello_status() == 0) {
                        message.what = 34;
                    } else {
                        message.what = 36;
                    }
                    message.arg1 = position;
                    handler.sendMessage(message);
                }
            });
            // Only the info area is wrapped in ClickThrottleListener; the portrait sends the same
            // profile flow as message 37 without that wrapper.
            holder.userInfoRl.setOnClickListener(new ClickThrottleListener(new View.OnClickListener(){
                    @Override
                    public void onClick (View view){
                    Message message = handler.obtainMessage();
                    message.obj = user;
                    message.what = 35;
                    message.arg1 = position;
                    handler.sendMessage(message);
                }

                }));
            holder.userPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message message = handler.obtainMessage();
                    message.obj = user;
                    message.what = 37;
                    message.arg1 = position;
                    handler.sendMessage(message);
                }
            });
        }

        /**
         * Holds the row's child views, looked up once when the holder is created.
         */
        class ViewHodler extends RecyclerView.ViewHolder {
            SimpleDraweeView userPortrait;
            TextureVideoView userVideo;
            TextView userNickname, userAge, userDistance, sayHelloTv;
            RelativeLayout userInfoRl;
            ImageView sexIv;
            ImageView tagIv;
            ImageView callIv;

            public ViewHodler(View itemView) {
                super(itemView);
                userPortrait = (SimpleDraweeView) itemView.findViewById(R.id.yh_nearby_item_user_portrait);
                userVideo = (TextureVideoView) itemView.findViewById(R.id.yh_nearby_item_user_video);
                userNickname = (TextView) itemView.findViewById(R.id.yh_nearby_item_user_nickname);
                userAge = (TextView) itemView.findViewById(R.id.yh_nearby_item_user_age);
                userDistance = (TextView) itemView.findViewById(R.id.yh_nearby_item_user_distance);
                sayHelloTv = (TextView) itemView.findViewById(R.id.yh_nearby_item_say_hello_tv);
                callIv = (ImageView) itemView.findViewById(R.id.yh_nearby_item_call_iv);
                sexIv = (ImageView) itemView.findViewById(R.id.yh_nearby_item_user_sex);
                userInfoRl = (RelativeLayout) itemView.findViewById(R.id.yh_nearby_item_user_info_rl);
                tagIv = (ImageView)itemView.findViewById(R.id.yh_nearby_item_tag);
            }
        }
    }
}
