/*
 * Shows the same-city list of date posts in a pull-to-refresh list, with theme entries inserted
 * among them. A cached list is shown first and then replaced by a network refresh. Load-more pages
 * are appended to the same list. Row actions come back as messages to a handler that the adapter
 * holds, and they lead to blocking, replying, opening details or themes, or opening or downloading
 * an advertised app. Server replies arrive in successHC, keyed by request code: 21 refresh, 22
 * load more, 4 block, 444 reply.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Ad;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.CityDate;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.bean.DateThemePush;
import cn.pelderix.meetoftuhao.fragment.BaseFragment;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.SingleThemeActivity;
import cn.pelderix.meetoftuhao.module.date.adapter.CityDateAdapter;
import cn.pelderix.meetoftuhao.module.date.view.DateListDialog;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.net.NetUtil;
import cn.pelderix.meetoftuhao.utils.APKUtils;
import cn.pelderix.meetoftuhao.utils.JsonUtils;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.analytics.AnalyticsTracker;
import frame.cache.DataCache;
import frame.cache.Logger;
import frame.cache.SpHelper;
import frame.net.request.HttpResponse2;
import frame.view.OnLoadListener;
import frame.view.OnRefreshListener;
import frame.view.RefreshListView;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class CityDateFragment extends BaseFragment {

	private CityDateAdapter mAdapter;
	private View view;
	public RefreshListView listView;
	private TextView nullTx;
	private CityDate cityDate = new CityDate();
	private DataCache<CityDate> cache;
	private DateListActivity mActivity;
	private int position;
	private AppointmentMessage am1;
	private AppointmentMessage am2;
	/**
	 * Set in onAttach from the host activity and called with -1 whenever a date's detail page is
	 * opened.
	 */
	private onRefreshCityListener mCallback;
	private DateListDialog dateListDialog;
	private final int REQUEST_CODE = 150;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a DateListActivity that also implements onRefreshCityListener; any
		// other host fails here with a ClassCastException before the listener check runs.
		mActivity = (DateListActivity) activity;
		try {
			mCallback = (onRefreshCityListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}

	}

	// 由宿主Activity实现的回调
	public interface onRefreshCityListener {
		public void onRefreshFromCity(int position);
	}

	/**
	 * Tries four outcomes in order: open the installed app, install a complete APK already in
	 * Downloads, report that an incomplete file is still downloading, or start a download when
	 * online. The APK file name is the package name plus ".apk", so the later install check finds
	 * the same file.
	 */
	private void downBaoBaoAPP(String packName, String fileDownUrl) {
		if (APKUtils.isAppInstalled(getContext(), packName)) {
			APKUtils.openApp(getActivity(), packName);
			// Once the app is opened, its package name is dropped from the APKUtils package list;
			// installing or downloading adds it back.
			APKUtils.removePackageName(packName);
		} else {
			File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
					packName + ".apk");
			if (APKUtils.isApkExists(apk)) {
				if (APKUtils.isApkComplete(getContext(), apk.getPath())) {
					APKUtils.installApk(getContext(), Uri.fromFile(apk));
					APKUtils.addPackageName(packName);
				} else {
					showToast("应用下载中...");
				}
			} else if (NetUtil.checkNetworkState(getActivity())) {
				APKUtils.downloadApk(getContext(), fileDownUrl, apk.getName());
				APKUtils.addPackageName(packName);
				AnalyticsTracker.onApkDownload(packName);
				showToast("应用开始下载");
			} else {
				showToast("请检查网络连接，稍后再试");
			}
		}
	}

	/**
	 * Receives row actions from CityDateAdapter, which gets this handler in initView: 10 opens the
	 * block dialog, 34 opens a theme, 35 opens date details, 36 tries to reply to a date and 37
	 * handles an ad tap.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 10:
				// The row index is kept in a field so that the code-4 success in successHC removes
				// this same row once the block request succeeds.
				position = msg.arg1;
				// Only one block dialog is built at a time; a second long-press while it is
				// showing is ignored.
				if (dateListDialog == null || !dateListDialog.isShowing()) {
					final AppointmentMessage am = (AppointmentMessage) msg.obj;
					dateListDialog = new DateListDialog(getActivity(), R.style.Dialog);
					dateListDialog.SetcustomTx("屏蔽约会");
					dateListDialog.setListDialogClickListener(new DateListDialog.onDateListDialogClickListener() {

						@Override
						public void onClickListener() {
							if (MyApplication.user == null) {
								Jump.jumpForLoginToBack(getActivity(), getActivity().getClass(),
										"goBackOnlyFinish", true);
							} else {
								YhHttpInterface.blockDate(am.getDateID(), 0).sendWithBody(getThis(), 4, "blockDate");
							}
						}
					});
					dateListDialog.show();
				}

				break;
			case 34:
				DateTheme dateTheme = (DateTheme) msg.obj;
				// Themes of type 3 that have nodes open SingleThemeActivity; all others fall
				// through to DateThemeDetailActivity.
				if (dateTheme.getThemeType() == 3 && dateTheme.getHas_nodes()) {
					Jump.jumpBefore(getActivity(), SingleThemeActivity.class, "theme_id",
							"" + dateTheme.getTheme_id());
					break;
				}
				Jump.jumpBefore(getActivity(), DateThemeDetailActivity.class, "theme_id",
						"" + dateTheme.getTheme_id());
				break;
			case 35:
				MobclickAgentUtil.onEventSeeDate();
				mCallback.onRefreshFromCity(-1);
				// am1 is kept so that onActivityResult can update this same entry's reply flag
				// when the detail page returns.
				am1 = (AppointmentMessage) msg.obj;
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(getActivity(), DetailTestActivitiy.class);
				// The detail page gets the date ID, sponsor ID and page tag through SpHelper
				// rather than Intent extras.
				SpHelper.putLong("appointmentID", am1.getDateID());
				SpHelper.putLong("issueID", am1.getSponsor().getUserId());
				SpHelper.putString("pageTag", "MeetList");
				startActivityForResult(intent, REQUEST_CODE);
				break;
			case 36:
				// Here msg.obj is an index into the current list, not the entry itself; the entry
				// is kept in am2 for the code-444 reply handler.
				am2 = cityDate.getAms().get((int) msg.obj);
				dateStatusReminder(am2);
				break;
			case 37:
				Ad ad = (Ad) msg.obj;
				AnalyticsTracker.onAdClick(ad.getTag2());
				downBaoBaoAPP(ad.getTag2(), ad.getTag());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The tab index goes into the arguments under "index"; nothing in this class reads it back.
	 */
	public static CityDateFragment newInstance(int tab) {
		Bundle args = new Bundle();
		args.putInt("index", tab);

		CityDateFragment fragment = new CityDateFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is reused across view recreation, so setup and the first load run only
		// once per fragment instance.
		if (view == null) {
			view = inflater.inflate(R.layout.yh_datelist_nearby_listview, container, false);
			initView();
			loadData();
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		// A reused view may still be attached to its previous container, and Android throws if a
		// view with a parent is added again, so it is detached first.
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView() {
		listView = (RefreshListView) view.findViewById(R.id.date_lv);
		nullTx = (TextView) view.findViewById(R.id.date_lv_nullTx);
		nullTx.setText("暂无约会");
		initListView();
		// The adapter starts with the list from the empty CityDate created at field
		// initialisation; later results reach it through notifyDataSetChanged(list).
		mAdapter = new CityDateAdapter(getActivity(), cityDate.getAms(), handler);
		listView.setAdapter(mAdapter);
	}

	private void initListView() {
		listView.showHeaderRefreshing();
		listView.setOnRefreshListener(rf);
		listView.setOnMyScrollListener(mActivity.onMyScrollListener);
		listView.setCanRefresh(true);
		listView.setCanLoadMore(false);
		listView.setOnLoadListener(null);
	}

	protected void loadData() {
		cache = new DataCache<CityDate>();
		// Shows the last cached list at once, if there is one, and then always asks the server for
		// fresh data.
		cityDate = (CityDate) cache.get("yk_city_date_list");
		if (cityDate != null) {
			mAdapter.notifyDataSetChanged(cityDate.getAms());
		}
		refreshData();

	}

	public OnRefreshListener rf = new OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Any load-more request still running is stopped, so a late page cannot be appended to
			// the new first page.
			stopRunThread("loadmore");
			listView.refreshFooter();
			if (NetUtil.checkNetworkState(getActivity())) {
				refreshData();
			} else {
				// When offline, the header is reset after 200 ms so the pull gesture can finish
				// before the refresh indicator is cleared.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Logger.error("rururuurur", "rurruuruu");
						listView.resetHeaderState();
					}
				}, 200);
				showCenterToast("无网络连接");
			}
		}
	};
	OnLoadListener loadMoreListener = new OnLoadListener() {

		@Override
		public void onLoadMore() {
			// This mirrors onRefresh: it stops any pending refresh and resets the header, so only
			// one kind of request is active at a time.
			stopRunThread("refresh");
			listView.resetHeaderState();
			com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "yuehui_fanye_01");
			if (NetUtil.checkNetworkState(getActivity())) {
				loadMoreData();
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.refreshFooter();
					}
				}, 200);
				showCenterToast("无网络连接");
			}

		}
	};

	@Override
	public void successHC(HttpResponse2 response, int code) {
		super.successHC(response, code);
		JSONObject json = response.toJsonObject();
		switch (code) {
		case 22:
			if (0 == json.optInt("ret")) {
				// The new page is parsed, theme entries are inserted into it, and then it is
				// appended, so theme anchors are matched only against this page's dates.
				CityDate cityDate1 = JsonToObj.jsonToNewCityDates(response.toJsonObject());
				addThemeToList(cityDate1.getAms(), response.toJsonObject());
				cityDate.getAms().addAll(cityDate1.getAms());
				cityDate.setHasNext(cityDate1.isHasNext());
				cityDate.setNextPage(cityDate1.getNextPage());
				afterLoadMore();
			} else {
				listView.refreshFooter();
				showToast(json.optString("msg"));
			}
			break;
		case 21:
			if (0 == json.optInt("ret")) {
				// A refresh replaces the whole list, and the refreshed result is written back to
				// the same cache key that loadData reads.
				cityDate = JsonToObj.jsonToNewCityDates(response.toJsonObject());
				nullTx.setVisibility(cityDate.getAms().isEmpty() ? View.VISIBLE : View.GONE);
				addThemeToList(cityDate.getAms(), response.toJsonObject());
				afterRefresh();
				DataCache.put("yk_city_date_list", cityDate);
			} else {
				listView.resetHeaderState();
				showToast(json.optString("msg"));
			}
			break;
		case 4:
			if (0 == json.optInt("ret")) {
				remove(position);
			} else {
				showToast(json.optString("msg"));
			}
			break;
		case 444:
			dismissDialog();
			// Relies on am2 still being the entry chosen under message 36, because the reply
			// request carries no reference back to it.
			if (json.optInt("ret") == 0) {
				// Only users without the privileged VIP status have their daily reply count raised
				// on each successful reply.
				if (!MyApplication.isPrivilegeVip()) {
					MyApplication.dataConfig.setReplyNumToday(MyApplication.dataConfig.getReplyNumToday() + 1);
					Logger.error("xxx", "今天已应约次数             " + MyApplication.dataConfig.getReplyNumToday());
				}
				MessageUtil.updateRelationMap(am2.getSponsor().getUserId() + "", null, true, false, am2.getDateID()+"");
				// Builds the reply payload from the date ID, the server's reply_id, the current
				// user ID and a page label, and then sends a fixed opening message to the sponsor.
				String jsonKey = JsonUtils.createAddReplyJson("addreply", am2.getDateID(),
					Long.parseLong(json.optString("reply_id")), MyApplication.user.getUserId(), "查看约会");
				MessageUtil.sendCommonMessage("我很有兴趣赴约，怎么联系你。", am2.getSponsor().getUserId() + "", jsonKey, null, 0);
				MessageUtil.updateRelationMap(am2.getSponsor().getUserId() + "", 1);
				MessageUtil.setRelationEstablish(am2.getSponsor().getUserId() + "");
				AnalyticsTracker.onDateReply();
				am2.setIsReply(1);
				mAdapter.notifyDataSetChanged();
				showToast("应约成功，请耐心等待回复！");
			} else {
				showToast(json.optString("msg"));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 把活动主题数据插入列表
	 */
	private void addThemeToList(List<AppointmentMessage> list, JSONObject json) {

		List<DateThemePush> themePushList = JsonToObj.jsonToDateThemePush(json);
		int i, j;
		for (i = 0; i < themePushList.size(); i++) {
			DateThemePush dateThemePush = themePushList.get(i);
			AppointmentMessage am = new AppointmentMessage();
			am.setDateType("400");
			am.setThemeList(dateThemePush.getThemeList());
			if (dateThemePush.getAfterDateId() == null) {
				list.add(am);
			} else {
				if (dateThemePush.getAfterDateId() != -1) {
					for (j = 0; j < list.size(); j++) {
						if (list.get(j).getDateID() != null) {
							if (list.get(j).getDateID().equals(dateThemePush.getAfterDateId())) {
								list.add(j + 1, am);
								break;
							}
						}
					}
				} else {
					list.add(0, am);
				}
			}
		}
	}

	/**
	 * 把广告添加到列表中
	 */
	private void addAdsToList(List<AppointmentMessage> list, JSONObject json) {
		List<Ad> adList = JsonToObj.jsonToDateAdsPush(json);
		int i, j;
		for (i = 0; i < adList.size(); i++) {
			Ad ad = adList.get(i);
			if (ad.getType() == 2) {
				AppointmentMessage am = new AppointmentMessage();
				am.setDateType("444");
				am.setAd(ad);
				if (ad.getAfterDateId() == null) {
					list.add(am);
				} else {
					if (ad.getAfterDateId() != -1) {
						for (j = 0; j < list.size(); j++) {
							if (list.get(j).getDateID() != null) {
								if (list.get(j).getDateID().equals(ad.getAfterDateId())) {
									list.add(j + 1, am);
									break;
								}
							}
						}
					} else {
						list.add(0, am);
					}
				}
			}
		}
	}

	/**
	 * The index comes from the block dialog; the adapter is told which position was removed.
	 */
	private void remove(int position) {
		cityDate.getAms().remove(position);
		mAdapter.notifyDataSetChanged(position);
	}

	@Override
	public void nullResultHC(int code) {
		super.nullResultHC(code);
		listView.resetHeaderState();
		listView.refreshFooter();
	}

	/**
	 * Load-more stays enabled by registering the listener again only while the server reports a
	 * next page.
	 */
	private void afterLoadMore() {
		mAdapter.notifyDataSetChanged(cityDate.getAms());
		listView.refreshFooter();
		if (cityDate.isHasNext()) {
			listView.setOnLoadListener(loadMoreListener);
		} else {
			listView.setCanLoadMore(false);
		}
	}

	private void afterRefresh() {
		mAdapter.notifyDataSetChanged(cityDate.getAms());
		listView.resetHeaderState();
		if (cityDate.isHasNext()) {
			listView.setOnLoadListener(loadMoreListener);
			listView.setCanLoadMore(true);
		} else {
			listView.setCanLoadMore(false);
		}
		listView.setCanRefresh(true);
	}

	protected void refreshData() {
		Logger.error("xxx", "refreshData");
		// The user's sex is swapped before it is sent: 0 becomes 1 and 1 becomes 0, while a
		// logged-out user or any other or null value becomes 2. Example: a user whose sex is 0
		// sends 1.
		Integer sex = null;
		if (MyApplication.user == null) {
			sex = 2;
		} else {
			sex = MyApplication.user.getSex();
		}
		if (sex != null && sex == 0) {
			sex = 1;
		} else if (sex != null && sex == 1) {
			sex = 0;
		} else {
			sex = 2;
		}
		int time = SpHelper.getInt("time", 0);
		int money = SpHelper.getInt("money", 0);
		// The filters come from shared preferences with defaults of 0 for time and money, -1 for
		// date type and a fixed city name when no filter city is stored; a refresh always asks for
		// page "1".
		int dateTypes = SpHelper.getInt("date_type_local", -1);
		String city1 = SpHelper.getString("jm_filter_city", "北京市");
		String city= SpHelper.getString("jm_city");
		String city2=SpHelper.getString("jm_district");
		YhHttpInterface.sameCityYH("1", sex, time, money, dateTypes, city1, city,city2)
		.sendWithBody(getThis(), 21, "refresh");
	}

	protected void loadMoreData() {
		Logger.error("xxx", "loadMoreData");
		Integer sex = null;
		String nextPage = null;
		if (MyApplication.user == null) {
			sex = 2;
		} else {
			sex = MyApplication.user.getSex();
		}
		if (sex != null && sex == 0) {
			sex = 1;
		} else if (sex != null && sex == 1) {
			sex = 0;
		} else {
			sex = 2;
		}
		// The page token is the one stored by the last refresh or load-more, turned into a string.
		nextPage = cityDate.getNextPage() + "";
		int time = SpHelper.getInt("time", 0);
		int money = SpHelper.getInt("money", 0);
		int dateTypes = SpHelper.getInt("date_type_local", -1);
		String city1 = SpHelper.getString("jm_filter_city", "北京市");
		String city= SpHelper.getString("jm_city");
		String city2=SpHelper.getString("jm_district");
		YhHttpInterface.sameCityYH(nextPage, sex, time, money, dateTypes, city1, city,city2)
		.sendWithBody(getThis(), 22, "loadmore");
	}

	@Override
	protected void lazyLoad() {
	}

	/**
	 * 判断约会状态，做出相应提示
	 */
	private void dateStatusReminder(AppointmentMessage am) {
		int dateStatus = am.getDateStatus();
		// The sponsor check comes first, so the user's own dates are refused whatever their
		// status.
		if (am.getSponsor().getUserId().longValue() == MyApplication.getCurrentUserId().longValue()) {
			showToast("不能应约自己");
			return;
		}
		switch (dateStatus) {
		case 0:
			// A status-0 date goes to the reply flow only when isReply is 0; isReply 1 shows the
			// already-replied toast, and any other value does nothing.
			if (am.getIsReply() == 0) {
				setReplyDatePageParam(am);
			} else if (am.getIsReply() == 1) {
				showToast("您已应约过此次约会，不能再次应约");
			}
			break;
		case 1:
			showToast("您已应约过此次约会，不能再次应约");
			break;
		case 2:
			showToast("约会已完成");
			break;
		case 3:
			showToast("约会已到期");
			break;
		case 4:
		case 5:
		case 6:
			showToast("抱歉，约会已取消");
			break;
		default:
			break;
		}
	}

	/**
	 * 应约：非VIP且需付费时跳转到VIP页面，否则直接提交应约
	 */
	protected void setReplyDatePageParam(AppointmentMessage am) {
		Double needPay = am.getNeedPay();
		// The price is truncated with intValue, so a needPay of 0.5 counts as free and the reply
		// is sent directly.
		if (!MyApplication.isPrivilegeVip() && needPay != null && needPay.intValue() != 0) {
			jump(VipActivity.class);
		} else {
			showMyProgressDialog("addReply");
			YhHttpInterface.confirmDate(am.getDateID(), null, null, null, 0L, 0).sendWithBody(getThis(),
					444, "addReply");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				am1.setIsReply(1);
				mAdapter.notifyDataSetChanged();
			} else if (resultCode == 507) {
				am1.setIsReply(0);
				mAdapter.notifyDataSetChanged();
			}
			break;

		}
	}
}
