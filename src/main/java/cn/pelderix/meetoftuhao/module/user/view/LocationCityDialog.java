/*
 * Fills the province and city wheels from MyApplication.getCitiesMap and forwards the confirmed
 * pair to the city listener. If no listener is set, the pair is dropped.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.content.Context;

import cn.pelderix.meetoftuhao.utils.MyApplication;

/** Manual location when no fix is available: province and city from cities.txt. */
public class LocationCityDialog extends CityWheelDialog {

	public interface CityClickListener {
		void onHometown(String provname, String cityname);
	}

	private CityClickListener listener;

	public LocationCityDialog(Context context, int theme, String defaultProvince) {
		super(context, theme, MyApplication.getCitiesMap(), defaultProvince);
	}

	/**
	 * The listener may be set after construction; whichever one is set at confirm time is called.
	 */
	public void setCityClickListener(CityClickListener listener) {
		this.listener = listener;
	}

	@Override
	void onCity(String province, String city) {
		if (listener != null) listener.onHometown(province, city);
	}
}
