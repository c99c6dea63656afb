/*
 * Drives a home feed screen: a list of posts ("dynamics") with a header holding an auto-rotating
 * ad banner, a scrolling notice and a download overlay. onCreateView builds the view once, then
 * loadDate shows any cached Home object and asks the server for page 1. Server replies arrive
 * through successInThreadHC and successHC, which fill the shared home and dynamicList fields and
 * refresh header and list. Clicks from the list adapter and the banner adapter come back as
 * messages to the single mHandler, which routes them to screens or network calls. The
 * BBLiveListener callbacks report the progress and result of a plugin download started from a
 * banner ad.
 */
package cn.pelderix.meetoftuhao.module.base.frament;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Ad;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.Home;
import cn.pelderix.meetoftuhao.bean.HomeDynamicList;
import cn.pelderix.meetoftuhao.bean.PhoneInfo;
import cn.pelderix.meetoftuhao.bean.Topic;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.fragment.BaseFragment;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.base.adapter.AdPagerAdapter;
import cn.pelderix.meetoftuhao.module.base.adapter.MeetStaggeredAdapter;
import cn.pelderix.meetoftuhao.module.base.utils.BBLiveListener;
import cn.pelderix.meetoftuhao.module.base.utils.BBLiveUtil;
import cn.pelderix.meetoftuhao.module.base.view.internal.HomeListView;
import cn.pelderix.meetoftuhao.module.base.view.internal.PLA_AbsListView;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.SingleThemeActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.PublishDynamicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.mall.activity.MallDetailActivity;
import cn.pelderix.meetoftuhao.module.mall.bean.JumpMall;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.view.PayPromptDialog;
import cn.pelderix.meetoftuhao.module.setting.FeedBackActivity;
import cn.pelderix.meetoftuhao.net.NetUtil;
import cn.pelderix.meetoftuhao.utils.APKUtils;
import cn.pelderix.meetoftuhao.utils.FastBlur;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import frame.analytics.AnalyticsTracker;
import frame.net.request.HttpResponse2;
import frame.cache.SpHelper;
import frame.cache.DataCache;
import frame.cache.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class FindFragment extends BaseFragment implements BBLiveListener {
    /**
     * Argument key for the index; it matches the literal that newInstance writes, so renaming one
     * means renaming the other.
     */
    private static final String FRAGMENT_INDEX = "fragment_index";
    /**
     * Stays -1 when the fragment was created without arguments; otherwise onCreateView copies the
     * value given to newInstance.
     */
    private int mCurrentIndex = -1;

    /**
     * Root view is cached across onCreateView calls, so the fragment keeps its list, header and
     * adapters when its view is recreated.
     */
    private View view;
    /**
     * Tracks whether showKeyBoard has toggled the soft keyboard, so closeSoftInput only toggles it
     * back when it was opened.
     */
    private boolean kbflag;
    /**
     * Set just before the only loadDate call in onCreateView; loadDate sends its network request
     * only when this is true.
     */
    private boolean isPrepared;


    private ViewPager viewPager1;
    private ViewPager viewPager2;


    private List<Topic> fourTopics;


    private AdPagerAdapter adPagerAdapter;

    private PhoneInfo info;

    private View headerView;

    private HomeActivity mActivity;

    private LinearLayout adLy;
    private ProgressBar adProgressBar;
    private RelativeLayout adProgressBarRl;
    private SimpleDraweeView adProgressBarSv;
    private TextView adProgressBarTv;


    private LinearLayout themeLy;

    private Home home = new Home();

    private int vh;
    /**
     * Index of the post opened through message 701; onActivityResult uses it to find the same post
     * when the detail screen returns.
     */
    private int position;
    /**
     * Row that scrollList moves to.
     */
    private int position1;
    /**
     * Request code for the detail screen opened in case 701; onActivityResult only acts on results
     * carrying this code.
     */
    private final int REQUEST_CODE = 201;
    /**
     * Result of the last say-hello request (0x0076); case 704 reads its next step into the chat
     * relation map.
     */
    private Greet greet;

    /**
     * True when the banner has more than one ad and its list was padded with wrap-around copies;
     * onResume and MyPageChangeListener both depend on it.
     */
    private boolean isInfiniteLoop = false;

    private LinearLayout activityEntryLy;

    /**
     * Message code for banner auto-advance; only one such message should be pending, which is why
     * callers remove it before posting again.
     */
    private final int msgWhat = 0x0023;
    /**
     * Single dispatcher for this screen: banner clicks, theme clicks, list item actions and the
     * say-hello send result all come in as messages, and msg.what chooses the branch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgWhat:
                    // Moves the banner one page forward and schedules the next move five seconds
                    // later, so one pending message keeps the rotation going until onStop removes
                    // it.
                    viewPager1.setCurrentItem(viewPager1.getCurrentItem() + 1);
                    mHandler.sendEmptyMessageDelayed(msgWhat, 5000);
                    break;
                case 0x0021:
                    // Banner click: the ad's type chooses the target screen, and tag, tag2 and
                    // tag3 carry that target's ids, URLs or package names.
                    Ad ad1 = (Ad) msg.obj;
                    Logger.error("广告类型", ad1.getType() + "");
                    switch (ad1.getType()) {
                        case 16://充值
                            jumpBefore(RechargeVoiceActivity.class);
                            break;
                        case 14://话题动态
                            // The topic id and text go through SpHelper, not intent extras, so the
                            // topic screen reads them from shared storage; the tag must parse as a
                            // long or this throws.
                            SpHelper.putLong("newhome_topicsId", Long.parseLong(ad1.getTag()));
                            SpHelper.putString("newhome_topic_content", ad1.getTag2());
                            jump(DynamicTopicActivity.class);
                            break;
                        case 7://浏览器打开网页
                            try {
                                // A tag that is not a usable URI, or a device with no app for
                                // ACTION_VIEW, throws here; the empty catch ignores it and the
                                // click does nothing.
                                Uri uri = Uri.parse(ad1.getTag());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                            break;
                        case 8://反馈
                            jump(FeedBackActivity.class);
                            break;
                        case 6://内嵌html
                            jump(EmbedHtmlActivity.class, "html", ad1.getTag());
                            break;
                        case 3://商城商品详情
                            // Mall item id comes from the tag and is handed over through
                            // MyApplication before the jump.
                            MyApplication.setJumpMall(new JumpMall(3, "", Long.valueOf(ad1.getTag())));
                            Jump.jump(getActivity(), MallDetailActivity.class);
                            break;
                        case 9://线下约会
                            jumpBefore(DateThemeListActivity.class);
                            break;
                        case 10:
                            // Types 10 and 11 only navigate when the tag carries a theme id; an
                            // empty tag makes the click do nothing.
                            if (!TextUtils.isEmpty(ad1.getTag())) {
                                Jump.jumpBefore(getActivity(), SingleThemeActivity.class,
                                        "theme_id", ad1.getTag());
                            }
                            break;
                        case 12:
                        case 13:
                            // Types 12 and 13 need a logged-in user; otherwise the login screen
                            // opens with a flag that sends the user back afterwards.
                            if (MyApplication.user == null) {
                                Jump.jumpForLoginToBack(getActivity(), HomeActivity.class, "goBackOnlyFinish", true);
                            } else {
                                // The detail screen receives a list holding one Dynamic with only
                                // its id set, at index 0, and loads the rest itself.
                                Dynamic d = new Dynamic();
                                d.setDynamicId(Long.parseLong(ad1.getTag()));
                                Intent i = new Intent(getActivity(), DynamicDetailActivity.class);
                                ArrayList<Dynamic> list = new ArrayList<>();
                                list.add(d);
                                i.putExtra("dynamic", (Serializable) list);
                                i.putExtra("p", 0);
                                startActivity(i);
                            }
                            break;
                        default:
                            break;
                        case 2://帮我决定约会
                            // The appointment id and a page tag go through SpHelper, then the
                            // target opens with clear-top.
                            SpHelper.putLong("appointmentID", Long.valueOf(ad1.getTag()));
                            SpHelper.putString("pageTag", "Home");
                            jumpClearTop(DetailTestActivitiy.class);
                            break;
                        case 11:
                            if (!TextUtils.isEmpty(ad1.getTag())) {
                                Jump.jumpBefore(getActivity(), DateThemeDetailActivity.class,
                                        "theme_id", ad1.getTag());
                            }
                            break;
                        case 18:
                            //统计代码-APP广告
                            AnalyticsTracker.trackAppAdClick((ad1.getTag2()));
                            // When tag3 calls for the plugin, the download dialog opens only with
                            // a network connection; otherwise tag2 is a package name and tag a
                            // download URL for downBaoBaoAPP.
                            if (BBLiveUtil.useBBLivePlugin(ad1.getTag3())) {//宝宝APP是否已安装完整版视频APP
                                //没有就让下载安装
                                if (NetUtil.checkNetworkState(getActivity())) {
                                    showDownloadBBLivePluginDialog(ad1.getImg_url());
                                } else {
                                    showToast("请检查网络连接，稍后再试");
                                }
                            } else {
                                downBaoBaoAPP(ad1.getTag2(), ad1.getTag());
                            }
                            break;
                    }
                    break;
                case 0x0022:
                    // Theme click: theme type 1 needs login and then chooses the screen by whether
                    // the theme has nodes; type 2 always opens the detail screen; any other type
                    // is ignored.
                    DateTheme dateTheme = (DateTheme) msg.obj;
                    Logger.error("", dateTheme.getImg_url());
                    switch (dateTheme.getThemeType()) {
                        case 1://单人约会,
                            if (MyApplication.user == null) {
                                Jump.jumpForLoginToBack(getActivity(), HomeActivity.class, "goBackOnlyFinish", true);
                            } else {
                                if (dateTheme.getHas_nodes()) {//true 单人主题
                                    Jump.jumpBefore(getActivity(), SingleThemeActivity.class,
                                            "theme_id", dateTheme.getTheme_id() + "");
                                } else {
                                    Jump.jumpBefore(getActivity(), DateThemeDetailActivity.class,
                                            "theme_id", dateTheme.getTheme_id() + "");
                                }
                            }
                            break;
                        case 2://多人约会
                            Jump.jumpBefore(getActivity(), DateThemeDetailActivity.class,
                                    "theme_id", dateTheme.getTheme_id() + "");
                            break;
                        default:
                    }
                    break;

                case 0x0201:
                    // Which comment-restriction toast appears depends on the server config flag
                    // that hides VIP entrances.
                    showToast(MyApplication.dataConfig.isHideVipServiceEntrance() ? "评论功能暂未开放" : "评论目前仅开放给会员使用");
                    break;

                case 703:
                    //首页动态详情心跳
                    dynamic1 = dynamicList.getDynamics().get((int) msg.obj);
                    requestSayHelloInfo();
                    break;
                case 704:
                    // Posted back by MessageUtil.sendCommonMessage after a greeting is sent, and
                    // only acts when greet and the post's user are both set.
                    User user5 = dynamic1.getUser();
                    if (user5 != null) {
                        if (greet != null) {
                            greet.getCurrentStep();
                            Integer nextStep = greet.getNextStep();
                            relationMap = MessageUtil.getRelationMap("" + user5.getUserId().longValue());
                            // With no cached relation for this user, a new map is built with
                            // default strings for missing online type, next step and sex;
                            // otherwise only those fields are updated in the existing entry.
                            if (relationMap == null) {
                                relationMap = new ConcurrentHashMap<String, Object>();
                                relationMap.put("other_user_online", user5.getOnlineType() == null ? "3" : user5.getOnlineType().intValue() + "");
                                relationMap.put("contact_state", "0");
                                relationMap.put("next_step", nextStep == null ? "2" : nextStep.intValue() + "");//对方的下一步动作
                                relationMap.put("is_active", true);
                                relationMap.put("other_user_sex", user5.getSex() == null ? "2" : user5.getSex().intValue() + "");
                                MessageUtil.putCache("" + user5.getUserId().longValue(), relationMap);
                            } else {
                                MessageUtil.updateRelationMap("" + user5.getUserId().longValue(), null, nextStep == null ? "2" : nextStep.intValue() + "",
                                        true, user5.getOnlineType() == null ? "3" : user5.getOnlineType().intValue() + "",
                                        user5.getSex() == null ? "2" : user5.getSex().intValue() + "", null, null, null);
                            }
                            MessageUtil.updateRelationMap("" + user5.getUserId().longValue(), 1);
                            // Fetches at most the two newest private messages with this user and
                            // removes the conversation when there is one or none, so a chat
                            // holding only the greeting does not stay in the list.
                            RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, user5.getUserId().longValue() + "", 2, new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {
                                @Override
                                public void onSuccess(List<io.rong.imlib.model.Message> messages) {
                                    if (messages == null || messages.size() <= 1) {
                                        RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, user5.getUserId().longValue() + "", null);
                                    }
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode e) {

                                }
                            });
                        }
                    }
                    break;
                case 705:
                    // Like toggle: obj is the post itself. The counter, flag and liker list change
                    // at once and the adapter redraws before the server call.
                    int p = msg.arg1;
                    dynamic1 = (Dynamic) msg.obj;
                    if (dynamic1.getIsZan()) {//已经赞过了
                        dynamic1.setIsZan(false);
                        dynamic1.setZanNo(dynamic1.getZanNo() - 1);
                        // When un-liking, the current user's entries are removed from the liker
                        // list by user id.
                        for (int k = 0; k < dynamic1.getZanlList().size(); k++) {
                            if (dynamic1.getZanlList().get(k).getUserId().longValue() == MyApplication.getCurrentUserId().longValue()) {
                                dynamic1.getZanlList().remove(k);
                            }
                        }
                    } else {
                        dynamic1.setIsZan(true);
                        dynamic1.setZanNo(dynamic1.getZanNo() + 1);
                        User u = new User();
                        u.setUserId(MyApplication.getCurrentUserId());
                        u.setName(MyApplication.user.getName());
                        ArrayList<User> list = dynamic1.getZanlList();
                        // A post with no liker list yet gets a new one, so the first like still
                        // records the current user.
                        if (list == null) {
                            list = new ArrayList<User>();
                        }
                        list.add(u);
                        dynamic1.setZanlList(list);
                    }
                    adapter.notifyDataSetChanged();
                    // The request is sent 100 ms later and reads dynamic1 at that moment; it sends
                    // flag 0 when the post is now liked and 1 when it is not.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dynamic1.getIsZan()) {
                                YhHttpInterface.dynamicZan(dynamic1.getDynamicId(), 0).send(getThis(), 0x0071);
                            } else {
                                YhHttpInterface.dynamicZan(dynamic1.getDynamicId(), 1).send(getThis(), 0x0071);
                            }
                        }
                    }, 100);
                    break;
                case 701:
                    //评论
                    if (MyApplication.user == null) {
                        Jump.jumpForLoginToBack(getActivity(), HomeActivity.class, "goBackOnlyFinish", true);
                        break;
                    }
                    // Counts a view locally, then wraps the post's single image as a one-item
                    // picture list for the detail screen, which is started for a result with
                    // REQUEST_CODE.
                    position = (int) msg.obj;
                    Dynamic dynamic3 = dynamicList.getDynamics().get(position);
                    dynamic3.setViewNo(dynamic3.getViewNo() + 1);
                    ArrayList<MultiPictureBean> multiPictureBeanList1 = new ArrayList<>();
                    MultiPictureBean multiPictureBean1 = new MultiPictureBean();
                    multiPictureBean1.setImgUrl(dynamic3.getImg());
                    multiPictureBean1.setImgSmallUrl(dynamic3.getImg2());
                    multiPictureBeanList1.add(multiPictureBean1);
                    dynamic3.setImgFileList(multiPictureBeanList1);
                    ArrayList<Dynamic> list2 = new ArrayList<>();
                    list2.add(dynamic3);
                    Intent intent1 = new Intent(getActivity(), DynamicDetailActivity.class);
                    intent1.putExtra("dynamic", list2);
                    intent1.putExtra("p", 0);
                    intent1.putExtra("from_other", true);
                    startActivityForResult(intent1, REQUEST_CODE);
                    break;
                case 702:
                    if (MyApplication.user == null) {
                        Jump.jumpForLoginToBack(getActivity(), HomeActivity.class, "goBackOnlyFinish", true);
                        break;
                    }
                    // Like case 12/13, but obj here is only the post id as a long.
                    long dynamicId1 = (long) msg.obj;
                    Dynamic d2 = new Dynamic();
                    d2.setDynamicId(dynamicId1);
                    Intent i1 = new Intent(getActivity(), DynamicDetailActivity.class);
                    ArrayList<Dynamic> list1 = new ArrayList<>();
                    list1.add(d2);
                    i1.putExtra("dynamic", list1);
                    i1.putExtra("p", 0);
                    startActivity(i1);
                    break;
            }
        }
    };

    /**
     * 下载宝宝APP
     */
    private void downBaoBaoAPP(String pkName, String downloadUrl) {
        // 先判断app是否已经安装
        if (APKUtils.isAppInstalled(getContext(), pkName)) {
            // App已安装，打开App
            APKUtils.openApp(getActivity(), pkName);
            APKUtils.removePackageName(pkName);
        } else {
            // File name is the package name plus ".apk"; for package "a.b" the path is
            // Downloads/a.b.apk. Wrapping it in File(...).getName() keeps only the last path
            // segment.
            File downloadFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), new File(pkName + ".apk").getName());
            if (APKUtils.isApkExists(downloadFile)) {
                //apk存在,是否完整
                boolean isComplete = APKUtils.isApkComplete(getContext(), downloadFile.getPath());
                // A file that is present but incomplete is treated as a download still running, so
                // no second download starts.
                if (isComplete) {
                    //安装
                    APKUtils.installApk(getContext(), Uri.fromFile(downloadFile));
                    APKUtils.addPackageName(pkName);
                } else {
                    showToast("应用下载中...");
                }
            } else {
                if (NetUtil.checkNetworkState(getActivity())) {
                    APKUtils.downloadApk(getContext(), downloadUrl, downloadFile.getName());
                    APKUtils.addPackageName(pkName);
                    //统计代码-预约下载
                    AnalyticsTracker.trackApkDownload(pkName);
                    showToast("应用开始下载");
                } else {
                    showToast("请检查网络连接，稍后再试");
                }
            }
        }
    }

    /**
     * Stores the index in the arguments bundle so it survives fragment recreation; onCreateView
     * reads it back.
     */
    public static FindFragment newInstance(int position) {

        Bundle args = new Bundle();
        args.putInt("fragment_index", position);
        FindFragment fragment = new FindFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mActivity stays null when the host is not HomeActivity, and onSuccess dereferences it.
        if (activity instanceof HomeActivity) {
            mActivity = (HomeActivity) activity;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Building happens only on the first call: the header must exist before initView finds
        // views in it, and setAnim must run before a scroll can start the fade.
        if (null == view) {
            view = inflater.inflate(R.layout.yh_base_home_first_frag, container, false);
            Bundle arguments = getArguments();
            if (arguments != null) {
                mCurrentIndex = arguments.getInt(FRAGMENT_INDEX);
            }

            addHead();
            initView();
            setAnim();
            isPrepared = true;
            loadDate();

        }
        // 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，
        // 要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        // Detaches the cached root from its old parent, since a view that still has a parent
        // cannot be added to the new container.
        if (parent != null) {
            parent.removeView(view);
        }


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A one-shot flag: it is reset before acting, so a VIP purchase triggers one SDK init and
        // one list refresh.
        boolean isBuyVip = SpHelper.getBoolean("BuyVipSuccess");
        if (isBuyVip) {
            SpHelper.putBoolean("BuyVipSuccess", false);
            BBLiveUtil.initBBLiveSdk(getActivity());
            listView.showHeadAndRefresh();
        }
        // Restarts the banner timer that onStop removed; removing first keeps only one
        // auto-advance message queued.
        if (isInfiniteLoop) {
            mHandler.removeMessages(msgWhat);
            mHandler.sendEmptyMessageDelayed(msgWhat, 5000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops banner rotation while the fragment is not visible; onResume restarts it.
        mHandler.removeMessages(msgWhat);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private HomeListView listView;
    private MeetStaggeredAdapter adapter;

    @SuppressLint("InflateParams")
    private void addHead() {
        // Wires the list's pull-to-refresh and load-more callbacks and the scroll listener that
        // shows or hides the publish button.
        listView = (HomeListView) view.findViewById(R.id.list);
        listView.setCanRefresh(true);
        listView.setCanLoadMore(true);
        listView.setOnRefreshListener(rf);
        listView.setOnLoadListener(lm);

        listView.listener = onScrollListener;
        listView.mColumnNumber = 1;
        // Written through the class, so this static default applies to every HomeListView, not
        // just this one.
        HomeListView.DEFAULT_COLUMN_NUMBER = 1;

        headerView = getActivity().getLayoutInflater().inflate(R.layout.meet_base_home_header_yk, null);
        initArea();
        listView.addHeaderView(headerView);
        // The adapter receives mHandler, which is how its item actions reach cases 701 to 705.
        adapter = new MeetStaggeredAdapter(getActivity(), mHandler, new ArrayList<>());
        listView.setAdapter(adapter);
    }


    HomeListView.OnRefreshListener rf = new HomeListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            Logger.error("onRefresh", "onRefreshonRefresh");
            // Ends any load-more in progress, then always reloads page 1 with three items, using
            // the same request code as the first load so the list is replaced, not appended.
            listView.onLoadMoreComplete();
            requestDynamics(1, 3, 0x0072);
        }
    };

    private void showDownloadBBLivePluginDialog(String url) {
        // On "stay", the plugin download starts with this fragment as its progress listener, and
        // the header overlay appears over the banner with a blurred ad image and a status line.
        PayPromptDialog dialog = new PayPromptDialog(getContext(), 3);
        dialog.setOnDialogClickListener(new PayPromptDialog.OnDialogClickListener() {
            @Override
            public void onExit() {
                dialog.dismiss();
            }

            @Override
            public void onStay() {
                BBLiveUtil.downloadBBLivePlugin(getContext(), FindFragment.this);
                adProgressBarRl.setVisibility(View.VISIBLE);
                // Clearing the listener leaves the overlay without a click handler while it covers
                // the banner.
                adProgressBarRl.setOnClickListener(null);
                displayReplyImg(adProgressBarSv, Uri.parse(Tool.checkUrl(url)));
                adProgressBarTv.setText("正在检查视频组件，请稍侯...");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Loads the image with a postprocessor that blurs the decoded bitmap in place (radius 16)
     * before display; passing the old controller lets Fresco reuse it.
     */
    public void displayReplyImg(SimpleDraweeView draweeView, Uri uri) {
        BasePostprocessor dynamicDraweePostprocessor = new BasePostprocessor() {
            @Override
            public String getName() {
                return "redMeshPostprocessor";
            }

            @Override
            public void process(Bitmap bitmap) {
                Logger.error("xxx", "process");
                FastBlur.doBlur(bitmap, 16, true);
            }
        };
        ImageRequest https = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setPostprocessor(dynamicDraweePostprocessor)
                .build();

        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(https)
                .setOldController(draweeView.getController())
                .build());
    }

    HomeListView.OnLoadMoreListener lm = new HomeListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            Logger.error("onLoadMore", "onLoadMore");
            // Load-more first ends any refresh, then chooses: offline shows a toast after 500 ms;
            // no data loaded yet requests page 1 as a first load; no next page shows a toast;
            // otherwise it requests the next page under 0x0073 so results are appended.
            listView.onRefreshComplete();
            if (!NetUtil.checkNetworkState(getActivity())) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onLoadMoreComplete();
                        showToast("网络不给力，请稍后重试");
                    }
                }, 500);
                return;
            }

            if (isFirst) {
                requestDynamics(1, 3, 0x0072);
                return;
            }
            if (!dynamicList.isHasNext()) {
                showToast("没有更多了");
                listView.onLoadMoreComplete();
                return;
            }
            requestDynamics(dynamicList.getNextPage(), 3, 0x0073);
        }
    };

    private DataCache<Home> cache;
    private boolean hasCache;
    /**
     * True until a first page has been shown from cache or server; while true, load-more does a
     * first load instead of paging.
     */
    private boolean isFirst = true;

    private void loadDate() {
        Logger.error("loadDate", "loadDate");
        // Shows whatever Home was cached under "newhome_all", with each header part drawn only
        // when its data exists, then fetches page 1 (five items) 300 ms later whether or not a
        // cache was found.
        cache = new DataCache<>();
        home = cache.get("newhome_all");
        if (home != null) {
            hasCache = true;
            afterLoadHeader();
            if (null != home.getTopics()) {
                afterLoadBody();
            }
            if (home.getAds() != null) {
                afterLoadBanner();
            }
            // The cached list becomes the live list, so later pages append to it.
            dynamicList = home.getDynamicList();
            if (dynamicList != null && dynamicList.getDynamics() != null) {
                isFirst = false;
                adapter.notifyDataSetChanged(dynamicList.getDynamics());
                listView.listener = onScrollListener;
            }
        }
        if (!isPrepared) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestDynamics(1, 5, 0x0072);
            }
        }, 300);
    }


    @Override
    protected void lazyLoad() {

    }

    /**
     * All feed loads go through here; the request code picks the handling in successHC: 0x0072
     * replaces the list, 0x0073 appends a page.
     */
    private void requestDynamics(int page, int pageSize, int requestCode) {
        YhHttpInterface.homeDynamic(page, pageSize)
                .send(getThis(), requestCode);
    }


    private void initArea() {
        viewPager1 = (ViewPager) headerView.findViewById(R.id.yh_newhome_ad_rl);
        adLy = (LinearLayout) headerView.findViewById(R.id.yh_newhome_aads_ly);
        adProgressBarRl = (RelativeLayout) headerView.findViewById(R.id.yh_newhome_ad_click_view);
        adProgressBarSv = (SimpleDraweeView) headerView.findViewById(R.id.yh_newhome_ad_click_view_sv);
        adProgressBar = (ProgressBar) headerView.findViewById(R.id.yh_newhome_ad_click_view_progress);
        adProgressBarTv = (TextView) headerView.findViewById(R.id.yh_newhome_ad_click_view_progress_tv);
        // Banner keeps a 720:540 ratio to screen width; for a 1080 px wide screen, 1080 * 540 /
        // 720 = 810 px high. The pager, the overlay and its image all get this height.
        int height = MyApplication.phoneInfo.screenW * 540 / 720;
        ViewGroup.LayoutParams mLayoutParams = adProgressBarRl.getLayoutParams();
        adProgressBarSv.getLayoutParams().height = height;
        mLayoutParams.height = height;

        viewPager1.getLayoutParams().height = height;


        // Banner, dots and overlay start hidden; afterLoadBanner and the plugin dialog show them
        // when there is something to show.
        adProgressBarRl.setVisibility(View.GONE);
        viewPager1.setVisibility(View.GONE);
        adLy.setVisibility(View.GONE);

    }

    @Override
    public void successInThreadHC(HttpResponse2 response, int requestCode) {
        JSONObject jsonObject = response.toJsonObject();
        switch (requestCode) {
            case 0x0072:
                if (0 == jsonObject.optInt("ret")) {
                    home = JsonToObj.jsonToHomeDynamic(jsonObject);
                    DataCache.put("newhome_all", home);
                }
                break;
        }
    }

    @Override
    public void successHC(HttpResponse2 response, int requestCode) {
        Logger.error("successHC", "successHC");
        JSONObject jsonObject = response.toJsonObject();
        switch (requestCode) {
            case 0x0072:
                // A first-page reply ends both loading indicators and, on success, redraws notice,
                // topics and banner from home before replacing the list.
                nullTx.setVisibility(View.GONE);
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
                if (0 == jsonObject.optInt("ret")) {
                    isFirst = false;
                    afterLoadHeader();
                    afterLoadBody();
                    afterLoadBanner();
                    dynamicList = home.getDynamicList();
                    adapter.notifyDataSetChanged(dynamicList.getDynamics());
                    listView.listener = onScrollListener;
                    // Numbering is redone on the whole list after each load, so each post's number
                    // equals its index.
                    setNum(dynamicList.getDynamics());
                } else {
                    showToast(jsonObject.optString("msg"));
                }
                break;
            case 0x0073://分页
                listView.onLoadMoreComplete();
                if (0 == jsonObject.optInt("ret")) {
                    // The next page is parsed and appended to the live list, and its paging state
                    // replaces the old one, so the next load-more asks for the page after it.
                    HomeDynamicList nextDynamicList = JsonToObj.jsonToHomeDynamic(jsonObject).getDynamicList();
                    dynamicList.getDynamics().addAll(nextDynamicList.getDynamics());
                    dynamicList.setHasNext(nextDynamicList.isHasNext());
                    dynamicList.setNextPage(nextDynamicList.getNextPage());
                    adapter.notifyDataSetChanged(dynamicList.getDynamics());
                    setNum(dynamicList.getDynamics());
                } else {
                    showToast(jsonObject.optString("msg"));
                }
                break;
            case 0x0076:
                // Say-hello reply for dynamic1: on success the greeting is sent as a chat message,
                // with a callback to case 704, and the user's step is reset to 0 so the list
                // redraws.
                dismissDialog();
                if (jsonObject.optInt("ret") == 0) {
                    showToast("打招呼成功");
                    greet = JsonToObj.jsonToSayHelloInfo(jsonObject);
                    MessageUtil.sendCommonMessage(greet.getMessageContent(), dynamic1.getUser().getUserId().longValue() + "", greet.getMessageExtra(), mHandler, 704);
                    AnalyticsTracker.trackSayHello();
                    dynamic1.getUser().setSayHelloStep(0);
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(jsonObject.optString("msg"));
                }
                break;
        }
    }

    private void setNum(List<Dynamic> dynamics) {
        // Sets each post's number to its position: for three posts the numbers are 0, 1, 2.
        for (int i = 0; i < dynamics.size(); i++) {
            dynamics.get(i).setNum(i);
        }
    }

    @Override
    public void nullResultHC(int requestCode) {
        // Ends both loading indicators before the base handling, so an empty reply does not leave
        // a spinner running.
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
        super.nullResultHC(requestCode);
    }


    private void afterLoadBanner() {
        // Under content audit the banner is always hidden. Otherwise adIsShow 0 shows it to
        // everyone, 1 only to non-VIP users and 2 only to VIP users; anything else hides it.
        if (MyApplication.dataConfig != null && MyApplication.dataConfig.isContentAudit()) {
            viewPager1.setVisibility(View.GONE);
            adLy.setVisibility(View.GONE);
        } else if (home.getAdIsShow() == 0 ||
                (home.getAdIsShow() == 1 && !MyApplication.isActualVip()) ||
                (home.getAdIsShow() == 2 && MyApplication.isActualVip())) {
            List<Ad> adList = new ArrayList<>();
            for (int j = 0; j < home.getAds().size(); j++) {
                Ad ad = home.getAds().get(j);
                // The same 0/1/2 rule filters each ad by its own VIP flag, and type-18 ads are
                // dropped when the package named in tag2 is already installed.
                if (ad.getIsVipShow() == 0 ||
                        (ad.getIsVipShow() == 1 && !MyApplication.isActualVip()) ||
                        (ad.getIsVipShow() == 2 && MyApplication.isActualVip())) {
                    if (ad.getType() == 18 && APKUtils.isAppInstalled(getContext(), ad.getTag2())) {
                        continue;
                    }
                    // The ad is copied field by field into a new object, so the padding below
                    // fills the banner's own list, not home's ad list.
                    Ad ad1 = new Ad();
                    ad1.setType(ad.getType());
                    ad1.setTag(ad.getTag());
                    ad1.setTag2(ad.getTag2());
                    ad1.setImg_url(ad.getImg_url());
                    ad1.setIsVipShow(ad.getIsVipShow());
                    ad1.setTag3(ad.getTag3());
                    adList.add(ad1);
                }
            }
            if (!adList.isEmpty()) {
                viewPager1.setVisibility(View.VISIBLE);
                adLy.setVisibility(View.VISIBLE);
                int length = adList.size();
                // One dot per real ad, made before padding, so the dot count is the real ad count.
                List<ImageView> list = initPoint(length, adLy);
                //多于1个广告
                if (length > 1) {
                    isInfiniteLoop = true;
                    Ad ad1 = adList.get(0);
                    adList.add(0, adList.get(length - 1));
                    adList.add(ad1);
                    mHandler.removeMessages(msgWhat);
                    mHandler.sendEmptyMessageDelayed(msgWhat, 5000);
                } else {
                    isInfiniteLoop = false;
                }
                adPagerAdapter = new AdPagerAdapter(getActivity(), mHandler, adList);
                viewPager1.setAdapter(adPagerAdapter);
                viewPager1.setCurrentItem(isInfiniteLoop ? 1 : 0);
                // Old listeners are cleared so a reload does not leave a listener sized for the
                // previous ad list.
                viewPager1.clearOnPageChangeListeners();
                viewPager1.addOnPageChangeListener(new MyPageChangeListener(adList.size(), list));
            } else {
                viewPager1.setVisibility(View.GONE);
                adLy.setVisibility(View.GONE);
            }
        } else {
            viewPager1.setVisibility(View.GONE);
            adLy.setVisibility(View.GONE);
        }
    }

    private void afterLoadBody() {
        // Topics are copied; when the first topic has an image it is removed from the copy, and
        // the rest are kept in fourTopics.
        topics = home.getTopics();
        List<Topic> list = new ArrayList<>();
        list.addAll(topics);
        boolean isChangeNeed = false;
        if (topics.size() > 0) {
            if (!TextUtils.isEmpty(topics.get(0).getTopicImg())) {
                list.remove(0);
                isChangeNeed = true;
            }
        }
        fourTopics = new ArrayList<>();
        fourTopics.addAll(list);

        if (isChangeNeed) {
            int width = (info.screenW - info.getDensityInt(16)) * 176 / 718;
        }
    }

    private void afterLoadHeader() {
        Logger.error("afterLoadHeader", "afterLoadHeader");
        // Content is read without a null check on the notice, so home must carry a notice whenever
        // this runs.
        if (!TextUtils.isEmpty(home.getNotice().getContent())) {
            noticeTx.setText(home.getNotice().getContent());
            noticeLy.setVisibility(View.VISIBLE);
            noticeTx.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            //-1 表示无限循环
            noticeTx.setMarqueeRepeatLimit(-1);
            // The marquee only scrolls while the text view is selected, which is why focus and
            // selection are set along with the ellipsize mode.
            noticeTx.setFocusable(true);
            noticeTx.setFocusableInTouchMode(true);
            noticeTx.setSelected(true);
        } else {
            noticeLy.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the dot row: clears the layout, then adds length dots 7 dp square with 8 px side
     * margins, the first one marked active; the returned list is what the page listener recolors.
     */
    private List<ImageView> initPoint(int length, LinearLayout linearLayout) {
        List<ImageView> list = new ArrayList<>();
        linearLayout.removeAllViews();
        int pointWidth = MyApplication.phoneInfo.getDensityInt(7);
        for (int i = 0; i < length; i++) {
            ImageView imageView = new ImageView(getActivity());
            if (i == 0) {
                imageView.setImageResource(R.drawable.home_dot_focused);
            } else {
                imageView.setImageResource(R.drawable.home_dot_normal);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(8, 0, 8, 0);
            layoutParams.width = pointWidth;
            layoutParams.height = pointWidth;
            imageView.setLayoutParams(layoutParams);
            linearLayout.addView(imageView);
            list.add(imageView);
        }
        return list;
    }


    /**
     * 安装视频组件成功
     */
    @Override
    public void onSuccess() {
        showToast("安装视频组件成功");
        // Hides the overlay, reports success to BBLiveUtil, then selects the host's dynamic tab
        // and commits its fragment.
        adProgressBarRl.setVisibility(View.GONE);
        BBLiveUtil.handlerBBLiveInstallResult(true);

        mActivity.bottomMainView.checkBtn(mActivity.bottomMainView.dynamicBtn);
        mActivity.commitFragment();
    }

    /**
     * 更新视频组件下载进度
     */
    @Override
    public void updateProgress(int progress) {
        // Values 0 to 99 show a percentage, 100 switches to the install message, and anything else
        // leaves the text as it is.
        if (progress >= 0 && progress < 100) {
            adProgressBarTv.setText("正在下载视频组件，请稍侯..." + "(" + progress + "%" + ")");
        } else if (progress == 100) {
            adProgressBarTv.setText("正在安装视频组件，请稍侯...");
        }
    }

    /**
     * 安装视频组件失败
     */
    @Override
    public void onFail() {
        showToast("安装视频组件遇到了点问题，请稍后重试。");
        // Reports failure and hides the overlay so the banner is usable again.
        BBLiveUtil.handlerBBLiveInstallResult(false);
        adProgressBarRl.setVisibility(View.GONE);
    }

    public interface OnRefreshProgressListener {
        void onRefresh(int page);
    }

    private OnRefreshProgressListener mCallback;


    //监听listView滑动方向的变化
    private int mListViewFirstItem = 0;
    private int mScreenY = 0;
    private boolean mIsScrollToUp = false;
    private int movepx = 0;
    private boolean isAnimShown = false;
    private boolean isForcedStop = false;
    private Animation alpAnimation;


    /**
     * Decides the scroll direction from the first visible index when it changes, otherwise from
     * the screen Y of the top child. movepx sums steps (+1 up, -1 down), and only when its size
     * passes 2 is it reset and the direction compared with the last reported one.
     */
    private PLA_AbsListView.OnScrollListener onScrollListener = new PLA_AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (view.getChildCount() > 0) {
                boolean isScrollToUp = false;
                View lastView = view.getChildAt(0);
                if (lastView == null) {
                    return;
                }
                int location[] = new int[2];
                lastView.getLocationOnScreen(location);
                //避免在顶部或底部反弹的现象，当滑动前后的firstVisibleItem都为0时，y没有变化
                if (firstVisibleItem != mListViewFirstItem) {
                    if (firstVisibleItem > mListViewFirstItem) {
                        movepx = movepx + 1;
                        isScrollToUp = true;
                    } else {
                        movepx = movepx - 1;
                    }
                    mListViewFirstItem = firstVisibleItem;
                    mScreenY = location[1];
                } else {
                    if (mScreenY > location[1]) {//向上滑动
                        movepx = movepx + 1;
                        isScrollToUp = true;
                    } else if (mScreenY < location[1]) {//向下滑动
                        movepx = movepx - 1;
                    }
                    mScreenY = location[1];
                }
                // Three steps the same way are needed (1, 2, 3 > 2), so small jitters do not flip
                // the publish button; a changed direction is reported only once.
                if (Math.abs(movepx) > 2) {
                    movepx = 0;
                    if (mIsScrollToUp != isScrollToUp) {
                        onScrollDirectionChanged(isScrollToUp);
                        mIsScrollToUp = isScrollToUp;
                    }
                }
            }
        }
    };

    /**
     * listView的滑动方向监听
     *
     * @param isScrollingUp 向上滑动
     */
    private void onScrollDirectionChanged(boolean isScrollingUp) {
        Logger.error("isScrollToUp", isScrollingUp ? "上滑" : "下滑!!!");
        if (isScrollingUp) {
            hideBottomBar();
        } else {
            showBottomBar();
        }
    }

    /**
     * 显示发布按钮
     */
    private void showBottomBar() {
        // If the fade is still running, isForcedStop is set before the animation is cleared so its
        // end callback does not hide the button; the button is then made visible.
        if (isAnimShown) {
            isForcedStop = true;
            publishImg.clearAnimation();
        }
        publishImg.setVisibility(View.VISIBLE);
    }

    /**
     * 渐隐发布按钮
     */
    private void hideBottomBar() {
        // Starts the fade; the listener set in setAnim hides the button only when the fade runs to
        // its end.
        publishImg.startAnimation(alpAnimation);
    }

    private void setAnim() {
        // A 500 ms fade from full to zero alpha. Start resets isForcedStop and marks the fade as
        // running; end clears that mark and sets the button to GONE unless showBottomBar
        // interrupted it.
        alpAnimation = new AlphaAnimation(1.0f, 0.0f);
        alpAnimation.setDuration(500);
        alpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isForcedStop = false;
                isAnimShown = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimShown = false;
                if (!isForcedStop) {
                    publishImg.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 返回第一行
     */
    private ImageView backToTopImg;
    private LinearLayout themeLy2;
    /**
     * 公告Ly
     */
    private LinearLayout noticeLy;
    /**
     * 公告TextView
     */
    private TextView noticeTx;
    /**
     * 没有内容的TextView
     */
    private TextView nullTx;

    private ImageView acRedImg;
    private ImageView publishImg;

    private RelativeLayout dateThemeRl;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.yh_newhome_back_top_iv:
                    // The jump only happens when Tool.isMillisecond(500) allows it; the list's
                    // fling is stopped before jumping to the top so momentum does not carry it
                    // away again.
                    if (Tool.isMillisecond(500)) {
                        // 阻断惯性
                        Tool.stopListFling(listView);
                        listView.setSelectionFromTop(0, 0);
                    }
                    break;
                case R.id.yh_home_header_notice_ll:
                    // With no notice, or a notice type other than 1 or 2, the click opens the VIP
                    // page unless content audit is on; type 1 opens the notice's tag as embedded
                    // HTML, and type 2 does nothing.
                    if (home == null || home.getNotice() == null) {
                        if (MyApplication.dataConfig == null ||
                                (MyApplication.dataConfig != null && !MyApplication.dataConfig.isContentAudit())) {
                            jump(VipActivity.class, "is_show_free_desc", "no");
                        }
                    } else if (home.getNotice().getType() == 1) {
                        jump(EmbedHtmlActivity.class, "html", home.getNotice().getTag(), "title", "公告");
                    } else if (home.getNotice().getType() != 2) {
                        if (MyApplication.dataConfig == null ||
                                (MyApplication.dataConfig != null && !MyApplication.dataConfig.isContentAudit())) {
                            jump(VipActivity.class, "is_show_free_desc", "no");
                        }
                    }
                    break;
                case R.id.yh_base_home_first_public_img:
                    jump(PublishDynamicActivity.class, "PublishDynamic", "Dynamic");
                    break;
                default:
                    break;
            }
        }
    };
    private Dynamic dynamic1;
    /**
     * Starts empty and is replaced by the cached or server list; message cases 701 and 703 index
     * into it by position.
     */
    private HomeDynamicList dynamicList = new HomeDynamicList();
    private List<Topic> topics = new ArrayList<>();
    private ConcurrentHashMap<String, Object> relationMap;

    private void initView() {
        backToTopImg = (ImageView) view.findViewById(R.id.yh_newhome_back_top_iv);
        nullTx = (TextView) view.findViewById(R.id.yh_newhome_null_tx);

        noticeTx = (TextView) headerView.findViewById(R.id.yh_home_header_notice_tx);
        noticeLy = (LinearLayout) headerView.findViewById(R.id.yh_home_header_notice_ll);
        // The notice row and the views in the root layout share clickListener, which dispatches by
        // view id.
        noticeLy.setOnClickListener(clickListener);

        info = MyApplication.phoneInfo;
        backToTopImg.setOnClickListener(clickListener);
        publishImg = (ImageView) view.findViewById(R.id.yh_base_home_first_public_img);
        publishImg.setOnClickListener(clickListener);
    }

    //处理输入，去空格和换行，使文本连贯显示
    protected String handelInput(String message) {
        // Newlines become spaces, then runs of two or more spaces collapse to one: "a\n\n b"
        // becomes "a   b" and then "a b".
        String newInput = message.replace('\n', ' ');
        newInput = newInput.replaceAll(" {2,}", " ");
        return newInput;
    }

    private void scrollList() {
        // Runs 400 ms later, after layout, and places row position1 so its top is h - vh pixels
        // below the list's top.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int h = listView.getHeight();
                Logger.error("xxxxxxxxxx", "h:" + h + "   vh:" + vh);
                listView.setSelectionFromTop(position1, h - vh);
            }
        }, 400);
    }

    public void closeSoftInput() {
        if (kbflag) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            kbflag = false;
        }
    }

    private void showKeyBoard() {
        // Delayed 100 ms before toggling the keyboard open; kbflag is set so closeSoftInput knows
        // to toggle it back.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                kbflag = true;
            }
        }, 100);
    }

    protected void requestSayHelloInfo() {
        // Nothing is sent for a post with no user; otherwise a progress dialog shows until
        // successHC's 0x0076 branch dismisses it, and the user's sex must be set.
        if (dynamic1.getUser() != null) {
            showMyProgressDialog(null);
            YhHttpInterface.getSayHelloInfo(dynamic1.getUser().getUserId().longValue() + "", dynamic1.getUser().getSex().intValue() + "", dynamic1.getUser().getSayHelloStep())
                    .sendWithBody(getThis(), 0x0076, "obtain_sayHello_info");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.error("DynamicDetailActivityonActivityResult", "onActivityResult" + requestCode + "....." + resultCode);
        // A successful return from the detail screen opened in case 701 resets the say-hello step
        // of the post at position and redraws the list.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            Logger.error("RESULT_OKREQUEST_CODE", "++++++++++++++");
            dynamicList.getDynamics().get(position).getUser().setSayHelloStep(0);
            adapter.notifyDataSetChanged(dynamicList.getDynamics());
        }
    }

    /**
     * Keeps the dots in step with the banner and handles wrap-around: adSize is the padded list
     * size, and mPosition holds the real page to settle on once scrolling stops.
     */
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        private int mPosition;
        private int adSize;
        private List<ImageView> dotList;

        public MyPageChangeListener(int adSize, List<ImageView> dotList) {
            this.adSize = adSize;
            this.dotList = dotList;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 0 is idle; jumping without animation to mPosition moves the pager from an end
            // copy to the matching real page, so it looks like continuous wrap-around.
            if (state == 0) {
                viewPager1.setCurrentItem(mPosition, false);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            int temp = position;
            // With five padded items (C, A, B, C, A), page 0 maps to 3 and page 4 maps to 1.
            // Subtracting one gives the dot index: page 3 → dot 2, page 1 → dot 0. Without the
            // loop the page is the dot index.
            if (isInfiniteLoop) {
                if (position < 1) {
                    position = adSize - 2;
                } else if (position > adSize - 2) {
                    position = 1;
                }
                temp = position - 1;
            }
            mPosition = position;
            dotList.get(temp).setImageResource(R.drawable.home_dot_focused);
            for (int i = 0; i < dotList.size(); i++) {
                if (i != temp) {
                    dotList.get(i).setImageResource(R.drawable.home_dot_normal);
                }
            }
        }
    }
}
