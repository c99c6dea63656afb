/*
 * Shows a refreshable page of date themes with ten tappable images. Three activity images stand
 * for themes picked at random from the theme list. Three top and four hot images show child themes
 * fetched for seven randomly chosen theme ids. loadData sends the theme-list request, and
 * successHC handles its reply under code 21: it caches the list and hands it to getActivityData,
 * which fills the activity images and sends seven child requests with codes 1 to 7. Each child
 * reply fills one image and stores its SingleTheme, which onClick later reads to post a message to
 * the handler that opens the matching screen.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.bean.HotPlace;
import cn.pelderix.meetoftuhao.bean.SingleTheme;
import cn.pelderix.meetoftuhao.bean.ThemeList;
import cn.pelderix.meetoftuhao.fragment.BaseFragment;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.SingleThemeActivity;
import cn.pelderix.meetoftuhao.module.freshfeel.view.ISwipeRefreshLayout;
import cn.pelderix.meetoftuhao.net.NetUtil;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.cache.DataCache;
import frame.cache.Logger;
import frame.cache.SpHelper;
import frame.net.request.HttpResponse2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * The host must be a DateListActivity that also implements onRefreshWhereListener. The fragment
 * handles its own swipe-refresh events and the clicks on all ten images.
 */
public class DateWhereFragment extends BaseFragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Inflated once and kept across onCreateView calls, so the images and the loaded data survive
	 * when the fragment's view is rebuilt.
	 */
	private View view;
	private DateListActivity mActivity;
	private onRefreshWhereListener mCallback;
	private SimpleDraweeView topOneImg;
	private SimpleDraweeView topTwoImg;
	private SimpleDraweeView topThreeImg;

	/**
	 * Theme ids copied in list order from the latest theme list; getActivityData clears and
	 * refills it, then draws seven random positions from it.
	 */
	private List<Long> themeIds = new ArrayList<Long>();

	/**
	 * Theme id of the last detail screen opened through handler message 11.
	 */
	private String themeid;

	/**
	 * Stores index under the "index" key in the arguments bundle, which the framework keeps across
	 * fragment recreation.
	 */
	public static DateWhereFragment newInstance(int index) {
		Bundle args = new Bundle();
		args.putInt("index", index);
		DateWhereFragment f = new DateWhereFragment();
		f.setArguments(args);
		return f;
	}

	private ISwipeRefreshLayout refreshLayout;

	/**
	 * Implemented by the host activity; the handler calls onRefresh(-1) just before it opens an
	 * activity theme.
	 */
	public interface onRefreshWhereListener {

		public void onRefresh(int msgNum);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both casts must succeed. A host that is not a DateListActivity fails here with a plain
		// ClassCastException, before the listener check, which rethrows with the activity's
		// description in the message.
		mActivity = (DateListActivity) activity;
		try {
			mCallback = (onRefreshWhereListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Only the first call inflates, binds views, sends the load request and sets listeners;
		// later calls reuse the same view and the data it already shows.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_date_where, container,
					false);
			initView();

			// loadData uses refreshLayout, which initView sets, so initView must run first.
			loadData();
			initListener();
		}
		// A reused view may still belong to the previous container, and Android throws
		// IllegalStateException when a view that already has a parent is added again, so it is
		// detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;

	}

	@Override
	protected void lazyLoad() {

	}

	/**
	 * A swipe reloads the whole page, which redraws all images with new random picks.
	 */
	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * @param num 产生几个不同的数
	 * @param max 产生数的范围
	 * @return 一个数组
	 */
	public Integer[] getRandomArray(int num, int max) {
		// Fills a pool 0..max-1 and draws num values without replacement by removing each pick, so
		// the result holds num distinct values in random order. Example: num 3, max 5 gives the
		// pool [0,1,2,3,4]; drawing position 2 yields 2 and leaves [0,1,3,4], and so on twice
		// more.
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < max; i++) {
			list.add(i);
		}
		Random random = new Random();
		// Returns null when fewer than num values exist, for example num 7 with max 5; callers
		// treat null as not enough themes.
		if (num > list.size()) {
			return null;
		}
		Integer[] r = new Integer[num];
		for (int i = 0; i < num; i++) {
			int intRandom = random.nextInt(list.size());
			r[i] = list.get(intRandom);
			list.remove(intRandom);
		}
		return r;
	}

	/**
	 * Binds the refresh layout and all ten image views from the inflated view and registers this
	 * fragment for swipe refresh.
	 */
	private void initView() {
		refreshLayout = (ISwipeRefreshLayout) view
				.findViewById(R.id.date_where_srl);
		refreshLayout.setOnRefreshListener(this);
		topOneImg = (SimpleDraweeView) view
				.findViewById(R.id.date_where_img_one);
		topTwoImg = (SimpleDraweeView) view
				.findViewById(R.id.date_where_img_two);
		topThreeImg = (SimpleDraweeView) view
				.findViewById(R.id.date_where_img_three);

		activityOneImg = (SimpleDraweeView) view.findViewById(R.id.date_where_activity_img_one);
		activityTwoImg = (SimpleDraweeView) view.findViewById(R.id.date_where_activity_img_two);
		activityThreeImg = (SimpleDraweeView) view.findViewById(R.id.date_where_activity_img_three);

		hotOneImg = (SimpleDraweeView) view.findViewById(R.id.date_where_hot_img_one);
		hotTwoImg = (SimpleDraweeView) view.findViewById(R.id.date_where_hot_img_two);
		hotThreeImg = (SimpleDraweeView) view.findViewById(R.id.date_where_hot_img_three);
		hotFourImg = (SimpleDraweeView) view.findViewById(R.id.date_where_hot_img_four);

	}

	/**
	 * Created anew on each loadData and used only to read; successHC writes through the static
	 * DataCache.put.
	 */
	private DataCache<ThemeList> cache;

	protected void loadData() {
		cache = new DataCache<ThemeList>();
		// The key matches the one successHC writes, so this restores the list from the last
		// successful load.
		themeList = cache.get("datelist_date_where");

		stopRunThread("loadmore");

		// With no network no reply will come to stop the refresh spinner, so it is stopped here.
		boolean isNetError = !NetUtil.checkNetworkState(getActivity());
		if (isNetError) {
			showCenterToast("无网络连接");
			refreshLayout.onComplete();
		} else {
			// Requests page 1 of date themes with after code 21; successHC or nullResultHC handles
			// the reply under that code.
			YhHttpInterface.DateTheme(1).sendWithBody(getThis(), 21, "refresh");

		}
	}

	/**
	 * Three distinct positions in themeList shown by the activity images; onClick reads them to
	 * find the tapped theme.
	 */
	private Integer[] activityRandomInts = null;
	/**
	 * Seven distinct positions in themeIds; entry k picks the theme whose child request uses after
	 * code k+1.
	 */
	private Integer[] themeIdRandomInts = null;
	/**
	 * Runs with each newly loaded theme list: shows three random themes as activity images, then
	 * requests the first child page of seven random themes.
	 */
	private void getActivityData(ThemeList themeList) {
		// Clears the previous picks, so a list too short for a draw leaves them null rather than
		// pointing at old positions.
		activityRandomInts = null;
		themeIdRandomInts = null;
		themeIds.clear();
		if (themeList != null) {
			// Needs at least three themes. With fewer, the activity images keep whatever they
			// showed, and their clicks do nothing because the picks stay null.
			activityRandomInts = getRandomArray(3, themeList.getList().size());
			if (activityRandomInts != null) {
				activityOneImg.setImageURI(Uri.parse(Tool.checkUrl(themeList
						.getList().get(activityRandomInts[0]).getImg_url())));
				activityTwoImg.setImageURI(Uri.parse(Tool.checkUrl(themeList
						.getList().get(activityRandomInts[1]).getImg_url())));
				activityThreeImg.setImageURI(Uri.parse(Tool.checkUrl(themeList
						.getList().get(activityRandomInts[2]).getImg_url())));
			}
		}
		/*
		 * 上面是活动
		 */
		for (int i = 0; i < themeList.getList().size(); i++) {
			themeIds.add(themeList.getList().get(i).getTheme_id());
		}
		// Example: a list of 10 themes gives seven distinct values from 0 to 9. With fewer than 7
		// themes the result is null, no child request is sent, and the top and hot images keep
		// their previous content.
		themeIdRandomInts = getRandomArray(7, themeIds.size());
		if (themeIdRandomInts == null) {
			return;
		}

		// Each request asks for page 1 of one theme's children. In successHC, codes 1 to 3 feed
		// the top images and codes 4 to 7 feed the hot images.
		YhHttpInterface.getSingleThemeChild(
				themeIds.get(themeIdRandomInts[0] ), 1).send(getThis(), 1);
		YhHttpInterface.getSingleThemeChild(
				themeIds.get(themeIdRandomInts[1] ), 1).send(getThis(), 2);
		YhHttpInterface.getSingleThemeChild(
				themeIds.get(themeIdRandomInts[2] ), 1).send(getThis(), 3);
		YhHttpInterface
				.getSingleThemeChild(themeIds.get(themeIdRandomInts[3] ), 1).send(getThis(), 4);
		YhHttpInterface
				.getSingleThemeChild(themeIds.get(themeIdRandomInts[4]), 1).send(getThis(), 5);
		YhHttpInterface
				.getSingleThemeChild(themeIds.get(themeIdRandomInts[5]), 1).send(getThis(), 6);
		YhHttpInterface
				.getSingleThemeChild(themeIds.get(themeIdRandomInts[6]), 1).send(getThis(), 7);
	}

	private SimpleDraweeView activityOneImg;
	private SimpleDraweeView activityTwoImg;
	private SimpleDraweeView activityThreeImg;

	/*
	 * 热门图像
	 */

	private SimpleDraweeView hotOneImg;
	private SimpleDraweeView hotTwoImg;
	private SimpleDraweeView hotThreeImg;
	private SimpleDraweeView hotFourImg;

	/**
	 * All ten images share this fragment's onClick, which tells them apart by view id.
	 */
	private void initListener() {
		topOneImg.setOnClickListener(this);
		topTwoImg.setOnClickListener(this);
		topThreeImg.setOnClickListener(this);

		activityOneImg.setOnClickListener(this);
		activityTwoImg.setOnClickListener(this);
		activityThreeImg.setOnClickListener(this);

		hotOneImg.setOnClickListener(this);
		hotTwoImg.setOnClickListener(this);
		hotThreeImg.setOnClickListener(this);
		hotFourImg.setOnClickListener(this);
	}

	/**
	 * Latest child pages for top images one to three, replaced by each successful reply with codes
	 * 1 to 3; onClick opens the theme of each page's first item.
	 */
	private SingleTheme singleThemeOne = new SingleTheme();
	private SingleTheme singleThemeTwo = new SingleTheme();
	private SingleTheme singleThemeThree = new SingleTheme();

	/**
	 * Latest child pages for the four hot images, replaced by successful replies with codes 4 to
	 * 7.
	 */
	private SingleTheme hotThemeOne = new SingleTheme();
	private SingleTheme hotThemeTwo = new SingleTheme();
	private SingleTheme hotThemeThree = new SingleTheme();
	private SingleTheme hotThemeFour = new SingleTheme();

	/**
	 * Dispatches on the after code given when the request was sent. For every code, ret 0 means
	 * success, and any other value shows the server's msg as a toast.
	 */
	@Override
	public void successHC(HttpResponse2 resp, int after) {
		super.successHC(resp, after);
		JSONObject jobj = resp.toJsonObject();
		switch (after) {
		/*
		 * singleTheme
		 */
		case 1:
			int ret = jobj.optInt("ret");
			if (0 == ret) {
				singleThemeOne = JsonToObj
						.jsonToSingleThemeChild(resp.toJsonObject());
				// The image is set only when the page has at least one item. An empty page still
				// replaces the stored SingleTheme, so a tap on that image then does nothing.
				if (singleThemeOne.getPageList() != null
						&& singleThemeOne.getPageList().size() != 0) {
					topOneImg.setImageURI(Uri.parse(Tool.checkUrl(singleThemeOne
							.getPageList().getItem(0).getImg_url())));
				}
			} else {
				showToast(jobj.optString("msg"));
			}
			break;

		case 2:
			int ret2 = jobj.optInt("ret");
			if (0 == ret2) {
				singleThemeTwo = JsonToObj.jsonToSingleThemeChild(resp
						.toJsonObject());
				if (singleThemeTwo.getPageList() != null
						&& singleThemeTwo.getPageList().size() != 0) {
					topTwoImg.setImageURI(Uri.parse(Tool.checkUrl(singleThemeTwo
							.getPageList().getItem(0).getImg_url())));
				}
			} else {
				showToast(jobj.optString("msg"));
			}
			break;
		case 3:
			int ret3 = jobj.optInt("ret");
			if (0 == ret3) {
				singleThemeThree = JsonToObj.jsonToSingleThemeChild(resp
						.toJsonObject());
				if (singleThemeThree.getPageList() != null
						&& singleThemeThree.getPageList().size() != 0) {
					topThreeImg.setImageURI(Uri.parse(Tool.checkUrl(singleThemeThree
							.getPageList().getItem(0).getImg_url())));
				}
			} else {
				showToast(jobj.optString("msg"));
			}
			break;
		case 4:
			int ret4 = jobj.optInt("ret");
			if (0 == ret4) {
				hotThemeOne = JsonToObj
						.jsonToSingleThemeChild(resp.toJsonObject());
				if (hotThemeOne != null && hotThemeOne.getPageList() != null
						&& hotThemeOne.getPageList().size() != 0) {
					hotOneImg.setImageURI(Uri.parse(Tool.checkUrl(hotThemeOne
							.getPageList().getItem(0).getImg_url())));
				}
			} else {
				showToast(jobj.optString("msg"));
			}
			break;
		case 5:
			int ret5 = jobj.optInt("ret");
			if (0 == ret5) {
				hotThemeTwo = JsonToObj
						.jsonToSingleThemeChild(resp.toJsonObject());
				if (hotThemeTwo != null && hotThemeTwo.getPageList() != null
						&& hotThemeTwo.getPageList().size() != 0) {
					hotTwoImg.setImageURI(Uri.parse(Tool.checkUrl(hotThemeTwo
							.getPageList().getItem(0).getImg_url())));
				}
			} else {
				showToast(jobj.optString("msg"));
			}
			break;
		case 6:
			int ret6 = jobj.optInt("ret");
			if (0 == ret6) {
				hotThemeThree = JsonToObj.jsonToSingleThemeChild(resp
						.toJsonObject());
				if (hotThemeThree != null && hotThemeThree.getPageList() != null
						&& hotThemeThree.getPageList().size() != 0) {
					hotThreeImg.setImageURI(Uri.parse(Tool.checkUrl(hotThemeThree
							.getPageList().getItem(0).getImg_url())));
				}
			} else {
				showToast(jobj.optString("msg"));
			}
			break;
		case 7:
			int ret7 = jobj.optInt("ret");
			if (0 == ret7) {
				hotThemeFour = JsonToObj
						.jsonToSingleThemeChild(resp.toJsonObject());
				if (hotThemeFour != null && hotThemeFour.getPageList() != null
						&& hotThemeFour.getPageList().size() != 0) {
					hotFourImg.setImageURI(Uri.parse(Tool.checkUrl(hotThemeFour
							.getPageList().getItem(0).getImg_url())));
				}
			} else {
				showToast(jobj.optString("msg"));
			}
			break;
		/*
		 * DateTheme
		 */
		case 21:
			int ret21 = jobj.optInt("ret");

			// The spinner stops whether or not the server reports success.
			refreshLayout.onComplete();
			if (0 == ret21) {

				Logger.error("themeList", resp.toJsonObject().toString());
				themeList = null;
				// The parsed list becomes the list onClick reads, is cached under the key loadData
				// reads, and then drives the random picks.
				themeList = JsonToObj.jsonToThemeList(resp.toJsonObject());
				DataCache.put("datelist_date_where", themeList);
				getActivityData(themeList);
			} else {
				showToast(jobj.optString("msg"));
			}
			break;
		}

	}

	/**
	 * The themes that the activity images stand for; positions in activityRandomInts index into
	 * this list, so it must be the same list getActivityData drew from.
	 */
	private ThemeList themeList = new ThemeList();

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the fragment. Message what 11 carries a theme id, and what 666 carries a DateTheme.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				themeid = msg.obj.toString();
				// arg1 is stored as "refresh_index"; every message sent from onClick has arg1 set
				// to 0.
				SpHelper.putInt("refresh_index", msg.arg1);
				jumpBefore(DateThemeDetailActivity.class, "theme_id", themeid);
				break;
			case 666:// 下面活动模块
				// Tells the host activity before leaving; -1 is the only value sent here.
				mCallback.onRefresh(-1);
				DateTheme dt = (DateTheme) msg.obj;
				// Themes with child nodes open the single-theme list screen; all others open the
				// detail screen directly.
				if (dt.getHas_nodes()) {
					jumpBefore(SingleThemeActivity.class, "theme_id",
							dt.getTheme_id() + "");
				} else {
					jumpBefore(DateThemeDetailActivity.class, "theme_id",
							dt.getTheme_id() + "");
				}
				break;
			}

		}

	};

	/**
	 * Top and hot images send the theme id of their first child item, and only when that page is
	 * not empty; activity images send the whole DateTheme at their random position.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.date_where_img_one:
			if (singleThemeOne != null && singleThemeOne.getPageList() != null
					&& singleThemeOne.getPageList().size() != 0) {
				handler.obtainMessage(11, 0, 0,
						singleThemeOne.getPageList().getItem(0).getThemeid())
						.sendToTarget();
			}
			break;
		case R.id.date_where_img_two:
			if (singleThemeTwo != null && singleThemeTwo.getPageList() != null
					&& singleThemeTwo.getPageList().size() != 0) {
				handler.obtainMessage(11, 0, 0,
						singleThemeTwo.getPageList().getItem(0).getThemeid())
						.sendToTarget();
			}
			break;
		case R.id.date_where_img_three:
			if (singleThemeThree != null
					&& singleThemeThree.getPageList() != null
					&& singleThemeThree.getPageList().size() != 0) {
				handler.obtainMessage(11, 0, 0,
						singleThemeThree.getPageList().getItem(0).getThemeid())
						.sendToTarget();
			}
			break;

		case R.id.date_where_activity_img_one:
			// Null until getActivityData has drawn three positions, so taps before the first
			// successful load are ignored.
			if (activityRandomInts != null) {
				handler.obtainMessage(666, 0, 0,
						themeList.getList().get(activityRandomInts[0])).sendToTarget();
			}
			break;
		case R.id.date_where_activity_img_two:
			if (activityRandomInts != null) {
				handler.obtainMessage(666, 0, 0,
						themeList.getList().get(activityRandomInts[1])).sendToTarget();
			}
			break;
		case R.id.date_where_activity_img_three:
			if (activityRandomInts != null) {
				handler.obtainMessage(666, 0, 0,
						themeList.getList().get(activityRandomInts[2])).sendToTarget();
			}

			break;

		case R.id.date_where_hot_img_one:
			if (hotThemeOne != null && hotThemeOne.getPageList() !=  null
					&& hotThemeOne.getPageList().size() != 0) {
				handler.obtainMessage(11, 0, 0,
						hotThemeOne.getPageList().getItem(0).getThemeid())
						.sendToTarget();
			}
			break;
		case R.id.date_where_hot_img_two:
			if (hotThemeTwo != null && hotThemeTwo.getPageList() !=  null
					&& hotThemeTwo.getPageList().size() != 0) {
				handler.obtainMessage(11, 0, 0,
						hotThemeTwo.getPageList().getItem(0).getThemeid())
						.sendToTarget();
			}
			break;
		case R.id.date_where_hot_img_three:
			if (hotThemeThree != null && hotThemeThree.getPageList() !=  null
					&& hotThemeThree.getPageList().size() != 0) {
				handler.obtainMessage(11, 0, 0,
						hotThemeThree.getPageList().getItem(0).getThemeid())
						.sendToTarget();
			}
			break;
		case R.id.date_where_hot_img_four:
			if (hotThemeFour != null && hotThemeFour.getPageList() !=  null
					&& hotThemeFour.getPageList().size() != 0) {
				handler.obtainMessage(11, 0, 0,
						hotThemeFour.getPageList().getItem(0).getThemeid())
						.sendToTarget();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * An empty reply to the theme-list request still has to stop the spinner; empty child replies
	 * leave their images unchanged.
	 */
	@Override
	public void nullResultHC(int after) {
		super.nullResultHC(after);
		switch (after) {
		case 21:
			refreshLayout.onComplete();
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
