/*
 * Reuses CityWheelDialog with the application's province-to-city map and forwards the confirmed
 * province and city to the listener.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.content.Context;

import cn.pelderix.meetoftuhao.utils.MyApplication;

/** Hometown: province and city from cities.txt. */
public class PersonalDetailsEditor_HometownDialog extends CityWheelDialog {

	public interface hometownClickListener {
		void onHometown(String p, String c);
	}

	private hometownClickListener listener;

	public PersonalDetailsEditor_HometownDialog(Context context, int theme) {
		super(context, theme, MyApplication.getCitiesMap(), "直辖市");
	}

	public void setHometownClickListener(hometownClickListener listener) {
		this.listener = listener;
	}

	@Override
	void onCity(String province, String city) {
		// Without a listener the confirmed choice is dropped.
		if (listener != null) listener.onHometown(province, city);
	}
}
