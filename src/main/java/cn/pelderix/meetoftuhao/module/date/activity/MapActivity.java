/*
 * Shows a map around the device's position and lets the user pick a place, returning its title,
 * latitude and longitude as the activity result. Location updates run from onResume to onPause.
 * The first good fix centres the map and starts seven keyword searches within 500 m, whose hits
 * fill the lower list. The city from that fix scopes the keyword search on the search overlay.
 * Search callbacks and row picks reach the UI as codes posted to one handler, which refreshes
 * progress bars and adapters, moves the single marker and records the chosen place in a static
 * field that the confirm button reads.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.adapter.MapAroundAdapter;

import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject.SearchResultData;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.tencent.tencentmap.mapsdk.map.UiSettings;

import frame.cache.Logger;

import java.util.Vector;

import org.apache.http.Header;

/**
 * 地图界面
 */
public class MapActivity extends com.tencent.tencentmap.mapsdk.map.MapActivity
		implements TencentLocationListener {
	private ImageView backImg;
	private LinearLayout okLy;
	private ProgressBar aroundPb;
	private ImageView melocationImg;
	private LinearLayout earchLy;
	private ProgressBar searchPb;

	private LinearLayout searchpagely;
	private ImageView searchpageBackImg;
	private LinearLayout searchpagecancelLy;
	private LinearLayout searchpageconfirmLy;
	private Button searchpagecancelBtn;
	private Button searchpageconfirmBtn;
	private EditText searchpageEt;

	private TencentSearch tencentSearch = null;
	private TencentLocationManager mLocationManager;
	private TencentLocation mLocation;

	private ListView aroundListview;
	private MapAroundAdapter aroundAdapter;
	/**
	 * True until the first good location fix; it makes the centring and nearby search run once per
	 * activity instance.
	 */
	private boolean isF = true;

	private ListView searchlistview;
	private MapAroundAdapter searchAdapter;

	private MapView mMapView;
	private TencentMap tencentMap;
	private Marker mMarker;
	/**
	 * Backs the nearby list; nearby results are appended here, and a place picked from search
	 * results is inserted at the front.
	 */
	private Vector<SearchResultData> myList = new Vector<SearchResultData>();
	/**
	 * Backs the search-overlay list; it is cleared before each keyword search and filled by that
	 * search's callback.
	 */
	private Vector<SearchResultData> searchList = new Vector<SearchResultData>();
	/**
	 * The place the confirm button returns; it is static, so onCreate resets it to stop a pick
	 * from an earlier instance being returned.
	 */
	public static SearchResultData curResultData;

	/**
	 * Stays null until a fix reports a city, and searchCity refuses to search while it is null.
	 */
	private String city;

	/**
	 * Receives every list and search update so adapters and views change through one place; the
	 * code values are only agreed between senders and this switch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent after each nearby search succeeds with data or fails; it hides the nearby
			// progress bar and redraws the list.
			case 111:
				aroundPb.setVisibility(View.GONE);
				aroundAdapter.notifyDataSetChanged();
				break;
			// Sent on success or failure of a keyword search, so the spinner always stops; an
			// empty list then also gets the no-data toast.
			case 222:
				if (searchList.size() == 0) {
					Toast.makeText(MapActivity.this, "没有相关数据",
							Toast.LENGTH_SHORT).show();
				}
				searchPb.setVisibility(View.GONE);
				searchAdapter.notifyDataSetChanged();
				break;
			case 33:// 位置列表选中
				// The message object is the picked row, and it becomes the result the confirm
				// button sends back.
				curResultData = (SearchResultData) msg.obj;
				gotoSelectedLocation(curResultData);
				aroundAdapter.notifyDataSetChanged();
				break;
			case 34:// 搜索列表选中
				searchpagely.setVisibility(View.GONE);
				curResultData = (SearchResultData) msg.obj;
				// Putting the search pick at index 0 makes it appear first in the nearby list once
				// the overlay is gone.
				myList.add(0, curResultData);
				gotoSelectedLocation(curResultData);
				aroundAdapter.notifyDataSetChanged();
				break;
			case 333:
				// Reached when a search is tried before any fix has supplied a city.
				Toast.makeText(MapActivity.this, "正在获取当前所在城市",
						Toast.LENGTH_SHORT).show();
				break;
			case 223:
				// Posted just before a new keyword search starts, so old hits vanish and the
				// spinner shows while the request runs.
				searchPb.setVisibility(View.VISIBLE);
				searchList.clear();
				searchAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_date_map);
		// Cleared on every creation so confirm does nothing until this instance has a pick.
		curResultData = null;

		backImg = (ImageView) findViewById(R.id.date_map_back_img);
		backImg.setOnClickListener(clickListener);
		okLy = (LinearLayout) findViewById(R.id.date_map_ok_ly);
		okLy.setOnClickListener(clickListener);
		aroundPb = (ProgressBar) findViewById(R.id.date_map_around_pb);
		searchPb = (ProgressBar) findViewById(R.id.date_map_search_pb);

		searchpagely = (LinearLayout) findViewById(R.id.date_map_searchpage_ly);
		searchpageBackImg = (ImageView) findViewById(R.id.date_map_searchpage_back_img);
		searchpageBackImg.setOnClickListener(clickListener);
		searchpagecancelLy = (LinearLayout) findViewById(R.id.date_map_searchpage_cancel_ly);
		searchpagecancelLy.setOnClickListener(clickListener);
		searchpageconfirmLy = (LinearLayout) findViewById(R.id.date_map_searchpage_confirm_ly);
		searchpageconfirmLy.setOnClickListener(clickListener);
		searchpagecancelBtn = (Button) findViewById(R.id.date_map_searchpage_cancel_btn);
		searchpagecancelBtn.setOnClickListener(clickListener);
		searchpageconfirmBtn = (Button) findViewById(R.id.date_map_searchpage_confirm_btn);
		searchpageconfirmBtn.setOnClickListener(clickListener);
		searchpageEt = (EditText) findViewById(R.id.date_map_searchpage_et);

		melocationImg = (ImageView) findViewById(R.id.date_map_melocation_img);
		melocationImg.setOnClickListener(clickListener);

		earchLy = (LinearLayout) findViewById(R.id.date_map_search_ly);
		earchLy.setOnClickListener(clickListener);

		mLocationManager = TencentLocationManager.getInstance(this);

		mMapView = (MapView) findViewById(R.id.mapviewOverlay);

		aroundListview = (ListView) findViewById(R.id.date_map_around_listview);
		// Both adapters get the handler; their rows reach it as the pick codes handled above.
		aroundAdapter = new MapAroundAdapter(this, myList, handler, true);
		aroundListview.setAdapter(aroundAdapter);

		searchlistview = (ListView) findViewById(R.id.date_map_search_listview);
		searchAdapter = new MapAroundAdapter(this, searchList, handler, false);
		searchlistview.setAdapter(searchAdapter);

		UiSettings settings = mMapView.getUiSettings();
		settings.setScaleViewPosition(1);
		settings.setZoomGesturesEnabled(true);
		tencentMap = mMapView.getMap();

		// One marker is created here and then moved and retitled by gotoLocation, never
		// duplicated; the 0.5/0.5 anchor centres the icon on the point.
		mMarker = tencentMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.defaultMarker()));
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.date_map_back_img:// 返回
				finish();
				break;
			case R.id.date_map_ok_ly:// 确认
				// With no pick yet, tapping confirm neither sets a result nor closes the screen.
				if (curResultData != null) {
					Intent intent = new Intent();
					intent.putExtra("address", curResultData.title);
					// Coordinates travel as strings, so the receiver must parse them back into
					// numbers.
					intent.putExtra("address_latitude",
							String.valueOf(curResultData.location.lat));
					intent.putExtra("address_longitude",
							String.valueOf(curResultData.location.lng));
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case R.id.date_map_search_ly:// 搜索
				searchpagely.setVisibility(View.VISIBLE);
				searchpageEt.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Forces the soft keyboard open because the overlay has just been shown and the
				// field may not open it on focus alone.
				imm.showSoftInput(searchpageEt, InputMethodManager.SHOW_FORCED);
				break;
			case R.id.date_map_melocation_img:// 回到中心位置
				gotoCenterLocation();
				break;
			case R.id.date_map_searchpage_back_img:// 搜索框返回
				searchpagely.setVisibility(View.GONE);
				InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// 隐藏软键盘
				imm1.hideSoftInputFromWindow(searchpageEt.getWindowToken(), 0);
				break;
			case R.id.date_map_searchpage_cancel_ly:
				searchpageEt.setText("");
				break;
			case R.id.date_map_searchpage_cancel_btn:
				searchpageEt.setText("");
				break;
			case R.id.date_map_searchpage_confirm_ly:
				searchCity();
				break;
			case R.id.date_map_searchpage_confirm_btn:
				searchCity();
				break;
			}
		}
	};

	/**
	 * 在当前城市内按关键字搜索
	 */
	void searchCity() {
		// Trimmed so that a keyword made only of spaces counts as empty and nothing happens.
		String keyword1 = searchpageEt.getText().toString().trim();
		if (keyword1.length() > 0) {
			InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// 隐藏软键盘
			imm1.hideSoftInputFromWindow(searchpageEt.getWindowToken(), 0);

			// Without a city there is no region to bound the search, so the user gets a toast and
			// no request is made.
			if (city == null) {
				handler.sendEmptyMessage(333);
				return;
			}
			handler.sendEmptyMessage(223);
			TencentSearch tencentSearch = new TencentSearch(MapActivity.this);
			// Limits results to the current city, first page, up to 40 hits.
			SearchParam.Region sg = new SearchParam.Region().poi(city);
			tencentSearch.search(
					new SearchParam().keyword(keyword1).boundary(sg)
							.page_index(1).page_size(40),
					new HttpResponseListener() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								BaseObject object) {
							SearchResultObject oj = (SearchResultObject) object;
							// Null data adds nothing but still posts the finish code, so the user
							// sees the no-data toast.
							if (oj.data != null) {
								Logger.error(
										"",
										"oj.data："
												+ oj.data
														.size());
								for (SearchResultObject.SearchResultData poi : oj.data) {
									searchList.add(poi);
								}
							}
							handler.sendEmptyMessage(222);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							handler.sendEmptyMessage(222);
						}

					});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Updates restart on every resume and stop in onPause, so none are delivered while the
		// screen is hidden.
		startLocation();
	}

	private void startLocation() {
		TencentLocationRequest mLocationOption = TencentLocationRequest.create();
		mLocationOption.setInterval(0L);
		mLocationOption.setRequestLevel(3);
		mLocationManager.requestLocationUpdates(mLocationOption, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopLocation();
	}

	private void stopLocation() {
		mLocationManager.removeUpdates(this);
	}

	private void gotoSelectedLocation(SearchResultData searchResultData) {
		// A null pick is ignored, so the marker stays where it was.
		if (searchResultData == null) {
			return;
		}
		LatLng target = new LatLng(searchResultData.location.lat,
				searchResultData.location.lng);
		gotoLocation(target, searchResultData.title);
	}

	/**
	 * 回到中心点
	 */
	private void gotoCenterLocation() {
		// Before the first good fix there is no position, so the locate button does nothing.
		if (mLocation == null) {
			return;
		}

		LatLng target = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
		gotoLocation(target, "你的位置");

	}

	private void gotoLocation(LatLng target, String title) {
		tencentMap.animateTo(target);
		// Zoom is fixed at 15 for every jump, whether to the user or to a picked place.
		tencentMap.setZoom(15);
		mMarker.setPosition(target);
		mMarker.setTitle(title);
		// The info window is shown only if hidden; the marker's new title is set just above.
		if (!mMarker.isInfoWindowShown()) {
			mMarker.showInfoWindow();
		}
	}

	private void doSearch(TencentLocation location, int pageIndex) {
		// The centre comes from the field mLocation rather than the location argument;
		// onLocationChanged sets both to the same fix before calling.
		Location poiLocation = new Location()
				.lat((float) mLocation.getLatitude()).lng(
						(float) mLocation.getLongitude());
		SearchParam.Nearby nearby = new SearchParam.Nearby().point(poiLocation).r(
				500);
		// This one parameter object is reused: each call below sets its keyword and page size
		// before handing it to searchPoiItem.
		SearchParam param = new SearchParam().boundary(nearby).page_index(pageIndex);

		// The seven requests ask for at most 3+3+5+10+10+5+2 = 38 places, added to the list in
		// whatever order responses arrive.
		searchPoiItem(param.keyword("地铁").page_size(3));

		searchPoiItem(param.keyword("小区").page_size(3));

		searchPoiItem(param.keyword("娱乐休闲").page_size(5));

		searchPoiItem(param.keyword("美食").page_size(10));

		searchPoiItem(param.keyword("酒店").page_size(10));

		searchPoiItem(param.keyword("超市").page_size(5));

		searchPoiItem(param.keyword("学校").page_size(2));

	}

	// 周边检索
	private void searchPoiItem(SearchParam poiSearchParam) {
		// The search client is created on first use and shared by every nearby request.
		if (tencentSearch == null) {
			tencentSearch = new TencentSearch(MapActivity.this);
		}
		tencentSearch.search(poiSearchParam, new HttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, BaseObject object) {
				SearchResultObject oj = (SearchResultObject) object;
				if (oj.data != null) {
					for (SearchResultObject.SearchResultData poi : oj.data) {
						myList.add(poi);
					}
					// Empty responses send nothing, so the list and progress bar are left as they
					// are.
					handler.sendEmptyMessage(111);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				// A failed request still posts the finish code, so the spinner hides even if no
				// search returns data.
				handler.sendEmptyMessage(111);
			}

		});
	}

	@Override
	public void onLocationChanged(TencentLocation location, int error, String reason) {
		// A fix with a non-zero error code is ignored, so mLocation keeps the last good fix.
		if (error == 0) {
			mLocation = location;
			mMapView.invalidate();
			// The city changes only when a fix reports one, so a later fix without a city keeps
			// the previous value.
			if (mLocation.getCity() != null) {

				city = mLocation.getCity();
				Logger.error(
						"",
						"city:" + mLocation.getCityCode());
				Logger.error(
						"坐标1",
						mLocation.getLatitude() + "yy"
								+ mLocation.getLongitude());
			}
			// Later fixes, including those after a resume, only update mLocation and the city;
			// they do not move the map or search again.
			if (isF) {
				gotoCenterLocation();
				doSearch(mLocation, 1);
				isF = false;
			}
		}
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			// Back first closes the search overlay and is consumed; only when the overlay is
			// hidden does it reach the default handling.
			if (searchpagely.isShown()) {
				searchpagely.setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
