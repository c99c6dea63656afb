/*
 * Fills the province and city wheels from MyApplication.getFilterCitiesMap and forwards the
 * confirmed pair to the hometown listener. If no listener is set, the pair is dropped.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.content.Context;

import cn.pelderix.meetoftuhao.utils.MyApplication;

/** City filter of the date list: province and city from filter_cities.txt. */
public class FilterCityDialog extends CityWheelDialog {

	public interface hometownClickListener {
		void onHometown(String provname, String cityname);
	}

	private hometownClickListener listener;

	public FilterCityDialog(Context context, int theme, String defaultProvince) {
		super(context, theme, MyApplication.getFilterCitiesMap(), defaultProvince);
	}

	/**
	 * The listener may be set after construction; whichever one is set at confirm time is called.
	 */
	public void setHometownClickListener(hometownClickListener listener) {
		this.listener = listener;
	}

	@Override
	void onCity(String province, String city) {
		if (listener != null) listener.onHometown(province, city);
	}
}
