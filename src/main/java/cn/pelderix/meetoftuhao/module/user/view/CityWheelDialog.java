/*
 * Builds a two-wheel picker of provinces and their cities from a map the subclass supplies. The
 * confirmed pair is passed to the subclass's onCity. Turning the province wheel refills the city
 * wheel and resets it to its first city. Both wheels come from the base class, which is built with
 * two.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.wheel.StrericWheelAdapter;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;

/**
 * Province and city wheels over a province-to-cities map (from the assets), provinces in the
 * app's order; the city wheel follows the province shown. Reports (province, city).
 */
abstract class CityWheelDialog extends WheelDialog {

	private final Map<String, String[]> cities;
	private final String[] provinces;

	/**
	 * Provinces are ordered in three passes. First come names from MyApplication.filter_province,
	 * then names from provinceContent, then the remaining map keys in the map's iteration order.
	 * Each pass skips names already added, and the first two also skip names not in the map.
	 */
	CityWheelDialog(Context context, int theme, Map<String, String[]> cities, String defaultProvince) {
		super(context, theme, 2);
		this.cities = cities;
		List<String> order = new ArrayList<String>();
		for (String p : MyApplication.filter_province) {
			if (cities.containsKey(p)) order.add(p);
		}
		for (String p : MyApplication.provinceContent) {
			if (cities.containsKey(p) && !order.contains(p)) order.add(p);
		}
		for (String p : cities.keySet()) {
			if (!order.contains(p)) order.add(p);
		}
		provinces = order.toArray(new String[0]);
		wheels[0].setAdapter(new StrericWheelAdapter(provinces));
		wheels[0].setCurrentItem(indexOf(provinces, defaultProvince));
		// The same index that positions the province wheel chooses the first city list. An empty
		// map gives an empty city wheel.
		showCities(provinces.length > 0 ? provinces[indexOf(provinces, defaultProvince)] : null);
		wheels[0].setNowitemClickListener(new WheelView.nowitemClickListener() {
			@Override
			public void onNowitem(String nowItem) {
				showCities(nowItem);
			}
		});
	}

	private void showCities(String province) {
		// A null province, or one without an entry, gives an empty wheel. The array is copied
		// before it is handed to the adapter.
		String[] c = province == null || cities.get(province) == null ? new String[0] : cities.get(province);
		wheels[1].setAdapter(new StrericWheelAdapter(Arrays.copyOf(c, c.length)));
		wheels[1].setCurrentItem(0);
	}

	@Override
	void onConfirm() {
		// Nothing is reported when there are no provinces or the shown province has no cities. An
		// empty city value falls back to the first city of that province.
		if (provinces.length == 0) return;
		String p = wheels[0].getCurrentItemValue();
		String[] c = cities.get(p);
		if (c == null || c.length == 0) return;
		String city = wheels[1].getCurrentItemValue();
		onCity(p, city == null || city.length() == 0 ? c[0] : city);
	}

	abstract void onCity(String province, String city);
}
