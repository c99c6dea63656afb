/*
 * Shows a paged list of WantGo entries for one user: the current user when the intent carries no
 * "wantgo_person_id", otherwise the given id. Page 1 is requested 500 ms after creation and again
 * on pull-to-refresh under request type 444, which replaces the list. Load-more requests nextPage
 * under type 445, which appends. Only the current user's own list is read from and written to
 * DataCache. Row taps arrive as handler message 111 and open the theme detail. The
 * "wantGoPositiob" preference carries a row position that onResume removes from the list.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.WantGo;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.user.adapter.WantGoAdapter;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.cache.DataCache;
import frame.cache.SpHelper;
import frame.net.request.HttpResponse2;
import frame.view.OnLoadListener;
import frame.view.OnRefreshListener;
import frame.view.RefreshListView;

import java.util.Vector;

import org.json.JSONObject;

public class WantGoActivity extends BaseActivity {

	private RefreshListView listview;
	private WantGoAdapter adapter;
	private DataCache<Vector<WantGo>> cache;
	private Vector<WantGo> glist = new Vector<>();
	private LinearLayout backLy;

	private TextView titleTx;
	private int nextPage = 1;
	private TextView lvNullTx;
	private long value;
	private int position;
	private int otherSex; // 那个用户的性别

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_wantgo_main);

		// Without a logged-in user it routes to login with this class as the target and finishes;
		// the return skips view setup, which would otherwise run on a finishing activity.
		if (MyApplication.user == null) {
			Jump.jumpForLogin(getThis(), WantGoActivity.class);
			finish();
			return;
		}

		// Reset to -1 first so a position left over from an earlier visit is not removed in
		// onResume.
		SpHelper.putInt("wantGoPositiob", -1);
		// initListView must run before the cache lookup below, because that lookup calls the
		// adapter; find must run before the titles are set.
		this.initListView();
		find();

		Intent intent = getIntent();
		// Falls back to the current user's id, so a missing extra means "my list" and takes the
		// cached branch.
		this.value = intent.getLongExtra("wantgo_person_id", MyApplication.getCurrentUserId());
		// A missing sex extra defaults to 1, which selects the "他" title; only 0 selects "她".
		this.otherSex=intent.getIntExtra("wantgo_sex", 1);

		if (value == MyApplication.getCurrentUserId()) {

			titleTx.setText("我的想去");

			cache = new DataCache<Vector<WantGo>>();
			// The key includes the user id, so each account keeps its own cached list; it matches
			// the key written in successHC.
			glist = cache.get("myWantGoCache_" + value);
			if (glist == null) {
				glist = new Vector<>();
			}
			if (glist != null ? !glist.isEmpty() : false) {

				// Cached rows are shown at once, before the delayed network reply arrives.
				adapter.notifyDataSetChanged(glist);

			}
		} else {
			if(otherSex==0){
				titleTx.setText("她的想去");
			}else{
				titleTx.setText("他的想去");
			}
			
		}

		// The first load uses the same request type as pull-to-refresh, so successHC treats it as
		// a full reload.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				connectReq(value, 1, 444);
			}
		}, 500);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (SpHelper.getInt("wantGoPositiob") != -1) {
			if (value == MyApplication.getCurrentUserId()) {
				// getInt yields an int, so this is Vector.remove(int) by index, not by object.
				// With 2 stored, the third row goes, and the key is reset so it is not removed
				// twice.
				glist.remove(SpHelper.getInt("wantGoPositiob"));
				adapter.notifyDataSetChanged(glist);
				SpHelper.putInt("wantGoPositiob", -1);
			}
		}

	}

	private void initListView() {
		listview = (RefreshListView) findViewById(R.id.wantgo_listview);
		this.listview.completeHeaderRefresh();
		this.listview.setOnRefreshListener(this.rf);
		this.listview.setOnLoadListener(this.lm);
		this.listview.setCanLoadMore(true);
		this.listview.setCanRefresh(true);
		// The adapter receives this activity's handler, which is how row taps come back as message
		// 111.
		adapter = new WantGoAdapter(getThis(), glist, handler);
		this.listview.setAdapter(adapter);
	}

	private void connectReq(long value, int page, int reaType) {
		// reaType tags the request so successHC can tell a reload (444) from an appended page
		// (445).
		YhHttpInterface.getWantGolist(value, page).send(getThis(), reaType);
	}

	private void setPageTag(JSONObject j) {
		// A missing has_next counts as false. With page 3 and has_next true, nextPage becomes 4;
		// otherwise load-more is turned off.
		boolean has_next = j.optBoolean("has_next", false);
		if (has_next) {
			nextPage = j.optInt("page") + 1;
			this.listview.setOnLoadListener(this.lm);
		} else
			this.listview.setCanLoadMore(false);
	}

	@Override
	public void successHC(HttpResponse2 hr, int reqType) {
		dismissDialog();
		JSONObject j = hr.toJsonObject();
		// A missing "ret" reads as 0 and is treated as success; any nonzero value only shows the
		// server's msg.
		int ret = j.optInt("ret");

		if (ret != 0) {
			showToast("" + j.optString("msg"));
		} else {
			if (reqType == 444) {
				setPageTag(j);
				this.listview.resetHeaderState();
				Vector<WantGo> a = JsonToObj.jsonToWantGos(j);
				// The reference is swapped for the new vector, not filled, so earlier rows are
				// dropped on refresh.
				this.glist = a;
				this.adapter.notifyDataSetChanged(glist);
				doAfterFirstLoading(a);

				if (value == MyApplication.getCurrentUserId()) {
					DataCache.put("myWantGoCache_" + value, glist);
				}

			} else if (reqType == 445) {
				setPageTag(j);
				this.listview.refreshFooter();
				Vector<WantGo> a = JsonToObj.jsonToWantGos(j);
				// Appends to whatever glist holds now, which is the vector set by the last 444
				// reply or by the cache.
				this.glist.addAll(a);
				this.adapter.notifyDataSetChanged(this.glist);
			}

		}
	}

	/** do some extra things in the first loading successfully */
	private void doAfterFirstLoading(Vector<WantGo> v) {
		// Called only after a 444 reply, so the empty-list text depends on page 1 alone.
		if (0 < v.size()) {
			lvNullTx.setVisibility(View.GONE);
		} else {
			lvNullTx.setText("没有添加想去的地方");
			lvNullTx.setVisibility(View.VISIBLE);
		}
	}

	private void find() {
		titleTx = (TextView) findViewById(R.id.wantgo_top_title_tx);
		backLy = (LinearLayout) findViewById(R.id.wantgo_top_back_ly);
		backLy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		this.lvNullTx = (TextView) findViewById(R.id.wantgo_lv_nullTx);

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111:
				// arg2 carries the row index set by the adapter; it is kept in position and
				// forwarded as "wantGoPositiob".
				position = msg.arg2;
				jump(DateThemeDetailActivity.class, "theme_id", glist.get(position).getTheme_id() + "",

						"wantGoPositiob", position);
				break;
			}
		}
	};

	public OnRefreshListener rf = new OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Refresh stops the load-more task and resets the footer; lm does the mirror image
			// with the header, so only one request direction runs at a time.
			stopRunThread("loadmore");
			listview.refreshFooter();
			connectReq(value, 1, 444);
		}
	};

	OnLoadListener lm = new OnLoadListener() {
		@Override
		public void onLoadMore() {
			stopRunThread("refresh");
			listview.resetHeaderState();
			connectReq(value, nextPage, 445);
		}
	};

	@Override
	public void nullResultHC(int reqType) {
		super.nullResultHC(reqType);
		// The request type is not checked here, so both the header and footer indicators are reset
		// whichever request came back empty.
		this.listview.resetHeaderState();
		this.listview.refreshFooter();
	}

}
