/*
 * Shows one location on a map, using coordinates, a header title, an address and a place name
 * passed in the launching Intent. onCreate reads the extras, then initView binds the views, then
 * initValue fills them. initValue centers the map at zoom 15 and drops one marker labelled with
 * the place name. When no address text was passed, getAddressFromLatLng asks the map search
 * service to turn the coordinates into an address, and the address label is filled asynchronously
 * when the reply arrives.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapActivity;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import org.apache.http.Header;

public class DateMapActivity extends MapActivity {
	private LinearLayout backLy;
	private TextView titleTx;
	/**
	 * Stored boxed, but getDoubleExtra returns a primitive with default 0.0, so a missing extra
	 * puts the point at latitude 0, longitude 0.
	 */
	private Double addressLongitude;
	private Double addressLatitude;
	private String address;
	private String place;
	private String title;
	private MapView mMapView;
	private TextView mAddrTx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.yh_date_datemap);

		addressLongitude = getIntent().getDoubleExtra("addressLongitude", 0.0);
		addressLatitude = getIntent().getDoubleExtra("addressLatitude", 0.0);
		title = getIntent().getStringExtra("title");
		address = getIntent().getStringExtra("address");
		place = getIntent().getStringExtra("place");

		// Must run before initValue, which writes into titleTx, mAddrTx and mMapView.
		initView();

		initValue();

	}

	private void initView() {
		backLy = (LinearLayout) findViewById(R.id.date_datemap_back_ly);
		titleTx = (TextView) findViewById(R.id.yh_map_prompt_top_tx);
		mMapView = (MapView) findViewById(R.id.mapviewOverlay);
		mAddrTx = (TextView) findViewById(R.id.yh_date_datemap_addr_tx);

		backLy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initValue() {

		titleTx.setText(title);

		// Passed-in address text wins. Only a null or empty address starts the reverse lookup, so
		// the label stays blank until that reply comes back.
		if (!TextUtils.isEmpty(address)) {
			mAddrTx.setText(address);
		} else {
			getAddressFromLatLng();
		}

		// LatLng takes latitude first, then longitude.
		LatLng pointPoi = new LatLng(addressLatitude, addressLongitude);
		mMapView.getUiSettings().setZoomGesturesEnabled(true);
		TencentMap tencentMap = mMapView.getMap();
		tencentMap.setCenter(pointPoi);
		tencentMap.setZoom(15);

		// Anchor 0.5/0.5 centers the icon on the point, and showInfoWindow opens the place-name
		// bubble without a tap.
		tencentMap.addMarker(new MarkerOptions().position(pointPoi).title(place).anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.defaultMarker())).showInfoWindow();

	}

	private void getAddressFromLatLng() {
		if (addressLatitude == null || addressLongitude == null) {
			return;
		}
		// The coordinates are narrowed to float before building the query, so only about seven
		// significant digits reach the search.
		float latitude = addressLatitude.floatValue();
		float longitude = addressLongitude.floatValue();
		TencentSearch geo2addressSearch = new TencentSearch(this);
		Geo2AddressParam geo2addressParam = new Geo2AddressParam().location(new Location().lat(latitude).lng(longitude));
		// The listener runs after the network reply. Only a non-null result object with a non-null
		// result replaces the label text, and a failure leaves the label empty.
		geo2addressSearch.geo2address(geo2addressParam, new HttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, BaseObject responsepObj) {
				if (responsepObj != null) {
					Geo2AddressResultObject obj = (Geo2AddressResultObject) responsepObj;
					if (obj.result != null) {
						String address = obj.result.address;
						mAddrTx.setText(address);
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			}
		});
	}
}
