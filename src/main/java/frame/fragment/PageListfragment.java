/*
 * Base fragment for a paged list built on a RefreshListView and a PageListAdapter. Subclasses
 * supply the layout and view ids, the HttpRequest for a page flag, and the parser from
 * HttpResponse2 to PageList. onCreateView inflates and wires the list, then calls init when an
 * adapter was given to the constructor. init either shows cached data through CacheLoadTask and
 * CacheHandler or requests the first page directly. startThread tags each request with a code that
 * comes back to successHC: 1 and 2 replace the list, 3 appends a page, and 5 prepends new items.
 * The empty methods are hooks called around these steps.
 */
package frame.fragment;

import org.json.JSONObject;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.net.NetUtil;

import com.ylhmldd.fvdnpq.R;

import frame.base.FrameFragment;
import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.cache.Logger;
import frame.net.request.HttpRequest;
import frame.net.request.HttpResponse2;
import frame.view.OnLoadListener;
import frame.view.OnRefreshListener;
import frame.view.RefreshListView;

public abstract class PageListfragment<T> extends FrameFragment {
	public RefreshListView listView;
	public PageListAdapter<T> adapter;
	public View view;
	public TextView nullTx;
	/**
	 * Set only by the adapter constructors. When true, onCreateView runs init itself, so a
	 * subclass that uses the no-arg constructor must call init on its own.
	 */
	public boolean doInitFlag = false;
	public int refreshCode = 2;
	String cachekey;
	/**
	 * A no-arg Handler binds to the looper of the thread that constructs the fragment.
	 */
	Handler handler = new CacheHandler(this);
	public OnRefreshListener rf = new PageRefreshListener(this);
	OnLoadListener lm = new PageLoadMoreListener(this);

	public PageListfragment() {
		super();
	}

	public PageListfragment(PageListAdapter<T> adapter) {
		doInitFlag = true;
		this.adapter = adapter;
	}

	public PageListfragment(PageListAdapter<T> adapter,String cactekey) {
		doInitFlag = true;
		this.adapter = adapter;
		this.cachekey = cactekey;
	}

	public void init(PageListAdapter<T> adapter) {
		init(adapter, null);
	}

	/**
	 * 当第一次初始化的时候，执行这个方法,如果这个方法在oncreateview方法调用前调用，那么你有可能需要把 doInitFlag设置为false，这样就不在会执行oncreateview方法里面的init
	 * 
	 * @param adapter
	 */
	public void init(PageListAdapter<T> adapter, String cacheKey) {
		this.adapter = adapter;
		this.cachekey = cacheKey;
		// Needs listView, which exists only after onCreateView has run.
		listView.setAdapter(adapter);
		// With no cache key, the cache step is skipped and the first page is fetched at once.
		if (this.cachekey != null) {
			new CacheLoadTask(this).start(this, "getCache");
		} else {
			doBeforeFirstLoading();
			if (NetUtil.checkNetworkState(getActivity())) {
				String pageFlag = adapter.getDefaulePageFlag();
				startThread(pageFlag, "refresh", 1);
			} else {
				// Without a network, PageNetRetryTask runs 200 ms later and the user is told there
				// is no connection.
				new Handler().postDelayed(new PageNetRetryTask(this), 200);
				Logger.error("cccccccccccccccccccc", "cccccccccccccccccc");
				showCenterToast("无网络连接");
			}
		}
	}

	private TextView setNet,refresh_progress, load_more;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public abstract int layout();

	public abstract int listViewID();

	public abstract int nullTxViewID();

	public abstract PageList<T> resultToPageList(HttpResponse2 data);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(layout(), container, false);
		listView = (RefreshListView) view.findViewById(listViewID());
		nullTx = (TextView) view.findViewById(nullTxViewID());
		// initView looks up its text views inside listView, so listView has to be found first.
		initView();
		addTopView();
		listView.setAdapter(adapter);
		initList();
		if (doInitFlag) {
			init(adapter, this.cachekey);
		}
		return view;
	}

	@SuppressLint("WrongViewCast")
	private void initView() {
		setNet = (TextView) listView.findViewById(R.id.j3);
		load_more = (TextView) listView.findViewById(R.id.j5);
		refresh_progress = (TextView) listView.findViewById(R.id.j4);
	}

	public void initList() {
		Logger.error("initList", "initList");
		listView.completeHeaderRefresh();
		listView.setOnRefreshListener(rf);
		listView.setCanRefresh(true);
		listView.setCanLoadMore(false);
	}

	public void addTopView() {
	}

	public void setAdapter(PageListAdapter<T> adapter) {
		this.adapter = adapter;
		listView.setAdapter(this.adapter);
	}

	

	@Override
	public void successHC(HttpResponse2 result, int resultCode) {
		// Codes 1 and 2 are handled alike. A ret of 0 in the response JSON marks success, and any
		// other value goes to errorCode. Codes not listed here are ignored.
		switch (resultCode) {
		case 1:
		case 2:
			if (result.toJsonObject().optInt("ret") == 0) {
				PageList<T> dada = resultToPageList(result);
				refreshHeader();
				adapter.refreshPageList(dada);
				refresh(dada);
				doReFresh();
				doAfterFirstLoading();
			} else {
				errorCode(result.toJsonObject().optInt("ret"), result.toJsonObject(), resultCode);
			}
			break;
		// 加载更多
		case 3:
			loadmore(result);
			Logger.error("加载", result.toJsonObject().toString());
			doLoadMore();
			break;
		// 新数据插入列表头部
		case 5:
			if (result.toJsonObject().optInt("ret") == 0) {
				PageList<T> dada = resultToPageList(result);
				// Prepends the new items instead of replacing the list, but the list view state
				// and the hooks are updated just as for a refresh.
				adapter.addPageListHead(dada);
				refresh(dada);
				doReFresh();
				doAfterFirstLoading();
			} else {
				errorCode(result.toJsonObject().optInt("ret"), result.toJsonObject(), resultCode);
			}
			break;
		default:
			break;
		}
	}

	/** A refused refresh or prepend: shows the server's msg and leaves the list as it is. */
	public void errorCode(int error, JSONObject json, int id) {
		showToast(json.optString("msg"));
		listView.resetHeaderState();
	}

	private void loadmore(HttpResponse2 result) {
		PageList<T> dada = resultToPageList(result);
		adapter.addPageList(dada);
		listView.refreshFooter();
		// When more pages remain, the load listener stays attached; on the last page, loading more
		// is switched off.
		if (dada.isHasMore()) {
			listView.setOnLoadListener(lm);
		} else {
			listView.setCanLoadMore(false);
		}
	}

	public void refresh(PageList<T> dada) {
		// Called after a replace or a prepend, so the footer's load-more state follows the newest
		// page's hasMore flag.
		listView.resetHeaderState();
		if (dada.isHasMore()) {
			listView.setOnLoadListener(lm);
			listView.setCanLoadMore(true);
		} else {
			listView.setCanLoadMore(false);
		}
		listView.setCanRefresh(true);
	}

	public void doReFresh() {
		
	}

	public void refreshHeader() {
	}

	public RefreshListView getListView() {
		if (null == listView)
			return null;
		return listView;
	}

	/*
	 * 发送第一次加载请求前执行
	 */
	public void doBeforeFirstLoading() {
	}

	public void doAfterFirstLoading() {
	}

	public PageListAdapter<T> getAdapter() {
		return adapter;
	}

	/*
	 * 每次加载请求后执行
	 */
	public void doLoadMore() {
	}

	public abstract HttpRequest getHttpRequestBean(String pageFlag);

	public void startThread(String pageFlag, String logInfo, int requestCod) {
		// The request code comes back as resultCode in successHC and picks the branch there. The
		// first load uses 1.
		getHttpRequestBean(pageFlag).sendWithPayload(this, requestCod, this,
				logInfo);
	}

	public boolean isTest() {
		return false;
	}

	@Override
	public void nullResultHC(int resultCode) {
		super.nullResultHC(resultCode);
		// Resets both the header and the footer so that an empty response does not leave the list
		// stuck in a loading state.
		listView.resetHeaderState();
		listView.refreshFooter();
	}

}
